package heb.apps.tanach.limudyomi;

import android.content.Context;

import java.util.ArrayList;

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
		long diffInMs = limudyomi.getEndLimud().getTime().getTime() -
				System.currentTimeMillis();
		
		int diffInDays;
		
		//if finish
		if(diffInMs < 0){
			diffInDays = -1;
		}else{
			// 86,400,000 ms is one day, and the division truncates: 1.9 days left gives 1, and
			// under a day gives 0.
			diffInDays = (int) (diffInMs / 86400000L);
		}
		
		return diffInDays;
	}
	
}
