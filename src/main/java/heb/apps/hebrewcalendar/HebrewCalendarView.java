package heb.apps.hebrewcalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import heb.apps.support.R;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

/**
 * Displays a Hebrew calendar containing {@link DateCellView} each day in the month with Hebrew letters format.
 */

/*ImplementationNotes:
 *Once the view is created the date_cells can be change in two ways:<br>
 *- By changing the JewishDate they show.<br>
 *- By changing the ShowFormat of the DateCellView. 
 */
public class HebrewCalendarView extends RelativeLayout{
	
	/**
	 * Number of days in a week in the Gregorian Calendar.
	 */
	public static final int NUM_OF_DAYS_IN_WEEK=7;
	
	/**
	 * Number of weeks in HebrewCalendar.
	 */
	public static final int NUM_OF_WEEKS_IN_CALENDAR=6;
	
	/**
	 * 42 cells, six weeks of seven days; cell index = week * 7 + column, and index 0 is the Sunday
	 * on or before the 1st of the shown month.
	 */
	private DateCellView[] dcvs;
	
	private RelativeLayout rl_buttons;
	private Button bt_nextMonth;
	private Button bt_previousMonth;
	private TextView tv_monthAndYear;
	private TextView [] tv_days;
	private TableLayout tl_hebrewCalendar;
	
	private HebrewDateFormatter hdf;
	
	private OnDateClickListener onDateClickListener=null;
	private OnDateLongClickListener onDateLongClickListener=null;
	private OnJewishDateChangeListener onJewishDateChangeListener=null;
	
	/**
	 * Index into dcvs; the month buttons take the month to move from this cell's date.
	 */
	private int selectedDCVIndex;
	
	/**
	 * Default range for the month buttons: Tishrei 5700 to Tishrei 5800.
	 */
	private static final JewishDate DEFAULT_MIN_JEWISH_DATE=new JewishDate(5700,JewishDate.TISHREI,1);
	private static final JewishDate DEFAULT_MAX_JEWISH_DATE=new JewishDate(5800,JewishDate.TISHREI,1);
	private JewishDate minJD;
	private JewishDate maxJD;
	
	public HebrewCalendarView(Context context){
		super(context);
		init(context,null);
	}
	
