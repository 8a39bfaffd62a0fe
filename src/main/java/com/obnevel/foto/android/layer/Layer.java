package com.obnevel.foto.android.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A movable layer on the sticker canvas: centred on (centerX, centerY), scaled and turned about
 * its centre. It remembers where it was first placed, so it can go back there.
 */
public abstract class Layer {

	public float centerX;
	public float centerY;
	public float scale = 1f;
	/**
	 * In degrees, clockwise.
	 */
	public float angle = 0f;

	private final int width;
	private final int height;
	private boolean placed = false;
	private float homeX;
	private float homeY;

	protected Layer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public abstract void draw(Canvas canvas);

	/**
	 * Puts the layer's centre at (x, y) the first time only; a placed layer stays where it is.
	 */
	public void place(float x, float y) {
		if (!placed) {
			placed = true;
			homeX = x;
			homeY = y;
			reset();
		}
	}

	/**
	 * Back to where it was first placed, at its own size and unturned.
	 */
	public void reset() {
		centerX = homeX;
		centerY = homeY;
		scale = 1f;
		angle = 0f;
	}

	/**
	 * Maps the layer's own pixels onto the canvas.
	 */
	public Matrix getMatrix() {
		Matrix matrix = new Matrix();
		matrix.postTranslate(-width / 2f, -height / 2f);
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		matrix.postTranslate(centerX, centerY);
		return matrix;
	}

	/**
	 * True when the canvas point (x, y) falls on the layer as it is now moved, scaled and turned.
	 */
	public boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		getMatrix().invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] <= width && point[1] <= height;
	}
}
