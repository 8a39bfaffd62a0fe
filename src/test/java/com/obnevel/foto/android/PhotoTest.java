/*
 * Exercises loading pictures into collage slots, finger gestures on a slot image, and the image
 * filters. A long press on a slot opens a chooser whose gallery or camera button starts an
 * activity for result. Each test then feeds a result back through the activity shadow and expects
 * the picture at half the source size. Filter tests run AsyncTasks inline so results are ready
 * before the asserts. filterRules calls ImageFilters directly on a small bitmap and checks that
 * the input stays unchanged.
 */
package com.obnevel.foto.android;

import static android.graphics.Color.rgb;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/**
	 * Fill colour of every test picture, from which the filter expectations below follow. For
	 * example, invert gives 255-198, 255-120, 255-38 = 57, 135, 217.
	 */
	static final int C = rgb(198, 120, 38);

	/**
	 * Builds a 1600×1200 PNG at full quality, uniformly C; assertLoaded expects it to show at
	 * 800×600.
	 */
	static byte[] png() {
		Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		b.eraseColor(C);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		return o.toByteArray();
	}

	static Bitmap shown(Activity a, int slot) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(slot)).getDrawable()).getBitmap();
	}

	/**
	 * Holding the slot for one second of main-looper time brings up the chooser dialog. The
	 * started activity's request code must then be 1 for gallery or 2 for camera.
	 */
	static Intent pick(Activity a, int slot, int button, int request) {
		Collage.touch(a.findViewById(slot), MotionEvent.ACTION_DOWN, 9, 9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(request, r.requestCode);
		return r.intent;
	}

	static void assertLoaded(Activity a, int slot) {
		Bitmap b = shown(a, slot);
		assertEquals(800, b.getWidth());
		assertEquals(600, b.getHeight());
		assertEquals(C, b.getPixel(400, 300));
	}

	static void load(MainActivity a, int slot) {
		Intent i = pick(a, slot, R.id.fromgallery, 1);
		assertEquals(Intent.ACTION_PICK, i.getAction());
		Uri u = Uri.parse("content://pics/1");
		// Registering the bytes lets the activity open the returned URI through its content
		// resolver.
		shadowOf(a.getContentResolver()).registerInputStream(u, new ByteArrayInputStream(png()));
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(u));
	}

	@Test
	public void galleryPictureFillsPressedSlot() {
		MainActivity a = Collage.open(7);
		Bitmap d1 = shown(a, 1), d2 = shown(a, 2), d3 = shown(a, 3);
		// A cancelled pick must leave slot 2 with the very same bitmap object.
		shadowOf(a).receiveResult(pick(a, 2, R.id.fromgallery, 1), Activity.RESULT_CANCELED, null);
		assertSame(d2, shown(a, 2));
		load(a, 2);
		assertLoaded(a, 2);
		assertSame(d1, shown(a, 1));
		assertSame(d3, shown(a, 3));
		// A file with no picture in it leaves the slot and the filter source as they were.
		Intent i = pick(a, 2, R.id.fromgallery, 1);
		Uri u = Uri.parse("content://pics/none");
		// Nine zero bytes decode to no bitmap.
		shadowOf(a.getContentResolver()).registerInputStream(u, new ByteArrayInputStream(new byte[9]));
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(u));
		assertLoaded(a, 2);
		// Runs AsyncTasks on the calling thread so the filtered picture is in place when the next
		// assert reads it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Collage.click(a, R.id.btn_filter);
		Collage.click(a, R.id.effect_invert);
		// The result equals invert of C, so the filter worked from the loaded picture and not from
		// the failed one.
		assertEquals(rgb(57, 135, 217), shown(a, 2).getPixel(400, 300));
	}

	// Android has the media scanner index a file:// camera output; Robolectric has none.
	static class Media extends InternalStorageProvider {
		public Bundle call(String m, String s, Bundle e) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("file://" + s));
			return b;
		}
	}

	/**
	 * With storage mounted, Media is registered under the "media" authority and the output is a
	 * file path written directly. Without it, the output must be
	 * InternalStorageProvider.CONTENT_URI and is written through the content resolver. In both
	 * cases the result intent is null, so the picture can only come from the output the activity
	 * supplied.
	 */
	static void camera(boolean mounted) throws Exception {
		if (mounted) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Robolectric.setupContentProvider(Media.class, "media");
		}
		MainActivity a = Collage.open(7);
		Intent i = pick(a, 3, R.id.fromcamera, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
		Uri u = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		OutputStream o = mounted ? new FileOutputStream(u.getPath()) : a.getContentResolver().openOutputStream(u);
		if (!mounted) {
			assertEquals(InternalStorageProvider.CONTENT_URI, u);
		}
		o.write(png());
		o.close();
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		assertLoaded(a, 3);
	}

	@Test
	public void cameraPictureWithStorage() throws Exception {
		camera(true);
	}

	@Test
	public void cameraPictureWithoutStorage() throws Exception {
		camera(false);
	}

	@Test
	public void fingersMoveTurnAndScaleSlotImage() {
		ImageView v = (ImageView) Collage.open(1).findViewById(1);
		// A one-finger drag from (50,50) to (80,40) should translate the image matrix by (30,-10).
		Collage.touch(v, MotionEvent.ACTION_DOWN, 50, 50);
		Collage.touch(v, MotionEvent.ACTION_MOVE, 80, 40);
		Collage.touch(v, MotionEvent.ACTION_UP, 80, 40);
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		assertEquals(30, m[Matrix.MTRANS_X], 0);
		assertEquals(-10, m[Matrix.MTRANS_Y], 0);
		Collage.touch(v, MotionEvent.ACTION_DOWN, 200, 100);
		// The fingers start 100 apart along x and end 200 apart along y, so unit x should map to
		// (0,2).
		Collage.touch(v, MotionEvent.ACTION_POINTER_2_DOWN, 200, 100, 100, 100);
		Collage.touch(v, MotionEvent.ACTION_MOVE, 100, 300, 100, 100);
		// spacing 100 -> 200, angle 0 -> 90 degrees
		float[] x = { 1, 0 };
		v.getImageMatrix().mapVectors(x);
		assertEquals(0, x[0], 1e-4);
		assertEquals(2, x[1], 1e-4);
	}

	@Test
	public void filtersShowSlotPictureFiltered() {
		// AsyncTasks run inline so each filtered picture is in place once idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity a = Collage.open(1);
		load(a, 1);
		Bitmap own = shown(a, 1);
		Collage.click(a, R.id.btn_filter);
		// Tapping the slot selects it as the filter source before the tiles are checked.
		Collage.touch(a.findViewById(1), MotionEvent.ACTION_DOWN, 9, 9);
		Collage.touch(a.findViewById(1), MotionEvent.ACTION_UP, 9, 9);
		int[] ids = { R.id.effect_grayscale, R.id.effect_invert, R.id.effect_sepia };
		// Expected centre colours of C after grayscale, invert and sepia. Grayscale 134 is
		// 0.299·198 + 0.587·120 + 0.114·38 rounded.
		int[] want = { rgb(134, 134, 134), rgb(57, 135, 217), rgb(201, 80, 16) };
		for (int k = 0; k < 3; k++) {
			View tile = a.findViewById(ids[k]);
			// Each tile's own preview must already show the filtered colour at (30,30) before the
			// tile is clicked.
			assertEquals(want[k], ((BitmapDrawable) ((ImageView) tile).getDrawable()).getBitmap().getPixel(30, 30));
			tile.performClick();
			Collage.idle();
			assertEquals(want[k], shown(a, 1).getPixel(400, 300));
		}
		// The bitmap shown before filtering still holds C, so the filters produce new bitmaps
		// rather than painting over the slot's one.
		assertEquals(C, own.getPixel(400, 300));
	}

	@Test
	public void filterRules() {
		ImageFilters f = new ImageFilters();
		Bitmap b = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		b.eraseColor(C);
		// The single pixel at (1,1) differs from C and gives gamma a second colour to check. in
		// keeps an untouched copy for the last assert.
		b.setPixel(1, 1, rgb(0, 255, 128));
		Bitmap in = b.copy(b.getConfig(), false);
		// g is reused at indices 10 and 11 to show that saturation and tint leave a gray picture
		// gray.
		Bitmap g = f.grayscale(b);
		Bitmap[] r = { g, f.invert(b), f.brightness(b), f.contrast(b), f.shade(b, Color.YELLOW), f.colorDepth32(b), f.sepia(b, 1.5, .6, .12), f.smooth(b), f.black(b), f.black(f.invert(b)),
				f.saturation(g), f.tint(g), f.roundCorner(b), f.meanRemove(b), f.emboss(b), f.engrave(b), f.gamma(b), f.flea(b), f.saturation(b), f.tint(b) };
		// Expected (0,0) colours for the first 13 results, in order. The last one, 0, means
		// roundCorner leaves the corner fully transparent, while (2,0) along the edge keeps C.
		int[] want = { rgb(134, 134, 134), rgb(57, 135, 217), rgb(255, 180, 98), rgb(233, 116, 0), rgb(198, 120, 0), rgb(192, 96, 32), rgb(201, 80, 16), rgb(176, 135, 48), Color.WHITE, Color.BLACK,
				rgb(134, 134, 134), rgb(134, 134, 134), 0 };
		for (int k = 0; k < r.length; k++) {
			assertEquals(12, r[k].getWidth());
			assertEquals(12, r[k].getHeight());
			if (k < want.length) {
				assertEquals("" + k, want[k], r[k].getPixel(0, 0));
			}
		}
		assertEquals(C, r[12].getPixel(2, 0));
		// uniform neighbourhood at (6,6)
		assertEquals(C, r[13].getPixel(6, 6));
		assertEquals(rgb(128, 128, 128), r[14].getPixel(6, 6));
		assertEquals(rgb(95, 95, 95), r[15].getPixel(6, 6));
		assertEquals(rgb(0, 255, 174), r[16].getPixel(1, 1));
		// Every pixel of flea's result must be either the matching input pixel or white.
		for (int p = 0; p < 144; p++) {
			int q = r[17].getPixel(p % 12, p / 12);
			assertTrue(q == b.getPixel(p % 12, p / 12) || q == Color.WHITE);
		}
		// Saturation and tint must change a coloured pixel, unlike on g above.
		assertNotEquals(C, r[18].getPixel(0, 0));
		assertNotEquals(C, r[19].getPixel(0, 0));
		// No filter may have altered the input bitmap.
		assertTrue(b.sameAs(in));
	}
}
