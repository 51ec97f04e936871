/*
 * Shows a sequence of PopupMessage objects one at a time, dismissing the current one before
 * showing the next. setPopupMessageList must be called first, and every index passed to
 * showPopupMessage, including currentPM+1 from showNextPopupMessage, must fall inside the array.
 */
package heb.apps.widget;

public class PopupMessageQueue {
	
	private PopupMessage[] ps;
	private int currentPM;
	
	public PopupMessageQueue(){
		currentPM = 0;
	}
	
	public void setPopupMessageList(PopupMessage[] ps){
		this.ps = ps;
	}
	
	public void startShow(){
		currentPM = 0;
		showPopupMessage(currentPM);
	}

	public void dismiss() {
		PopupMessage pm = ps[currentPM];
		if(pm.isShowing())
			pm.dismiss();
	}

	public void showPopupMessage(int index){
		// currentPM changes only after this dismiss, so dismiss() acts on the message being
		// replaced.
		dismiss();
		currentPM = index;
		ps[currentPM].show();
	}
	
	public void showNextPopupMessage(){
		showPopupMessage(currentPM+1);
	}
	
	public int getCurrentShowingPM(){
		return currentPM;
	}
	
	public int getCount(){
		return ps.length;
	}

	public PopupMessage[] getPopupMessages() {
		return ps;
	}
}
