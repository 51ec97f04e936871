/*
 * Finds the 1st of the previous or next Jewish month for any date in a month, which
 * HebrewCalendarView's month buttons and Next-limit check use.
 */
package heb.apps.hebrewcalendar;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class JewishDateUtil{

	public static JewishDate getPreviousFirstMonthJD(JewishDate jd){
		JewishDate firstJD=new JewishDate(jd.getJewishYear(),jd.getJewishMonth(),1);
		// One day back from the 1st is the previous month's last day.
		firstJD.back();
		JewishDate firstJDPreviousMonth=new JewishDate(firstJD.getJewishYear(),firstJD.getJewishMonth(),1);
		return firstJDPreviousMonth;
	}
	
	public static JewishDate getNextFirstMonthJD(JewishDate jd){
		JewishDate firstJD=new JewishDate(jd.getJewishYear(),jd.getJewishMonth(),1);
		
		Calendar date=Calendar.getInstance();
		date.setTime(firstJD.getGregorianCalendar().getTime());
		int days=firstJD.getDaysInJewishMonth();
		// The 1st plus the month's length in days is the next month's 1st, even across a year
		// change.
		date.add(Calendar.DATE,days);
		
		JewishDate firstJDNextMonth=new JewishDate(date);
		return firstJDNextMonth;
	}
}
