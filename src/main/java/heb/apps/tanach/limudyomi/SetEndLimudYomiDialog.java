/*
 * Builds a non-cancelable alert asking the user to choose when the daily study ends, and reports
 * the outcome through one OnJewishDateSelectListener. The positive button opens a Hebrew date
 * picker spanning six years around the current Hebrew year. A picked date goes to
 * onJewishDateSelected, while cancelling the picker or pressing the neutral button goes to
 * onCanceled unless a date was already picked. The listener field is read at click time, so it can
 * be set any time before the user clicks.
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

public class SetEndLimudYomiDialog extends AlertDialog.Builder {

	private OnJewishDateSelectListener onJewishDateSelectListener = null;
	
	/**
	 * Set once the picker reports a date and never cleared, so after that the cancel paths of this
	 * builder no longer report onCanceled.
	 */
	private boolean jdSelected = false;
	
	public SetEndLimudYomiDialog(Context context) {
		super(context);
		setTitle(R.string.limud_yomi);
		setMessage(R.string.end_limud_yomi_message);
		// Back presses and outside touches cannot dismiss the alert, so the user has to press one
		// of its two buttons.
		setCancelable(false);

		setPositiveButton(R.string.start_limud_yomi_select_date,
				new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						JewishDate currentJD = new JewishDate(); 
						// Example: a current year of 5784 gives minJD in 5781 and maxJD in 5786,
						// so startYear is 5781 and numYears is 5786 - 5781 + 1 = 6.
						JewishDate minJD = new JewishDate(currentJD.getJewishYear()-3, JewishDate.TISHREI, 1);
						JewishDate maxJD = new JewishDate(currentJD.getJewishYear()+2, JewishDate.TISHREI, 2);
						final int startYear = minJD.getJewishYear(); 
						final int numYears = maxJD.getJewishYear() - startYear + 1;
						// This is the offset of the current year within the picker's range, which
						// is 3 in the example above.
						final int numShowYear = currentJD.getJewishYear()-startYear;
				       	final HebrewDatePickerDialog hdpd = 
				       			new HebrewDatePickerDialog(getContext(),
				       					startYear,numYears,numShowYear);
				       	
				    	hdpd.setOnDateSelectedListener(new HebrewDatePicker.OnDateChange() {
							@Override
							public void onDateChangedListener(JewishCalendar jc) {
								// JewishCalendar is a subclass of JewishDate, so jc is passed
								// straight to onJewishDateSelected.
								jdSelected = true;
								if(onJewishDateSelectListener!=null){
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
				    	
				        // The alert's button click already dismisses the alert, so the picker is a
				        // separate dialog on the same context.
				        hdpd.create().show();
					}
		});
		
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
