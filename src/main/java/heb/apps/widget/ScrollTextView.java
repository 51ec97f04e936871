/*
 * A ListView used as a scrolling column of texts, one simple_list_item_1 row per entry, with no
 * dividers and a transparent selector. The texts are kept in the texts list: each add appends to
 * it and sets a fresh ArrayAdapter over the whole list, and setTexts clears the list first. Below
 * KitKat, scrollListBy falls back to AbsListView's hidden trackMotionScroll through reflection.
 */
package heb.apps.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ScrollTextView extends ListView{

	private ArrayList<CharSequence> texts;
	
	public ScrollTextView(Context context) {
		super(context);
		init();
	}
	
	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ScrollTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setDividerHeight(0);
		setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setCacheColorHint(android.graphics.Color.TRANSPARENT);
		// An empty adapter is set so the list shows no rows from the start.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1));
		texts = new ArrayList<>();
	}
	
	public void removeAllTexts(){
		texts.clear();
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1));
	}
	
	public void setTexts(CharSequence[] texts){
		removeAllTexts();
		addFooterTexts(texts);
	}
	
	public void setTexts(String[] texts){
		removeAllTexts();
		addFooterTexts(texts);
	}
	
	public void setTexts(ArrayList<CharSequence> texts){
		removeAllTexts();
		addFooterTexts(texts);
	}

	public void addFooterTexts(CharSequence[] texts){
		for(CharSequence text:texts)
			addFooterText(text);
	}
	
	public void addFooterTexts(ArrayList<CharSequence> texts){
		for(CharSequence text:texts)
			addFooterText(text);
	}
	
	public void addFooterTexts(String[] texts){
		for(String text:texts)
			addFooterText(text);
	}
	
	public void addFooterText(CharSequence text){
		this.texts.add(text);
		// Each added text sets a new adapter, so adding n texts through addFooterTexts rebuilds
		// the adapter n times.
		refreshTexts();
	}
	
	public void addFooterText(String text){
		// Strings are wrapped in a SpannableString so that every entry fits the CharSequence list.
		addFooterText(new SpannableString(text));
	}
	
	private void refreshTexts(){
		setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_1, texts));
	}
	
	public void scrollToId(int position){
		// position is a row index in the adapter, not a pixel offset; setSelection brings that row
		// into view.
		setSelection(position);
	}
	
	@Override
	public void scrollListBy(int y) {
		// The delta is negated for trackMotionScroll, which takes movement in the direction
		// opposite to scrollListBy's y.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			super.scrollListBy(y);
		else
			trackMotionScroll(-y, -y);
	}
	
	/** calls the hidden AbsListView.trackMotionScroll for APIs without scrollListBy. */
	private void trackMotionScroll(int deltaY, int incrementalDeltaY){
		 try {
			 // getDeclaredMethod on AbsListView finds the non-public method; if it is missing or
			 // the call fails, the exception is printed and the list does not move.
			 Method method = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class,int.class);
			 method.setAccessible(true);
			 method.invoke(this, deltaY, incrementalDeltaY);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}
}
