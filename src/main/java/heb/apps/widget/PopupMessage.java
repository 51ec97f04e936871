/*
 * A floating text message on a speech-bubble background, shown at a fixed position in an
 * activity's window. The constructor builds the text view, its layout and the PopupWindow once.
 * Setters change the text, colors, pointer alignment, position and animation, and show() places
 * the message at x, y. The context given to the constructor must be an Activity, because show()
 * casts it to one to find the window.
 */
package heb.apps.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import heb.apps.graphics.drawable.BubbleDrawable;

public class PopupMessage {
	
	private PopupWindow popUp;
	private BubbleDrawable myBubble;
	private LinearLayout popUpLayout;
	private TextView tv_popUp;
	private int x,y;
	private int animationStyle;
	
	public PopupMessage(Context context){
		popUpLayout = new LinearLayout(context);
		tv_popUp = new TextView(context);
		RelativeLayout.LayoutParams params = 
	              new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
	                               RelativeLayout.LayoutParams.WRAP_CONTENT);
		popUpLayout.setOrientation(LinearLayout.VERTICAL);
		popUpLayout.addView(tv_popUp, params);
		popUp = new PopupWindow(popUpLayout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bubble is the layout's background, so the text sits inside its padding; the pointer
		// is centered until setPointerAlignment changes it.
		myBubble = new BubbleDrawable(BubbleDrawable.CENTER);
		myBubble.setCornerRadius(10);
		myBubble.setPointerHeight(10);
		myBubble.setPointerWidth(10);
		myBubble.setPadding(5, 5, 5, 5);
		// The window itself gets a transparent background so that only the bubble shape shows.
		popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			popUpLayout.setBackgroundDrawable(myBubble);
		else
			popUpLayout.setBackground(myBubble);
	}
	
	public void show(){
		// The animation style is applied on each show, so a setAnimationStyle call takes effect
		// the next time the message opens.
		popUp.setAnimationStyle(animationStyle);
		// x and y are the popup's top left corner in the window of the activity it belongs to.
		View parent = ((Activity) popUpLayout.getContext()).getWindow().getDecorView();
		popUp.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}
	
	public void setBackgroundColor(int color){
		myBubble.setColor(color);
	}
	
	public void dismiss(){
		popUp.dismiss();
	}
	
	public void setPointerAlignment(int pointerAlignment){
		myBubble.setPointerAlignment(pointerAlignment);
	} 
	
	public String getMessage() {
		return tv_popUp.getText().toString();
	}

	public void setMessage(String message) {
		this.tv_popUp.setText(message);
	}
	
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getWidth(){
		// Measuring with 0, 0, which is UNSPECIFIED, gives the size the content wants with no
		// limit, and this works before the popup is shown; each call measures again, so text
		// changes are picked up.
		popUpLayout.measure(0, 0);  
		return popUpLayout.getMeasuredWidth();  
	}
	
	public int getHeight(){
		popUpLayout.measure(0,0);  
		return popUpLayout.getMeasuredHeight();  
	}
	
	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	public boolean isShowing(){
		return popUp.isShowing();
	}

	public int getTextColor() {
		return tv_popUp.getCurrentTextColor();
	}

	public void setTextColor(int textColor) {
		tv_popUp.setTextColor(textColor);
	}
	
	public void setAnimationStyle(int animationStyle){
		this.animationStyle = animationStyle;
	}
	
}
