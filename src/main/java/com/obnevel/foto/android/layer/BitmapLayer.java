package com.obnevel.foto.android.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A sticker or text bitmap as a layer.
 */
public class BitmapLayer extends Layer {

	private final Bitmap bitmap;

	public BitmapLayer(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, getMatrix(), null);
	}
}
