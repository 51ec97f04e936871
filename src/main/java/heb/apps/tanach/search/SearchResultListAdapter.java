package heb.apps.tanach.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each search result's styled text (its coloured match and font) in a row of the given
 * TextView layout.
 */
public class SearchResultListAdapter extends ArrayAdapter<SearchResult>
{
	public SearchResultListAdapter(Context context, int textViewResourceId, List<SearchResult> searchResults)
	{
		super(context, textViewResourceId, searchResults);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView tv = (TextView) super.getView(position, convertView, parent);
		// setText(CharSequence) keeps the colour and typeface spans.
		tv.setText(getItem(position).getText());
		return tv;
	}
}
