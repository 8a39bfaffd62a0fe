package com.obnevel.foto.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;

/**
 * Opens screens as the program joins them: the launcher's list, then the grid tapped in it.
 */
final class Collage {

	static MainActivity open(int grid) {
		Activity launcher = Robolectric.buildActivity(GridSelectorActivity.class).setup().get();
		ListView list = (ListView) launcher.findViewById(android.R.id.list);
		list.performItemClick(null, grid - 1, list.getItemIdAtPosition(grid - 1));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Dispatches a touch of one or more fingers, at x, y pairs, to the view.
	 */
	static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		int[] ids = new int[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, ids, pc, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * True when the two colours differ by less than 40 over their three channels, as after JPEG.
	 */
	static boolean near(int c, int d) {
		return Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d)) + Math.abs(Color.blue(c) - Color.blue(d)) < 40;
	}

	/**
	 * What the view shows, as a bitmap of its size.
	 */
	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
