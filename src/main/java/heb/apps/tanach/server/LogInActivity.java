/*
 * Reuses the library login screen, restyling its inherited button and main layout with this app's
 * resources after the base onCreate, then calls RandomInterstitialAd.
 */
package heb.apps.tanach.server;

import android.content.res.Resources;
import android.os.Bundle;

import heb.apps.tanach.R;
import heb.apps.tanach.RandomInterstitialAd;

public class LogInActivity extends heb.apps.server.signin.LogInActivity {

    /** Called when activity created */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        bt_logIn.setTextColor(res.getColor(R.color.button_text));
        bt_logIn.setBackgroundResource(R.drawable.button_background_selection);
        rl_main.setBackgroundResource(R.drawable.background);

        RandomInterstitialAd.loadRandomInterstitialAd(this);
    }
}
