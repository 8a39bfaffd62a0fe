package com.obnevel.foto.android;

import android.content.Context;

/**
 * Shows MainActivity's stickerIds in order, as FrameAdapter does for the frames.
 */
public class StickerAdapter extends FrameAdapter {

	public StickerAdapter(Context context) {
		super(context, ((MainActivity) context).stickerIds);
	}
}
