/*
 * Stand-in for the ad service's full-screen ad controller, which is not rebuilt here: it shows no
 * ad.
 */
package com.obnevel.foto.android.util;

import android.content.Context;

public class AdController {

	public AdController(Context context) {
	}

	public void init() {
	}

	public void showAd() {
	}
}
