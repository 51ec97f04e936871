package heb.apps.tanach.limudyomi;

import android.content.Context;

import java.util.ArrayList;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

/**
 * This Class calculates private statistics info
 *
 */
public class StatisticsInfoCalc {
	
	/**
	 * calculate the number of chapters that read
	 * @param context the context
	 * @return number of chapters that read
	 */
	public static int calcNumOfReadChaps(Context context){
		
		LimudYomiDataSource lyds = new LimudYomiDataSource(context);
		lyds.open();
		int sumReadChaps = 0;
		
		ArrayList<LimudYomiData> arrayLimudYomiData = lyds.getAllLimudYomiData();
		
	    // Each stored entry marked read counts as one chapter; an empty table gives 0.
	    for(LimudYomiData limudYomiData : arrayLimudYomiData) {
	    	//if read 
	    	if(limudYomiData.isReadLimud()){
	    		sumReadChaps++;
	    	}
	    }
		lyds.close();
		return sumReadChaps;
	}	
	
	/**
	 * calculate the number of day for the end of the Limud Yomi 
	 * @param context the context
	 * @return the number of day for the end of the Limud Yomi, or -1 if it already ended
	 */
	public static int calcNumDaysFinishLimud(Context context){
		LimudYomiMemory lym = new LimudYomiMemory(context);
		LimudYomi limudyomi = new LimudYomi(context, lym.getStartLimudJD());
		int diffInDays = limudyomi.getEndLimud().getAbsDate() - new JewishDate().getAbsDate();
		
		//if finish
		if(diffInDays < 0){
			diffInDays = -1;
		}
		
		return diffInDays;
	}
	
}
