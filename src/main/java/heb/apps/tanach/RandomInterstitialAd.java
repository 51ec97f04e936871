package heb.apps.tanach;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class RandomInterstitialAd {

	private static final int RANDOM_INT_AD = 10;
	
	public static void loadRandomInterstitialAd(final Context context){
		Random rnd = new Random();
		// nextInt(10) returns 0..9, so an ad is requested on about one call in ten.
		int rndToAd = rnd.nextInt(RANDOM_INT_AD);
		if(rndToAd == 0){
			final InterstitialAd mInterstitialAd = new InterstitialAd(context);
			String adUnitId = context.getString(R.string.interstitial_ad_unit_id);
			mInterstitialAd.setAdUnitId(adUnitId);
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			
			final Handler handler = new Handler();
			// This polls every 3 seconds until the ad has loaded, and stops once the activity is
			// finishing, so no ad shows after the user left it.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (context instanceof Activity && ((Activity) context).isFinishing()) {
						return;
					}
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						handler.postDelayed(this, 3000);
					}
				}
			}, 3000);
		}
	}
}
