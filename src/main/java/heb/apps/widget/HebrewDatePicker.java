/*
 * Shows a Hebrew date as three NumberPickers for year, month and day, kept in step with one
 * JewishCalendar holding the chosen date. Pickers hold zero-based indices: the year index is the
 * offset from startYear, the month and day indices are the calendar numbers minus one. Changing a
 * picker updates the calendar, rebuilds the month or day list that depends on it, then calls the
 * OnDateChange listener if one is set. initHebrewYears sets the year range and installs the year
 * picker's listener; init calls it, and a later call replaces the range.
 */
package heb.apps.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import heb.apps.support.R;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

public class HebrewDatePicker extends LinearLayout {

  private static final int NUM_YEARS = 100;

  private HebrewDateFormatter hdf;

  private NumberPicker np_dayOfMonth;
  private NumberPicker np_month;
  private NumberPicker np_year;

  private JewishCalendar jc;
  private int startYear;
  private int numYears;
  /**
   * Index of the initially shown year, so the shown year is startYear + numShowYear.
   */
  private int numShowYear;

  private OnDateChange onDateChange;


  public HebrewDatePicker( Context c ) {
    super( c );
    init( null );
  }

  public HebrewDatePicker( Context c, AttributeSet as ) {
    super( c, as );
    init( as );
  }

  protected void init( AttributeSet as ) {

    jc = new JewishCalendar();

    hdf = new HebrewDateFormatter();
    hdf.setHebrewFormat( true );

    np_dayOfMonth = new NumberPicker( getContext() );
    np_month = new NumberPicker( getContext() );
    np_year = new NumberPicker( getContext() );

    this.addView( np_year );
    this.addView( np_month );
    this.addView( np_dayOfMonth );

    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) np_month.getLayoutParams();
    // The cast holds because addView has already given np_month LinearLayout params, which are
    // margin params; the margins are in pixels.
    lp.leftMargin = 20;
    lp.rightMargin = 20;


    startYear = jc.getJewishYear();
    numYears = NUM_YEARS;
    numShowYear = 0;

    // startYear still equals the current Hebrew year here, so setJewishYear puts the year picker
    // at index 0 before the real range is built.
    setDate( Calendar.getInstance() );


    if( as != null ) {
      TypedArray ta = getContext().obtainStyledAttributes( as, R.styleable.HebrewDatePicker );

      // start_year is an offset from the current Hebrew year Y, -50 by default, so the defaults
      // give years Y-50 to Y+49 and show Y-50 unless num_show_year is set; without attributes the
      // range starts at Y.
      startYear = startYear + ta.getInt( R.styleable.HebrewDatePicker_start_year, -50 );
      numYears = ta.getInt( R.styleable.HebrewDatePicker_num_years, NUM_YEARS );
      numShowYear = ta.getInt( R.styleable.HebrewDatePicker_num_show_year, 0 );

      ta.recycle();
    }

    // Also sets jc's year to startYear + numShowYear, overriding the year set by setDate above,
    // and rebuilds the month and day lists for it.
    initHebrewYears( startYear, numYears, numShowYear );


