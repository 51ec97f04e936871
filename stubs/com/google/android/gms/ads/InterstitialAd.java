/*
 * STAND-IN for the ad network SDK's full-screen ad (com.google.android.gms.ads.InterstitialAd,
 * the API before 20.0.0): loading ends at once, so a caller's isLoaded() poll stops, and show()
 * shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
