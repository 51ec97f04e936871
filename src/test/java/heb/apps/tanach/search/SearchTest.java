/*
 * Drives the search features end to end under Robolectric. The UI tests open the main screen and
 * fill the search dialog, then replay the started intent into SearchActivity. They wait for its
 * search to report finished, then read the result list, the count label and the coloured spans of
 * each row. The other tests call PasukMatcher and SearchResultTextBuilder directly to pin down the
 * match rules of each SearchOption without an activity. The main looper runs paused, so every
 * click or text change must be followed by idle() before its dialog, intent or list update can be
 * seen.
 */
package heb.apps.tanach.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import heb.apps.tanach.MainActivity;
import heb.apps.tanach.R;
import heb.apps.tanach.ShowTanachActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
	/**
	 * Runs every task queued on the main looper; without it, posted work such as showing a dialog
	 * or updating the result list stays pending.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so that a dialog shown by a preceding click exists before it is fetched; the
	 * cast assumes the dialog is an AppCompat AlertDialog.
	 */
	private static AlertDialog latestDialog()
	{
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Runs the search that the fill dialog started and waits for its "finished" state line. */
	private static SearchActivity runSearch(MainActivity main) throws InterruptedException
	{
		// Robolectric only records started activities, so the intent the dialog's search button
		// started is replayed here into a fresh SearchActivity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		SearchActivity sa = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		TextView state = (TextView) sa.findViewById(R.id.textView_searchState);
		// Polls at most 400 times at 25 ms, about ten seconds, idling each time so results posted
		// from the search reach the state label; the assert after the loop makes a timeout fail
		// and show the label's last text.
		for (int i = 0; i < 400 && !state.getText().toString().equals(sa.getString(R.string.search_finished)); i++)
		{
			Thread.sleep(25);
			idle();
		}
		assertEquals(sa.getString(R.string.search_finished), state.getText().toString());
		return sa;
	}

	/** The pasuk ids of the listed results, "book:chap:pasuk". */
	private static List<String> resultIds(SearchActivity sa)
	{
		// Ids are read from the adapter's SearchResult items and are zero based, so the first
		// pasuk of the first book is "0:0:0".
		ListView lv = (ListView) sa.findViewById(R.id.listView_searchResults);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			ids.add(((SearchResult) lv.getAdapter().getItem(i)).getPasukId().toString());
		// Also checks that the count label shows exactly the number of listed rows.
		assertEquals(String.valueOf(ids.size()), ((TextView) sa.findViewById(R.id.textView_numResults)).getText().toString());
		return ids;
	}

	private static List<String> markedTexts(CharSequence text)
	{
		// Assumes the row text is a Spanned; the strings come back in getSpans order, one for each
		// coloured run.
		Spanned sp = (Spanned) text;
		List<String> marked = new ArrayList<>();
		for (ForegroundColorSpan span : sp.getSpans(0, sp.length(), ForegroundColorSpan.class))
			marked.add(sp.subSequence(sp.getSpanStart(span), sp.getSpanEnd(span)).toString());
		return marked;
	}

	@Test
	public void searchTileListsWholeWordHitsColouredAndOpensOne() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageText_search).performClick();
		AlertDialog dialog = latestDialog();
		EditText et = (EditText) dialog.findViewById(R.id.editText_search);
		Button search = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		// The search button follows the text: it stays off for the vowel-pointed fragment and for
		// Latin words, and turns on for the two-word pointed expression.
		et.setText("בָּרָ");
		assertFalse(search.isEnabled());
		et.setText("abc def");
		assertFalse(search.isEnabled());
		et.setText("בָּרָא אֱלֹהִים");
		assertTrue(search.isEnabled());
		((RadioButton) dialog.findViewById(R.id.radioButton_searchWholeExpression)).setChecked(true);
		search.performClick();
		idle();

		SearchActivity sa = runSearch(main);
		// Bereshit 1:1 holds "ברא אלהים"; 1:21 and 1:27 hold only "ויברא אלהים".
		List<String> ids = resultIds(sa);
		// Each index is one less than the chapter or verse in the comment above; the two prefixed
		// occurrences must be absent because they are not a whole-word match.
		assertEquals("0:0:0", ids.get(0));
		assertFalse(ids.contains("0:0:20"));
		assertFalse(ids.contains("0:0:26"));

		ListView lv = (ListView) sa.findViewById(R.id.listView_searchResults);
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv);
		// The query carried vowel points, but the coloured run and the row text are unpointed, so
		// matching and display both work on the stripped letters.
		assertEquals("[ברא אלהים]", markedTexts(row.getText()).toString());
		assertTrue(row.getText().toString().startsWith("בראשית ברא אלהים"));

		// Clicking the first row opens ShowTanachActivity, passing the pasuk id as an int array of
		// book, chapter and pasuk.
		lv.performItemClick(null, 0, 0);
		Intent open = shadowOf(sa).getNextStartedActivity();
		assertEquals(ShowTanachActivity.class.getName(), open.getComponent().getClassName());
		assertArrayEquals(new int[] { 0, 0, 0 }, open.getIntArrayExtra("pasukId"));
	}

	/** Searches the whole expression from the "search" tile and returns the finished list. */
	private static SearchActivity searchWholeExpression(String searchText) throws InterruptedException
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageText_search).performClick();
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.editText_search)).setText(searchText);
		((RadioButton) dialog.findViewById(R.id.radioButton_searchWholeExpression)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return runSearch(main);
	}

	@Test
	public void wholeExpressionColoursTheRunOfSearchWordsNotTheFirstCopyOfEach() throws Exception
	{
		// The first search word appears earlier in the pasuk without the second after it; only the
		// later run, where both words follow each other, may be coloured.
		SearchActivity sa = searchWholeExpression("אלהים בין");
		// Bereshit 1:4, "וירא אלהים את האור כי טוב ויבדל אלהים בין האור ובין החשך".
		assertEquals("[0:0:3]", resultIds(sa).toString());
		ListView lv = (ListView) sa.findViewById(R.id.listView_searchResults);
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv);
		assertEquals("[אלהים בין]", markedTexts(row.getText()).toString());
		assertTrue(row.getText().toString().contains("ויבדל אלהים בין"));
	}

	@Test
	public void wholeExpressionFindsAWordRepeatedBackToBack() throws Exception
	{
		// Bereshit 1:29, "את כל עשב זרע זרע ... עץ זרע זרע".
		SearchActivity sa = searchWholeExpression("זרע זרע");
		// A pattern made of two equal words must still match where that word occurs twice in a
		// row.
		assertTrue(resultIds(sa).contains("0:0:28"));
	}

	@Test
	public void myPasukTileListsPsukimByStartAndEndLetters() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageText_myPasuk).performClick();
		// The first dialog's positive button opens a second dialog, which holds the text field and
		// options for this search.
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog dialog = latestDialog();
		EditText et = (EditText) dialog.findViewById(R.id.editText_search);
		Button search = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		// A single letter keeps the button off; a four-letter name turns it on.
		et.setText("מ");
		assertFalse(search.isEnabled());
		et.setText("מאיר");
		assertTrue(search.isEnabled());
		((RadioButton) dialog.findViewById(R.id.radioButton_myPasukStartEnd)).setChecked(true);
		search.performClick();
		idle();

		SearchActivity sa = runSearch(main);
		// The results screen takes its title from the kind of search, not from the query.
		assertEquals(sa.getString(R.string.my_pasuk), sa.getTitle().toString());
		// Tehilim 23:1, "מזמור לדוד ... לא אחסר".
		List<String> ids = resultIds(sa);
		assertTrue(ids.contains("26:22:0"));
		ListView lv = (ListView) sa.findViewById(R.id.listView_searchResults);
		// In start-end mode every listed row must begin with the name's first letter and end with
		// its last, checked over all rows rather than only the known hit.
		for (int i = 0; i < ids.size(); i++)
		{
			String text = ((SearchResult) lv.getAdapter().getItem(i)).getText().toString();
			assertTrue(text, text.startsWith("מ") && text.endsWith("ר"));
		}
	}

	@Test
	public void wholeExpressionMatchesWholeWordsAlsoAfterAPartialMatch()
	{
		PasukMatcher pm = new PasukMatcher(SearchOption.ONLY_WHOLE_EXPRESSION);
		// A leading extra copy of the first word, or a run that fails on its third word, must not
		// stop a match that starts at the next word; overlapping repeats must match too.
		assertTrue(pm.matchPasuk("ברא אלהים", "ויאמר ברא אלהים"));
		assertTrue(pm.matchPasuk("ברא אלהים", "ברא ברא אלהים"));
		assertTrue(pm.matchPasuk("ברא אלהים את", "ברא אלהים ברא אלהים את"));
		assertTrue(pm.matchPasuk("ברא ברא אלהים", "ברא ברא ברא אלהים"));
		// A prefixed letter makes the first word a different word, and a swapped order fails, so
		// the pattern must appear as whole words in the same order.
		assertFalse(pm.matchPasuk("ברא אלהים", "ויברא אלהים"));
		assertFalse(pm.matchPasuk("ברא אלהים", "אלהים ברא"));
	}

	@Test
	public void someAndContainMatchAnySubstring()
	{
		// In these modes the pattern may start inside a word, but its letters must stay in order,
		// as the reversed fragment shows by failing.
		assertTrue(new PasukMatcher(SearchOption.ONLY_SOME_EXPRESSION).matchPasuk("ברא אלהים", "ויברא אלהים את"));
		assertTrue(new PasukMatcher(SearchOption.FIND_MY_PASUK_CONTAIN).matchPasuk("רא", "ויברא"));
		assertFalse(new PasukMatcher(SearchOption.FIND_MY_PASUK_CONTAIN).matchPasuk("ארב", "ויברא"));
	}

	@Test
	public void startEndCountsFinalLettersAsPlainOnes()
	{
		PasukMatcher pm = new PasukMatcher(SearchOption.FIND_MY_PASUK_START_END);
		// Only the first and last letters of the whole text count, not those of each word. The
		// name ends with a final mem and matches texts ending in either the final or the plain
		// form. A name that opens with a final kaf matches a text that opens with a plain kaf.
		assertTrue(pm.matchPasuk("מרים", "מים רבים"));
		assertTrue(pm.matchPasuk("מרים", "מה שמ"));
		assertTrue(pm.matchPasuk("ךלה", "כל זה"));
		// A different last letter, or a different first letter, fails the match.
		assertFalse(pm.matchPasuk("מרים", "מים רבים לך"));
		assertFalse(pm.matchPasuk("מרים", "אם רבים"));
	}

	@Test
	public void wholeExpressionHighlightCoversEachMatchExactly()
	{
		SearchResultTextBuilder srtb = new SearchResultTextBuilder(RuntimeEnvironment.getApplication());
		CharSequence text = srtb.buildSearchResultText("ברא אלהים", "ברא אלהים את ברא אלהים יום", SearchOption.ONLY_WHOLE_EXPRESSION);
		// Two separate occurrences give two spans, each covering just the two words, with no
		// surrounding space or neighbouring word.
		assertEquals("[ברא אלהים, ברא אלהים]", markedTexts(text).toString());
	}
}
