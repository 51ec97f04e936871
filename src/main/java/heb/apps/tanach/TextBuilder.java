/*
 * Builds styled text. buildRichText drops bracket markers and bolds the text between them. Each
 * put method adds one span over the whole text as it is at the call, so they belong after the text
 * is built.
 */
package heb.apps.tanach;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import heb.apps.graphics.CustomTypefaceSpan;
import heb.apps.util.UnitConverter;

public class TextBuilder {

	public static final String START_RICH_TEXT = "[";
	public static final String END_RICH_TEXT = "]";
	
	// Text between START_RICH_TEXT and END_RICH_TEXT is made bold
	public static SpannableStringBuilder buildRichText(String text){
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		
		String myText = text;
		
		int nIndex;
		int bIndex;
		boolean done = false;
		while(!done){
			
			// A "[" counts only when it comes before the next "]"; the text before it is appended
			// plain and the marker is dropped.
			if(myText.indexOf(START_RICH_TEXT) >= 0 
					&& myText.indexOf(START_RICH_TEXT) < myText.indexOf(END_RICH_TEXT)){
				nIndex = myText.indexOf(START_RICH_TEXT);
				String normalText = myText.substring(0, nIndex);
				builder.append(normalText);
				myText = myText.substring(nIndex + 1);
			}
			else if(myText.indexOf(END_RICH_TEXT) >= 0){
				bIndex = myText.indexOf(END_RICH_TEXT);
				
				String boldText = myText.substring(0, bIndex);
				builder.append(boldText);
				myText = myText.substring(bIndex + 1);
				
				// The bold run is the last bIndex characters appended. For "a[b]c", "a" is
				// appended, then "b" with bIndex 1, so start = 2 - 1 = 1 and end = 2, and only "b"
				// is bold in "abc".
				int start = builder.length() - bIndex;
				int end = builder.length();
				
				// Skips the span for an empty pair "[]", where bIndex is 0.
				if(start >= 0 && end > start)
					builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			}
			else{
				if(myText.contains(END_RICH_TEXT)){
					myText = myText.replace(END_RICH_TEXT, "");
				}
				// The rest of the text, including any "[" with no later "]", is appended as plain
				// text.
				builder.append(myText);
				done = true;
			}
		}
		
		return builder;
	}
	
	public static void putTextSize(Context context, SpannableStringBuilder str, int textSize){
		
		// The size is given in sp and converted to pixels, because AbsoluteSizeSpan takes pixels
		// here.
		int pixels = UnitConverter.convertSpToPixels(context, textSize);
		
		str.setSpan(new AbsoluteSizeSpan(pixels), 0, str.length(), 0);
	}
	
	public static void putTextTypeface(SpannableStringBuilder str, Typeface typeface){
		
		str.setSpan(new CustomTypefaceSpan("", typeface),
				0, str.length(), 0);
	}
	
	public static void putTextColor(SpannableStringBuilder str, int textColor){
		
		str.setSpan(new ForegroundColorSpan(textColor), 0, str.length(), 0);
	}
}
