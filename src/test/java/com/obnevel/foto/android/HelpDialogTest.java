/*
 * Checks the first-run help dialogs and the rate prompt on MainActivity through Robolectric's
 * dialog shadow. Each check goes through closed, which presses one button on the latest dialog and
 * clears the shadow's record, so the next check sees only a dialog shown after it. The rate test
 * drives back presses through back and follows the store intent and the exit toast.
 */
package com.obnevel.foto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.obnevel.foto.android.util.FilterHelpDialog;
import com.obnevel.foto.android.util.RateDialog;
import com.obnevel.foto.android.util.StartHelpDialog;
import com.obnevel.foto.android.util.StickerHelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {

	/**
	 * Returns true only when the latest dialog is an instance of type, is showing, shows the given
	 * button, and is gone once that button is clicked; it returns false when no such dialog was
	 * shown.
	 */
	private static boolean closed(Class<?> type, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowDialog.reset();
		if (!type.isInstance(dialog) || !dialog.isShowing()) {
			return false;
		}
		boolean shown = dialog.getButton(button).isShown();
		dialog.getButton(button).performClick();
		Collage.idle();
		return shown && !dialog.isShowing();
	}

	@Test
	public void helpShowsOnFirstTwoTimes() {
		// Opens 1 and 2 must show each help dialog and open 3 must show none, so the count of
		// earlier showings outlives each activity.
		for (int time = 1; time <= 3; time++) {
			MainActivity activity = Collage.open(1);
			assertEquals(time < 3, closed(StartHelpDialog.class, AlertDialog.BUTTON_POSITIVE));
			Collage.click(activity, R.id.btn_filter);
			assertEquals(time < 3, closed(FilterHelpDialog.class, AlertDialog.BUTTON_POSITIVE));
			// The sticker help is expected only after the sticker panel and then its sticker
			// button have been opened.
			Collage.click(activity, R.id.btn_sticker_layout);
			Collage.click(activity, R.id.btn_sticker);
			assertEquals(time < 3, closed(StickerHelpDialog.class, AlertDialog.BUTTON_POSITIVE));
			activity.finish();
		}
	}

	private static MainActivity back() {
		MainActivity activity = Collage.open(1);
		// Clearing here lets the caller's closed see only a dialog raised by this back press.
		ShadowDialog.reset();
		activity.onBackPressed();
		Collage.idle();
		return activity;
	}

	@Test
	public void rateAsksUntilRated() {
		back();
		assertTrue(closed(RateDialog.class, AlertDialog.BUTTON_NEGATIVE));
		MainActivity activity = back();
		assertTrue(closed(RateDialog.class, AlertDialog.BUTTON_POSITIVE));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.obnevel.foto.android", store.getDataString());
		back();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		// Clearing preferences makes the app ask for a rating again, and checkActivities(true)
		// makes startActivity throw when no activity resolves the store intent.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		shadowOf(activity.getApplication()).checkActivities(true);
		back();
		// No store app: Rate still closes.
		assertTrue(closed(RateDialog.class, AlertDialog.BUTTON_POSITIVE));
	}
}
