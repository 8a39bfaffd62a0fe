package com.obnevel.foto.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A help text that closes on OK or on a touch beside it; the start, filter and sticker help
 * dialogs each give their own text.
 */
class HelpDialog extends AlertDialog {

	HelpDialog(Context context, String message) {
		super(context);
		setTitle("Help");
		setMessage(message);
		setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
		setCanceledOnTouchOutside(true);
	}
}
