/*
 * Shows one button per chapter of a book, labelled with Hebrew numerals and laid out in rows of up
 * to four. Tapping a button opens ShowTanachActivity at verse index 0 of that chapter. The title,
 * chapter count and book number come from the starting intent's extras, so callers must supply all
 * three. For some book numbers an extra button opens a related app or its store page, and each
 * creation also calls RandomInterstitialAd, which may show an ad.
 */
package heb.apps.tanach;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;

public class SelectChapActivity extends AppCompatActivity {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_NUM_OF_CHAPS = "numOfChaps";
	public static final String EXTRA_NUM_OF_BOOK = "numOfBook";

	/**
	 * Caps the buttons in a row; the last row takes whatever chapters remain.
	 */
	private static final int MAX_BUTTONS_IN_ROW = 4;
	
	private int numOfBook;
	
	private TableLayout tl_chaps;
	private Button bt_appAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Keep screen on
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_select_chap);
		
		tl_chaps = (TableLayout)findViewById(R.id.tableLayout_chaps);
		
		bt_appAd = (Button)findViewById(R.id.button_appAd);
		
		Bundle extras;
		String title;
		int numOfChaps;
		
	    extras = getIntent().getExtras();
	    title = extras.getString(EXTRA_TITLE);
	    numOfChaps = extras.getInt(EXTRA_NUM_OF_CHAPS);
	    // Kept in a field because the chapter button listeners build their ChapId from it when
	    // tapped.
	    numOfBook = extras.getInt(EXTRA_NUM_OF_BOOK);
		
		setTitle(title);
		
		addChapsButtons(numOfChaps);
		
		checkContainsAppAd(numOfBook);
		
		RandomInterstitialAd.loadRandomInterstitialAd(this);
	}

	private void checkContainsAppAd(int numOfBook) {

		// Final so the click listener can read it; if it stays empty this book has no related app
		// and the button is left as the layout set it.
		final StringBuilder appPackage = new StringBuilder();
		
		// Book number 26 and any number below 5 each get a package and a message string; every
		// other book gets none.
		if(numOfBook == 26){ //tehilim
			appPackage.append(getString(R.string.tehilim_package));
			bt_appAd.setText(R.string.share_tehilim_message);
		}
		else if(numOfBook < 5){ //chumash
			appPackage.append(getString(R.string.shnayim_mikra_package));
			bt_appAd.setText(R.string.share_shnayim_mikra_message);
		}
		
		if(!appPackage.toString().equals("")){
			bt_appAd.setVisibility(View.VISIBLE);
			
			bt_appAd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					openApp(SelectChapActivity.this, appPackage.toString());
				}
			});
		}
	}

	private void addChapsButtons(int numOfChaps) {
		
		HebrewDateFormatter hdf = new HebrewDateFormatter();
		int i;
		// Zero-indexed by chapter, so index 0 holds the numeral for chapter 1.
		String[] chapsNames = new String[numOfChaps];
		for(i = 0; i < numOfChaps; i ++){
			chapsNames[i] = hdf.formatHebrewNumber(i + 1);
		}
		
		Resources res = getResources();

		// Ceiling division: 10 chapters give 10 / 4 = 2 full rows plus 1 for the remainder, so 3
		// rows; 0 chapters give no rows and no buttons.
		int numOfRows = numOfChaps / MAX_BUTTONS_IN_ROW;
		if(numOfChaps % MAX_BUTTONS_IN_ROW > 0){
			numOfRows ++;
		}
		
		TableRow tr;
		int k;
		int numOfButtonsInRow;
		
		int countChaps = 0;
		for (i = 0; i < numOfRows; i++) {
			
			tr = new TableRow(this);
			tr.setGravity(Gravity.CENTER_HORIZONTAL);
			
			numOfButtonsInRow = MAX_BUTTONS_IN_ROW;
			if(i == numOfRows - 1){
				// With 10 chapters the last row (i = 2) holds 10 - 2 * 4 = 2 buttons; when the
				// count divides by four, this is a full row of 4.
				numOfButtonsInRow = numOfChaps - i * MAX_BUTTONS_IN_ROW;
			}
			
			final int buttonPadding = 2;
			final int buttonMargins = 2;
			
			// Buttons are added in descending order, so row 0 adds chapters 4, 3, 2, 1, and in a
			// left-to-right row chapter 1 ends up rightmost.
			for(k = numOfButtonsInRow - 1; k >= 0; k --){
				
				int numOfChap = countChaps + k;
				final String chapName = chapsNames[numOfChap];
				
				Button bt = new Button(this);
				// The view id carries the zero-based chapter index, which the click listener reads
				// back through getId.
				bt.setId(numOfChap);
				bt.setText(chapName);
				bt.setBackgroundResource(R.drawable.button_background_selection);
				bt.setTextColor(res.getColor(R.color.button_text));
				bt.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
				
				bt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						int numOfChap = v.getId();
						PasukId pasukId = new PasukId(new ChapId(numOfBook, numOfChap), 0);
						startShowTanachActivity(pasukId);
						
					}
				});
				
				TableRow.LayoutParams bt_lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				bt_lp.setMargins(buttonMargins, buttonMargins, buttonMargins, buttonMargins);
				tr.addView(bt, bt_lp);
			}
			
			// After this line, countChaps is the index of the first chapter in the next row.
			countChaps += numOfButtonsInRow;
			
			TableLayout.LayoutParams tr_lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			tl_chaps.addView(tr, tr_lp);
		}
		
		
	}

	private void startShowTanachActivity(PasukId pasukId){

		ShowTanachIntent sti = new ShowTanachIntent(this, ShowTanachActivity.class);
		sti.putPasukId(pasukId);
		startActivity(sti);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    boolean retVal = true;
	    switch (item.getItemId()) {
	        // The toolbar home button acts like the back button; other items go to the superclass.
	        case android.R.id.home:
	        	onBackPressed();             
	        	break;
	       default:
	    	   retVal = super.onOptionsItemSelected(item);
	       	break;
	    }

	    return retVal;
	}

	private static void openApp(Context context, String packageName) {
	    PackageManager manager = context.getPackageManager();
	    // A null launch intent means the package has no launchable activity here, so the store
	    // link (the google_play_app string plus the package name) is opened instead.
	    Intent i = manager.getLaunchIntentForPackage(packageName);
	    if (i == null) {
	    	// App not installed, open its store page
	    	String link = new StringBuilder(context.getString(R.string.google_play_app))
	    	.append(packageName).toString();
	    	
	    	Uri uri = Uri.parse(link);
	    	Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
	    	context.startActivity(linkIntent);
	    	
	    }
	    else{
	    	i.addCategory(Intent.CATEGORY_LAUNCHER);
	    	context.startActivity(i);
	    }
	}
}
