/*
 * Decides whether a pasuk's text matches a search text under the current SearchOption, which
 * setSearchOption can change between calls. matchPasuk sends each option to one of three static
 * checks. FIND_MY_PASUK_CONTAIN reuses the same plain substring test as ONLY_SOME_EXPRESSION.
 */
package heb.apps.tanach.search;

import heb.apps.lang.HebrewChar;

import java.util.Arrays;
import java.util.List;

public class PasukMatcher
{
	private SearchOption searchOption;

	public PasukMatcher(SearchOption so)
	{
		searchOption = so;
	}

	public void setSearchOption(SearchOption so)
	{
		searchOption = so;
	}

	public boolean matchPasuk(String searchText, String pasukText)
	{
		boolean result = false;

		// A null searchOption makes this switch throw a NullPointerException.
		switch (searchOption)
		{
			case ONLY_WHOLE_EXPRESSION:
				result = matchWholeExpression(searchText, pasukText);
				break;
			case ONLY_SOME_EXPRESSION:
				result = matchSomeExpression(searchText, pasukText);
				break;
			case FIND_MY_PASUK_START_END:
				result = matchMyPasukStartEnd(searchText, pasukText);
				break;
			case FIND_MY_PASUK_CONTAIN:
				result = matchSomeExpression(searchText, pasukText);
				break;
		}

		return result;
	}

	private static boolean matchMyPasukStartEnd(String searchEx, String text)
	{
		// Both strings are reduced with HebrewChar.toHebrewStartChars, and only the first and last
		// characters of each result are compared. An empty result makes charAt throw.
		String searchStart = HebrewChar.toHebrewStartChars(searchEx);
		String pasukStart = HebrewChar.toHebrewStartChars(text);

		char firstPasukChar = pasukStart.charAt(0);
		char lastPasukChar = pasukStart.charAt(pasukStart.length() - 1);
		char firstSearchChar = searchStart.charAt(0);
		char lastSearchChar = searchStart.charAt(searchStart.length() - 1);

		return (firstPasukChar == firstSearchChar) && (lastPasukChar == lastSearchChar);
	}

	private static boolean matchSomeExpression(String searchEx, String text)
	{
		return text.contains(searchEx);
	}

	private static boolean matchWholeExpression(String searchEx, String text)
	{
		// Splits both strings on single spaces. It finds the first search word in the pasuk, cuts
		// the pasuk to start there, and requires each later search word at the same offset. For
		// example, search "b d" on "b c b d" fails at "c", drops the front word, retries on "c b
		// d", and matches.
		List<String> searchWords = Arrays.asList(searchEx.split(" "));
		List<String> pasukWords = Arrays.asList(text.split(" "));

		while (pasukWords.size() > 0)
		{
			int[] indexes = new int[searchWords.size()];
			for (int i = 0; i < indexes.length; i++)
			{
				indexes[i] = pasukWords.indexOf(searchWords.get(i));
				if (i != 0)
				{
					if (pasukWords.size() > i && pasukWords.get(i).equals(searchWords.get(i)))
						indexes[i] = i;
					else
						indexes[i] = -1;

					if (indexes[i] == -1)
					{
						// With one word left no further retry is possible, so the match fails.
						if (pasukWords.size() > 1)
						{
							pasukWords = pasukWords.subList(1, pasukWords.size());
							break;
						}
						else
							return false;
					}
				}
				else
				{
					if (indexes[i] == -1)
						return false;

					// The pasuk list now starts at the first search word, so that word's position
					// becomes 0.
					pasukWords = pasukWords.subList(indexes[i], pasukWords.size());
					indexes[i] = 0;
				}
			}

			boolean result = true;

			if (indexes[0] == -1)
				result = false;
			else
			{
				// Passes only when positions run consecutively, e.g. 0,1,2 for three words. A -1,
				// or a default 0 left by an early break, fails the check.
				for (int i = 0; i < indexes.length - 1; i++)
				{
					if (indexes[i] + 1 != indexes[i + 1])
					{
						result = false;
						break;
					}
				}
			}

			if (result)
				return true;
		}

		return false;
	}
}
