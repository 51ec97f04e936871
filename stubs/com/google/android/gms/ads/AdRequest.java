/*
 * STAND-IN for the ad network SDK (com.google.android.gms.ads, the API before 20.0.0): an ad
 * request that carries nothing. The real SDK is not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
