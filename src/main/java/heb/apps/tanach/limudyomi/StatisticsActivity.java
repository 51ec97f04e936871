/*
 * Shows the daily study's start and end dates and two further statistics, formatNumReadChaps and
 * formatNumOfDaysFinishLimud. These are loaded by AsycLoadStatisticsInfo behind a dialog and
 * written into five TextViews when the load finishes. All the views use the text size stored in
 * MemorySettings, and the screen is kept on while the activity is visible. The options menu closes
 * the activity on the up arrow. Its share item rebuilds plain text from the views' current
 * contents and sends it through the system chooser.
 */
package heb.apps.tanach.limudyomi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import heb.apps.tanach.R;
import heb.apps.tanach.RandomInterstitialAd;
import heb.apps.tanach.settings.MemorySettings;

/**
 * Activity for show statistics info
 */
public class StatisticsActivity extends AppCompatActivity {
	
	/**
	 * Label views are kept alongside the value views because buildStatisticsInfo copies both into
	 * the shared text.
	 */
	private TextView tv_startLimud;
	private TextView tv_startLimudLabel;
	private TextView tv_endLimudLabel;
	private TextView tv_endLimud;
	private TextView tv_statisticsInfo; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag keeps the display awake only while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_statistics);
		
		//get text view
		tv_startLimudLabel = (TextView) findViewById(R.id.textView_startLimudLabel);
		tv_startLimud = (TextView) findViewById(R.id.textView_startLimud);
		tv_endLimudLabel = (TextView) findViewById(R.id.textView_endLimudLabel);
		tv_endLimud = (TextView) findViewById(R.id.textView_endLimud);		
		tv_statisticsInfo = (TextView) findViewById(R.id.textView_statisticsInfo);
		
		//set text size
		MemorySettings ms = new MemorySettings(this); 
		float textSize = ms.getTextSize();
		tv_startLimudLabel.setTextSize(textSize);
		tv_startLimud.setTextSize(textSize);
		tv_endLimudLabel.setTextSize(textSize);
		tv_endLimud.setTextSize(textSize);
		tv_statisticsInfo.setTextSize(textSize);
		
		//load statistics info
		AsycLoadStatisticsInfo alsi = new AsycLoadStatisticsInfo();
		alsi.setOnFinishListener(new AsycLoadStatisticsInfo.OnFinishListener() {			
			@Override
			public void onFinish(AsycLoadStatisticsInfo.StatisticsInfo statisticsInfo) {
				// Runs once loading finishes, and the two counts are joined with a newline into
				// one view.
				tv_startLimud.setText(statisticsInfo.formatStartLimudJD);
				tv_endLimud.setText(statisticsInfo.formatEndLimudJD);				
				String moreInfo = new StringBuilder()
				.append(statisticsInfo.formatNumReadChaps).append("\n")
				.append(statisticsInfo.formatNumOfDaysFinishLimud)
				.toString();			
				tv_statisticsInfo.setText(moreInfo);
			}
		});
		// The listener must be set before this call so the results have somewhere to go.
		alsi.loadAsycStatisticsInfoWithDialog(this);
		
		RandomInterstitialAd.loadRandomInterstitialAd(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.statistics, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		switch (item.getItemId()) {
		
		// The action bar's up arrow simply finishes this activity.
		case android.R.id.home:
			finish();
			retVal = true;
			break;
			
		case R.id.item_share:
			// The text is read back from the views, so it holds whatever the load has written when
			// Share is pressed.
			String statisticsInfo = buildStatisticsInfo();
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The chooser title is the share string, a dash, the statistics string, a space, and
			// the app name.
			String title = new StringBuilder()
			.append(getString(R.string.share)).append(" - ")
			.append(getString(R.string.statistics)).append(" ")
			.append(getString(R.string.app_name)).toString();
			
			// The store link is formed by appending this app's package name to the google_play_app
			// prefix.
			String thisAppGooglePlayLink = new StringBuilder()
			.append(getString(R.string.google_play_app)).append(getPackageName()).toString();
			String text = new StringBuilder()
			.append(statisticsInfo).append("\n\n")
			.append(getString(R.string.share_message)).append("\n")
			.append(thisAppGooglePlayLink).toString();
			
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// The plain-text MIME type lets any app that accepts text appear in the chooser.
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, title));
			retVal = true;
			break;
		default:
			// Items not handled here fall back to the superclass.
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
	
	
	/**
	 * Produces "label value" lines for the start and end, then the multi-line info text, in the
	 * form "startLabel start\nendLabel end\ninfo".
	 */
	private String buildStatisticsInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(tv_startLimudLabel.getText()).append(" ").append(tv_startLimud.getText()).append("\n");
		sb.append(tv_endLimudLabel.getText()).append(" ").append(tv_endLimud.getText()).append("\n");
		sb.append(tv_statisticsInfo.getText());
		return sb.toString();		
	}

}
