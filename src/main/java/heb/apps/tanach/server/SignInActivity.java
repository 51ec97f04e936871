/*
 * Reuses the library sign-in screen, giving its inherited button and main layout this app's colors
 * and backgrounds once the base onCreate has run, then calls RandomInterstitialAd.
 */
package heb.apps.tanach.server;

import android.content.res.Resources;
import android.os.Bundle;

import heb.apps.tanach.R;
import heb.apps.tanach.RandomInterstitialAd;

public class SignInActivity extends heb.apps.server.signin.SignInActivity {

    /** Called when activity created */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        bt_signIn.setTextColor(res.getColor(R.color.button_text));
        bt_signIn.setBackgroundResource(R.drawable.button_background_selection);
        rl_main.setBackgroundResource(R.drawable.background);

        RandomInterstitialAd.loadRandomInterstitialAd(this);
    }
}
