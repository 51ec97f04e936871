/*
 * Shows the about screen: the app name and installed version, an HTML text read from an asset, and
 * buttons for hakdashot, donating, opening a store listing and sending an email. The donate and
 * hakdashot flows run through two managers created in onCreate. Their purchase results return
 * through onActivityResult, routed by request code, and both managers are released in onDestroy.
 * Font, text size and night-mode colours come from MemorySettings.
 */
package heb.apps.tanach.help;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import heb.apps.io.TextFileReader;
import heb.apps.server.billing.BillingManager;
import heb.apps.server.donate.DonateManager;
import heb.apps.server.hakdashot.HakdashotManager;
import heb.apps.tanach.R;
import heb.apps.tanach.settings.MemorySettings;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * The three request codes must differ so that onActivityResult can tell which flow the
	 * returning activity belongs to.
	 */
	private static final int GOOGLE_PLAY_REQUEST_CODE = 0;
	private static final int PAYPAL_REQUEST_CODE = 1;
	private static final int HAKDASHOT_REQUEST_CODE = 2;

	private MemorySettings ms = null;

	private ScrollView sv_about = null;
	private TextView tv_verison = null;
	private TextView tv1 = null;
	private TextView tv2 = null;
	private TextView tv3 = null;
	private TextView tv4 = null;
	private TextView tv_help = null;
	private Button bt_hakdashot = null;
	private Button bt_donate = null;
	private Button bt_moreApps = null;
	private Button bt_contactAs = null;

	private DonateManager dm = null;
	private HakdashotManager hm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		sv_about = (ScrollView) findViewById(R.id.scrollView_about);
		tv_verison = (TextView) findViewById(R.id.textView_verison);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv4 = (TextView) findViewById(R.id.textView4);
		tv_help = (TextView) findViewById(R.id.textView_help);
		bt_hakdashot = (Button) findViewById(R.id.button_hakdashot);
		bt_donate = (Button) findViewById(R.id.button_donate);
		bt_moreApps = (Button) findViewById(R.id.button_moreApps);
		bt_contactAs = (Button) findViewById(R.id.button_contactUs);

		ms = new MemorySettings(this);

		// This is the version text shown if the package lookup below throws.
		String currentVersionName = "1";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),0);

			currentVersionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String verisonData = getString(R.string.app_name) + " - " + getString(R.string.verison) + " " + currentVersionName;
		tv_verison.setText(verisonData);

		// The same key string is passed to both managers.
		final String base64EncodedPublicKey = getString(R.string.base64_encoded_public_key);

		dm = new DonateManager(this, base64EncodedPublicKey);
		dm.initilaze();
		dm.setBillingRequestCodes(GOOGLE_PLAY_REQUEST_CODE, PAYPAL_REQUEST_CODE);

		hm = new HakdashotManager(this, base64EncodedPublicKey);
		hm.initilaze();

		bt_hakdashot.setOnClickListener(this);
		bt_donate.setOnClickListener(this);
		bt_moreApps.setOnClickListener(this);
		bt_contactAs.setOnClickListener(this);

		// The black background here goes with the white text that setTextSettings applies in night
		// mode.
		if(ms.getSaveNigthMode()){
			sv_about.setBackgroundColor(Color.BLACK);
		}

		// set the text size
		setTextSettings(tv1);
		setTextSettings(tv2);
		setTextSettings(tv3);
		setTextSettings(tv4);
		setTextSettings(tv_help);

		//-------HELP CONTENT----------//
		String aboutHtml = TextFileReader.readAssetFile(this, "text/about.htm");
		Spanned text = Html.fromHtml(aboutHtml);

		tv_help.setText(text);
	}

	/**
	 * Applies the user's font, loaded from assets as "fonts/" plus the font name plus ".ttf", and
	 * the saved text size. Text is white in night mode and black otherwise. Each of the five calls
	 * loads the typeface again from the same file.
	 */
	private void setTextSettings(TextView tv){
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + ms.getFont() + ".ttf");

		tv.setTypeface(tf);
		tv.setTextSize(ms.getTextSize());

		if(ms.getSaveNigthMode()){
			tv.setTextColor(Color.WHITE);
		}
		else{
			tv.setTextColor(Color.BLACK);
		}
	}

	// ------------- on click ----------

	@Override
	public void onClick(View v) {

		// Views are dispatched by id, and an id not listed here is ignored.
		switch(v.getId()){

		case R.id.button_donate:
			dm.openDonateDialogs();
			break;

		case R.id.button_hakdashot:
			// The request code is passed in so that this flow's result arrives under
			// HAKDASHOT_REQUEST_CODE in onActivityResult.
			hm.showHakdashotDialog(HAKDASHOT_REQUEST_CODE); 
			break;

		case R.id.button_moreApps:
			// The view intent opens the store listing in whichever installed app handles that
			// link.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Hebrew+Apps"));

			startActivity(i);
			break;

		case R.id.button_contactUs:
			ContactUsDialog cad = new ContactUsDialog(this);
			cad.show();
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:

			finish();
			result = true;
			break;


		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	// **********************ON ACTIVITY RESULT*********************

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request codes are distinct, so at most one of these three checks matches. Google
		// Play results go to the donate manager's billing manager first and reach super only when
		// it does not handle them.
		if(requestCode == GOOGLE_PLAY_REQUEST_CODE) {
        	BillingManager bm = dm.getBillingManager();
            if (!bm.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

		// PayPal results go straight to the donate manager, with no fallback to super.
		if(requestCode == PAYPAL_REQUEST_CODE){
			dm.onPaypalResult(resultCode, data);
		}

		if(requestCode == HAKDASHOT_REQUEST_CODE) {
			BillingManager bm = hm.getBillingManager();
			if (!bm.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The donate manager releases itself through destroy, while the hakdashot side disposes
		// its billing manager directly, guarded against null.
		dm.destroy();

		BillingManager bm = hm.getBillingManager();
		if(bm != null){
			bm.dispose();
		}
	}
}