	public HebrewCalendarView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context,attrs);
	}
	
	protected void init(Context context,AttributeSet attrs){
		inflate(context,R.layout.hebrew_calendar,this);
		
		hdf=new HebrewDateFormatter();
		hdf.setHebrewFormat(true);
		
		minJD=DEFAULT_MIN_JEWISH_DATE;
		maxJD=DEFAULT_MAX_JEWISH_DATE;
		
		tl_hebrewCalendar=(TableLayout)findViewById(R.id.tableLayout_hebrewCalendar);
		rl_buttons=(RelativeLayout)findViewById(R.id.relativeLayout_buttons);
		tv_monthAndYear=(TextView)findViewById(R.id.textView_monthAndYear);
		bt_nextMonth=(Button)findViewById(R.id.button_nextMonth);
		bt_previousMonth=(Button)findViewById(R.id.button_previousMonth);
		String [] days;
		
		//in edit mode the day names are not taken from the resources:
		if(isInEditMode()){
			// The layout preview has no resources, so the names are written out here.
			days=new String[]{"ראשון","שני","שלישי","רביעי","חמישי","שישי","שבת"};
		}else{
			days=context.getResources().getStringArray(R.array.calendar_days);
		}
		tv_days=new TextView[days.length];
		
		TableRow tr_daysNames=new TableRow(context);
		for(int i=0;i < days.length;i++){
			TextView tv=new TextView(context);
			tv.setText(days[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(5,5,5,5);
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundResource(R.drawable.cell_shape_selection);
			tv_days[i]=tv;
			TableRow.LayoutParams lp_tv=new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp_tv.weight=1;
			// Each name is inserted at position 0, so days[0] ends up rightmost and the row reads
			// right to left.
			tr_daysNames.addView(tv_days[i],0,lp_tv);
		}
		
		TableLayout.LayoutParams lp_trDaysNames=new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_trDaysNames.weight=1;
		tl_hebrewCalendar.addView(tr_daysNames,lp_trDaysNames);
		
		TableRow [] trs_days=new TableRow[NUM_OF_WEEKS_IN_CALENDAR];
		// Six rows fit any month: one starting on Saturday uses 6 + 30 = 36 cells at most, out of
		// 42.
		dcvs=new DateCellView[NUM_OF_WEEKS_IN_CALENDAR * NUM_OF_DAYS_IN_WEEK];
		for(int i=0;i < trs_days.length;i++){
			TableRow tr_days=new TableRow(context);
			trs_days[i]=tr_days;
			for(int k=0;k < NUM_OF_DAYS_IN_WEEK;k++){
				DateCellView dcv=new DateCellView(context);
				dcvs[i * NUM_OF_DAYS_IN_WEEK + k]=dcv;
				
				dcv.setBackgroundResource(R.drawable.cell_shape_selection);
				TableRow.LayoutParams lp_dcv=new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				lp_dcv.weight=1;
				// Inserted at position 0 like the names, so cell i*7 is the rightmost in its row,
				// under days[0].
				tr_days.addView(dcv,0,lp_dcv);
			}
			TableLayout.LayoutParams lp_trDays=new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp_trDays.weight=1;
			tl_hebrewCalendar.addView(tr_days,lp_trDays);
		}
		
		// attrs is null when the view is built in code, and then every styling default below is
		// kept.
		if(attrs!=null){
			TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.HebrewCalendarView);
			Drawable rlButtonsBackgroundDrawable=ta.getDrawable(R.styleable.HebrewCalendarView_month_year_background_res);
			if(rlButtonsBackgroundDrawable!=null){
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					rl_buttons.setBackgroundDrawable(rlButtonsBackgroundDrawable);
				else
					rl_buttons.setBackground(rlButtonsBackgroundDrawable);
			}
			Drawable moveButtonsBackgroundDrawable=ta.getDrawable(R.styleable.HebrewCalendarView_month_move_buttons_background_res);
			if(moveButtonsBackgroundDrawable!=null){
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
					bt_nextMonth.setBackgroundDrawable(moveButtonsBackgroundDrawable);
					bt_previousMonth.setBackgroundDrawable(moveButtonsBackgroundDrawable);	
				}else{
					bt_nextMonth.setBackground(moveButtonsBackgroundDrawable);
					bt_previousMonth.setBackground(moveButtonsBackgroundDrawable);
				}
			}
			String moveButtonsTextColor=ta.getString(R.styleable.HebrewCalendarView_month_move_buttons_text_color);
			if(moveButtonsTextColor!=null){
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
				int textColor=Color.parseColor(moveButtonsTextColor);
				bt_nextMonth.setTextColor(textColor);
				bt_previousMonth.setTextColor(textColor);
			}
			// The bar is shown unless the attribute sets it to false.
			boolean showMoveMonth=ta.getBoolean(R.styleable.HebrewCalendarView_show_month_move_buttons,true);
			setShowMoveMonthButtons(showMoveMonth);
			
			ta.recycle();
		}


		// Must be set before setJewishDate, which first deselects dcvs[selectedDCVIndex].
		selectedDCVIndex=0;
		setJewishDate(new JewishDate());
		
		bt_nextMonth.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				final JewishDate selectedJD=dcvs[selectedDCVIndex].getJewishDate();
				final JewishDate firstJDNextMonth=JewishDateUtil.getNextFirstMonthJD(selectedJD);
				post(new Runnable(){
					@Override
					public void run(){
						setJewishDate(firstJDNextMonth);
					}
				});
			}
		});

		bt_previousMonth.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				final JewishDate selectedJD=dcvs[selectedDCVIndex].getJewishDate();
				final JewishDate firstJDPreviousMonth=JewishDateUtil.getPreviousFirstMonthJD(selectedJD);
				post(new Runnable(){
					@Override
					public void run(){
						setJewishDate(firstJDPreviousMonth);
					}
				});
			}
		});
	}
	
	/**
	 * Next stays enabled while the 1st of the next month is on or before maxJD, so the month that
	 * starts on maxJD can still be shown.
	 */
	private void changeNextButtonEnable(JewishDate jd){
		if(JewishDateUtil.getNextFirstMonthJD(jd).getGregorianCalendar().getTime().after(maxJD.getGregorianCalendar().getTime()))
			bt_nextMonth.setEnabled(false);
		else
			bt_nextMonth.setEnabled(true);
	}
	
	/**
	 * Only the 1st of the current month is compared, so Previous stays enabled while that day is
	 * after minJD: the previous month then holds minJD or later days.
	 */
	private void changePreviousButtonEnable(JewishDate jd){
		JewishDate firstJD=new JewishDate(jd.getJewishYear(),jd.getJewishMonth(),1);
		if(!firstJD.getGregorianCalendar().getTime().after(minJD.getGregorianCalendar().getTime()))
			bt_previousMonth.setEnabled(false);
		else
			bt_previousMonth.setEnabled(true);
	}
	
	/**
	 * Changes the calendar to the month of the input {@code jd} and call to 
	 * {@link OnJewishDateChangeListener#onJewishDateChanged(JewishDate)} if it set.
	 * @param jd The JewishDate to set.
	 */
	public void setJewishDate(JewishDate jd){
		changeNextButtonEnable(jd);
		changePreviousButtonEnable(jd);
		
		JewishDate firstJD=new JewishDate(jd.getJewishYear(),jd.getJewishMonth(),1);
		
		// Moves back to the Sunday that opens the grid. Example: the 1st is a Tuesday (DAY_OF_WEEK
		// 3), so it moves back 2 days.
		Calendar date=Calendar.getInstance();
		date.setTime(firstJD.getGregorianCalendar().getTime());
		int dayOfWeek=date.get(Calendar.DAY_OF_WEEK);
		// Adding to DAY_OF_WEEK shifts the date by whole days, the same as adding to DATE.
		date.add(Calendar.DAY_OF_WEEK, Calendar.SUNDAY - dayOfWeek);
		
		fillDCVDates(date);
		
		// Cells before the 1st and after the last day still show dates of the next and previous
		// months, but they are disabled.
		int thisMonthIndex=dayOfWeek - Calendar.SUNDAY;
		for(int i=0;i < thisMonthIndex;i++){
			DateCellView dcv=dcvs[i];
			dcv.setEnabled(false);
		}
		// Example: a 30-day month starting on Tuesday enables cells 2 to 31 and disables 32 to 41.
		int nextMonthIndex=thisMonthIndex + jd.getDaysInJewishMonth();
		for(int i=thisMonthIndex;i < nextMonthIndex;i++){
			DateCellView dcv=dcvs[i];
			dcv.setEnabled(true);
		}
		for(int i=nextMonthIndex;i < dcvs.length;i++){
			DateCellView dcv=dcvs[i];
			dcv.setEnabled(false);
		}
		String monthAndYear=hdf.formatMonth(jd) + " " + hdf.formatHebrewNumber(jd.getJewishYear());
		tv_monthAndYear.setText(monthAndYear);
		
		// Example: day 15 of a month starting on Tuesday selects cell 14 + 2 = 16.
		int selectedDateIndex=jd.getJewishDayOfMonth()-1 + thisMonthIndex;//-1 to make the daysOfMonth start with 0
		setSelectedDateCellView(selectedDateIndex);
		
		// Called on every setJewishDate, month buttons included; the call from init runs before
		// any listener can be set.
		if(onJewishDateChangeListener!=null)
			onJewishDateChangeListener.onJewishDateChanged(jd);
	}
	
	private void fillDCVDates(Calendar firstDate){
		for(int i=0;i < dcvs.length;i++){
			DateCellView dcv=dcvs[i];
			// A new Calendar for each cell, so the shift by i days starts from firstDate each
			// time.
			Calendar date=Calendar.getInstance();
			date.setTime(firstDate.getTime());
			date.add(Calendar.DATE, i);
			dcv.setDate(date);
		}
	}
	
	/**
	 * Return the DateCellView in the position of the {@code position} number.<br>
	 * The positions starts from 0 and ends in the last cell of the calendar.
	 * @param position The relative position to get the day from the first day shown.
	 * @return The DateCellView from the {@code position} in the calendar.
	 */
	public DateCellView getDateCellView(int position){
		// position must be in 0..41 (getNumOfDateCellView() - 1).
		return dcvs[position];
	}
	
	/**
	 * Returns the size of the internal {@link DateCellView} array.
	 * @return The number of the internal DateCellView array.
	 */
	public int getNumOfDateCellView(){
		return dcvs.length;
	}
	
	/**
	 * Returns the internal {@link DateCellView} array.
	 * @return The internal {@link DateCellView} array.
	 */
	public DateCellView[] getDateCellViews(){
		// This is the backing array itself; replacing an element changes only the array, not the
		// cells in the layout.
		return dcvs;
	}
	
	/**
	 * Sets the {@link OnDateClickListener} to be called when touching the DateCellViews.
	 * @param onDateClickListener The OnDateClickListener to set.
	 */
	public void setOnDateClickListener(OnDateClickListener onDateClickListener){
		this.onDateClickListener=onDateClickListener;
		// Each listener selects the cell before the callback, and passes the cell index 0..41, not
		// the day of the month.
		for(int i=0;i < dcvs.length;i++){
			final DateCellView dcv=dcvs[i];
			final int position=i;
			dcv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					setSelectedDateCellView(position);
					HebrewCalendarView.this.onDateClickListener.onDateClicked(dcv,position);
				}
			});
		}
	}
	
	/**
	 * Sets the {@link OnDateLongClickListener} to be called when touching the DateCellViews.
	 * @param onDateLongClickListener The OnDateLongClickListener to set.
	 */
	public void setOnDateLongClickListener(OnDateLongClickListener onDateLongClickListener){
		this.onDateLongClickListener=onDateLongClickListener;
		for(int i=0;i < dcvs.length;i++){
			final DateCellView dcv=dcvs[i];
			final int position=i;
			dcv.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v){
					setSelectedDateCellView(position);
					HebrewCalendarView.this.onDateLongClickListener.onDateLongClicked(dcv,position);
					// Returning true consumes the long click, so no normal click follows it.
					return true;
				}
			});
		}
	}
	
	/**
	 * Sets the move month buttons to be visible or gone.
	 * @param show to make move month buttons visible or gone.
	 */
	public void setShowMoveMonthButtons(boolean show){
		// GONE also takes the bar out of the layout, not only out of sight.
		if(show)
			rl_buttons.setVisibility(View.VISIBLE);
		else
			rl_buttons.setVisibility(View.GONE);
	}
	
	/**
	 * Sets move month buttons background according to the given resource id.
	 * @param resid The resource id to get the background from.
	 */
	public void setMoveMonthButtonsBackgroundRes(int resid){
		bt_nextMonth.setBackgroundResource(resid);
		bt_previousMonth.setBackgroundResource(resid);
	}
	
	/**
	 * Sets move month buttons text color according to the given color.
	 * @param color The color to set.
	 */
	public void setMoveMonthButtonsTextColor(int color){
		bt_nextMonth.setTextColor(color);
		bt_previousMonth.setTextColor(color);
	}
	
	/**
	 * Sets move month bar background according to the given color.
	 * @param color The color to set.
	 */
	public void setMoveMonthBackgroundColor(int color){
		rl_buttons.setBackgroundColor(color);
	}
	
	/**
	 * Sets move month bar background according to the given resource id.
	 * @param resid The resource id to get the background from.
	 */
	public void setMoveMonthBackgroundRes(int resid){
		rl_buttons.setBackgroundResource(resid);
	}
	
	/**
	 * Sets the month and year text view text color according to the given color.
	 * @param color The color to set.
	 */
	public void setMonthAndYearTextColor(int color){
		tv_monthAndYear.setTextColor(color);
	}
	
	/**
	 * Sets the DateCellView with the input {@code index} to be selected.
	 * @param index of the DateCellView to be selected.
	 */
	public void setSelectedDateCellView(int index){
		// The old cell is deselected first, so passing the current index leaves that cell
		// selected.
		dcvs[selectedDCVIndex].setSelected(false);
		dcvs[index].setSelected(true);
		selectedDCVIndex=index;
	}
	
	/**
	 * Returns the index the selected DateCellView.
	 * @return The selected DateCellView index. 
	 */
	public int getSelectedDateCellViewIndex(){
		return selectedDCVIndex;
	}
	
	/**
	 * Returns the min {@link JewishDate} that can display.
	 * @return The min {@link JewishDate} that can display.
	 */
	public JewishDate getMinJewishDate(){
		return minJD;
	}
	
	/**
	 * Sets the min {@link JewishDate} that can display.
	 * @param minJD The min JewishDate to set.
	 */
	public void setMinJewishDate(JewishDate minJD){
		// Only the Previous button is updated; the shown month does not change, even if it is now
		// before minJD.
		this.minJD=minJD;
		JewishDate selcetedJD=dcvs[selectedDCVIndex].getJewishDate();
		changePreviousButtonEnable(selcetedJD);
	}
	
	/**
	 * Returns the max {@link JewishDate} that can display.
	 * @return The max {@link JewishDate} that can display.
	 */
	public JewishDate getMaxJewishDate(){
		return maxJD;
	}
	
	/**
	 * Sets the max {@link JewishDate} that can display.
	 * @param maxJD The max JewishDate to set.
	 */
	public void setMaxJewishDate(JewishDate maxJD){
		// Only the Next button is updated; the shown month does not change, even if it is now
		// after maxJD.
		this.maxJD=maxJD;
		JewishDate selcetedJD=dcvs[selectedDCVIndex].getJewishDate();
		changeNextButtonEnable(selcetedJD);
	}
	
	/**
	 * Sets the {@link OnJewishDateChangeListener} to be called when {@link #setJewishDate(JewishDate)} is called.
	 * @param onJewishDateChangeListener The OnJewishDateChangeListener to listen to {@code setJewishDate}.
	 */
	public void setOnJewishDateChangeListener(OnJewishDateChangeListener onJewishDateChangeListener){
		this.onJewishDateChangeListener=onJewishDateChangeListener;
	}
	
	/**
	 * The callback for when a day-cell is clicked.
	 */
	public interface OnDateClickListener{
		/**
		 * Callback method when a date is clicked.
		 * @param dateCellView The view of the date that clicked.
		 * @param position The index of the date cell in the calendar, starts with 0.
		 */
		public void onDateClicked(DateCellView dateCellView,int position);
	}
	
	/**
	 * The callback for when a day-cell is long clicked.
	 */
	public interface OnDateLongClickListener{
		/**
		 * Callback method when a date is long-clicked.
		 * @param dateCellView The view of the date that long-clicked.
		 * @param position The index of the date cell in the calendar, starts with 0. 
		 */
		public void onDateLongClicked(DateCellView dateCellView,int position);
	}
	
	/**
	 * The callback for when the calendar is set to a Jewish date.
	 */
	public interface OnJewishDateChangeListener{
		/**
		 * Callback method when the Jewish date of the calendar is set.
		 * @param jd The JewishDate that changed to.
		 */
		public void onJewishDateChanged(JewishDate jd);
	}
}
