package com.obnevel.foto.android.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Asks for a rating. "Rate" opens the app's store page and sets the preference "flage", so
 * MainActivity stops showing this dialog; "Later" only closes it.
 */
public class RateDialog extends AlertDialog {

	public RateDialog(final Context context) {
		super(context);
		setTitle("Rate this app");
		setMessage("Enjoying your collages? Please rate us.");
		setButton(BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("flage", true).commit();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				} catch (ActivityNotFoundException e) {
					// No store app on this device.
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "Later", (DialogInterface.OnClickListener) null);
	}
}
