/*
 * Robolectric tests of the collage screen, each opened through the launcher by Collage.open. They
 * cover the frame, colour and pattern panels, the custom colour picker, border padding, saving and
 * sharing, and the back keys. The helpers all read the field a, so each test assigns it before
 * calling any of them. Drawables are compared by the resource id they were inflated from, not by
 * their pixels.
 */
package com.obnevel.foto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obnevel.foto.android.util.RateDialog;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollageScreenTest {

	/**
	 * The screen under test, shared by every helper; a test that reopens a grid replaces it.
	 */
	MainActivity a;

	View v(int id) {
		return a.findViewById(id);
	}

	boolean shown(int id) {
		return v(id).getVisibility() == View.VISIBLE;
	}

	int colour() {
		// The cast fails with ClassCastException if the canvas shows a pattern or another
		// non-colour drawable.
		return ((ColorDrawable) v(R.id.bgLayout).getBackground()).getColor();
	}

	static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	// Taps tile p and checks that the drawable it shows lands on the view.
	void tap(int gallery, int p, int view, int id) {
		Gallery g = (Gallery) v(gallery);
		// Builds the tile the adapter would show at p, without a recycled view, so its drawable
		// can be compared with the view's.
		ImageView tile = (ImageView) g.getAdapter().getView(p, null, g);
		// Position and id are both p, matching FrameAdapter's getItemId.
		g.performItemClick(tile, p, p);
		assertEquals(id, res(tile.getDrawable()));
		assertEquals(id, res(v(view).getBackground()));
	}

	@Test
	public void framePanelSetsFrameWithItsCanvasColour() {
		a = Collage.open(4);
		// Else the running fade-out frames move the clock on.
		ShadowChoreographer.setPaused(true);
		v(R.id.btn_frame).performClick();
		assertTrue(shown(R.id.frameGalleryLayout));
		ShadowLooper l = shadowOf(a.getMainLooper());
		// shakeHelp must still show 900 ms after the frame button and be gone by 1000 ms, which
		// pins its hide time between the two.
		l.idleFor(Duration.ofMillis(900));
		assertTrue(shown(R.id.shakeHelp));
		l.idleFor(Duration.ofMillis(100));
		assertFalse(shown(R.id.shakeHelp));
		// Positions count from 0, so tile 4 shows frame_5 and tile 44 shows frame_45; each tap
		// also changes the canvas colour, checked next.
		tap(R.id.frameGallery, 4, R.id.frameLayout, R.drawable.frame_5);
		assertEquals(0xFFF70D65, colour());
		tap(R.id.frameGallery, 44, R.id.frameLayout, R.drawable.frame_45);
		assertEquals(0xFF1272B5, colour());
		Collage.click(a, R.id.frame_gallery_btn);
		assertTrue(shown(R.id.frames_multi_option_layout));
		Collage.click(a, R.id.frames_selector);
		assertFalse(shown(R.id.frames_multi_option_layout));
	}

	@Test
	public void colourAndPatternGalleriesSetTheTappedTile() {
		a = Collage.open(1);
		Collage.click(a, R.id.btn_background_color);
		assertTrue(shown(R.id.backgroundColorGalleryLayout));
		// colorIds lists color_14 twice, so position 15 shows color_15.
		tap(R.id.backgroundColorGallery, 15, R.id.bgLayout, R.drawable.color_15);
		Collage.click(a, R.id.btn_background_pattern);
		// Opening the pattern panel hides the colour panel, so only one gallery shows at a time.
		assertFalse(shown(R.id.backgroundColorGalleryLayout));
		assertTrue(shown(R.id.backgroundPatternGalleryLayout));
		tap(R.id.backgroundPatternGallery, 84, R.id.bgLayout, R.drawable.background_85);
	}

	/**
	 * Opens the colour picker and touches the hue strip at x = 1, half way down. It reads the
	 * previewed colour, presses the given button and checks that the dialog closed. It returns the
	 * preview whichever button was pressed.
	 */
	int pick(int button) {
		Collage.click(a, R.id.bg_color_picker);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		View hue = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		int chosen = ((ColorDrawable) d.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
		d.getButton(button).performClick();
		Collage.idle();
		assertFalse(d.isShowing());
		return chosen;
	}

	@Test
	public void customColourOkSetsItCancelKeepsCanvas() {
		a = Collage.open(1);
		Collage.click(a, R.id.btn_frame);
		Collage.click(a, R.id.frame_gallery_btn);
		// Cancel leaves the canvas at its starting white.
		pick(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.WHITE, colour());
		int chosen = pick(AlertDialog.BUTTON_POSITIVE);
		assertNotEquals(Color.BLUE, chosen);
		assertEquals(chosen, colour());
	}

	@Test
	public void borderPadsEverySlot() {
		// Each pair is a grid code and the highest margin layout index it uses. The loop runs to
		// that index inclusive, so grid 1 checks ExtraPaddingLayout and MarginLayout1, and grid 45
		// checks all six.
		for (int[] grid : new int[][] { { 1, 1 }, { 3, 2 }, { 7, 3 }, { 20, 4 }, { 45, 5 } }) {
			a = Collage.open(grid[0]);
			Collage.click(a, R.id.btn_frame_size);
			assertTrue(shown(R.id.seekbarLayout));
			((android.widget.SeekBar) v(R.id.seekBar)).setProgress(12);
			int[] ids = { R.id.ExtraPaddingLayout, R.id.MarginLayout1, R.id.MarginLayout2, R.id.MarginLayout3, R.id.MarginLayout4, R.id.MarginLayout5 };
			for (int i = 0; i <= grid[1]; i++) {
				View p = v(ids[i]);
				// The four paddings are joined into one string, so a failure shows all of them
				// together.
				assertEquals("12 12 12 12", p.getPaddingLeft() + " " + p.getPaddingTop() + " " + p.getPaddingRight() + " " + p.getPaddingBottom());
			}
		}
	}

	/**
	 * Presses save and decodes the file expected at name. It must be a JPEG, square and as wide as
	 * bgLayout, with pixel (1, 1) near color_15's, so a test must set color_15 as the canvas
	 * first.
	 */
	File save(String name) {
		Collage.click(a, R.id.btn_save);
		File f = new File(name);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A missing file leaves outMimeType null, so the next assertion fails before b is used.
		Bitmap b = BitmapFactory.decodeFile(f.getPath(), o);
		assertEquals("image/jpeg", o.outMimeType);
		assertEquals(v(R.id.bgLayout).getWidth(), b.getWidth());
		assertEquals(b.getWidth(), b.getHeight());
		int px = b.getPixel(1, 1), c = BitmapFactory.decodeResource(a.getResources(), R.drawable.color_15).getPixel(1, 1);
		assertTrue(Collage.near(px, c));
		return f;
	}

	@Test
	public void saveNumbersCollagesAndShareSendsTheLast() throws Exception {
		// Marks external storage as mounted so that save writes under its root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = Collage.open(1);
		// Sharing before any save shows a toast and starts nothing.
		Collage.click(a, R.id.btn_share);
		assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
		Collage.click(a, R.id.btn_background_color);
		tap(R.id.backgroundColorGallery, 15, R.id.bgLayout, R.drawable.color_15);
		File root = Environment.getExternalStorageDirectory();
		save(root + "/Foto Collage/collage_mania_1.jpg");
		// Each save takes the next number, 1 then 2, in the same folder.
		File f = save(root + "/Foto Collage/collage_mania_2.jpg");
		assertEquals("Save to : " + root, ShadowToast.getTextOfLatestToast());
		Collage.click(a, R.id.btn_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Share sends the file saved last.
		assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveWithoutExternalStorageGoesToFiles() {
		a = Collage.open(1);
		Collage.click(a, R.id.btn_background_color);
		tap(R.id.backgroundColorGallery, 15, R.id.bgLayout, R.drawable.color_15);
		// With storage not mounted, the file goes to getFilesDir as collage_mania_, with no number
		// or extension.
		save(a.getFilesDir() + "/collage_mania_");
	}

	/**
	 * Sends a full down and up of the hardware back key, then runs pending main-thread work so
	 * that a dialog or finish takes effect.
	 */
	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Collage.idle();
	}

	@Test
	public void backButtonFinishesHardwareBackAsksForRatingFirst() {
		a = Collage.open(1);
		PhotoTest.load(a, 1);
		Collage.click(a, R.id.btn_back);
		assertTrue(a.isFinishing());
		// The leaving screen still draws the slot's picture.
		Collage.draw(a.getWindow().getDecorView());
		a = Collage.open(1);
		PhotoTest.load(a, 1);
		// The hardware back key first shows the RateDialog and leaves the screen open, unlike
		// btn_back above.
		back();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof RateDialog && rate.isShowing());
		assertFalse(a.isFinishing());
		// After "Later", a second back press finishes the screen.
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		back();
		assertTrue(a.isFinishing());
		Collage.draw(a.getWindow().getDecorView());
	}
}
