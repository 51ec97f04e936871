/*
 * Exercises the bookmarks screen under Robolectric against its real database. Each test first
 * writes bookmarks through BookmarksDataSource, then opens BookmarksActivity and waits for its
 * list to fill. It then drives row taps, the options dialog and the menu, and checks both the rows
 * shown and what a fresh data source reads back. Reads of the latest dialog idle the main looper
 * first, and await polls wherever the activity's results arrive later.
 */
package heb.apps.tanach.bookmarks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import heb.apps.tanach.R;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;
import heb.apps.tanach.xml.TanachFormatter;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	/**
	 * Positions of the entries in the options dialog that a row tap opens; chooseOption clicks
	 * them by list position.
	 */
	private static final int OPEN = 0, RENAME = 1, DELETE = 2;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the background tasks and the main looper until the condition holds. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of 20 ms, about 4 seconds; each sleep lets background work run and each
		// idle delivers its posted results, and the final assert fails the test if the condition
		// never held.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static AlertDialog latestDialog() {
		// Idling first lets a dialog shown by a posted step become the latest one before it is
		// read.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void insert(String name, int book, int chap, int pasuk) {
		BookmarksDataSource bds = new BookmarksDataSource(RuntimeEnvironment.getApplication());
		bds.open();
		// Id -1 is given to a bookmark not yet stored; the tests expect both the list and getAll
		// to keep the order of these inserts, so stored().get(1) is the second one inserted.
		bds.insert(new Bookmark(-1, name, new PasukId(new ChapId(book, chap), pasuk)));
		bds.close();
	}

	/**
	 * A separate data source reads the rows back, so the checks see what was committed rather than
	 * what the list shows.
	 */
	private static List<Bookmark> stored() {
		BookmarksDataSource bds = new BookmarksDataSource(RuntimeEnvironment.getApplication());
		bds.open();
		List<Bookmark> bookmarks = bds.getAll();
		bds.close();
		return bookmarks;
	}

	private static BookmarksActivity openList(int count) throws InterruptedException {
		final BookmarksActivity ba = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
		// The adapter exists only once loading ends, so the wait checks for it before comparing
		// the count.
		await(() -> ba.lv.getAdapter() != null && ba.lv.getAdapter().getCount() == count);
		return ba;
	}

	/** Taps a row, then an entry of its options dialog. */
	private static void chooseOption(BookmarksActivity ba, int row, int option) {
		// Position and id are both the row index; the clicked view is null because the handler is
		// not given one.
		ba.lv.performItemClick(null, row, row);
		latestDialog().getListView().performItemClick(null, option, option);
		idle();
	}

	private static String rowText(BookmarksActivity ba, int row, int id) {
		// Builds the row view straight from the adapter, so its text can be read without the list
		// being laid out.
		View view = ba.lv.getAdapter().getView(row, null, ba.lv);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		// Depth-first search of the view tree; it returns the first EditText found, or null if
		// there is none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText et = findEditText(((ViewGroup) view).getChildAt(i));
			if (et != null)
				return et;
		}
		return null;
	}

	@Test
	public void listShowsNamesAndPlacesOpensAndRenames() throws Exception {
		insert("בריאה", 0, 0, 0);
		insert("רועי", 26, 22, 0);
		final BookmarksActivity ba = openList(2);
		assertEquals("בריאה", rowText(ba, 0, R.id.textView_name));
		PasukId bereshit = new PasukId(new ChapId(0, 0), 0);
		// The second line of a row is TanachFormatter's pasuk path, here for book 0, chapter 0,
		// pasuk 0.
		assertEquals(new TanachFormatter(ba).formatPasukPath(bereshit), rowText(ba, 0, R.id.textView_path));

		chooseOption(ba, 0, OPEN);
		Intent open = shadowOf(ba).getNextStartedActivity();
		// The open option starts an activity whose "pasukId" extra holds the bookmark's place as
		// an int array.
		assertArrayEquals(bereshit.toIntArray(), open.getIntArrayExtra("pasukId"));

		chooseOption(ba, 1, RENAME);
		AlertDialog rename = latestDialog();
		EditText et = findEditText(rename.getWindow().getDecorView());
		// A name of only spaces keeps the rename button disabled.
		et.setText("  ");
		assertFalse(rename.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		et.setText("מזמור");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The rename completes later, so the test waits for row 1 to show the new name before it
		// checks the toast and the stored row.
		await(() -> "מזמור".equals(rowText(ba, 1, R.id.textView_name)));
		assertEquals(ba.getString(R.string.rename_message_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals("מזמור", stored().get(1).getName());
	}

	@Test
	public void deletingTheLastBookmarkSaysNoneAndCloses() throws Exception {
		insert("בריאה", 0, 0, 0);
		insert("רועי", 26, 22, 0);
		final BookmarksActivity ba = openList(2);

		chooseOption(ba, 0, DELETE);
		// Deleting row 0 leaves a single row, which must be the bookmark that was second.
		await(() -> ba.lv.getAdapter().getCount() == 1);
		assertEquals("רועי", rowText(ba, 0, R.id.textView_name));

		chooseOption(ba, 0, DELETE);
		// Deleting the last bookmark finishes the activity and toasts the no-bookmarks message.
		await(ba::isFinishing);
		assertEquals(ba.getString(R.string.no_bookmarks), ShadowToast.getTextOfLatestToast());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void deleteAllAsksFirstThenEmptiesAndCloses() throws Exception {
		insert("בריאה", 0, 0, 0);
		insert("רועי", 26, 22, 0);
		final BookmarksActivity ba = openList(2);

		shadowOf(ba).clickMenuItem(R.id.delete_all);
		idle();
		// The confirmation is a framework AlertDialog, not the support one the rows use; two
		// bookmarks remain until it is confirmed.
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, stored().size());
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		await(ba::isFinishing);
		assertEquals(ba.getString(R.string.delete_all_successfully_message), ShadowToast.getTextOfLatestToast());
		assertTrue(stored().isEmpty());
	}
}
