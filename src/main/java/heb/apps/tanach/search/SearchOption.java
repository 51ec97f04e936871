/*
 * Lists the four search modes and maps each one to an integer id, used to carry it as an intent
 * extra, and to a localized label. getId and parseSearchOption are inverses over the ids 0 to 3.
 * The ids do not follow declaration order: ONLY_SOME_EXPRESSION is 0 and ONLY_WHOLE_EXPRESSION is
 * 1.
 */
package heb.apps.tanach.search;

import android.content.Context;

import heb.apps.tanach.R;

public enum SearchOption
{
	ONLY_WHOLE_EXPRESSION, ONLY_SOME_EXPRESSION, FIND_MY_PASUK_START_END, FIND_MY_PASUK_CONTAIN;

	public int getId()
	{
		// Every constant has a case below, so the -1 is never returned.
		int id = -1;

		switch (this)
		{
			case ONLY_SOME_EXPRESSION:
				id = 0;
				break;
			case ONLY_WHOLE_EXPRESSION:
				id = 1;
				break;
			case FIND_MY_PASUK_START_END:
				id = 2;
				break;
			case FIND_MY_PASUK_CONTAIN:
				id = 3;
				break;
		}

		return id;
	}

	public static SearchOption parseSearchOption(int id)
	{
		// Any other id, such as the -1 default that SearchActivity uses, returns null.
		SearchOption searchOption = null;

		switch (id)
		{
			case 0:
				searchOption = SearchOption.ONLY_SOME_EXPRESSION;
				break;
			case 1:
				searchOption = SearchOption.ONLY_WHOLE_EXPRESSION;
				break;
			case 2:
				searchOption = SearchOption.FIND_MY_PASUK_START_END;
				break;
			case 3:
				searchOption = SearchOption.FIND_MY_PASUK_CONTAIN;
				break;
		}

		return searchOption;
	}

	public String getFormatString(Context c)
	{
		String formatString = null;

		switch (this)
		{
			case ONLY_WHOLE_EXPRESSION:
				formatString = c.getString(R.string.search_whole_expression);
				break;
			case ONLY_SOME_EXPRESSION:
				formatString = c.getString(R.string.search_some_expression);
				break;
			case FIND_MY_PASUK_START_END:
				formatString = c.getString(R.string.search_find_my_pasuk_start_end);
				break;
			case FIND_MY_PASUK_CONTAIN:
				formatString = c.getString(R.string.search_find_my_pasuk_contain);
				break;
		}

		return formatString;
	}
}