    np_month.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange( NumberPicker picker, int oldVal, int newVal ) {

        int day = jc.getJewishDayOfMonth();
        jc.setJewishMonth( newVal + 1 );

        // Keeps the old day but lowers 30 to 29 when the new month is short, so the day stays
        // within the rebuilt day list.
        if( day == 30 && jc.getDaysInJewishMonth() == 29 )
          day = 29;

        setJewishDayOfMonth( day );

        if( onDateChange != null )
          onDateChange.onDateChangedListener( jc );
      }
    } );

    // The day picker's maximum follows the month length, so newVal + 1 stays within the month.
    np_dayOfMonth.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange( NumberPicker picker, int oldVal, int newVal ) {

        jc.setJewishDayOfMonth( newVal + 1 );

        if( onDateChange != null )
          onDateChange.onDateChangedListener( jc );
      }
    } );

  }

  public void initHebrewYears( int startYear, int numYears, int numShowYear ) {

    // Adar II exists only in leap years, so it steps back to Adar before a non-leap year is set.
    if( jc.getJewishMonth() == JewishCalendar.ADAR_II && !isJewishLeapYear( startYear + numShowYear ) )
      jc.setJewishMonth( JewishCalendar.ADAR );
    jc.setJewishYear( startYear + numShowYear );

    this.startYear = startYear;
    this.numYears = numYears;
    this.numShowYear = numShowYear;

    // One display string per year, index i standing for startYear + i written as a Hebrew number.
    String[] hebrewYears = new String[ numYears ];

    for( int i = 0; i < hebrewYears.length; i++ ) {
      hebrewYears[ i ] = hdf.formatHebrewNumber( i + startYear );
    }


    np_year.setMinValue( 0 );
    np_year.setMaxValue( hebrewYears.length - 1 );
    np_year.setDisplayedValues( hebrewYears );
    np_year.setValue( numShowYear );
    // The shown year's leap status and month lengths may differ: the month and day lists follow.
    setJewishMonth( jc.getJewishMonth() );
    setJewishDayOfMonth( jc.getJewishDayOfMonth() );

    np_year.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange( NumberPicker picker, int oldVal, int newVal ) {

        int month = jc.getJewishMonth();

        // Adar II exists only in leap years. It steps back to Adar before a non-leap year is set, so
        // it stays valid there.
        if( month == JewishCalendar.ADAR_II && !isJewishLeapYear( getHebrewYear( newVal ) ) ) {
          // month-- works because JewishCalendar numbers ADAR_II one above ADAR.
          month--;
          jc.setJewishMonth( month );
        }

        jc.setJewishYear( getHebrewYear( newVal ) );
        // The day is read after the year changes, so the check below uses the month length in the
        // new year: the 30th of month 12 in a leap year becomes the 29th when the common year's
        // month 12 has 29 days.
        int day = jc.getJewishDayOfMonth();

        setJewishMonth( month );

        if( day == 30 && jc.getDaysInJewishMonth() == 29 )
          day = 29;

        setJewishDayOfMonth( day );

        if( onDateChange != null )
          onDateChange.onDateChangedListener( jc );
      }
    } );

  }

  public void setOnDateChangeListener( OnDateChange onDateChange ) {
    this.onDateChange = onDateChange;
  }


  public void setDate( Calendar c ) {
    jc.setDate( c );

    // Year first, since the month list depends on the year's leap status and the day list on the
    // month's length.
    setJewishYear( jc.getJewishYear() );
    setJewishMonth( jc.getJewishMonth() );
    setJewishDayOfMonth( jc.getJewishDayOfMonth() );
  }


  public void setJewishYear( int year ) {

    jc.setJewishYear( year );
    np_year.setValue( year - startYear );
  }

  private int getHebrewYear( int value ) {
    return startYear + value;
  }

  private static boolean isJewishLeapYear( int year ) {
    // Checks leap status through a separate calendar at 1 Tishrei of that year, leaving jc
    // unchanged.
    return new JewishCalendar( year, JewishCalendar.TISHREI, 1 ).isJewishLeapYear();
  }


  public void setJewishMonth( int month ) {

    jc.setJewishMonth( month );

    Resources res = getContext().getResources();
    String[] hebrewMonths;

    // Leap years show every name from the leap-year array; common years use the other array and
    // leave out its last entry.
    if( jc.isJewishLeapYear() ) {
      hebrewMonths = res.getStringArray( R.array.hebrew_months_leap_year );
      np_month.setMaxValue( hebrewMonths.length - 1 );

    }
    else {
      hebrewMonths = res.getStringArray( R.array.hebrew_months );
      np_month.setMaxValue( hebrewMonths.length - 2 );
    }

    np_month.setMinValue( 0 );
    np_month.setDisplayedValues( hebrewMonths );
    np_month.setWrapSelectorWheel( true );
    np_month.setValue( month - 1 );      // because the count starts from 0.
  }

  public JewishCalendar getJewishDate() {
    return jc;
  }

  public void setJewishDayOfMonth( int dayOfMonth ) {

    jc.setJewishDayOfMonth( dayOfMonth );

    int numDays = jc.getDaysInJewishMonth();
    // Thirty names are always built, the longest a Hebrew month runs; the maximum then limits the
    // wheel to the real length, e.g. indices 0 to 28 for a 29-day month.
    String[] hebDaysOfMonth = new String[ 30 ];

    for( int i = 0; i < hebDaysOfMonth.length; i++ )
      hebDaysOfMonth[ i ] = hdf.formatHebrewNumber( i + 1 );

    np_dayOfMonth.setMinValue( 0 );
    np_dayOfMonth.setMaxValue( numDays - 1 );
    np_dayOfMonth.setDisplayedValues( hebDaysOfMonth );
    np_dayOfMonth.setValue( jc.getJewishDayOfMonth() - 1 );              // because the count starts from 1.
  }


  public interface OnDateChange {
    void onDateChangedListener( JewishCalendar jc );
  }
}
