/*
 * A horizontally scrolling row of numbered buttons, "1" to n, with one marked as current in white
 * text on black. The buttons live in a single LinearLayout child. setNumOfButtons rebuilds them,
 * and every setter that changes the index, text color or background redraws all of them through
 * drawButtons. setOnButtonsClickListener attaches a handler only to the buttons that exist at that
 * moment, so it has to be called after they are created. Each click makes that button current and
 * then reports its zero-based index.
 */
package heb.apps.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import heb.apps.support.R;

public class PagesButtonsView extends HorizontalScrollView {
	
	private Button[] buttons;
	private LinearLayout ll; 
	//int
	private int currentButtonIndex;
	private int buttonsTextColor;
	//listener
	private OnButtonsClickListener onButtonsClick; 
	//drawable
	private Drawable buttonsBack;
	
	public PagesButtonsView(Context context) {
		super(context);
		// Defaults are set before init so that attributes read there can override them.
		currentButtonIndex = 0;
		buttons = null;
		buttonsTextColor = Color.BLACK; //init
		buttonsBack = new ColorDrawable(Color.BLUE);
		onButtonsClick = null;
		init(context, null);
	}

	public PagesButtonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentButtonIndex = 0;
		buttons = null;
		buttonsTextColor = Color.BLACK; //init
		buttonsBack = new ColorDrawable(Color.BLUE);
		onButtonsClick = null;
		init(context, attrs);
	}
	
	/*
	 * buttons_background_color  - the default is blue
	 * buttons_background_res    - replaces buttons_background_color when given
	 * buttons_text_color        - the default is black
	 * num_of_buttons            - the default is 0
	 * current_button            - the default is 0
	 * */
	
	protected void init(Context context, AttributeSet attrs){
		// HorizontalScrollView takes a single child, so all the buttons go into this one row.
		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		addView(ll);
	    // An empty array keeps getNumOfButtons and drawButtons working for a view made in code
	    // before setNumOfButtons is called.
	    buttons = new Button[0];
		
	    if(attrs != null){
	    	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PagesButtonsView);
	    	//backColor
	    	String backColorStr = ta.getString(R.styleable.PagesButtonsView_buttons_background_color);
	    	if(backColorStr != null){
	    		int backColor = Color.parseColor(backColorStr);
	    		setButtonsBackColor(backColor);
		    }
	    	//textColor
	    	String textColorStr = ta.getString(R.styleable.PagesButtonsView_buttons_text_color);
	    	if(textColorStr != null){
		    	int textColor = Color.parseColor(textColorStr);
		    	setButtonsTextColor(textColor);
	    	}
	    	//back res
	    	Drawable back = ta.getDrawable(R.styleable.PagesButtonsView_buttons_background_res);
	    	// A background image replaces buttons_background_color, because the color was applied
	    	// first and this only replaces buttonsBack before any buttons are drawn.
	    	if(back != null)
	    		buttonsBack = back;
	    		
	    	// The count is set before the current index so the buttons exist when the index is
	    	// drawn; current_button must be below num_of_buttons unless that is 0.
	    	int numOfButtons = ta.getInteger(R.styleable.PagesButtonsView_num_of_buttons, 0);
	    	setNumOfButtons(numOfButtons);
	    	int currentButton = ta.getInteger(R.styleable.PagesButtonsView_current_button, 0);
	    	setCurrentButtonIndex(currentButton);
	    			    	
	    	ta.recycle();
	    }
	}
	
	public int getNumOfButtons(){
		return buttons.length;
	}
	
	public void setOnButtonsClickListener(OnButtonsClickListener obcl){
		this.onButtonsClick = obcl;
		// Only buttons that exist now get a handler; buttons created later by setNumOfButtons do
		// not get one.
		if(buttons != null){
			for(int i = 0; i < buttons.length; i++){
				Button bt = buttons[i];
				// The index is copied to a final local so each anonymous handler keeps its own
				// value.
				final int index = i;
				bt.setOnClickListener(new OnClickListener(){					
					@Override
					public void onClick(View v) {
						// The button is marked current before the listener runs, so
						// getCurrentButtonIndex already returns index inside the callback.
						setCurrentButtonIndex(index);
						if(onButtonsClick != null)
							onButtonsClick.onButtonClick(index);
					}	
				});
			}
		}
	}
	
    public void setNumOfButtons(int numOfButtons){
    	// Old buttons are dropped and new ones created, each labelled with its one-based position,
    	// so 3 gives "1", "2", "3".
    	ll.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is shared by all the buttons, giving each a 10 pixel gap on its
		// right.
		lp.rightMargin = 10;
    	buttons = new Button[numOfButtons];
    	for(int i = 0 ; i < numOfButtons; i ++){
    		Button bt = new Button(getContext());
    		String text = String.valueOf(i + 1);
			bt.setText(text);
			buttons[i] = bt;
			ll.addView(bt, lp);
    	}
    	drawButtons();
    }
    
    @SuppressLint("NewApi")
	protected void drawCurrentButton(){
    	// With no buttons there is nothing to mark; otherwise currentButtonIndex must be below
    	// buttons.length.
    	if(buttons.length > 0){
	    	Button bt = buttons[currentButtonIndex];
	    	bt.setTextColor(Color.WHITE);
	    	ColorDrawable cd = new ColorDrawable(Color.BLACK);
	    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				bt.setBackgroundDrawable(cd);
			else{
				bt.setBackground(cd);
			}
    	} 	
    }
    
    protected void drawButtons(){
    	// Every button except the current one gets the normal colors, and the current one is drawn
    	// last with its own.
    	for(int i = 0; i < buttons.length; i ++){
    		if(i != currentButtonIndex)
    			drawButtonNormal(i);
    	}
    	drawCurrentButton();
    }
    
    @SuppressLint("NewApi")
	protected void drawButtonNormal(int index){
    	Button bt = buttons[index];
    	bt.setTextColor(buttonsTextColor);
    	// Each button gets its own copy: a Drawable holds one set of bounds and one callback.
    	Drawable back = buttonsBack.getConstantState().newDrawable();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			bt.setBackgroundDrawable(back);
		else
			bt.setBackground(back);
    }

	public int getCurrentButtonIndex() {
		return currentButtonIndex;
	}

	/**
	 * The index is not checked here; drawCurrentButton reads buttons at that index whenever at
	 * least one button exists.
	 */
	public void setCurrentButtonIndex(int currentButtonIndex) {
		this.currentButtonIndex = currentButtonIndex;
		drawButtons();
	}

	public int getButtonsTextColor() {
		return buttonsTextColor;
	}

	public void setButtonsTextColor(int buttonsTextColor) {
		this.buttonsTextColor = buttonsTextColor;
		drawButtons();
	}

	public Drawable getButtonsBack() {
		return buttonsBack;
	}

	public void setButtonsBackColor(int buttonsBackColor) {
		// A plain color becomes a ColorDrawable, so it goes through the same copy path in
		// drawButtonNormal as image backgrounds.
		buttonsBack = new ColorDrawable(buttonsBackColor);
		drawButtons();
	}
	
	public void setButtonsBackRes(int buttonsBackRes) {
		Resources res = getResources();
    	// From API 23 the drawable is resolved against the context's theme; earlier versions use
    	// the one-argument call.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
    		Resources.Theme theme = getContext().getTheme();
    		buttonsBack = res.getDrawable(buttonsBackRes, theme);
    	}else
    		buttonsBack = res.getDrawable(buttonsBackRes);
		drawButtons();
	}

	/**
	 * index is zero-based: the button labelled "1" reports 0.
	 */
	public interface OnButtonsClickListener{
		public void onButtonClick(int index);
	}
}
