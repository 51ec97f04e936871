/*
 * Builds a non-cancelable alert asking when the daily study should start, and reports the choice
 * through one OnJewishDateSelectListener. The positive button reports today's Hebrew date at once.
 * The negative button opens a Hebrew date picker spanning six years around the current Hebrew
 * year, and a picked date is reported the same way. Cancelling the picker or pressing the neutral
 * button calls onCanceled, unless a picker date has already been chosen. The listener is looked up
 * when a button is clicked, so it may be set after construction.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import heb.apps.tanach.R;
import heb.apps.widget.HebrewDatePicker;
import heb.apps.widget.HebrewDatePickerDialog;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

/**
 * Set Start Limud Yomi Dialog
 *
 */
public class SetStartLimudYomiDialog extends AlertDialog.Builder {
	
	/**
	 * Stays null until setOnJewishDateSelectListener is called, and each callback checks it, so
	 * clicks made with no listener are ignored.
	 */
	private OnJewishDateSelectListener onJewishDateSelectListener = null;
	
	/**
	 * Only a date picked in the picker sets this. Choosing "now" leaves it false, and it is never
	 * reset.
	 */
	private boolean jdSelected = false;
	/**
	 * creates a SetStartLimudYomi dialog - ask the user to set the start of the Limud Yomi
	 * @param context the context
	 */
	public SetStartLimudYomiDialog(Context context) {
		super(context);
		setTitle(R.string.limud_yomi);
		setMessage(R.string.start_limud_yomi_message);
		// The user cannot dismiss the alert without pressing one of the three buttons.
		setCancelable(false);

		//click now 
		setPositiveButton(R.string.start_limud_yomi_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(onJewishDateSelectListener!=null){
					// A no-argument JewishDate holds today's date, so "now" means the Hebrew date
					// at the moment of the click.
					JewishDate jewishDate = new JewishDate();
					onJewishDateSelectListener.onJewishDateSelected(jewishDate);
				}					
			}
		});
		
		//click select date
		setNegativeButton(R.string.start_limud_yomi_select_date,
				new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						JewishDate currentJD = new JewishDate(); 
						// Example: with a current year of 5784, the range runs from 5781 to 5786,
						// so numYears = 5786 - 5781 + 1 = 6.
						JewishDate minJD = new JewishDate(currentJD.getJewishYear()-3, JewishDate.TISHREI, 1);
						JewishDate maxJD = new JewishDate(currentJD.getJewishYear()+2, JewishDate.TISHREI, 2);
						final int startYear = minJD.getJewishYear(); 
						final int numYears = maxJD.getJewishYear() - startYear + 1;
						// This is how far the current year sits from startYear, which is 3 for the
						// example above.
						final int numShowYear = currentJD.getJewishYear()-startYear;
				       	final HebrewDatePickerDialog hdpd = 
				       			new HebrewDatePickerDialog(getContext(), startYear,numYears,numShowYear);
				       	
				    	hdpd.setOnDateSelectedListener(new HebrewDatePicker.OnDateChange() {
							@Override
							public void onDateChangedListener(JewishCalendar jc) {
								jdSelected = true;
								if(onJewishDateSelectListener!=null){
									// The JewishCalendar from the picker is handed on as a
									// JewishDate, its superclass.
									onJewishDateSelectListener.onJewishDateSelected(jc);
								}							
							}
						});
				    	
				    	hdpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if(!jdSelected && onJewishDateSelectListener!=null){
									onJewishDateSelectListener.onCanceled();
								}
							}
						});
				    	
				        // The picker is shown as its own dialog because the alert is dismissed by
				        // the button click.
				        hdpd.create().show();
					}
		});
		
		//click else time
		setNeutralButton(R.string.start_limud_yomi_else_time,
				new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!jdSelected && onJewishDateSelectListener!=null){
							onJewishDateSelectListener.onCanceled();
						}						
					}
		});
		
	}

	/**
	 * set On Jewish Date Select Listener
	 * @param onJewishDateSelectListener the on Jewish Date Select Listener
	 */
	public void setOnJewishDateSelectListener(
			OnJewishDateSelectListener onJewishDateSelectListener) {
		this.onJewishDateSelectListener = onJewishDateSelectListener;
	}


	/**
	 * Jewish Date Select Listener
	 */
	public interface OnJewishDateSelectListener {
		/**
		 * Jewish Date Selected
		 * @param jewishDate the jewish date selected 
		 */
		public void onJewishDateSelected(JewishDate jewishDate);
		
		/**
		 * Cancel
		 */
		public void onCanceled();
	}


}
