/*
 * Shows the reading plan as a Hebrew month calendar limited to the plan's start and end dates, and
 * each day cell holds a content view for that day's reading. The start date comes from
 * LimudYomiMemory and builds a LimudYomi object. That object supplies the limits and is handed to
 * the asynchronous content loader. Tapping or long-pressing a day that has a chapter opens an info
 * dialog whose checkbox saves the read flag asynchronously, then updates the cell. The menu jumps
 * to today or to a date picked in a Hebrew date picker. Each month change reloads the cell
 * contents.
 */
package heb.apps.tanach.limudyomi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CompoundButton;

import heb.apps.hebrewcalendar.DateCellView;
import heb.apps.hebrewcalendar.HebrewCalendarView;
import heb.apps.hebrewcalendar.ShowFormat;
import heb.apps.tanach.R;
import heb.apps.tanach.RandomInterstitialAd;
import heb.apps.tanach.settings.AssetFont;
import heb.apps.tanach.settings.MemorySettings;
import heb.apps.widget.HebrewDatePicker;
import heb.apps.widget.HebrewDatePickerDialog;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class LimudYomiTableActivity extends AppCompatActivity implements 
		HebrewCalendarView.OnDateClickListener, HebrewCalendarView.OnDateLongClickListener, HebrewCalendarView.OnJewishDateChangeListener{
	private HebrewCalendarView hcv_limudYomi;
	private HebrewDateFormatter hdf;
	private LimudYomi limudYomi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_limud_yomi_table);
		hcv_limudYomi = (HebrewCalendarView) findViewById(R.id.hebrewCalendarView_limudYomi);
		hdf = new HebrewDateFormatter();
		hdf.setHebrewFormat(true);
		
		MemorySettings ms = new MemorySettings(this);
		LimudYomiMemory lym = new LimudYomiMemory(this);
		JewishDate startJD = lym.getStartLimudJD();
		limudYomi = new LimudYomi(this, startJD);
		// These limits also set the range of years offered in showSelectDateDialog.
		hcv_limudYomi.setMinJewishDate(limudYomi.getStartLimud());
		hcv_limudYomi.setMaxJewishDate(limudYomi.getEndLimud());
		hcv_limudYomi.setMoveMonthButtonsBackgroundRes(R.drawable.button_background_selection);
		// Every cell gets the user's chosen font and its own LimudDateContentView.
		// openLimudDateInfoDialog casts the content view back to that type, so the cast depends on
		// this loop.
		DateCellView[] dcvs = hcv_limudYomi.getDateCellViews();
		float textSize = 12;
		Typeface typeface = AssetFont.getFont(this, ms.getFont());
		for(int i=0 ; i<dcvs.length ; i++){
			DateCellView dcv = dcvs[i];
			dcv.setJewishDateTextSize(textSize);
			dcv.setShowFormat(ShowFormat.DAY_OF_MONTH);
			dcv.setJewishDateTextColorRes(R.color.date_cell_view_text_selection);
			dcv.setJewishDateTextTypeface(typeface);
			LimudDateContentView ldcv = new LimudDateContentView(this);
			ldcv.setTextSize(textSize);
			dcv.setContentView(ldcv);
		}
		// Loading runs after the loop, so every cell already has its content view attached.
		updateLimudYomiContent();
		hcv_limudYomi.setOnDateClickListener(this);
		hcv_limudYomi.setOnDateLongClickListener(this);
		hcv_limudYomi.setOnJewishDateChangeListener(this);
		RandomInterstitialAd.loadRandomInterstitialAd(this);
	}
	
	private void updateLimudYomiContent(){
		AsycLoadLimudContent allc = new AsycLoadLimudContent();
		allc.loadAsycLimudContentWithDialog(this, hcv_limudYomi, limudYomi);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.item_moveTodayDate:
				// Today's date is computed when the posted runnable runs, not when the item is
				// tapped.
				hcv_limudYomi.post(new Runnable() {
					public void run() {
						JewishDate currentDateJewishDate = new JewishDate();
						hcv_limudYomi.setJewishDate(currentDateJewishDate);
					}
				});
				break;
			case R.id.item_moveToDate:
				showSelectDateDialog();
				break;
		}
		// The two jump items fall through to the superclass result instead of returning true.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onJewishDateChanged(JewishDate jd) {
		//update the loading limud yomi content to the new JewishDate month
		updateLimudYomiContent();
	}

	@Override
	public void onDateLongClicked(DateCellView dcv, int position) {
		openLimudDateInfoDialog(dcv);
	}

	@Override
	public void onDateClicked(DateCellView dcv, int position) {
		openLimudDateInfoDialog(dcv);
	}
	
	private void openLimudDateInfoDialog(final DateCellView dcv){
		final LimudDateContentView ldcv = (LimudDateContentView) dcv.getContentView();
		// A cell whose content view has no chapter id opens no dialog.
		if(ldcv.getChapId() != null){
			LimudDateInfoDialog ldid = new LimudDateInfoDialog(this, dcv.getJewishDate(), ldcv.getLimudYomiName(), ldcv.isLimudYomiRead(), ldcv.getChapId());
			ldid.setOnCheckBoxLimudReadChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					//disable the check box until the db update is finished, then update the content view
					buttonView.setEnabled(false);
					// The record pairs the cell's date with the new check state.
					LimudYomiData limudYomiData = new LimudYomiData(dcv.getJewishDate(), isChecked);
					AsycUpdateLimudYomiData aulyd = new AsycUpdateLimudYomiData();
					aulyd.setOnFinishListener(new AsycUpdateLimudYomiData.OnFinishListener() {
						@Override
						public void onFinish() {
							// The cell's read mark changes only after the write finishes, and the
							// checkbox is enabled again at the same moment.
							ldcv.setLimudYomiRead(isChecked);
							buttonView.setEnabled(true);
						}
					});
					aulyd.updateAsycLimudYomiData(getApplicationContext(), limudYomiData);
				}
			});
			ldid.create().show();
		}
	}
	
	/**
	 * Show a date selection dialog to select a JewishDate.<br>
	 * When the user select a date the {@link #hcv_limudYomi} set the given shown date to be the selected JewishDate.
	 */
	private void showSelectDateDialog() {
		// The picker starts from the date of the currently selected cell.
		final JewishDate selectedJD = hcv_limudYomi.getDateCellView(hcv_limudYomi.getSelectedDateCellViewIndex()).getJewishDate();
		int startYear = hcv_limudYomi.getMinJewishDate().getJewishYear();
		// Years run from the plan's first Jewish year to its last, inclusive. For example, a start
		// year of 5780 and an end year of 5781 give 2 years, and a selected date in 5781 gives a
		// shown-year offset of 1.
		int numYears = hcv_limudYomi.getMaxJewishDate().getJewishYear() - startYear + 1;
		int numShowYear = selectedJD.getJewishYear() - startYear;
		HebrewDatePickerDialog hdpd = new HebrewDatePickerDialog(this, startYear, numYears, numShowYear);
		Calendar calendar = Calendar.getInstance();
		// The picker takes a java.util.Calendar, so the Jewish date is converted through its
		// Gregorian time.
		calendar.setTime(selectedJD.getGregorianCalendar().getTime());
		hdpd.setCurrentDate(calendar);
		hdpd.setOnDateSelectedListener(new HebrewDatePicker.OnDateChange() {
			@Override
			public void onDateChangedListener(final JewishCalendar jc) {
				hcv_limudYomi.post(new Runnable() {
					public void run() {
						hcv_limudYomi.setJewishDate(jc);
					}
				});
			}
		});
		hdpd.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.limud_yomi_table, menu);
		return true;
	}
}
