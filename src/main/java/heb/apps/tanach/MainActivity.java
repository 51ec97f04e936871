/*
 * Builds the home screen. It shows today's Hebrew date and wires six image-text tiles to the
 * reading, search, bookmarks, last-location and daily-study screens. It also starts asynchronous
 * loads of server messages and dedications, and each load's callback reveals its view. A donation
 * manager and a dedication manager are created in onCreate with the same public key, receive their
 * billing results through onActivityResult by request code, and are released in onDestroy.
 * Pressing back either asks the user to rate the app or ends the process, depending on a stored
 * flag.
 */
package heb.apps.tanach;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import heb.apps.server.billing.BillingManager;
import heb.apps.server.donate.DonateManager;
import heb.apps.server.hakdashot.HakdashotManager;
import heb.apps.server.hakdashot.HakdashotSwitchView;
import heb.apps.server.messages.Message;
import heb.apps.server.messages.MessageView;
import heb.apps.server.messages.MessagesManager;
import heb.apps.server.signin.LogInActivity;
import heb.apps.server.signin.LogInMemory;
import heb.apps.tanach.bookmarks.BookmarksActivity;
import heb.apps.tanach.expliandialog.ExplainDialogManager;
import heb.apps.tanach.expliandialog.ExplainDialogType;
import heb.apps.tanach.help.ContactUsDialog;
import heb.apps.tanach.help.HelpActivity;
import heb.apps.tanach.limudyomi.LimudYomiActivity;
import heb.apps.tanach.memory.LastLocationMemory;
import heb.apps.tanach.memory.RateUsMemory;
import heb.apps.tanach.search.MyPasukFillDialog;
import heb.apps.tanach.search.SearchActivity;
import heb.apps.tanach.search.SearchFillDialog;
import heb.apps.tanach.search.SearchOption;
import heb.apps.tanach.settings.ReminderManager;
import heb.apps.tanach.settings.SettingsActivity;
import heb.apps.tanach.xml.PasukId;
import heb.apps.util.HebrewAppsViewLoader;
import heb.apps.widget.ImageText;

