package com.obnevel.foto.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Photo filters. Each returns a new bitmap of the input's size and leaves the input alone; alpha
 * is kept, except where roundCorner clears the corners.
 */
public class ImageFilters {

	/**
	 * Each pixel becomes the mean of its 3 × 3 neighbourhood.
	 */
	public Bitmap smooth(Bitmap src) {
		return convolve(src, new double[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 9, 0);
	}

	/**
	 * Sharpens: the pixel, less its neighbours' deviation from it.
	 */
	public Bitmap meanRemove(Bitmap src) {
		return convolve(src, new double[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	/**
	 * Edges lit from the top left on mid grey.
	 */
	public Bitmap emboss(Bitmap src) {
		return convolve(src, new double[] { -1, -1, 0, -1, 0, 1, 0, 1, 1 }, 1, 128);
	}

	/**
	 * Edges cut in on dark grey.
	 */
	public Bitmap engrave(Bitmap src) {
		return convolve(src, new double[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	public Bitmap grayscale(Bitmap src) {
		return colorMatrix(src, new double[] { 0.299, 0.587, 0.114, 0, 0.299, 0.587, 0.114, 0, 0.299, 0.587, 0.114, 0 });
	}

	/**
	 * The grey value, times red, green and blue for the three channels: (1.5, 0.6, 0.12) gives
	 * brown sepia tones.
	 */
	public Bitmap sepia(Bitmap src, double red, double green, double blue) {
		return colorMatrix(src, new double[] { 0.299 * red, 0.587 * red, 0.114 * red, 0, 0.299 * green, 0.587 * green, 0.114 * green, 0, 0.299 * blue, 0.587 * blue, 0.114 * blue, 0 });
	}

	/**
	 * Turns every hue by 90 degrees, keeping the lightness.
	 */
	public Bitmap tint(Bitmap src) {
		return colorMatrix(src, new double[] { 0, 0, 1, 0, 0.356, 0.855, -0.211, 0, -0.574, 1.43, 0.144, 0 });
	}

	/**
	 * Each channel times the colour's: a yellow shade removes the blue.
	 */
	public Bitmap shade(Bitmap src, int color) {
		return colorMatrix(src, new double[] { Color.red(color) / 255.0, 0, 0, 0, 0, Color.green(color) / 255.0, 0, 0, 0, 0, Color.blue(color) / 255.0, 0 });
	}

	/**
	 * Adds 60 to every channel.
	 */
	public Bitmap brightness(Bitmap src) {
		return colorMatrix(src, new double[] { 1, 0, 0, 60, 0, 1, 0, 60, 0, 0, 1, 60 });
	}

	/**
	 * Doubles the saturation.
	 */
	public Bitmap saturation(Bitmap src) {
		return colorMatrix(src, new double[] { 1.787, -0.715, -0.072, 0, -0.213, 1.285, -0.072, 0, -0.213, -0.715, 1.928, 0 });
	}

	/**
	 * Spreads every channel by 1.5 about the middle value 128.
	 */
	public Bitmap contrast(Bitmap src) {
		return colorMatrix(src, new double[] { 1.5, 0, 0, -64, 0, 1.5, 0, -64, 0, 0, 1.5, -64 });
	}

	public Bitmap invert(Bitmap src) {
		return colorMatrix(src, new double[] { -1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255 });
	}

	/**
	 * Gamma 1.8: mid tones lighten, black and white stay.
	 */
	public Bitmap gamma(Bitmap src) {
		int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			table[i] = (int) Math.round(255 * Math.pow(i / 255.0, 1 / 1.8));
		}
		return lookup(src, table);
	}

	/**
	 * 8 levels a channel: each value drops to a multiple of 32.
	 */
	public Bitmap colorDepth32(Bitmap src) {
		int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			table[i] = i - i % 32;
		}
		return lookup(src, table);
	}

	/**
	 * Black and white: pixels of grey value 128 or more turn white, the others black.
	 */
	public Bitmap black(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int grey = (int) (0.299 * Color.red(p[i]) + 0.587 * Color.green(p[i]) + 0.114 * Color.blue(p[i]));
			p[i] = (p[i] & 0xFF000000) | (grey >= 128 ? 0xFFFFFF : 0);
		}
		return bitmap(src, p);
	}

	/**
	 * White specks: about one pixel in ten turns white.
	 */
	public Bitmap flea(Bitmap src) {
		Random random = new Random();
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			if (random.nextInt(10) == 0) {
				p[i] |= 0xFFFFFF;
			}
		}
		return bitmap(src, p);
	}

	/**
	 * Clears the corners outside quarter circles of a sixth of the shorter side.
	 */
	public Bitmap roundCorner(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		float r = Math.min(w, h) / 6f;
		int[] p = pixels(src);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Distance past the corner circle's centre, 0 outside the corner squares.
				float dx = Math.max(0, Math.max(r - x - 0.5f, x + 0.5f - (w - r)));
				float dy = Math.max(0, Math.max(r - y - 0.5f, y + 0.5f - (h - r)));
				if (dx * dx + dy * dy > r * r) {
					p[y * w + x] = 0;
				}
			}
		}
		return bitmap(src, p);
	}

	/**
	 * Applies a 3 × 3 kernel to each channel, divides by factor and adds offset; the edge pixels
	 * repeat beyond the border.
	 */
	private Bitmap convolve(Bitmap src, double[] kernel, double factor, double offset) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = pixels(src);
		int[] out = new int[in.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					int c = in[Math.min(h - 1, Math.max(0, y + k / 3 - 1)) * w + Math.min(w - 1, Math.max(0, x + k % 3 - 1))];
					r += kernel[k] * Color.red(c);
					g += kernel[k] * Color.green(c);
					b += kernel[k] * Color.blue(c);
				}
				out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), clamp(r / factor + offset), clamp(g / factor + offset), clamp(b / factor + offset));
			}
		}
		return bitmap(src, out);
	}

	/**
	 * m holds three rows, for red, green and blue, of four numbers each: the weights of red, green
	 * and blue, and an offset.
	 */
	private Bitmap colorMatrix(Bitmap src, double[] m) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int r = Color.red(p[i]);
			int g = Color.green(p[i]);
			int b = Color.blue(p[i]);
			p[i] = Color.argb(Color.alpha(p[i]), clamp(m[0] * r + m[1] * g + m[2] * b + m[3]), clamp(m[4] * r + m[5] * g + m[6] * b + m[7]), clamp(m[8] * r + m[9] * g + m[10] * b + m[11]));
		}
		return bitmap(src, p);
	}

	/**
	 * Maps every channel value through the table.
	 */
	private Bitmap lookup(Bitmap src, int[] table) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			p[i] = Color.argb(Color.alpha(p[i]), table[Color.red(p[i])], table[Color.green(p[i])], table[Color.blue(p[i])]);
		}
		return bitmap(src, p);
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	private static int[] pixels(Bitmap src) {
		int[] p = new int[src.getWidth() * src.getHeight()];
		src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return p;
	}

	private static Bitmap bitmap(Bitmap src, int[] p) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return out;
	}
}
