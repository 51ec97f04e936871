/*
 * STAND-IN for the ad network SDK's banner (com.google.android.gms.ads.AdView): a plain grey
 * placeholder that says "ad" once an ad is loaded. It fetches and shows no ads and declares no
 * custom attributes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
		setText("ad");
	}
}
