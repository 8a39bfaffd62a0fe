package com.obnevel.foto.android;

import android.content.Context;

/**
 * Shows MainActivity's patternIds in order, as FrameAdapter does for the frames.
 */
public class PatternAdapter extends FrameAdapter {

	public PatternAdapter(Context context) {
		super(context, ((MainActivity) context).patternIds);
	}
}
