package com.obnevel.foto.android.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obnevel.foto.android.layer.Layer;

import java.util.ArrayList;

/**
 * Draws the sticker and text layers over the slots. One finger drags the layer under it, two
 * fingers scale and turn it. A touch that hits no layer is not taken, so the slot beneath gets
 * it.
 */
public class PhotoSortrView extends View {

	private ArrayList<Layer> layers = new ArrayList<Layer>();

	/**
	 * The layer that the current touch holds.
	 */
	private Layer touchedLayer;
	private float lastX;
	private float lastY;

	/**
	 * Taken when the second finger lands; later moves scale and turn relative to them.
	 */
	private float startSpacing;
	private float startRotation;
	private float startScale;
	private float startAngle;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows every layer of the list. A layer not yet placed goes to the upper middle, each a
	 * little further along than the one before, so new layers do not hide one another.
	 */
	public void showLayers(Context context, ArrayList<Layer> layers) {
		this.layers = layers;
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).place(getWidth() / 3 + 40 * (i % 5), getHeight() / 3 + 40 * (i % 5));
		}
		invalidate();
	}

	/**
	 * Puts every layer back where it was first placed.
	 */
	public void resetLayers() {
		for (Layer layer : layers) {
			layer.reset();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Layer layer : layers) {
			layer.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The topmost layer under the finger, the last drawn, is held.
			touchedLayer = null;
			for (int i = layers.size() - 1; i >= 0 && touchedLayer == null; i--) {
				if (layers.get(i).contains(event.getX(), event.getY())) {
					touchedLayer = layers.get(i);
				}
			}
			if (touchedLayer == null) {
				return false;
			}
			lastX = event.getX();
			lastY = event.getY();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			startSpacing = spacing(event);
			startRotation = rotation(event);
			startScale = touchedLayer.scale;
			startAngle = touchedLayer.angle;
			break;

		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				touchedLayer.scale = startScale * spacing(event) / startSpacing;
				touchedLayer.angle = startAngle + rotation(event) - startRotation;
			} else {
				touchedLayer.centerX += event.getX() - lastX;
				touchedLayer.centerY += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The finger left down drags on from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Distance between the first two fingers.
	 */
	private float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * Angle of the line from finger 1 to finger 0, in degrees.
	 */
	private float rotation(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
	}
}
