/*
 * Wraps a HebrewDatePicker in an alert dialog whose custom title shows the chosen date's weekday
 * and Hebrew date, refreshed on each picker change. The select button passes the picker's calendar
 * to the listener set with setOnDateSelectedListener; cancel only closes.
 */
package heb.apps.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import heb.apps.support.R;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

public class HebrewDatePickerDialog extends AlertDialog.Builder {

  private HebrewDatePicker hdp;
  private TextView tv_title;
  private HebrewDateFormatter hdf;

  private HebrewDatePicker.OnDateChange onDateChange = null;

  /**
   * Defaults give twenty years starting five before the current Hebrew year, with index 5, the
   * current year, shown first.
   */
  private int startYear = new JewishCalendar().getJewishYear() - 5;
  private int numYears = 20;
  private int numShowYear = 5;

  public HebrewDatePickerDialog( Context context, int startYear, int numYears, int numShowYear ) {
    super( context );

    // The fields are assigned before init, which reads them to build the year range; the other
    // constructors keep the defaults.
    this.startYear = startYear;
    this.numYears = numYears;
    this.numShowYear = numShowYear;

    init();
  }

  public HebrewDatePickerDialog( Context context ) {
    super( context );
    init();
  }

  public HebrewDatePickerDialog( Context context, int theme ) {
    super( context, theme );
    init();
  }

  private void init() {

    hdp = new HebrewDatePicker( getContext() );
    hdp.setGravity( Gravity.CENTER );

    tv_title = new TextView( getContext() );
    hdf = new HebrewDateFormatter();
    hdf.setHebrewFormat( true );

    tv_title.setTextColor( Color.BLACK );
    tv_title.setTextSize( 20 );
    tv_title.setPadding( 3, 3, 3, 3 );
    tv_title.setTypeface( null, Typeface.BOLD );

    // Replaces the year range the picker built in its own init with this dialog's values.
    hdp.initHebrewYears( startYear, numYears, numShowYear );
    setTitleJewishDate( hdp.getJewishDate() );

    setView( hdp );
    setCustomTitle( tv_title );

    hdp.setOnDateChangeListener( new HebrewDatePicker.OnDateChange() {
      @Override
      public void onDateChangedListener( JewishCalendar jc ) {

        setTitleJewishDate( jc );
      }
    } );

    setPositiveButton( R.string.select_date, new DialogInterface.OnClickListener() {
      @Override
      public void onClick( DialogInterface dialog, int which ) {

        // The listener gets the picker's own calendar object, so later changes in the picker show
        // through it.
        if( onDateChange != null )
          onDateChange.onDateChangedListener( hdp.getJewishDate() );

      }
    } );

    setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick( DialogInterface dialog, int which ) {
        dialog.cancel();
      }
    } );


  }

  public void setCurrentDate( Calendar c ) {

    hdp.setDate( c );
    setTitleJewishDate( new JewishCalendar( c ) );
  }

  public void setOnDateSelectedListener( HebrewDatePicker.OnDateChange onDateChange ) {
    this.onDateChange = onDateChange;
  }

  private void setTitleJewishDate( JewishCalendar jc ) {
    String day = hdf.formatDayOfWeek( jc );
    String date = hdf.format( jc );

    // The title puts the Hebrew word for day before the weekday, then a comma and the formatted
    // date.
    tv_title.setText( "יום " + day + ", " + date );
  }

}
