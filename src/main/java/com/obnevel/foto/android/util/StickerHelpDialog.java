package com.obnevel.foto.android.util;

import android.content.Context;

/**
 * Tells how to use the sticker gallery.
 */
public class StickerHelpDialog extends HelpDialog {

	public StickerHelpDialog(Context context) {
		super(context, "Tap a sticker to add it. Drag it with one finger, resize and turn it with two.");
	}
}
