/*
 * Builds every message into one spanned text and sets it on the view once.
 */
package heb.apps.server.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the maker's messages, each as a bold title over its text.
 */
public class MessageView extends TextView{

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadMessages(ArrayList<Message> messages){
		SpannableStringBuilder ssb=new SpannableStringBuilder();
		for (Message m : messages) {
			// The blank-line separator goes only between messages, so the text never starts with
			// blank lines.
			if(ssb.length()>0){
				ssb.append("\n\n");
			}
			int start=ssb.length();
			ssb.append(m.getTitle());
			// EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to the text appended right after
			// the title.
			ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append("\n").append(m.getText());
		}
		setText(ssb);
	}
}
