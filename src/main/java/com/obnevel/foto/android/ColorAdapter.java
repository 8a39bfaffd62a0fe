package com.obnevel.foto.android;

import android.content.Context;

/**
 * Shows MainActivity's colorIds in order, as FrameAdapter does for the frames.
 */
public class ColorAdapter extends FrameAdapter {

	public ColorAdapter(Context context) {
		super(context, ((MainActivity) context).colorIds);
	}
}
