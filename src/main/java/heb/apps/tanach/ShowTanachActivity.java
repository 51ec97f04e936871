/*
 * Shows one chapter of a book in a scrolling list of pasuk rows, with an optional perushim panel
 * below it that the user can resize by dragging its title bar. The starting pasuk comes from an
 * int array extra, and each load runs three jobs side by side: a background thread that fills in
 * titles, chapter arrows and bookmark state; AsynChapLoader, which fills stv_chap; and, when
 * enabled, the perushim loader. currentChapId is the shared position that the arrows, menu
 * actions, bookmarks and finish all read. The options menu stays disabled until the first-run
 * popup tour ends. On finish, the first visible pasuk is stored as the last location.
 */
package heb.apps.tanach;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import heb.apps.graphics.drawable.BubbleDrawable;
import heb.apps.server.signin.LogInMemory;
import heb.apps.tanach.PasukOptionsDialog.Options;
import heb.apps.tanach.bookmarks.Bookmark;
import heb.apps.tanach.bookmarks.BookmarksDataSource;
import heb.apps.tanach.bookmarks.RenameDialog;
import heb.apps.tanach.expliandialog.ExplainDialogManager;
import heb.apps.tanach.expliandialog.ExplainDialogType;
import heb.apps.tanach.memory.LastLocationMemory;
import heb.apps.tanach.memory.ShowTanachMemory;
import heb.apps.tanach.settings.MemorySettings;
import heb.apps.tanach.xml.BookElement;
import heb.apps.tanach.xml.ChapElement;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukElement;
import heb.apps.tanach.xml.PasukId;
import heb.apps.tanach.xml.TanachFormatter;
import heb.apps.util.AutoScrollManager;
import heb.apps.widget.PopupMessage;
import heb.apps.widget.PopupMessageQueue;
import heb.apps.widget.ScrollTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ShowTanachActivity extends AppCompatActivity implements OnClickListener {
	public static final String EXTRA_PASUK_ID = "pasukId";
	/**
	 * Share of the vertical split given to ll_perushim; rl_stv always gets the rest, and
	 * changePerushimWeight clamps every value into the MIN to MAX range.
	 */
	private static final float DEFAULT_PERUSHIM_WEIGHT = 0.5f;
	private static final float MIN_PERUSHIM_WEIGHT = 0.1f, MAX_PERUSHIM_WEIGHT = 0.9f;

	private static final int SIGN_IN_REQUEST_CODE = 0;

	private RelativeLayout rl_allScreen, rl_stv;
	private ListView lv_perushim;
	private LinearLayout ll_data, ll_perushim;
	private TextView tv_chapTitle, tv_perushimTitle, tv_noPerushim;
	private ImageView iv_previousChap, iv_nextChap, iv_closePerushim;
	private ScrollTextView stv_chap;
	private AutoScrollManager asm;
	private ProgressBar pb_stv, pb_perushim;
	private PerushimLineView plv;
	private RelativeLayout rl_perushimTitle;
	private ChapId currentChapId;
	/**
	 * -1 means the chapter count is not known yet; the first load computes it once from the
	 * starting book, and the arrows only change the chapter number, so the count stays valid.
	 */
	private int numOfChaps = -1;

	private TanachFormatter tf;
	private MemorySettings ms;
	private MenuItem mi_bookmark;
	/**
	 * Read by onCreateOptionsMenu for every item; it stays false until the explain tour ends, or
	 * until onCreate finds this is not the first run.
	 */
	private boolean menuItemsEnable = false;
	private BookmarkMode bm;
	private boolean showNikud = true;

	/**
	 * Kept so that a finished chapter load can cancel an open options dialog, whose pasuk number
	 * and text belong to the previous chapter.
	 */
	private AlertDialog currentPasukOptionsDialog = null;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity will always be in wake up mode: 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_show_tanach);
		
		rl_allScreen = (RelativeLayout)findViewById(R.id.relativeLayout_allSrceen);
		tv_chapTitle = (TextView)findViewById(R.id.textView_chapTitle);
		tv_perushimTitle = (TextView)findViewById(R.id.textView_perushimTitle);
		plv = (PerushimLineView)findViewById(R.id.perushimLineView);
		ll_data = (LinearLayout)findViewById(R.id.linearLayout_data);
		ll_perushim = (LinearLayout)findViewById(R.id.linearLayout_perushim);
		iv_previousChap = (ImageView)findViewById(R.id.imageView_previousChap);
		iv_nextChap = (ImageView)findViewById(R.id.imageView_nextChap);
		rl_stv = (RelativeLayout)findViewById(R.id.relativeLayout_stv);
		pb_stv = (ProgressBar)findViewById(R.id.progressBar_stv);
		rl_perushimTitle = (RelativeLayout)findViewById(R.id.relativeLayout_perushimTitle);
		tv_noPerushim = (TextView)findViewById(R.id.textView_noPerushim);
		iv_closePerushim = (ImageView)findViewById(R.id.imageView_closePerushim);
		pb_perushim = (ProgressBar)findViewById(R.id.progressBar_perushim);
		stv_chap = (ScrollTextView)findViewById(R.id.scrollTextView_chap);
		lv_perushim = (ListView)findViewById(R.id.ListView_perushim);
		
		tf = new TanachFormatter(this);
		asm = new AutoScrollManager();

		ms = new MemorySettings(this);
		int scrollBarRes;
		// Night mode sets a black background on the content and both progress bars, a 1px white
		// divider and white "no perushim" text, and selects the matching scroll bar thumb.
		if(ms.getSaveNigthMode()) {
			int nightModeBackground = Color.BLACK;
			ll_data.setBackgroundColor(nightModeBackground);
			pb_perushim.setBackgroundColor(nightModeBackground);
			pb_stv.setBackgroundColor(nightModeBackground);
			lv_perushim.setDivider(new ColorDrawable(Color.WHITE));
			lv_perushim.setDividerHeight(1);
			tv_noPerushim.setTextColor(Color.WHITE);
			scrollBarRes = R.drawable.tanach_scroll_bar_night_mode;
		}else{
			scrollBarRes = R.drawable.tanach_scroll_bar;
		}
		changeScrollBarRes(lv_perushim, scrollBarRes);
		changeScrollBarRes(stv_chap, scrollBarRes);
		// When auto loading is off the panel starts hidden; loadPerushim makes it visible again at
		// the default weight.
		if(!ms.isLoadAutoPerushim()){
			ll_perushim.setVisibility(View.GONE);
		}
		
		iv_previousChap.setOnClickListener(this);
		iv_nextChap.setOnClickListener(this);
		rl_perushimTitle.setOnTouchListener(perushimSizeListener);
		stv_chap.setOnItemClickListener(stvChapItemClickListener);
		stv_chap.setOnItemLongClickListener(stvChapItemLongClickListener);
		
		// The extra is required: getExtras() and the array are used without null checks, and the
		// chapter id is taken from the parsed pasuk.
		int[] pasukArray = getIntent().getExtras().getIntArray(EXTRA_PASUK_ID);
		final PasukId currentPasukId = PasukId.parsePasukId(pasukArray);
		currentChapId = currentPasukId.getChapId();

		// An empty listener makes the progress bar clickable, so taps on it while loading are
		// consumed and do not reach the views beneath it.
		pb_stv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		pb_perushim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		iv_closePerushim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			ll_perushim.setVisibility(View.GONE);
			}
		});

		// The first load runs before the menu decision below; on a first run the menu stays
		// disabled until the last explain popup is dismissed.
		loadPasuk(currentPasukId, showNikud);
		ShowTanachMemory stm = new ShowTanachMemory(this);
		if(stm.isFirstTime()){
			showExplainMessages();
			stm.setAsNotFirstTime();
		}else {
			updateMenuItemsEnable(true);
			ExplainDialogType edt = ExplainDialogType.SHOW_TANACH;
			ExplainDialogManager.tryShowExplainDialog(this, edt);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both arrows edit currentChapId in place. loadPasuk disables them while a load runs and
		// hides the previous arrow at chapter 0 and the next arrow at the last chapter.
		switch (v.getId()) {
		case R.id.imageView_nextChap:
			int currentChapNum = currentChapId.getNumOfChap();
			currentChapNum++;
			currentChapId.setNumOfChap(currentChapNum);
			loadChap(currentChapId, showNikud);
			break;
		case R.id.imageView_previousChap:
			currentChapNum = currentChapId.getNumOfChap();
			currentChapNum--;
			currentChapId.setNumOfChap(currentChapNum);
			loadChap(currentChapId, showNikud);
			break;
		}
	}
	
	/**
	 * Builds one popup per string in R.array.explain_show_tanach and shows them in turn; the
	 * layout code below uses indexes 0 to 4, so the array needs at least five entries.
	 */
	private void showExplainMessages(){
		String[] messages = getResources().getStringArray(R.array.explain_show_tanach);
		PopupMessage[] pms = new PopupMessage[messages.length];
		
		Resources res = getResources();
		int popupTextColor = res.getColor(R.color.popup_message_text);
		int popupBackgroundColor = res.getColor(R.color.popup_message_background);
		for(int i=0;i<pms.length;i++){ 
			PopupMessage pm = new PopupMessage(this);
			pm.setTextColor(popupTextColor);
			pm.setMessage(messages[i]);
			pm.setAnimationStyle(R.style.AnimationPopup);
			pm.setBackgroundColor(popupBackgroundColor);
			pms[i] = pm;
		}
		
		final PopupMessageQueue pmq = new PopupMessageQueue();
		pmq.setPopupMessageList(pms);

		// Positions depend on window locations and popup heights, which are only valid after
		// layout, so the work runs in the first global layout callback and removes the listener so
		// it runs only once.
		rl_allScreen.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//noinspection deprecation
				rl_allScreen.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				PopupMessage[] pms = pmq.getPopupMessages();
			/* stv_chap */
				final int margin = 3,x=0;

				int[] locationStv = new int[2];
				stv_chap.getLocationInWindow(locationStv);
				pms[0].setX(x);
				// Places the bubble just above the target, e.g. stv top 200, margin 3, popup
				// height 80 gives y = 200 + 3 - 80 = 123.
				pms[0].setY(locationStv[1]+margin-pms[0].getHeight());
				pms[0].setPointerAlignment(BubbleDrawable.CENTER);

				/* rl_perushimTitle */
				int[] locationPT = new int[2];
				rl_perushimTitle.getLocationInWindow(locationPT);
				pms[1].setX(x);
				pms[1].setY(locationPT[1]-margin-pms[1].getHeight());
				pms[1].setPointerAlignment(BubbleDrawable.CENTER);

				/* lv_perushim */
				int[] locationPerush = new int[2];
				lv_perushim.getLocationInWindow(locationPerush);
				pms[2].setX(x);
				pms[2].setY(locationPerush[1]+margin-pms[2].getHeight());
				pms[2].setPointerAlignment(BubbleDrawable.CENTER);

				/* action bar */
				ActionBar actionBar = getSupportActionBar();
				pms[3].setX(x);
				// Centres the popup on the action bar height, e.g. bar 56 and popup 40 gives 28 -
				// 20 = 8.
				pms[3].setY(actionBar.getHeight()/2-pms[3].getHeight()/2);
				pms[3].setPointerAlignment(BubbleDrawable.RIGHT);

				/* tv_chapTitle */
				int[] locationChap = new int[2];
				tv_chapTitle.getLocationInWindow(locationChap);
				pms[4].setX(x);
				pms[4].setY(locationChap[1]-pms[4].getHeight()/2);
				pms[4].setPointerAlignment(BubbleDrawable.CENTER);

				pmq.startShow();
				// Each tap on rl_allScreen advances the queue. After the last popup it dismisses
				// the queue, enables the menu, removes this listener and hides rl_allScreen.
				rl_allScreen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int nextMessage = pmq.getCurrentShowingPM() + 1;
						if (nextMessage < pmq.getCount()) {
							pmq.showNextPopupMessage();
						} else {
							pmq.dismiss();
							updateMenuItemsEnable(true);
							rl_allScreen.setOnClickListener(null);
							rl_allScreen.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}
	
	/**
	 * A chapter load is a pasuk load at pasuk 0, so the list scrolls to its top.
	 */
	private void loadChap(ChapId chapId, boolean showNikud){
		PasukId pasukId = new PasukId(chapId, 0);
		loadPasuk(pasukId, showNikud);
	}

	/**
	 * Disables both arrows and shows pb_stv until the metadata thread and the chapter loader
	 * report back. numOfChaps is written on the worker thread and read on the UI thread.
	 */
	private void loadPasuk(final PasukId pasukId, final boolean showNikud){
		pb_stv.setVisibility(View.VISIBLE);
		iv_previousChap.setEnabled(false);
		iv_nextChap.setEnabled(false);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(numOfChaps == -1) {
					PasukElement pasukElement = PasukId.parsePasukElement(getApplicationContext(), pasukId);
					ChapElement chapElement = pasukElement.getParent();
					BookElement bookElement = chapElement.getParent();
					numOfChaps = bookElement.getNumOfChaps();
				}
				ChapId chapId = pasukId.getChapId();
				final int destChap = chapId.getNumOfChap();
				final String bookName = tf.formatBookName(chapId.getNumOfBook());
				final String chapName = tf.formatChapName(chapId.getNumOfChap());
                // The database lookup runs on the worker thread; the resulting mode is applied to
                // the menu on the UI thread.
                boolean chapInDb = checkIfChapInDatabase(chapId);
                final BookmarkMode bm = chapInDb ?
                        BookmarkMode.REMOVE_BOOKMARK : BookmarkMode.CREATE_BOOKMARK;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					// Hides the arrow at either end of the book, e.g. with numOfChaps 50, chapter
					// 0 hides the previous arrow and chapter 49 hides the next one.
					if (destChap == 0) {
                        iv_previousChap.setVisibility(ImageView.INVISIBLE);
                    } else if (iv_previousChap.getVisibility() == ImageView.INVISIBLE) {
                        iv_previousChap.setVisibility(ImageView.VISIBLE);
                    }
					if(destChap == numOfChaps-1){
						iv_nextChap.setVisibility(ImageView.INVISIBLE);
						}else if(iv_nextChap.getVisibility() == ImageView.INVISIBLE){
							iv_nextChap.setVisibility(ImageView.VISIBLE);
                        }
					iv_previousChap.setEnabled(true);
					iv_nextChap.setEnabled(true);
					setTitle(bookName);
        			tv_chapTitle.setText(chapName);
					updateBookmarkMI(bm);
					}
				});
			}
		});
		thread.start();
		
		AsynChapLoader acl = new AsynChapLoader();
		acl.setOnFinishListener(new AsynChapLoader.OnFinishListener() {
			@Override
			public void onFinish() {
				// Scrolls to the requested pasuk only after the rows exist, then cancels a stale
				// options dialog.
				stv_chap.scrollToId(pasukId.getNumOfPasuk());
				pb_stv.setVisibility(View.GONE);
				if(currentPasukOptionsDialog != null && currentPasukOptionsDialog.isShowing()){
					currentPasukOptionsDialog.cancel();
				}
			}
		});
		acl.loadAsynChap(getApplicationContext(), pasukId.getChapId(), stv_chap, showNikud);
		
		if(ms.isLoadAutoPerushim()){
			loadPerushim(pasukId);
		}
	}
	
	/**
	 * pb_perushim doubles as a busy flag: the load proceeds only when the bar is INVISIBLE, so a
	 * request made while the bar is shown is ignored. onFinish sets it back to INVISIBLE.
	 */
	private void loadPerushim(final PasukId pasukId){
		if(tv_noPerushim.getVisibility() == View.VISIBLE){
			tv_noPerushim.setVisibility(View.GONE);
		}
		
		if(pb_perushim.getVisibility() == View.INVISIBLE){
			pb_perushim.setVisibility(View.VISIBLE);
			// A panel closed with the close icon or hidden at start reopens at the default half
			// split, not at its last dragged size.
			if(ll_perushim.getVisibility() == View.GONE){
				changePerushimWeight(DEFAULT_PERUSHIM_WEIGHT);
				ll_perushim.setVisibility(View.VISIBLE);
			}

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					final String chapName = tf.formatChapName(pasukId.getChapId().getNumOfChap());
					final String pasukName = tf.formatPasukName(pasukId.getNumOfPasuk());
					// The title reads like "<perushim> - <chap name>, <pasuk name>", built off the
					// UI thread and then posted to it.
					final String perushimTitle = getString(R.string.perushim)+" - "+chapName+", "+pasukName;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_perushimTitle.setText(perushimTitle);
						}
					});
				}
			});
			thread.start();
			
			AsynPerushimLoader apl = new AsynPerushimLoader();
			apl.setOnFinishListener(new AsynPerushimLoader.OnFinishListener() {
				@Override
				public void onFinish(boolean containPerushim) {
					pb_perushim.setVisibility(View.INVISIBLE);
					if(!containPerushim){
						tv_noPerushim.setVisibility(View.VISIBLE);
					}
				}
			});
			apl.loadAsynPerushim(this, pasukId, lv_perushim);
		}
	}

	/**
	 * The row position is used directly as the pasuk number, and the adapter item must be a
	 * CharSequence holding that pasuk's text.
	 */
	private OnItemClickListener stvChapItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final int numOfPasuk = position;
			final String pasukName = tf.formatPasukName(numOfPasuk);
			ListAdapter adapter = stv_chap.getAdapter();
			CharSequence text = (CharSequence) adapter.getItem(numOfPasuk);
			String pasukText = text.toString();
			showPasukOptionsDialog(pasukName,pasukText,numOfPasuk);
		}
	};

	/**
	 * Same action as a tap; returning true consumes the long click so no tap event follows it.
	 */
	private OnItemLongClickListener stvChapItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			final int numOfPasuk = position;
			final String pasukName = tf.formatPasukName(numOfPasuk);
			ListAdapter adapter = stv_chap.getAdapter();
			CharSequence text = (CharSequence) adapter.getItem(numOfPasuk);
			String pasukText = text.toString();
			showPasukOptionsDialog(pasukName, pasukText, numOfPasuk);
			return true;
		}
	};
	
	private void showPasukOptionsDialog(final String dialogTitle, final String text, final int numOfPasuk){
		Options[] options = new Options[]{Options.SHOW_PERUSHIM, Options.COPY_TEXT, Options.SHARE_TEXT};
		final PasukOptionsDialog pod = new PasukOptionsDialog(this, dialogTitle);
		pod.setOptions(options);
		pod.setOnOptionClickListener(new PasukOptionsDialog.OnOptionClickListener() {
			@Override
			public void onOptionClicked(Options option) {
				// The pasuk id is built from currentChapId when an option is clicked; a chapter
				// change cancels the dialog, so it still matches the text shown.
				final PasukId pasukId = new PasukId(currentChapId, numOfPasuk);
				String formatPasuk = tf.formatPasukPath(pasukId) + ":\n";
				switch (option) {
				case COPY_TEXT:
					String copyText = formatPasuk + text;
					// Below Honeycomb only the text clipboard API exists, while newer versions set
					// a plain text ClipData.
					if(VERSION.SDK_INT < VERSION_CODES.HONEYCOMB){
						@SuppressWarnings("deprecation")
						ClipboardManager cm = (ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
						//noinspection deprecation
						cm.setText(copyText);
					}
					else {
						android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
						android.content.ClipData cd = android.content.ClipData.newPlainText("text", copyText);
						cm.setPrimaryClip(cd);
					}
					Toast.makeText(getApplicationContext(), getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
					break;
				case SHARE_TEXT:
					Intent intent = new Intent(Intent.ACTION_SEND);
					String title = getString(R.string.share)+" "+dialogTitle;
					// The shared text is the pasuk path and text, a blank line, the share message,
					// then the store prefix joined to the package name.
					String shareText = formatPasuk + text + "\n\n"+ 
							getString(R.string.share_message) + "\n" +
							getString(R.string.google_play_app) + getPackageName();
					intent.putExtra(Intent.EXTRA_TEXT, shareText);
					intent.setType("text/plain");
					startActivity(Intent.createChooser(intent, title));
					break;
				case SHOW_PERUSHIM:
					// Loads perushim on request even when auto loading is off, which also reopens
					// a hidden panel.
					loadPerushim(pasukId);
					break;
				}
			}
		});
		currentPasukOptionsDialog = pod.create();
		currentPasukOptionsDialog.show();
	}
	
	/**
	 * Dragging the perushim title moves the guide line plv, with the finger Y taken relative to
	 * plv's top; the new split is applied only on release. Returning true keeps MOVE and UP events
	 * coming.
	 */
	private OnTouchListener perushimSizeListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int maskedAction = event.getActionMasked();
			int rawY = (int)event.getRawY();
			
			final int lineY;
			int[] location = new int[2];
			plv.getLocationInWindow(location);
			float plvTopY = location[1];
			lineY = (int) (rawY-plvTopY);
			switch (maskedAction) {
			case MotionEvent.ACTION_DOWN:
				plv.setLineY(lineY);
				plv.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				plv.setLineY(lineY);
				break;
			case MotionEvent.ACTION_UP:
				plv.setVisibility(View.INVISIBLE);
				// Aims at the title's centre, e.g. raw Y 900 with a 60px title gives a boundary at
				// 870.
				rawY -= rl_perushimTitle.getHeight() / 2;
				changePerushimStartY(rawY);
				break;
			}
			return true;
		}
	};

	/**
	 * Converts a screen Y into a weight. Example: stv top 200, startY 870, screen height 1920
	 * gives stv 670 and perushim 1050, a total of 1720, and a weight of 670/1720 ≈ 0.39.
	 */
	protected void changePerushimStartY(float startY){
		int[] location = new int[2];
		stv_chap.getLocationInWindow(location);
		float stvTopY = location[1];
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		float stvHeight = startY - stvTopY;
		float perushimHeight = metrics.heightPixels - startY;
		float llHeight = stvHeight + perushimHeight;
		
		float perushimWeight = stvHeight / llHeight;
		changePerushimWeight(perushimWeight);
	}
	
	/**
	 * Clamps first, e.g. 0.95 becomes 0.9 and the chapter gets 0.1. Both layout params are changed
	 * in place, and one requestLayout reflows the shared parent.
	 */
	protected void changePerushimWeight(float weight){
		if(weight > MAX_PERUSHIM_WEIGHT){
			weight = MAX_PERUSHIM_WEIGHT;
		} else if(weight < MIN_PERUSHIM_WEIGHT){
			weight = MIN_PERUSHIM_WEIGHT;
		}
		
		LinearLayout.LayoutParams lp_perushim = (LinearLayout.LayoutParams) ll_perushim.getLayoutParams();
		LinearLayout.LayoutParams lp_chap = (LinearLayout.LayoutParams) rl_stv.getLayoutParams();
		lp_perushim.weight = weight;
		lp_chap.weight = 1 - weight;
		ll_perushim.requestLayout();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// finish() is overridden to store the reading position, so leaving with the home
			// button saves it too.
			case android.R.id.home:
				finish();
				return true;
			case R.id.item_create_bookmark:
				onMenuItemBookmarkClicked();
				break;
			case R.id.item_auto_scroll: {
				if (asm.isScrolling()) {
					asm.stop();
					item.setTitle(getString(R.string.start_auto_scroll));
					Toast.makeText(getApplicationContext(), getString(R.string.auto_scroll_stop_message), Toast.LENGTH_SHORT).show();
				} else {
					AutoScrollDialog asd = new AutoScrollDialog(this);
					asd.setOnSetValueListener(new AutoScrollDialog.OnSetValueListener() {
						@Override
						public void onSetValue(int value) {
							// Maps the dialog value to millisScrollPx, e.g. value 0 gives 42,
							// value 10 gives 22 and value 20 gives 2, so a larger value gives a
							// smaller number.
							int millisScrollPx = (20 - value) * 2 + 2;
							asm.start(stv_chap, millisScrollPx);
							item.setTitle(R.string.stop_auto_scroll);
						}
					});
					asd.create().show();
				}
				break;
			}
			case R.id.item_nikud: {
				// Reloads the same chapter at the first visible pasuk with the opposite nikud
				// state; the field is flipped after the call so that later arrow loads keep the
				// new state.
				int currentPasukNum = stv_chap.getFirstVisiblePosition();
				PasukId pasukId = new PasukId(currentChapId, currentPasukNum);
				if (showNikud) {
					showMessageBox(getString(R.string.hiding_nikud));
					loadPasuk(pasukId, !showNikud);
					item.setTitle(R.string.show_nikud);
					showNikud = false;
				} else {
					showMessageBox(getString(R.string.showing_nikud));
					loadPasuk(pasukId, !showNikud);
					item.setTitle(R.string.hide_nikud);
					showNikud = true;
				}
				break;
			}
			default:
				break;
		}
		// All items except home also reach the superclass handler.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * invalidateOptionsMenu rebuilds the menu, and onCreateOptionsMenu then applies the flag to
	 * every item.
	 */
	private void updateMenuItemsEnable(boolean enable){
		menuItemsEnable = enable;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.show_tanach, menu);
		for(int i=0;i<menu.size();i++) {
			MenuItem menuItem = menu.getItem(i);
			menuItem.setEnabled(menuItemsEnable);
		}
		// mi_bookmark is null until the menu exists. updateBookmarkMI records the mode even while it
		// is null, so the stored bm is reapplied here.
		mi_bookmark =  menu.findItem(R.id.item_create_bookmark);
		updateBookmarkMI(bm);
		return true;
	}

	/**
	 * True if any stored bookmark is in the same chapter, whatever its pasuk; it reads the whole
	 * table and runs on the load worker thread.
	 */
	private boolean checkIfChapInDatabase(ChapId chapId){
		BookmarksDataSource bds = new BookmarksDataSource(this);
		bds.open();
		List<Bookmark> bookmarks = bds.getAll();
		bds.close();
		int size = bookmarks.size();
		for(int i=0;i<size;i++) {
			Bookmark bookmark = bookmarks.get(i);
			ChapId dbChapId = bookmark.getPasukId().getChapId();
			if (chapId.equals(dbChapId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Records the mode even while the menu item is missing, so onCreateOptionsMenu can apply it
	 * when the menu is built.
	 */
	private void updateBookmarkMI(BookmarkMode bm) {
		this.bm = bm;
		if(mi_bookmark != null) {
            if (bm == BookmarkMode.REMOVE_BOOKMARK) {
                mi_bookmark.setTitle(R.string.remove_bookmark);
				mi_bookmark.setIcon(R.drawable.ic_action_star_y);
            } else {
                mi_bookmark.setTitle(R.string.create_bookmark);
				mi_bookmark.setIcon(R.drawable.ic_action_star_w);
            }
		}
	}

	private void showMessageBox(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check if the login activity is the one who finished
		LogInMemory lim = new LogInMemory(this);
		// Only the sign-in request is handled, and resultCode is not read: a retry of the bookmark
		// action depends only on LogInMemory holding data.
		if (requestCode == SIGN_IN_REQUEST_CODE) {
			// if the login succeed
			if (lim.isContainData())
				onMenuItemBookmarkClicked();
		}
	}

	/**
	 * In create mode, a name dialog saves a bookmark at the first visible pasuk with id -1 and
	 * switches the menu to remove. Otherwise, only the first bookmark found in the current chapter
	 * is deleted, then the loop stops.
	 */
	private void onMenuItemBookmarkClicked() {
		if(bm == BookmarkMode.CREATE_BOOKMARK){
				String createBookmark = getString(R.string.create_bookmark);
				RenameDialog rd = new RenameDialog(this, createBookmark);
				rd.setOnNameChangeListener(new RenameDialog.OnNameChangeListener() {
					@Override
					public void onNameChanged(String newName) {
						int currentPasukNum = stv_chap.getFirstVisiblePosition();
						PasukId pasukId = new PasukId(currentChapId, currentPasukNum);
						Bookmark bookmark = new Bookmark(-1, newName, pasukId);
						BookmarksDataSource bds = new BookmarksDataSource(getBaseContext());
						bds.open();
						bds.insert(bookmark);
						bds.close();
						updateBookmarkMI(BookmarkMode.REMOVE_BOOKMARK);
						AlertDialog.Builder dialog = new AlertDialog.Builder(ShowTanachActivity.this);
						dialog.setMessage(R.string.bookmark_was_add);
						dialog.setPositiveButton(android.R.string.ok, null);
						dialog.create().show();
					}
				});
				rd.show();
        }
        else {
			BookmarksDataSource bds = new BookmarksDataSource(this);
			bds.open();
			List<Bookmark> bookmarks = bds.getAll();
			for(int i=0;i<bookmarks.size();i++) {
				Bookmark bookmark = bookmarks.get(i);
				ChapId chapId = bookmark.getPasukId().getChapId();
				if(currentChapId.equals(chapId)){
					bds.delete(bookmark);
					updateBookmarkMI(BookmarkMode.CREATE_BOOKMARK);

					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setMessage(R.string.bookmark_was_remove);
					dialog.setPositiveButton(android.R.string.ok, null);
					dialog.create().show();
					break;
				}
			}
			bds.close();
		}
	}

	/**
	 * Selects what the bookmark menu item does and how it looks: CREATE shows the white star and
	 * REMOVE shows the yellow star.
	 */
	public static enum BookmarkMode{
		CREATE_BOOKMARK, REMOVE_BOOKMARK
	}

	@Override
	public void finish() {
		// Runs before super.finish so that the first visible pasuk of the current chapter is saved
		// as the last location.
		int numOfPasuk = stv_chap.getFirstVisiblePosition();
		PasukId pasukId = new PasukId(currentChapId, numOfPasuk);
		LastLocationMemory llm = new LastLocationMemory(this);
		llm.setPasukId(pasukId);
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A guide line still shown by a drag is cleared, and the split returns to the default
		// half.
		if(plv.getVisibility() == View.VISIBLE){
			changePerushimWeight(DEFAULT_PERUSHIM_WEIGHT);
			plv.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Reaches the View's private scroll cache and scroll bar through reflection to set the
	 * vertical thumb drawable. Any failure along the chain is caught and printed, which leaves the
	 * default thumb. stv_chap is passed here too.
	 */
	private void changeScrollBarRes(ListView listView, int resDrawable){
		try {
			Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
			mScrollCacheField.setAccessible(true);
			Object mScrollCache = mScrollCacheField.get(listView);

			Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
			scrollBarField.setAccessible(true);
			Object scrollBar = scrollBarField.get(mScrollCache);

			Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
			method.setAccessible(true);

			Drawable drawable = getResources().getDrawable(resDrawable);
			method.invoke(scrollBar, drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
