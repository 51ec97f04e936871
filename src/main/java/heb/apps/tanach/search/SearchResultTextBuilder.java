package heb.apps.tanach.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import heb.apps.tanach.TextBuilder;
import heb.apps.tanach.settings.AssetFont;
import heb.apps.tanach.settings.MemorySettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Marks where the search text occurs in a pasuk by colouring those characters blue, then applies
 * the saved font to the whole text.
 */
public class SearchResultTextBuilder {
    private int textMarkColor = Color.BLUE;
    private Typeface typeface;

    /** Constructor */
    public SearchResultTextBuilder(Context context) {
        MemorySettings ms = new MemorySettings(context);
        typeface = AssetFont.getFont(context, ms.getFont());
    }

    /** Build the search result text for found text in search result<br>
     * to be easy to find in the text the search text */
    public CharSequence buildSearchResultText(String searchText, String pasukText, SearchOption searchOption) {
        // Spans are set on this builder, so every offset below must index into pasukText exactly
        // as passed in.
        SpannableStringBuilder text = new SpannableStringBuilder(pasukText);

        putSearchOptionTextStyle(searchText, text, searchOption);

        // put font
        TextBuilder.putTextTypeface(text, typeface);

        return text;
    }

    /** put the special text style according to the {@link SearchOption}. */
    private void putSearchOptionTextStyle(String searchText, SpannableStringBuilder pasukText, SearchOption searchOption) {
        switch (searchOption) {
        case ONLY_WHOLE_EXPRESSION:
            putTextStyleForWholeExpression(searchText, pasukText);
            break;

        case ONLY_SOME_EXPRESSION:
            putTextStyleForSomeExpression(searchText, pasukText);
            break;

        case FIND_MY_PASUK_START_END:
            putTextStyleForMyPasukStartEnd(pasukText);
            break;

        case FIND_MY_PASUK_CONTAIN:
            putTextStyleForSomeExpression(searchText, pasukText);
            break;

        default:
            break;
        }
    }

    /** put the text style found for search method {@link SearchOption#FIND_MY_PASUK_START_END} */
    private void putTextStyleForMyPasukStartEnd(SpannableStringBuilder pasukText) {
        int pasukLength = pasukText.length();
        // Colours only the first and last character. A text of one character or none gets no mark.
        if (pasukLength > 1) {
            pasukText.setSpan(new ForegroundColorSpan(textMarkColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pasukText.setSpan(new ForegroundColorSpan(textMarkColor), pasukLength - 1, pasukLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** put the text style found for search method {@link SearchOption#ONLY_SOME_EXPRESSION} */
    private void putTextStyleForSomeExpression(String searchText, SpannableStringBuilder pasukText) {
        String pasukStr = pasukText.toString();
        int searchTextLength = searchText.length();
        int sumIndexes = 0;
        int index;
        while(true) {
            // indexOf runs on the remaining tail, so index is relative to the tail, and sumIndexes
            // turns it back into an offset into the full text. For "abcabc" with "bc", the spans
            // are 1..3 and then 4..6.
            index = pasukStr.indexOf(searchText);
            if (index == -1) {
                return;
            }
            sumIndexes += index;
            pasukText.setSpan(new ForegroundColorSpan(textMarkColor), sumIndexes, sumIndexes + searchTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pasukStr = pasukStr.substring(index + searchTextLength);
            sumIndexes += searchTextLength;
        }
    }

    /** put the text style found for search method {@link SearchOption#ONLY_WHOLE_EXPRESSION} */
    private void putTextStyleForWholeExpression(String searchText, SpannableStringBuilder pasukText) {
        String pasukStr = pasukText.toString();
        int searchTextLength = searchText.length();

        List<String> searchWords = Arrays.asList(searchText.split(" "));
        List<String> pasukWords = Arrays.asList(pasukStr.split(" "));

        int sumIndexes = 0;

        while(true) {
            // Where the whole run of search words stands in the pasuk; stops when it is absent.
            int firstIndex = Collections.indexOfSubList(pasukWords, searchWords);
            int lastIndex = firstIndex + searchWords.size() - 1;
            if (firstIndex == -1) {
                break;
            }
            int index = 0;

            // calculate the first index of the search text in the pasuk
            for(int i=0 ; i<firstIndex ; i++) {
                String word = pasukWords.get(i);
                // Adds up the lengths of the words before the match.
                index += word.length();
            }

            // Adding firstIndex counts one space per preceding word. For "aa bbb c", firstIndex 2
            // gives 2+3+2 = 7, the offset of "c".
            sumIndexes += index + firstIndex; // fix the index with the word indexes

            int pasukTextLastIndex = sumIndexes+searchTextLength;

            pasukText.setSpan(new ForegroundColorSpan(textMarkColor), sumIndexes, pasukTextLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Stops once the last matched word is the final word of the pasuk.
            if (lastIndex + 1 >= pasukWords.size())
                break;

            pasukWords = pasukWords.subList(lastIndex+1, pasukWords.size());
            sumIndexes += searchTextLength + 1; // the space after the match
        }
    }
}
