package heb.apps.tanach.limudyomi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import heb.apps.server.signin.LogInActivity;
import heb.apps.server.signin.LogInMemory;
import heb.apps.tanach.R;
import heb.apps.tanach.RandomInterstitialAd;
import heb.apps.tanach.ShowTanachActivity;
import heb.apps.tanach.ShowTanachIntent;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

/**
 * Entry screen for the daily study. The study and statistics buttons are enabled only while today
 * falls between the cycle's start and end dates, inclusive.
 */
public class LimudYomiActivity extends AppCompatActivity implements View.OnClickListener{
	private static final int SIGN_IN_REQUEST_CODE = 0, LOG_IN_REQUEST_CODE = 1;
	private LimudYomiMemory lym;
	private LinearLayout ll_limudYomi, ll_limudYomiTable, ll_statistics;
	private AlertDialog lastEndDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this screen is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_limud_yomi);
		//findView
		ll_limudYomi = (LinearLayout) findViewById(R.id.linearLayout_limudYomi);
		ll_limudYomiTable = (LinearLayout) findViewById(R.id.linearLayout_limudYomiTable);
		ll_statistics = (LinearLayout) findViewById(R.id.linearLayout_statistics);
		lym = new LimudYomiMemory(this);
		// This must run after lym is created, since it reads the first-time flag and the stored
		// start date.
		checkFirstTime();
		ll_limudYomi.setOnClickListener(this);
		ll_limudYomiTable.setOnClickListener(this);
		ll_statistics.setOnClickListener(this);
		RandomInterstitialAd.loadRandomInterstitialAd(this);
	}

	/**
	 * check if this is the first time for the user open limud yomi.<br>
	 * In case it's true - open dialog for the user to select when he want to start.<br>
	 * In any other case update the 'limudYomi' buttons enable to selected date.
	 */
	private void checkFirstTime(){
		if (lym.isFirstTime()) {
			SetStartLimudYomiDialog sslyd = new SetStartLimudYomiDialog(this);
			sslyd.setOnJewishDateSelectListener(new SetStartLimudYomiDialog.OnJewishDateSelectListener() {
				@Override
				public void onJewishDateSelected(JewishDate jewishDate) {
					// The start date is saved before the flag is cleared, so updateButtonsEnable
					// reads the new date. On cancel the flag stays true, so the dialog shows again
					// on the next launch.
					lym.setStartLimudJD(jewishDate);
					lym.setAsNotFirstTime();
					updateButtonsEnable();
				}
				
				@Override
				public void onCanceled() {
					finish();
				}
			});
			sslyd.create().show();
		} else {
			updateButtonsEnable();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This checks the stored login data, not the result code. With no data stored, the screen
		// closes.
		if(requestCode == SIGN_IN_REQUEST_CODE){
			LogInMemory lim = new LogInMemory(this);
			if(lim.isContainData()){
				checkFirstTime();
			}else{
				finish();
			}
		}
		// Only an explicit "logInResult" extra decides here. A missing intent or missing extras
		// leave the screen as it is.
		if (requestCode == LOG_IN_REQUEST_CODE && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				boolean isConnected = extras.getBoolean(LogInActivity.EXTRA_LOG_IN_RESULT);
				if (isConnected) {
					checkFirstTime();
				} else {
					finish();
				}
			}
		}
	}
	/**
	 * update the enable of the buttons to the selected date.
	 * The 'limudYomi' and 'statistics' buttons will be enabled only in the date between 'start limud' and 'end limud'.
	 * In any date after 'end limud' too show a dialog to the user to change the date.
	 */
	private void updateButtonsEnable(){
		// Before any start date is stored, getStartLimudJD falls back to today.
		LimudYomi limudYomi = new LimudYomi(this, lym.getStartLimudJD());
		//check if we need to enable or disable buttons
		JewishDate currentJD = new JewishDate();
		// All three times are set to midnight, so only the calendar day takes part in the
		// comparison.
		long currentTime = resetHours(currentJD).getGregorianCalendar().getTime().getTime();
		long startLimudTime = resetHours(limudYomi.getStartLimud()).getGregorianCalendar().getTime().getTime();
		long endLimudTime = resetHours(limudYomi.getEndLimud()).getGregorianCalendar().getTime().getTime();
		// 86,400,000 ms make one day. Two times on the same day give the same quotient, so the
		// three values can be compared as day numbers.
		long currentTimeDays = currentTime / (24 * 60 * 60 * 1000);
		long startLimudTimeDays = startLimudTime / (24 * 60 * 60 * 1000);
		long endLimudTimeDays = endLimudTime / (24 * 60 * 60 * 1000);
		//update the enable of the buttons according to the new dates
		boolean currentDateAfterEndLimud = currentTimeDays > endLimudTimeDays;
		boolean currentDateBeforeStartLimud = currentTimeDays < startLimudTimeDays;
		// Disabled strictly before start or strictly after end. The start and end days themselves
		// stay enabled.
		if(currentDateAfterEndLimud || currentDateBeforeStartLimud){
			ll_limudYomi.setEnabled(false);
			ll_statistics.setEnabled(false);
		}else{
			ll_limudYomi.setEnabled(true);
			ll_statistics.setEnabled(true);
		}
		// A cycle that has passed forces the user to pick a new start date. Choosing one reruns
		// this check, and cancelling closes the screen.
		if(currentDateAfterEndLimud){
			//if end limud yomi - open dialog to set start limud yomi!
			if(lastEndDialog != null && lastEndDialog.isShowing()){
				//close last end limud yomi dialog and create new one
				lastEndDialog.dismiss();
			}
			// onResume calls this method on every return, so any earlier dialog is dismissed above
			// to keep only one on screen.
			SetEndLimudYomiDialog selyd = new SetEndLimudYomiDialog(this);
			selyd.setOnJewishDateSelectListener(new SetEndLimudYomiDialog.OnJewishDateSelectListener() {
				@Override
				public void onJewishDateSelected(JewishDate jewishDate) {
					lym.setStartLimudJD(jewishDate);
					updateButtonsEnable();
				}
				
				@Override
				public void onCanceled() {
					finish();
				}
			});
			lastEndDialog = selyd.create();
			lastEndDialog.show();
		}
	}
	
	/**
	 * Returns a new JewishDate at local midnight of the same civil day.
	 */
	private JewishDate resetHours(JewishDate jd){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(jd.getGregorianCalendar().getTime());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    JewishDate newJD =  new JewishDate(calendar);
	    return newJD;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This recomputes on every return, so a day change or the end of a cycle is picked up
		// without restarting the screen.
		updateButtonsEnable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linearLayout_limudYomi:
				LimudYomi limudYomi = new LimudYomi(this, lym.getStartLimudJD());
				// A null result means no chapter could be found for today, and a toast is shown
				// instead.
				ChapId chapId = limudYomi.getLimudYomi(new JewishDate());
				if(chapId == null){
					Toast.makeText(getApplicationContext(), getString(R.string.error_load_limud_yomi_chap_id), Toast.LENGTH_LONG).show();
				}else{
					ShowTanachIntent sti = new ShowTanachIntent(this, ShowTanachActivity.class);
					// The verse index is 0, so the chapter opens at its start.
					PasukId pasukId = new PasukId(chapId, 0);
					sti.putPasukId(pasukId);
					startActivity(sti);
				}
				break;
			case R.id.linearLayout_limudYomiTable:
				startActivity(new Intent(this, LimudYomiTableActivity.class));
				break;
			case R.id.linearLayout_statistics:
				startActivity(new Intent(this, StatisticsActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.limud_yomi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
