/*
 * Tests adding text layers through TextDialog, which is built as its own activity from the intent
 * MainActivity starts. open captures that intent and types the text. back clicks a dialog button,
 * then feeds the dialog's result code and intent to MainActivity as the answer to the captured
 * intent. JUnit makes a new instance for each test, so each test gets its own a.
 */
package com.obnevel.foto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

	MainActivity a = Collage.open(1);
	Intent sent;

	@Test
	public void helloInRedFontTwoBecomesALayer() {
		// Spinner position 1 is expected to send the DejaVuSansMono typeface path back with the
		// result.
		TextDialog t = open("Hello");
		((Spinner) t.findViewById(R.id.font)).setSelection(1);
		Collage.click(t, R.id.color);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Top right of the square: full saturation and value, at black's hue 0.
		d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1e4f, 0, 0));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Collage.idle();
		ShadowActivity s = back(t, R.id.ok);
		assertEquals("fonts/DejaVuSansMono.ttf", s.getResultIntent().getStringExtra("textTypeface"));
		assertEquals(1, MainActivity.layers.size());
		Bitmap b = Collage.draw(a.findViewById(R.id.photoSorter));
		// Counts pure red pixels in the drawn view; more than 500 shows the text was drawn in the
		// chosen colour.
		int red = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				red += b.getPixel(x, y) == Color.RED ? 1 : 0;
			}
		}
		assertTrue(red > 500);
	}

	@Test
	public void emptyOrCancelledTextAddsNothing() {
		// Empty text confirmed with OK and text closed with Cancel must both leave layers empty.
		back(open(""), R.id.ok);
		back(open("Hi"), R.id.cancel);
		assertEquals(0, MainActivity.layers.size());
	}

	TextDialog open(String text) {
		Collage.click(a, R.id.btn_text);
		sent = shadowOf(a).getNextStartedActivity();
		TextDialog t = Robolectric.buildActivity(TextDialog.class, sent).setup().get();
		((EditText) t.findViewById(R.id.text)).setText(text);
		return t;
	}

	ShadowActivity back(TextDialog t, int button) {
		Collage.click(t, button);
		ShadowActivity s = shadowOf(t);
		shadowOf(a).receiveResult(sent, s.getResultCode(), s.getResultIntent());
		Collage.idle();
		return s;
	}
}
