package heb.apps.hebrewcalendar;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

/**
 * {@link DateCellView} shows a {@link JewishDate} in some ShowFormat.
 * 
 */
public enum ShowFormat{
	/**
	 * Show only the day of the month.
	 */
	DAY_OF_MONTH,
	
	/**
	 * Show the full date as formatted by {@link HebrewDateFormatter#format(JewishDate)}.
	 */
	ALL_DATE,
	
	/**
	 * Show the day of the month and the month.
	 */
	DAY_AND_MONTH;
	
	/**
	 * Returns a string representation of the date from the Calendar, in this showFormat.
	 * @param calendar
	 * @return A string representation of the date in this showFormat.
	 */
	public String format(Calendar calendar){
		JewishDate jd=new JewishDate(calendar);
		return format(jd);
	}
	
	/**
	 * Returns a string representation of the {@code jd}, in this showFormat.
	 * @param jd
	 * @return A string representation of the {@code jd} in this showFormat.
	 */
	public String format(JewishDate jd){
		// The Hebrew format writes numbers in Hebrew letters.
		HebrewDateFormatter hdf=new HebrewDateFormatter();
		hdf.setHebrewFormat(true);
		// Stays null only for a constant with no case below; all three constants have one.
		String format=null;
		switch(this){
		case DAY_OF_MONTH:
			int dayOfMonth=jd.getJewishDayOfMonth();
			format=hdf.formatHebrewNumber(dayOfMonth);
			break;
		case ALL_DATE:
			format=hdf.format(jd);
			break;
		case DAY_AND_MONTH:
			// Reuses the variable declared in the DAY_OF_MONTH case, since the cases of a switch
			// share one scope.
			dayOfMonth=jd.getJewishDayOfMonth();
			String jewishMonth=hdf.formatMonth(jd);
			format=hdf.formatHebrewNumber(dayOfMonth) + " " + jewishMonth;
			break;
		default:
			break;
		}
		return format;
	}
}
