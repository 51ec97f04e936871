/*
 * Runs a Tanach search for the text and option given in the launching intent and lists results as
 * they arrive. onCreate reads the extras, fills the header views, attaches an empty adapter, and
 * starts a SearchTanachTask with this activity as its listener. The task's callbacks append
 * results, update the count, and show the chapter being searched, or that the search stopped or
 * finished. Tapping a result opens ShowTanachActivity at that pasuk. finish stops a running search
 * before the activity closes.
 */
package heb.apps.tanach.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import heb.apps.tanach.R;
import heb.apps.tanach.RandomInterstitialAd;
import heb.apps.tanach.ShowTanachActivity;
import heb.apps.tanach.ShowTanachIntent;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements SearchTanachTask.SearchTanachListener,
		AdapterView.OnItemClickListener
{
	/**
	 * Keys that a launching intent fills. The option travels as the integer from
	 * SearchOption.getId.
	 */
	public static final String EXTRA_TITLE = "activity_title";
	public static final String EXTRA_SEARCH_TEXT = "search_text";
	public static final String EXTRA_SEARCH_OPTION = "search_option";

	private TextView tv_searchText;
	private TextView tv_searchType;
	private TextView tv_numResults;
	private TextView tv_searchState;
	private ListView lv_searchResults;

	private SearchResultListAdapter srla;
	private SearchTanachTask stt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Keeps the display from sleeping while this activity is in front, as results can keep
		// arriving for a long time.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_search);

		tv_searchText = (TextView) findViewById(R.id.textView_searchText);
		tv_searchType = (TextView) findViewById(R.id.textView_searchType);
		tv_numResults = (TextView) findViewById(R.id.textView_numResults);
		tv_searchState = (TextView) findViewById(R.id.textView_searchState);
		lv_searchResults = (ListView) findViewById(R.id.listView_searchResults);

		// getExtras returns null for an intent with no extras, and the next line would then throw,
		// so launchers must always supply extras.
		Bundle extras = getIntent().getExtras();
		String searchText = extras.getString(EXTRA_SEARCH_TEXT);
		int searchOptionId = extras.getInt(EXTRA_SEARCH_OPTION, -1);
		String title = extras.getString(EXTRA_TITLE);

		// A missing option (-1) or an unknown id gives null, and the getFormatString call below
		// would then throw.
		SearchOption searchOption = SearchOption.parseSearchOption(searchOptionId);

		if (title != null)
			setTitle(title);

		tv_searchText.setText(searchText);
		tv_searchType.setText(searchOption.getFormatString(this));

		ArrayList<SearchResult> searchResults = new ArrayList<>();
		// The list starts empty, and onFoundText appends each result to this adapter.
		srla = new SearchResultListAdapter(this, android.R.layout.simple_list_item_1, searchResults);

		lv_searchResults.setAdapter(srla);
		lv_searchResults.setOnItemClickListener(this);

		// The option and listener are set before startSearch, so the task has both when the search
		// begins.
		stt = new SearchTanachTask(this);
		stt.setSearchOption(searchOption);
		stt.setSearchTanachListener(this);
		stt.startSearch(searchText);

		RandomInterstitialAd.loadRandomInterstitialAd(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;

		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onFoundText(SearchResult sr)
	{
		srla.add(sr);

		// The count comes from the adapter after the add, so the third result shows 3.
		String numOfResults = String.valueOf(srla.getCount());
		tv_numResults.setText(numOfResults);
	}

	@Override
	public void onSearchLocationChanged(ChapId chapId, String formatChap)
	{
		String stateText = getString(R.string.searching_at) + " " + formatChap;
		tv_searchState.setText(stateText);
	}

	@Override
	public void onSearchStoped()
	{
		tv_searchState.setText(R.string.search_stoped);
	}

	@Override
	public void onSearchFinished()
	{
		tv_searchState.setText(R.string.search_finished);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Opens the reader at the tapped result's pasuk through a ShowTanachIntent.
		SearchResult searchResult = srla.getItem(position);
		PasukId pasukId = searchResult.getPasukId();
		ShowTanachIntent sti = new ShowTanachIntent(this, ShowTanachActivity.class);
		sti.putPasukId(pasukId);
		startActivity(sti);
	}

	@Override
	public void finish()
	{
		// Both the home button and the default back handling end in finish, so stopping here keeps
		// the task from searching after the screen closes.
		if (stt.isSearching())
			stt.stopSearching();

		super.finish();
	}
}
