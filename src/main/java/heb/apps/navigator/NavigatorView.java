/*
 * Draws a horizontal path bar of clickable labels, one per navigation level, joined by " < "
 * separators. push and pop both work at index 0 of the inner LinearLayout, so the newest level is
 * leftmost and older ones run to the right. Each label's id is its level index, and a click passes
 * that id to the listener, which is expected to pop back down to that level. Colours come from XML
 * attributes or setters. They are re-applied to every label and separator on each push or colour
 * change.
 */
package heb.apps.navigator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import heb.apps.support.R;

import java.util.ArrayList;

public class NavigatorView extends HorizontalScrollView{
	protected LinearLayout ll;
	/**
	 * Labels in push order, oldest first, so index i is level i.
	 */
	protected ArrayList<TextView> tvs;
	/**
	 * Separator views; there is one fewer than labels once any label exists.
	 */
	protected ArrayList<TextView> tvs_buffers;
	private OnNavigateChangeListener oncl;
	/**
	 * Defaults, used when an XML attribute is absent or the view is built in code.
	 */
	private int navigateTextColor = Color.BLACK;
	private int navigateTextPressedColor = Color.GREEN;
	private int navigateTextBufferColor = Color.parseColor("#181918");
	
	public NavigatorView(Context context) {
		super(context);
		init(context, null);
	}

	public NavigatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	protected void init(Context context, AttributeSet attrs){
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		ll = new LinearLayout(context);
		ll.setGravity(Gravity.RIGHT);
		tvs = new ArrayList<TextView>();
		tvs_buffers = new ArrayList<TextView>();
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigatorView);
			String textColorStr = ta.getString(R.styleable.NavigatorView_navigate_text_color);
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a
			// bad attribute value fails inflation.
			if (textColorStr != null)
				navigateTextColor = Color.parseColor(textColorStr);
			String textPressedColorStr = ta.getString(R.styleable.NavigatorView_navigate_text_pressed_color);
			if (textPressedColorStr != null)
				navigateTextPressedColor = Color.parseColor(textPressedColorStr);
			String textBufferColorStr = ta.getString(R.styleable.NavigatorView_navigate_text_buffer_color);
			if (textBufferColorStr != null)
				navigateTextBufferColor = Color.parseColor(textBufferColorStr);
			ta.recycle();
		}
		LayoutParams lp_ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp_ll.gravity = Gravity.RIGHT;
		this.addView(ll, lp_ll);
	}
	
	public void setOnNavigateChangeListener(OnNavigateChangeListener oncl){
		this.oncl = oncl;
	}
	
	public void pop(){
		// remove the newest TextView (and its separator), which sit at index 0 of the layout
		if (ll.getChildCount() == 1) {
			tvs.remove(tvs.size() - 1);
			// With a single child there is no separator to remove.
			ll.removeViewAt(0);
		} else {
			tvs.remove(tvs.size() - 1);
			tvs_buffers.remove(tvs_buffers.size() - 1);
			// Index 0 is the label; once it is removed, its separator shifts to index 0, hence the
			// second removal.
			ll.removeViewAt(0);
			ll.removeViewAt(0);
		}
	}
	
	public void push(String text){
		
		int childCount = ll.getChildCount();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if(childCount != 0){
			TextView tv = new TextView(getContext());
			tv.setText(" < ");
			// The separator goes in at index 0 first, so the label added below lands in front of
			// it.
			ll.addView(tv, 0, lp);
			
			tvs_buffers.add(tv);
		}
		
		// Child counts grow 0, 1, 3, 5 with each push, so ids come out 0, 1, 2, 3; for example, 5
		// children give 5/2+1 = 3.
		final TextView tv = new TextView(getContext());
		tv.setText(text);
		// the id is the navigation index, skipping the separator views
		if(childCount == 0)
			tv.setId(0);
		else if(childCount==1)
			tv.setId(1);
		else
			tv.setId(childCount/2+1);
		
		tv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The listener must be set before any label is clicked.
				oncl.onNavigateChange(v.getId());
			}
		});
		
		ll.addView(tv, 0, lp);
		
		tvs.add(tv);
		
		// Runs over all labels, not only the new one, so every label gets the current colours and
		// a touch listener.
		updateTextViewsSettings();
	}

	private void updateTextViewsSettings() {
		
		for(final TextView tv : tvs){
			tv.setTextColor(navigateTextColor);

			tv.setOnTouchListener(new OnTouchListener() {
			    
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {

			        int action = event.getAction();
			        switch (action) {
			        // The pressed colour lasts only while the finger is down; up or cancel
			        // restores the normal colour.
			        case MotionEvent.ACTION_DOWN:
			        	tv.setTextColor(navigateTextPressedColor);
			            break;
			        
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_CANCEL:
			        	tv.setTextColor(navigateTextColor);
			            break;
			        }

			        // Returning false leaves the event unconsumed, so the click listener still
			        // fires.
			        return false;
			    }
			});
		}
		
		for(TextView tv : tvs_buffers){
			tv.setTextColor(navigateTextBufferColor);
		}
	}
	public interface OnNavigateChangeListener{
		public void onNavigateChange(int navigateIndex);
	}

	
	
	public int getNavigateTextColor() {
		return navigateTextColor;
	}

	public void setNavigateTextColor(int navigateTextColor) {
		this.navigateTextColor = navigateTextColor;
		// Each setter repaints the existing labels and separators at once.
		updateTextViewsSettings();
	}

	public int getNavigateTextPressedColor() {
		return navigateTextPressedColor;
	}

	public void setNavigateTextPressedColor(int navigateTextPressedColor) {
		this.navigateTextPressedColor = navigateTextPressedColor;
		updateTextViewsSettings();
	}

	public int getNavigateTextBufferColor() {
		return navigateTextBufferColor;
	}

	public void setNavigateTextBufferColor(int navigateTextBufferColor) {
		this.navigateTextBufferColor = navigateTextBufferColor;
		updateTextViewsSettings();
	}
}
