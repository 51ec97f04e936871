/*
 * Maps dates onto a 929-day schedule of one Tanach chapter per day, starting at startJD. A date's
 * offset in days from the start is its global chapter index from 0 to 928. parseChapId turns that
 * index into a book and chapter pair by walking the books listed by TanachInfoXmlParser. Dates
 * outside the window yield null.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;

import heb.apps.tanach.xml.BookInfo;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.TanachInfoXmlParser;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class LimudYomi {

    public static final int SUM_CHAPS_TANACH = 929;

    private JewishDate startJD;
    private Context    context;

    public LimudYomi(Context context, JewishDate startJD) {
        this.context = context;
        this.startJD = startJD;
    }

    public ChapId getLimudYomi(JewishDate currentJD) {
        int chapNum = getChapNum(currentJD);
        // -1 from getChapNum marks a date outside the schedule and maps to null.
        return chapNum == -1 ? null : parseChapId(chapNum);
    }

    private ChapId parseChapId(int chapNum) {
        TanachInfoXmlParser tixp = new TanachInfoXmlParser(context);

        int sumChaps = 0;

        // Walks every book in order while keeping a running chapter total. For example, if the
        // first book has 50 chapters, index 52 falls in the second book as chapter 52 - 50 = 2,
        // counted from zero.
        for (int i = 0; i < tixp.getNumOfMainBooks(); i++) {
            int numOfBooks = tixp.getNumOfBooks(i);
            for (int k = 0; k < numOfBooks; k++) {
                BookInfo bi = tixp.parseBookInfo(i, k);
                int numOfChaps = bi.getNumOfChaps();
                if (numOfChaps + sumChaps > chapNum) {
                    // found the chapId
                    int numOfBook = bi.getId() - 1;
                    int numOfChap = chapNum - sumChaps;
                    return new ChapId(numOfBook, numOfChap);
                }

                sumChaps += numOfChaps;
            }
        }

        // Reached only if the index exceeds the total number of chapters listed in the XML.
        return null;
    }

    public JewishDate getEndLimud() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startJD.getGregorianCalendar().getTime());
        // Adds 928 rather than 929 because the start day itself carries chapter 0, so the 929th
        // chapter falls 928 days later.
        calendar.add(Calendar.DAY_OF_MONTH, SUM_CHAPS_TANACH - 1);
        JewishDate endJD = new JewishDate(calendar);
        return endJD;
    }

    public JewishDate getStartLimud() {
        return startJD;
    }

    /**
     * if there isn't chapNum, return -1
     */
    private int getChapNum(JewishDate jd) {
        final int FAILD_CHAP_NUM = -1;
        // Absolute day numbers make the difference a plain day count across month and year
        // boundaries. With a start of 1000, absolute day 1005 gives index 5, day 1928 gives 928,
        // and day 1929 gives 929, which is out of range and returns -1.
        int offsetDays = jd.getAbsDate() - startJD.getAbsDate();
        if (offsetDays >= 0) {
            return offsetDays < SUM_CHAPS_TANACH ? offsetDays : FAILD_CHAP_NUM;
        }
        return FAILD_CHAP_NUM;
    }

}