import java.util.ArrayList;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{

	/**
	 * Request codes tell onActivityResult which flow returned: the donation flow uses the first
	 * two and dedications use the third, so all of them must stay distinct.
	 */
	private static final int GOOGLE_PLAY_REQUEST_CODE = 0;
	private static final int PAYPAL_REQUEST_CODE = 1;
	private static final int HAKDASHOT_REQUEST_CODE = 2;
	
	/**
	 * Both sign-in and log-in results end by opening the bookmarks screen when they report
	 * success.
	 */
	private static final int SIGN_IN_REQUEST_CODE = 3;
	/**
	 * Derived from the sign-in code so the two never collide; with sign-in at 3 this is 4.
	 */
	private static final int LOG_IN_REQUEST_CODE = SIGN_IN_REQUEST_CODE + 1;

	/**
	 * Every tile routes its clicks to this activity's onClick.
	 */
	private ImageText it_tanach, it_search, it_myPasuk, it_bookmarks, it_lastLocation, it_limudYomi;
	private RelativeLayout rl_main;
	private AdView adView;
	/**
	 * Kept as a field because the menu, onActivityResult and onDestroy all reach it after onCreate
	 * creates it.
	 */
	private DonateManager dm;
	private HakdashotManager hm;
	private TextView tv_date;
	/**
	 * Made visible only by the messages load callback.
	 */
	private MessageView mv;
	/**
	 * Made visible only by the dedications load callback.
	 */
	private HakdashotSwitchView hsv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// keep screen always on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// inflate view
		setContentView(R.layout.activity_main);

		// find views
		rl_main = (RelativeLayout) findViewById(R.id.relativeLayout_main);
		tv_date = (TextView) findViewById(R.id.textView_date);
		mv = (MessageView) findViewById(R.id.messageView);
		hsv = (HakdashotSwitchView) findViewById(R.id.hakdashotSwitchView);
		it_tanach = (ImageText) findViewById(R.id.imageText_tanach);
		it_search = (ImageText) findViewById(R.id.imageText_search);
		it_myPasuk = (ImageText) findViewById(R.id.imageText_myPasuk);
		it_bookmarks = (ImageText) findViewById(R.id.imageText_bookmarks);
		it_lastLocation = (ImageText) findViewById(R.id.imageText_lastLocation);
		it_limudYomi = (ImageText) findViewById(R.id.imageText_limudYomi);
		adView = (AdView) findViewById(R.id.adView);
		
		// load hebrew apps view
		HebrewAppsViewLoader.loadHebrewAppsView(this, rl_main);
		
		// register itext click listeners
		it_tanach.setOnClickListener(this);
		it_search.setOnClickListener(this);
		it_myPasuk.setOnClickListener(this);
		it_bookmarks.setOnClickListener(this);
		it_lastLocation.setOnClickListener(this);
		it_limudYomi.setOnClickListener(this);

		// set next alarm
		ReminderManager.updateNextAlarm(this);
		
		// get jewish calendar
		JewishCalendar jc = new JewishCalendar();
		// A JewishCalendar built with no arguments holds today's date, and Hebrew format makes the
		// formatter write it in Hebrew letters.
		HebrewDateFormatter hdf = new HebrewDateFormatter();
		hdf.setHebrewFormat(true);
		String jewishDate = hdf.format(jc);
		tv_date.setText(jewishDate);
		
		// initialize messages manager
		MessagesManager mm = new MessagesManager(this);
		// The manager is initialised before any load request is made from it.
		mm.initilaze();
		
		// check for new messages
		mm.requestLoadMessages(new MessagesManager.OnLoadMessages()
		{
			
			@Override
			public void onLoadMessages(ArrayList<Message> messages)
			{
				// Visibility is set before loading, so the view appears only once messages have
				// actually been delivered.
				mv.setVisibility(View.VISIBLE);
				mv.loadMessages(messages);
			}
		});
		
		// get the encoded key
		String base64EncodedPublicKey = getString(R.string.base64_encoded_public_key);
		
		// create DonateManager
		dm = new DonateManager(this, base64EncodedPublicKey);
		
		// initilaze donateManager
		dm.initilaze();
		
		// set donate request codes
		dm.setBillingRequestCodes(GOOGLE_PLAY_REQUEST_CODE, PAYPAL_REQUEST_CODE);
	
		// create HakdashotManager
		hm = new HakdashotManager(this, base64EncodedPublicKey);
		
		// initilaze it
		hm.initilaze();
		
		// add settings
		hm.addSettings(R.drawable.background, R.drawable.button_background_selection);

		// Like the messages load, dedications arrive through a callback, and the switch view is
		// revealed only then.
		hm.requestLoadHakdashot(new HakdashotManager.OnLoadHakdashot()
		{
			
			@Override
			public void onLoadHakdashot(ArrayList<String> hakdashot)
			{
				hsv.setVisibility(View.VISIBLE);
				hsv.loadHakdashot(hakdashot);
			}
		});
		
		// request ad
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// load ad
		adView.loadAd(adRequest);
		
		// load random interstitial ad
		RandomInterstitialAd.loadRandomInterstitialAd(this);

	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's id; any id not listed falls through and does nothing.
		switch (v.getId())
		{
			case R.id.imageText_search:
				// The dialog only collects input; the search itself runs in SearchActivity.
				SearchFillDialog sfd = new SearchFillDialog(this);
				
				sfd.setOnClickSearchButtonListener(new SearchFillDialog.OnClickSearchButtonListener()
				{
					
					@Override
					public void onClickSearchButton(String searchText, SearchOption searchOption)
					{
						// SearchActivity receives the option's numeric id rather than the enum,
						// alongside the text.
						int searchOptionId = searchOption.getId();
						
						Intent intent = new Intent(MainActivity.this, SearchActivity.class);
						
						intent.putExtra(SearchActivity.EXTRA_SEARCH_TEXT, searchText);
						intent.putExtra(SearchActivity.EXTRA_SEARCH_OPTION, searchOptionId);
						startActivity(intent);
					}
				});
				
				sfd.show();
				break;
				
			case R.id.imageText_tanach:
				startActivity(new Intent(this, BookNavigatorActivity.class));
				break;
				
			case R.id.imageText_bookmarks:
				openBookmarkActivity();
				break;
				
			case R.id.imageText_myPasuk:
				// The pasuk input dialog is built only inside the cancel callback handed to the
				// explanation dialog, so the order is: explanation, then input, then search.
				ExplainDialogType edt = ExplainDialogType.MY_PASUK;
				
				ExplainDialogManager.OnDialogCancelListener listener = new ExplainDialogManager.OnDialogCancelListener()
				{
					
					@Override
					public void onDialogCanceled()
					{
						MyPasukFillDialog mpfd = new MyPasukFillDialog(MainActivity.this);
						mpfd.setOnClickSearchButtonListener(new MyPasukFillDialog.OnClickSearchButtonListener()
						{
							
							@Override
							public void onClickSearchButton(String searchText, SearchOption searchOption)
							{
								int searchOptionId = searchOption.getId();
								
								Intent intent = new Intent(MainActivity.this, SearchActivity.class);
								
								// Same extras as the plain search plus a title, so SearchActivity
								// can label these results with the my-pasuk string.
								intent.putExtra(SearchActivity.EXTRA_TITLE, getString(R.string.my_pasuk));
								intent.putExtra(SearchActivity.EXTRA_SEARCH_TEXT, searchText);
								intent.putExtra(SearchActivity.EXTRA_SEARCH_OPTION, searchOptionId);
								startActivity(intent);
							}
						});
						mpfd.show();						
					}
				};
				
				ExplainDialogManager.tryShowExplainDialog(this, edt, listener);
				break;
				
			case R.id.imageText_lastLocation:
				// Reads the stored last pasuk and opens the reading screen at it through
				// ShowTanachIntent.
				LastLocationMemory llm = new LastLocationMemory(this);
				PasukId pasukId = llm.getPasukId();
				ShowTanachIntent sti = new ShowTanachIntent(this, ShowTanachActivity.class);
				sti.putPasukId(pasukId);
				startActivity(sti);
				break;
				
			case R.id.imageText_limudYomi:				
				startActivity(new Intent(this, LimudYomiActivity.class));
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Once the rate button has been tapped, the flag stays set, so every later back press
		// exits at once without the dialog.
		RateUsMemory rum = new RateUsMemory(getApplicationContext());

		if (!rum.isRateUsClicked())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.exit));
			builder.setMessage(getString(R.string.rate_message) + ".");
			builder.setIcon(android.R.drawable.btn_star_big_on);
			// Html.fromHtml colours the button label red; the label is the rate string followed by
			// an exclamation mark.
			builder.setPositiveButton(Html.fromHtml("<font color='#FF0000'>" + getString(R.string.rate) + "!</font>"),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// The flag is stored before the store opens, so the prompt stops
							// appearing even if the store cannot be opened.
							rum.setRateUsMemoryClicked();
							openMarket(getPackageName());
						}
					});
			builder.setNeutralButton(getString(R.string.exit), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// finish closes this activity and System.exit then ends the whole process.
					finish();
					System.exit(0);
				}
			});
			// Because super.onBackPressed is not called, the activity stays open until the user
			// picks a button.
			builder.create().show();
		}
		else
		{
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each request code is handed to its owner; the checks are separate ifs, but since the
		// codes differ, at most one matches.
		if (requestCode == GOOGLE_PLAY_REQUEST_CODE)
		{
			BillingManager bm = dm.getBillingManager();
			// A false return means the billing manager did not consume the result, so it falls
			// back to the default handling.
			if (!bm.handleActivityResult(requestCode, resultCode, data))
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		
		if (requestCode == PAYPAL_REQUEST_CODE)
		{
			// PayPal results go straight to the donation manager with no fallback.
			dm.onPaypalResult(resultCode, data);
		}

		if (requestCode == HAKDASHOT_REQUEST_CODE)
		{
				// Dedication purchases go through the dedication manager's own billing manager,
				// not the donation one, even though both share the key.
				BillingManager bm = hm.getBillingManager();

				if (!bm.handleActivityResult(requestCode, resultCode, data))
					super.onActivityResult(requestCode, resultCode, data);
		}
		
		if (requestCode == SIGN_IN_REQUEST_CODE)
		{
			// Sign-in success is judged by whether stored log-in data exists afterwards, not by
			// the result code.
			LogInMemory lim = new LogInMemory(this);
			
			// if sign in finished successfully
			if (lim.isContainData())
			{
				openBookmarkActivity();
			}
		}
		
		if (requestCode == LOG_IN_REQUEST_CODE)
		{
			// Success comes from a boolean extra; a null intent, null extras or an absent extra
			// (getBoolean then yields false) all leave the bookmarks screen closed.
			if (data != null)
			{
				Bundle extras = data.getExtras();
				
				if (extras != null)
				{	
					boolean isConnected = extras.getBoolean(LogInActivity.EXTRA_LOG_IN_RESULT);
					
					// if logInActivity return true
					if (isConnected)
					{
						openBookmarkActivity();
					}
				}
			}
		}
	}
	
	/**
	 * Shared by the bookmarks tile and both sign-in result branches.
	 */
	private void openBookmarkActivity()
	{
		startActivity(new Intent(MainActivity.this, BookmarksActivity.class));
	}
	
	/**
	 * The store URI is the market_app string with the package name appended; if no app handles it,
	 * a short toast is shown instead of letting ActivityNotFoundException propagate.
	 */
	private void openMarket(String appPackage)
	{
		Uri uri = Uri.parse(getString(R.string.market_app) + appPackage);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try
		{
			startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.error_market), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inflates the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// The donation manager is destroyed directly, while the dedication side only disposes its
		// billing manager when one is returned.
		dm.destroy();
		
		BillingManager bm = hm.getBillingManager();
		if (bm != null) bm.dispose();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each case starts a screen or dialog; unknown ids do nothing here.
		switch (item.getItemId())
		{
		case R.id.item_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.item_helpAndAbout:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.item_contactUs:
			ContactUsDialog cad = new ContactUsDialog(this);
			cad.show();
			break;
		case R.id.item_share:

			// share intent
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			
			// The chooser title joins the share and app-name strings, for example "Share - "
			// followed by the app name.
			String title = getString(R.string.share) + " - " + getString(R.string.app_name);
			// The link is the google_play_app string followed by this app's package name, placed
			// on its own line after the share message.
			String thisAppGooglePlayLink = getString(R.string.google_play_app) + getPackageName();
			String text = getString(R.string.share_message) + "\n" + thisAppGooglePlayLink;

			intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			// createChooser below lets the user pick any app that accepts plain text.
			intent.setType("text/plain");

			// show it to user
			startActivity(Intent.createChooser(intent, title));
			
			
			break;
		case R.id.item_hakdashot:
			// The request code is passed in so the purchase result returns to the matching branch
			// of onActivityResult.
			hm.showHakdashotDialog(HAKDASHOT_REQUEST_CODE);
			break;
		case R.id.item_donate:
			dm.openDonateDialogs();
			break;
			
		case R.id.item_moreApps:
			// Opens the developer's store page through any app that can view that URI.
			Uri hebAppsUri = Uri.parse(getString(R.string.hebrew_apps_google_play_page));
			Intent i = new Intent(Intent.ACTION_VIEW, hebAppsUri);
			startActivity(i);
			break;
		}

		// Every selection, handled or not, is also passed to the superclass, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
}
