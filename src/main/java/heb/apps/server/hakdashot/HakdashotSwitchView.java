/*
 * Cycles through the loaded texts with one Runnable posted on the view. Each display first removes
 * any pending post, so only one timer runs at a time. A list of one text is shown without a timer,
 * and detaching cancels the timer.
 */
package heb.apps.server.hakdashot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the dedications one after another, each for SWITCH_TIME ms.
 */
public class HakdashotSwitchView extends TextView{

	private static final int SWITCH_TIME=4000;

	private ArrayList<String> hakdashot=new ArrayList<String>();
	private int index;

	private final Runnable switchRunnable=new Runnable() {
		@Override
		public void run() {
			showHakdasha(index+1);
		}
	};

	public HakdashotSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadHakdashot(ArrayList<String> hakdashot){
		// The caller's list is kept, not copied, so later changes to it show up at the next
		// switch.
		this.hakdashot=hakdashot;
		showHakdasha(0);
	}

	private void showHakdasha(int i){
		removeCallbacks(switchRunnable);
		if(hakdashot.isEmpty()){
			setText("");
			return;
		}
		// Wraps around: with 3 texts, a request for index 3 shows index 0.
		index=i%hakdashot.size();
		setText(hakdashot.get(index));
		if(hakdashot.size()>1){
			postDelayed(switchRunnable, SWITCH_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(switchRunnable);
		super.onDetachedFromWindow();
	}
}
