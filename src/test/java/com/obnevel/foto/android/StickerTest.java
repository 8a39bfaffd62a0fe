/*
 * Tests sticker layers on the collage canvas: adding them from the sticker gallery, drawing,
 * dragging, two-finger scale and turn, reset by the centre key, and saving. It also checks that a
 * touch missing every sticker goes to the slot image. add opens a fresh grid-1 screen, clicks
 * gallery positions and leaves the activity in a. touch sends events to the canvas, and colour
 * reads the sample pixel expected at a sticker's centre.
 */
package com.obnevel.foto.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obnevel.foto.android.layer.Layer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

	MainActivity a;

	@Test
	public void stickersShowMoveResetStayAndSave() {
		// Gallery positions 0 and 1 are expected to draw cm_sticker_1 and cm_sticker_2, whose
		// pixel at (24,24) must then show at the layer centres.
		add(0, 1);
		Layer one = MainActivity.layers.get(0), two = MainActivity.layers.get(1);
		float x = two.centerX, y = two.centerY;
		int c1 = colour(1), c2 = colour(2);
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.photoSorter).getVisibility());
		Bitmap b = Collage.draw(a.findViewById(R.id.bgLayout));
		assertEquals(c1, b.getPixel((int) one.centerX, (int) one.centerY));
		assertEquals(c2, b.getPixel((int) x, (int) y));
		// Dragging from layer two's centre must move only layer two, by (90,60), while layer one
		// stays at (x-40,y-40).
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + 90, y + 60);
		touch(MotionEvent.ACTION_UP, x + 90, y + 60);
		assertArrayEquals(new float[] { x - 40, y - 40, x + 90, y + 60 }, new float[] { one.centerX, one.centerY, two.centerX, two.centerY }, 0);
		// The centre key must put layer two back at its starting centre.
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(x, two.centerX, 0);
		Collage.click(a, R.id.btn_save);
		// The saved collage is read back from collage_mania_ in the app's files directory and
		// compared with Collage.near, not exactly.
		b = BitmapFactory.decodeFile(new File(a.getFilesDir(), "collage_mania_").getPath());
		assertTrue(Collage.near(c1, b.getPixel((int) x - 40, (int) y - 40)) && Collage.near(c2, b.getPixel((int) x, (int) y)));
		// A new screen with one sticker holds one layer, so the static layers list starts over
		// with each opened screen.
		add(2);
		assertEquals(1, MainActivity.layers.size());
	}

	@Test
	public void twoFingersScaleAndTurnAMissGoesToTheSlot() {
		add(0);
		Layer l = MainActivity.layers.get(0);
		float x = l.centerX, y = l.centerY;
		touch(MotionEvent.ACTION_DOWN, x + 10, y);
		// The second pointer, index 1, goes down at x-10. The fingers start 20 apart along x and
		// move to 40 apart along y, giving scale 2 and angle 90.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 10, y, x - 10, y);
		touch(MotionEvent.ACTION_MOVE, x, y + 20, x, y - 20);
		assertArrayEquals(new float[] { 2, 90 }, new float[] { l.scale, l.angle }, 1e-3f);
		// Cancel ends the gesture. A drag from (250,250) to (280,270), away from the sticker, must
		// then pan slot 1's image by (30,20).
		touch(MotionEvent.ACTION_CANCEL, x, y);
		touch(MotionEvent.ACTION_DOWN, 250, 250);
		touch(MotionEvent.ACTION_MOVE, 280, 270);
		float[] m = new float[9];
		((ImageView) a.findViewById(1)).getImageMatrix().getValues(m);
		assertArrayEquals(new float[] { 30, 20 }, new float[] { m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y] }, 0);
	}

	void add(int... stickers) {
		a = Collage.open(1);
		Collage.click(a, R.id.btn_sticker_layout);
		Collage.click(a, R.id.btn_sticker);
		Gallery g = (Gallery) a.findViewById(R.id.stickerGallery);
		for (int s : stickers) {
			g.performItemClick(null, s, s);
		}
		Collage.idle();
	}

	int colour(int n) {
		return BitmapFactory.decodeResource(a.getResources(), a.getResources().getIdentifier("cm_sticker_" + n, "drawable", a.getPackageName())).getPixel(24, 24);
	}

	void touch(int action, float... xy) {
		Collage.touch(a.findViewById(R.id.bgLayout), action, xy);
	}
}
