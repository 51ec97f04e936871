/*
 * Keeps two settings for the daily reading in a private SharedPreferences file: a first-time flag
 * and the chosen start date. The start date is saved as dd/MM/yyyy text of its Gregorian date.
 * Each setter writes synchronously with commit.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class LimudYomiMemory {
	private static final String KEY_FIRST_TIME = "first_time", 
			KEY_LIMUD_START_DATE = "limud_yomi_start_date";
	public static final String DATE_TEMPLATE = "dd/MM/yyyy";
	private SharedPreferences secure;
	
	public LimudYomiMemory(Context context){
		secure = context.getSharedPreferences("LIMUD_YOMI_MEMORY", Context.MODE_PRIVATE);
	}
	
	public void setAsNotFirstTime(){
		secure.edit().putBoolean(KEY_FIRST_TIME, false).commit();
	}
	
	public boolean isFirstTime(){
		// Defaults to true when the key was never written, so a fresh install, or any point after
		// clear, counts as first time.
		return secure.getBoolean(KEY_FIRST_TIME, true);
	}
	
	public void setStartLimudJD(JewishDate jewishDate){
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TEMPLATE, Locale.getDefault());
		String dateFormat = sdf.format(jewishDate.getGregorianCalendar().getTime());
		secure.edit().putString(KEY_LIMUD_START_DATE, dateFormat).commit();
	}
	
	public JewishDate getStartLimudJD(){
		//check if we have not null date
		JewishDate jd;
		String dateFormat = secure.getString(KEY_LIMUD_START_DATE, null);
		// With no stored start date, today's date is returned.
		if(dateFormat == null){
			jd = new JewishDate();
		}else{
			jd = parseJewishDate(dateFormat);
		}
		return jd;
	}
	
	public void clear(){
		secure.edit().clear().commit();
	}
	
	private JewishDate parseJewishDate(String dateFormat){
		JewishDate jewishDate = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TEMPLATE, Locale.getDefault());
			Date date = sdf.parse(dateFormat);
			jewishDate = new JewishDate(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return jewishDate;
	}
}
