/*
 * Hands the collage screen's usage text to HelpDialog, which adds the title and OK button.
 */
package com.obnevel.foto.android.util;

import android.content.Context;

/**
 * Tells how to use the collage screen.
 */
public class StartHelpDialog extends HelpDialog {

	public StartHelpDialog(Context context) {
		super(context, "Long press a slot to put a photo in it from the gallery or the camera. Drag it with one finger, zoom and turn it with two. The buttons below add frames, borders, filters, stickers and backgrounds.");
	}
}
