package com.obnevel.foto.android.util;

import android.content.Context;

/**
 * Tells how to use the filter panel.
 */
public class FilterHelpDialog extends HelpDialog {

	public FilterHelpDialog(Context context) {
		super(context, "Tap a photo to see the filters on it, then tap a filter to apply it to that photo.");
	}
}
