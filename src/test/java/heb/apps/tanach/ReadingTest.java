/*
 * Exercises the reading path under Robolectric with the real assets. It covers the book navigator,
 * the chapter picker, ShowTanachActivity with its perushim pane, menus, bookmarks and first-run
 * tour, and the stored last location, then unit-checks the ids, the book index, perushim ordering
 * and nikud removal. Chapter and perushim loads run on real background threads, so waitFor idles
 * the main looper between short sleeps until a condition holds. open builds the reader from a
 * ShowTanachIntent and waits until both progress bars are down and the chapter title matches.
 * skipTour marks the tour and the explain dialog as seen, so a test starts at the plain reader.
 */
package heb.apps.tanach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import heb.apps.graphics.CustomTypefaceSpan;
import heb.apps.tanach.bookmarks.Bookmark;
import heb.apps.tanach.bookmarks.BookmarksDataSource;
import heb.apps.tanach.expliandialog.ExplainDialogMemory;
import heb.apps.tanach.expliandialog.ExplainDialogType;
import heb.apps.tanach.memory.LastLocationMemory;
import heb.apps.tanach.memory.ShowTanachMemory;
import heb.apps.tanach.settings.MemorySettings;
import heb.apps.tanach.sortperushim.PerushimSortDataSource;
import heb.apps.tanach.sortperushim.PerushimSortSQLiteHelper;
import heb.apps.tanach.xml.BookInfo;
import heb.apps.tanach.xml.BookXmlParser;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;
import heb.apps.tanach.xml.TanachFileExplorer;
import heb.apps.tanach.xml.TanachInfoXmlParser;
import heb.apps.util.UnitConverter;
import heb.apps.widget.ScrollTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/**
	 * The application context is shared by the memory, settings and database helpers, so values a
	 * test writes are seen by the activities it builds.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	// ---- helpers ----

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the background loads (real threads) finish. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Runs up to 250 rounds of idle plus a 20 ms sleep, about 5 s in all, before failing with
		// "timed out".
		for (int i = 0; i < 250 && !done.call(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(lv.getAdapter().getItem(i).toString());
		return rows;
	}

	private static void clickRow(ListView lv, int position) {
		// Passes a real row view taken from the adapter, then idles so the work posted by the
		// click runs.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	private void skipTour() {
		// Both flags are needed: one skips the first-run tour bubbles, and the other hides the
		// explain dialog that later opens would show, as the tour test demonstrates.
		new ShowTanachMemory(ctx).setAsNotFirstTime();
		new ExplainDialogMemory(ctx).setExplainDialogAsHide(ExplainDialogType.SHOW_TANACH);
	}

	private static Intent showTanachIntent(int book, int chap, int pasuk) {
		ShowTanachIntent sti = new ShowTanachIntent(RuntimeEnvironment.getApplication(), ShowTanachActivity.class);
		// Book, chapter and pasuk are all 0-based. Book 26 has index id 27, the first book of the
		// third group, so (26, 22, 0) is the first pasuk of its chapter 23.
		sti.putPasukId(new PasukId(new ChapId(book, chap), pasuk));
		return sti;
	}

	private static void waitLoaded(final ShowTanachActivity a, final String chapTitle) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// progressBar_stv at GONE means the chapter text is loaded, and
				// progressBar_perushim at INVISIBLE means the perushim load is done. The title
				// check makes sure the loaded chapter is the requested one and not the previous
				// one.
				return a.findViewById(R.id.progressBar_stv).getVisibility() == View.GONE
						&& a.findViewById(R.id.progressBar_perushim).getVisibility() == View.INVISIBLE
						&& chapTitle.equals(text(a, R.id.textView_chapTitle));
			}
		});
	}

	private static ShowTanachActivity open(int book, int chap, int pasuk, String chapTitle) throws Exception {
		ShowTanachActivity a = Robolectric.buildActivity(ShowTanachActivity.class, showTanachIntent(book, chap, pasuk)).setup().get();
		waitLoaded(a, chapTitle);
		return a;
	}

	private static ScrollTextView stv(Activity a) {
		return (ScrollTextView) a.findViewById(R.id.scrollTextView_chap);
	}

	/** The menu ShowTanachActivity built, as the action bar holds it. */
	private static Menu menu(Activity a) {
		// Advances 50 ms of fake time so pending menu work runs before the toolbar's menu is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
	}

	private static void select(Activity a, int itemId) {
		// Calls the activity's handler directly instead of going through a toolbar click, then
		// idles.
		a.onOptionsItemSelected(menu(a).findItem(itemId));
		idle();
	}

	/** Taps option i of the latest list dialog (pasuk and perush options). */
	private static void option(int i) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		clickRow(d.getListView(), i);
	}

	private String clip() {
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/**
	 * Depth-first search that returns the first view, the root included, that is an instance of
	 * type, or null if none is.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	// ---- screens ----

	@Test
	public void bookNavigatorListsGroupsThenBooksWithTorahPromo() {
		BookNavigatorActivity a = Robolectric.buildActivity(BookNavigatorActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(heb.apps.support.R.id.listView1);
		// The first level lists the three groups in index order.
		assertEquals("[תורה, נביאים, כתובים]", rows(lv).toString());

		clickRow(lv, 0);
		assertEquals("[בראשית, שמות, ויקרא, במדבר, דברים]", rows(lv).toString());
		// The promo button appears inside the first group, and clicking it opens the address built
		// from google_play_app plus shnayim_mikra_package.
		Button promo = (Button) a.findViewById(R.id.button_appAd);
		assertEquals(a.getString(R.string.share_shnayim_mikra_message), promo.getText().toString());
		promo.performClick();
		assertEquals(a.getString(R.string.google_play_app) + a.getString(R.string.shnayim_mikra_package),
				shadowOf(a).getNextStartedActivity().getDataString());

		clickRow(lv, 1);
		// Tapping row 1 opens SelectChapActivity with the title, the 0-based book number 1 and 40
		// chapters.
		Intent chaps = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectChapActivity.class.getName(), chaps.getComponent().getClassName());
		assertEquals(a.getString(R.string.book) + " שמות", chaps.getStringExtra("title"));
		assertEquals(1, chaps.getIntExtra("numOfBook", -1));
		assertEquals(40, chaps.getIntExtra("numOfChaps", -1));

		// Back returns the list to the three groups and removes the promo.
		a.onBackPressed();
		assertEquals(3, lv.getAdapter().getCount());
		assertNull(a.findViewById(R.id.button_appAd));

		clickRow(lv, 2);
		assertNull(a.findViewById(R.id.button_appAd));
		assertEquals("תהלים", rows(lv).get(0));
		// Clicking the navigatorView1 child with id 0 brings the list back to the three groups.
		a.findViewById(heb.apps.support.R.id.navigatorView1).findViewById(0).performClick();
		assertEquals(3, lv.getAdapter().getCount());
	}

	@Test
	public void selectChapShowsHebrewButtonsAndOpensTheChapter() {
		Intent i = new Intent(ctx, SelectChapActivity.class).putExtra("title", "ספר תהלים")
				.putExtra("numOfBook", 26).putExtra("numOfChaps", 150);
		SelectChapActivity a = Robolectric.buildActivity(SelectChapActivity.class, i).setup().get();
		assertEquals("ספר תהלים", a.getTitle().toString());
		TableLayout tl = (TableLayout) a.findViewById(R.id.tableLayout_chaps);
		// 150 chapters in rows of four give 37 full rows plus one row of 2, so 38 rows in all.
		assertEquals(38, tl.getChildCount());
		TableRow first = (TableRow) tl.getChildAt(0);
		// Rows fill right to left: chapter 1, א׳, is the fourth child and chapter 4, ד׳, is the
		// first.
		assertEquals("א׳", ((Button) first.getChildAt(3)).getText().toString());
		assertEquals("ד׳", ((Button) first.getChildAt(0)).getText().toString());
		assertEquals(2, ((TableRow) tl.getChildAt(37)).getChildCount());
		Button appAd = (Button) a.findViewById(R.id.button_appAd);
		assertEquals(View.VISIBLE, appAd.getVisibility());
		assertEquals(a.getString(R.string.share_tehilim_message), appAd.getText().toString());

		// Each button's id is its 0-based chapter, so id 22 is chapter 23, labeled כ״ג. It opens
		// the reader at pasuk 0.
		Button chap23 = (Button) tl.findViewById(22);
		assertEquals("כ״ג", chap23.getText().toString());
		chap23.performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowTanachActivity.class.getName(), show.getComponent().getClassName());
		assertArrayEquals(new int[] { 26, 22, 0 }, show.getIntArrayExtra("pasukId"));
	}

	@Test
	public void readerShowsChapterAtPasukWithSettingsAndArrows() throws Exception {
		skipTour();
		MemorySettings ms = new MemorySettings(ctx);
		// With night mode saved, the color span on the first character is expected to be white.
		ms.setSaveNigthMode(true);
		ShowTanachActivity a = open(0, 0, 20, "פרק א׳");
		assertEquals("בראשית", a.getTitle().toString());
		ScrollTextView stv = stv(a);
		// The first chapter has 31 pesukim, and opening at pasuk 20 puts row 20 at the top.
		assertEquals(31, stv.getAdapter().getCount());
		Spanned row = (Spanned) stv.getAdapter().getItem(0);
		assertTrue(row.toString().startsWith("א׳ בְּרֵאשִׁית בָּרָא"));
		assertEquals(20, stv.getFirstVisiblePosition());
		assertEquals(android.graphics.Color.WHITE, row.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
		// The size span equals the stored text size converted from sp to pixels by UnitConverter.
		assertEquals(UnitConverter.convertSpToPixels(ctx, ms.getTextSize()), row.getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize());
		assertEquals(1, row.getSpans(0, 1, CustomTypefaceSpan.class).length);
		// The previous arrow is hidden on the book's first chapter, and the next arrow on its last
		// chapter, chapter 50 (index 49).
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imageView_previousChap).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imageView_nextChap).getVisibility());

		a.findViewById(R.id.imageView_nextChap).performClick();
		waitLoaded(a, "פרק ב׳");
		assertEquals(0, stv.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imageView_previousChap).getVisibility());

		ShowTanachActivity last = open(0, 49, 0, "פרק נ׳");
		assertEquals(View.INVISIBLE, last.findViewById(R.id.imageView_nextChap).getVisibility());
	}

	@Test
	public void pasukOptionsCopyShareAndShowSortedPerushim() throws Exception {
		skipTour();
		// With auto-loading off, the perushim pane starts GONE until a pasuk asks for it.
		new MemorySettings(ctx).setLoadAutoPerushim(false);
		final ShowTanachActivity a = open(26, 22, 0, "פרק כ״ג");
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_perushim).getVisibility());
		ScrollTextView stv = stv(a);
		String row = stv.getAdapter().getItem(1).toString();

		// Row 1 is pasuk 2, and its options dialog has three rows: 0 shows perushim, 1 copies and
		// 2 shares.
		clickRow(stv, 1);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, d.getListView().getAdapter().getCount());
		option(1);
		// The copied text is the formatted pasuk path, a colon and a newline, then the row text.
		assertEquals("תהלים פרק כ״ג פסוק ב׳:\n" + row, clip());

		clickRow(stv, 1);
		option(2);
		// Share starts a chooser whose inner intent carries the same header and row in EXTRA_TEXT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("תהלים פרק כ״ג פסוק ב׳:\n" + row));

		clickRow(stv, 1);
		option(0);
		waitLoaded(a, "פרק כ״ג");
		// The pane title names the chapter and pasuk, which shows that the perushim belong to
		// pasuk 2.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (a.getString(R.string.perushim) + " - פרק כ״ג, פסוק ב׳").equals(text(a, R.id.textView_perushimTitle));
			}
		});
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout_perushim).getVisibility());
		ListView perushim = (ListView) a.findViewById(R.id.ListView_perushim);
		assertEquals(3, perushim.getAdapter().getCount());
		// In the default order there are three commentaries, and each text starts with its rabbi
		// name and a colon.
		String[] starts = { "רש״י: {בנאות דשא}", "אבן עזרא:", "מצודת דוד:" };
		for (int i = 0; i < 3; i++)
			assertTrue(((PerushListItemData) perushim.getAdapter().getItem(i)).getText().toString().startsWith(starts[i]));
	}

	@Test
	public void perushimPaneAutoLoadsExpandsCopiesResizesAndCloses() throws Exception {
		skipTour();
		ShowTanachActivity a = open(26, 22, 3, "פרק כ״ג");
		ListView lv = (ListView) a.findViewById(R.id.ListView_perushim);
		// Index 3 has one perush, so textView_noPerushim stays GONE.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.textView_noPerushim).getVisibility());

		View item = lv.getAdapter().getView(0, null, lv);
		TextView tv = (TextView) item.findViewById(R.id.textView_data);
		// Items start clamped to two lines; one click expands the item and a second click clamps
		// it again.
		assertEquals(2, tv.getMaxLines());
		item.performClick();
		assertTrue(tv.getMaxLines() > 2);
		item.performClick();
		assertEquals(2, tv.getMaxLines());
		// Long-press option 0 copies the path, a comma, the perush string, then the item text.
		item.performLongClick();
		option(0);
		assertEquals("תהלים פרק כ״ג פסוק ד׳, " + a.getString(R.string.perush) + " " + tv.getText(), clip());

		// Row 2 has no perushim, so loading it shows textView_noPerushim.
		clickRow(stv(a), 2);
		option(0);
		waitLoaded(a, "פרק כ״ג");
		assertEquals(View.VISIBLE, a.findViewById(R.id.textView_noPerushim).getVisibility());

		// Dragging the title down makes the perushim pane smaller.
		View title = a.findViewById(R.id.relativeLayout_perushimTitle);
		View line = a.findViewById(R.id.perushimLineView);
		View pane = a.findViewById(R.id.linearLayout_perushim);
		int height = pane.getHeight();
		int[] location = new int[2];
		title.getLocationInWindow(location);
		long t = SystemClock.uptimeMillis();
		// Pressing the title shows the drag line. Releasing half the pane's height lower hides the
		// line and must shrink the pane by more than a quarter: a height of 800 must end below
		// 600.
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, location[1], 0));
		assertEquals(View.VISIBLE, line.getVisibility());
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, location[1] + height / 2, 0));
		assertEquals(View.INVISIBLE, line.getVisibility());
		// Lets the layout pass apply the new height before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(pane.getHeight() + " < " + height, pane.getHeight() < height - height / 4);

		a.findViewById(R.id.imageView_closePerushim).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_perushim).getVisibility());
	}

	@Test
	public void nikudMenuReloadsTextWithoutAndWithNikud() throws Exception {
		skipTour();
		ShowTanachActivity a = open(0, 0, 0, "פרק א׳");
		// Hiding nikud reloads the chapter with the marks stripped, so row 2 reads as plain
		// letters; a second toggle restores them.
		select(a, R.id.item_nikud);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stv(a).getAdapter().getItem(2).toString().equals("ג׳ ויאמר אלהים יהי אור ויהי אור");
			}
		});
		assertEquals(a.getString(R.string.hiding_nikud), ShadowToast.getTextOfLatestToast());
		// The menu title flips to show_nikud, and back to hide_nikud after the second toggle.
		assertEquals(a.getString(R.string.show_nikud), menu(a).findItem(R.id.item_nikud).getTitle().toString());
		select(a, R.id.item_nikud);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stv(a).getAdapter().getItem(2).toString().startsWith("ג׳ וַיֹּאמֶר");
			}
		});
		assertEquals(a.getString(R.string.hide_nikud), menu(a).findItem(R.id.item_nikud).getTitle().toString());
	}

	@Test
	public void autoScrollAsksSpeedAndScrollsUntilStopped() throws Exception {
		skipTour();
		ShowTanachActivity a = open(0, 0, 0, "פרק א׳");
		select(a, R.id.item_auto_scroll);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Accepting the speed dialog with its default value starts scrolling.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(a.getString(R.string.stop_auto_scroll), menu(a).findItem(R.id.item_auto_scroll).getTitle().toString());
		// 20 s of fake time must move the first visible row. After scrolling stops, 5 more seconds
		// must leave it where it is.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(stv(a).getFirstVisiblePosition() > 0);

		select(a, R.id.item_auto_scroll);
		assertEquals(a.getString(R.string.auto_scroll_stop_message), ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.start_auto_scroll), menu(a).findItem(R.id.item_auto_scroll).getTitle().toString());
		int position = stv(a).getFirstVisiblePosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(position, stv(a).getFirstVisiblePosition());
	}

	/**
	 * Opens a fresh data source for each read, so the check sees what the activity stored.
	 */
	private List<Bookmark> bookmarks() {
		BookmarksDataSource bds = new BookmarksDataSource(ctx);
		bds.open();
		List<Bookmark> all = bds.getAll();
		bds.close();
		return all;
	}

	@Test
	public void bookmarkStarCreatesAndRemovesTheChapterBookmark() throws Exception {
		skipTour();
		ShowTanachActivity a = open(0, 0, 0, "פרק א׳");
		assertEquals(a.getString(R.string.create_bookmark), menu(a).findItem(R.id.item_create_bookmark).getTitle().toString());
		select(a, R.id.item_create_bookmark);
		Dialog rename = ShadowDialog.getLatestDialog();
		// The rename dialog's first EditText takes the bookmark name.
		find(rename.getWindow().getDecorView(), EditText.class).setText("בריאה");
		((AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, bookmarks().size());
		assertEquals("בריאה", bookmarks().get(0).getName());
		// The bookmark stores the open pasuk as book:chap:pasuk, here 0:0:0.
		assertEquals("0:0:0", bookmarks().get(0).getPasukId().toString());
		assertEquals(a.getString(R.string.remove_bookmark), menu(a).findItem(R.id.item_create_bookmark).getTitle().toString());

		// A second tap removes the bookmark without showing a dialog.
		select(a, R.id.item_create_bookmark);
		assertEquals(0, bookmarks().size());
		assertEquals(a.getString(R.string.create_bookmark), menu(a).findItem(R.id.item_create_bookmark).getTitle().toString());
	}

	@Test
	public void bookmarkModeIsKeptWhenTheChapterLoadsBeforeTheMenu() throws Exception {
		skipTour();
		BookmarksDataSource bds = new BookmarksDataSource(ctx);
		bds.open();
		// Inserts a bookmark on pasuk 5 with id -1. Opening the same chapter at pasuk 0 must still
		// mark the chapter as bookmarked.
		bds.insert(new Bookmark(-1, "x", new PasukId(new ChapId(0, 0), 5)));
		bds.close();
		ActivityController<ShowTanachActivity> c = Robolectric.buildActivity(ShowTanachActivity.class, showTanachIntent(0, 0, 0));
		// Only create runs at first, and the wait lets the chapter set the title before start and
		// resume build the menu. The menu must still show the bookmark state that is already
		// known.
		final ShowTanachActivity a = c.create().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "בראשית".equals(a.getTitle().toString());
			}
		});
		c.start().postCreate(null).resume().visible();
		waitLoaded(a, "פרק א׳");
		assertEquals(a.getString(R.string.remove_bookmark), menu(a).findItem(R.id.item_create_bookmark).getTitle().toString());
		select(a, R.id.item_create_bookmark);
		// The remove action deletes the chapter's bookmark even though it sits at pasuk 5.
		assertEquals(0, bookmarks().size());
	}

	@Test
	public void firstOpenShowsTourThenLaterOpensTheExplainDialog() throws Exception {
		ShowTanachActivity a = open(0, 0, 0, "פרק א׳");
		String[] messages = a.getResources().getStringArray(R.array.explain_show_tanach);
		View overlay = a.findViewById(R.id.relativeLayout_allSrceen);
		// Menu items stay disabled while the tour runs.
		assertFalse(menu(a).findItem(R.id.item_nikud).isEnabled());
		// The first three bubbles stand just over the chapter text, the perushim title and list.
		int[] targets = { R.id.scrollTextView_chap, R.id.relativeLayout_perushimTitle, R.id.ListView_perushim };
		int[] location = new int[2];
		// Shows five bubbles, one for each string in explain_show_tanach, and each click on the
		// overlay closes the current bubble.
		for (int i = 0; i < 5; i++) {
			PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pw.isShowing());
			View bubble = pw.getContentView();
			assertEquals(messages[i], find(bubble, TextView.class).getText().toString());
			if (i < 3) {
				a.findViewById(targets[i]).getLocationInWindow(location);
				int y = ((WindowManager.LayoutParams) bubble.getRootView().getLayoutParams()).y;
				// The bubble's bottom edge, its window y plus its height, must be within 3 px of
				// the target's top.
				assertEquals(location[1], y + bubble.getHeight(), 3);
			}
			overlay.performClick();
			idle();
			assertFalse(pw.isShowing());
		}
		assertEquals(View.GONE, overlay.getVisibility());
		assertTrue(menu(a).findItem(R.id.item_nikud).isEnabled());

		// The second open skips the tour but shows the explain dialog. Checking checkBox1 before
		// OK stops that dialog from showing again, as the third open confirms.
		ShowTanachActivity second = open(0, 0, 0, "פרק א׳");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.show_tanach_explain_message), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		((CheckBox) d.findViewById(R.id.checkBox1)).setChecked(true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(menu(second).findItem(R.id.item_nikud).isEnabled());

		open(0, 0, 0, "פרק א׳");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingStoresLocationAndHomeTileReopensIt() throws Exception {
		skipTour();
		ShowTanachActivity a = open(0, 0, 10, "פרק א׳");
		// Finishing the activity stores the open pasuk in LastLocationMemory as 0:0:10.
		a.finish();
		assertEquals("0:0:10", new LastLocationMemory(ctx).getPasukId().toString());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageText_lastLocation).performClick();
		Intent reopen = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowTanachActivity.class.getName(), reopen.getComponent().getClassName());
		// The lastLocation tile reopens that pasuk, and the tanach tile opens
		// BookNavigatorActivity.
		assertArrayEquals(new int[] { 0, 0, 10 }, reopen.getIntArrayExtra("pasukId"));
		main.findViewById(R.id.imageText_tanach).performClick();
		assertEquals(BookNavigatorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- ids, index, perushim order and nikud ----

	@Test
	public void idsRoundTripAndChaptersCompareByValue() {
		// Ids print as book:chap:pasuk and parse back from both the string form and the int-array
		// form.
		PasukId p = new PasukId(new ChapId(26, 118), 175);
		assertEquals("26:118:175", PasukId.parsePasukId(p.toString()).toString());
		assertArrayEquals(new int[] { 26, 118, 175 }, PasukId.parsePasukId(p.toIntArray()).toIntArray());
		ChapId c = new ChapId(1, 2);
		assertEquals(c, new ChapId(1, 2));
		assertEquals(c.hashCode(), new ChapId(1, 2).hashCode());
		assertNotEquals(c, new ChapId(2, 1));
		PasukId q = new PasukId(c, 0);
		// PasukId keeps its own ChapId, so changing c after construction leaves q's chapter at
		// 1:2.
		c.setNumOfChap(3);
		assertEquals(new ChapId(1, 2), q.getChapId());
	}

	@Test
	public void indexRunsIdsInOrderOver929ChaptersMatchingTheBookFiles() {
		TanachInfoXmlParser tixp = new TanachInfoXmlParser(ctx);
		int id = 0, chaps = 0;
		for (int g = 0; g < tixp.getNumOfMainBooks(); g++)
			for (int b = 0; b < tixp.getNumOfBooks(g); b++) {
				BookInfo bi = tixp.parseBookInfo(g, b);
				// Ids must run 1, 2, 3 and onward across the groups in order, which matches
				// TanachFormatter.formatBookName mapping a 0-based book number to id number plus
				// one.
				assertEquals(++id, bi.getId());
				chaps += bi.getNumOfChaps();
				// Each chapter count in the index must equal the chapter count parsed from the
				// book file at the same 0-based number.
				assertEquals(bi.getNumOfChaps(), new BookXmlParser(TanachFileExplorer.openBookInputStream(ctx, id - 1))
						.parseBookElement().getNumOfChaps());
			}
		assertEquals(TanachFileExplorer.getNumOfBooks(), id);
		assertEquals(929, chaps);
		assertEquals("תהלים", tixp.parseBookInfo(2, 0).getName());
		assertEquals(27, tixp.parseBookInfo(2, 0).getId());
	}

	private List<String> perushimOf(PasukId pasukId) throws Exception {
		AsynPerushimLoader apl = new AsynPerushimLoader();
		// get blocks for up to 5 s for the loaded items, and only their rabbi names are kept.
		apl.loadAsynPerushim(ctx, pasukId, new ListView(ctx));
		List<String> names = new ArrayList<String>();
		for (PerushListItemData pd : apl.get(5, TimeUnit.SECONDS))
			names.add(pd.getRabbiName());
		return names;
	}

	@Test
	public void perushimFollowSortTableWithHiddenAndMissingRows() throws Exception {
		PasukId pasuk = new PasukId(new ChapId(26, 22), 1);
		assertEquals("[רש״י, אבן עזרא, מצודת דוד]", perushimOf(pasuk).toString());

		PerushimSortSQLiteHelper helper = new PerushimSortSQLiteHelper(ctx);
		// Clears the sort table, then inserts two rows: perush 3 first and visible, and perush 1
		// second and hidden.
		helper.getWritableDatabase().delete(PerushimSortSQLiteHelper.TABLE_PERUSHIM_SORT, null, null);
		ContentValues metzudat = new ContentValues(), rashi = new ContentValues();
		metzudat.put("perush_id", 3);
		metzudat.put("sort_location", 0);
		metzudat.put("visable", 1);
		rashi.put("perush_id", 1);
		rashi.put("sort_location", 1);
		rashi.put("visable", 0);
		helper.getWritableDatabase().insert(PerushimSortSQLiteHelper.TABLE_PERUSHIM_SORT, null, metzudat);
		helper.getWritableDatabase().insert(PerushimSortSQLiteHelper.TABLE_PERUSHIM_SORT, null, rashi);
		helper.close();
		// Rashi hidden, Ibn Ezra has no row: it is added at the end.
		assertEquals("[מצודת דוד, אבן עזרא]", perushimOf(pasuk).toString());

		PerushimSortDataSource psds = new PerushimSortDataSource(ctx);
		psds.open();
		// With the table empty again, the default order comes back.
		psds.deleteAll();
		psds.close();
		assertEquals("[רש״י, אבן עזרא, מצודת דוד]", perushimOf(pasuk).toString());
	}

	@Test
	public void removeNikudDropsMarksAndSplitsMaqaf() {
		// Nikud and the ׃ mark are dropped, and each maqaf becomes a space.
		assertEquals("ויהי ערב ויהי בקר יום אחד", NikudManager.removeNikud("וַיְהִי־עֶרֶב וַיְהִי־בֹקֶר יוֹם אֶחָד׃"));
	}
}
