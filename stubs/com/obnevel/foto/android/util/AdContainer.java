/*
 * Stand-in for the ad service's banner container, which is not rebuilt here: no ad service is
 * reached, so no ad view is made and adView stays null.
 */
package com.obnevel.foto.android.util;

import android.content.Context;

public class AdContainer {

	/**
	 * The banner; null while no ad service serves one.
	 */
	public AdView adView = null;

	public AdContainer(Context context) {
	}

	/**
	 * The banner's lifecycle calls, which MainActivity forwards.
	 */
	public static class AdView {

		public void resume() {
		}

		public void pause() {
		}

		public void destroy() {
		}
	}
}
