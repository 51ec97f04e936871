/*
 * Holds one day's record for the daily reading: a Hebrew-calendar date paired with whether that
 * day's reading was marked as read, the unit passed to and from the database layer.
 */
package heb.apps.tanach.limudyomi;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class LimudYomiData {
	private JewishDate jewishDate;
	private boolean isReadLimud;
	
	public LimudYomiData(){
		jewishDate = null;
		isReadLimud = false;
	}
	
	public LimudYomiData(JewishDate jd, boolean isReadLimud){
		jewishDate = jd;
		this.isReadLimud = isReadLimud;
	}

	public JewishDate getJewishDate() {
		return jewishDate;
	}

	public void setJewishDate(JewishDate jewishDate) {
		this.jewishDate = jewishDate;
	}

	public boolean isReadLimud() {
		return isReadLimud;
	}

	public void setReadLimud(boolean isReadLimud) {
		this.isReadLimud = isReadLimud;
	}
	
	/**
	 * Prints the date with Hebrew formatting, or the text null when no date is set, followed by
	 * the read flag.
	 */
	@Override
	public String toString() {
		HebrewDateFormatter hdf = new HebrewDateFormatter();
		hdf.setHebrewFormat(true);
		String formatJD = "null";
		if(jewishDate != null){
			formatJD = hdf.format(jewishDate);
		}
		return "JewishDate = " + formatJD + ", isReadLimud = " + String.valueOf(isReadLimud);
	}
}
