/*
 * Computes the daily-learning statistics in the background and hands them to a listener as
 * ready-to-display Hebrew strings. doInBackground reads the start date from LimudYomiMemory and
 * derives the end date through LimudYomi. It formats both dates with HebrewDateFormatter and asks
 * StatisticsInfoCalc for the number of chapters read and the number of days left, wrapping each
 * count in a fixed Hebrew sentence. onPostExecute passes the result on and closes the progress
 * dialog if one was shown.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import heb.apps.tanach.R;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;

public class AsycLoadStatisticsInfo extends AsyncTask<Void, Void, AsycLoadStatisticsInfo.StatisticsInfo> {

    private Context                 context;
    private OnFinishListener        ofl;
    private AlertDialog             dialog = null;

    public void loadAsycStatisticsInfo(Context context) {
        this.context = context;
        // An instance can be executed only once, so each load needs a new object.
        execute();
    }

    public void loadAsycStatisticsInfoWithDialog(Context context) {
        this.context = context;

        ProgressBar pb = new ProgressBar(context);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.load);
        dialogBuilder.setView(pb);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        dialog.show();

        execute();
    }

    public void setOnFinishListener(OnFinishListener ofl) {
        this.ofl = ofl;
    }

    public interface OnFinishListener {
        public void onFinish(StatisticsInfo statisticsInfo);
    }

    @Override
    protected StatisticsInfo doInBackground(Void... params) {
        StatisticsInfo statisticsInfo = new StatisticsInfo();

        LimudYomiMemory lym = new LimudYomiMemory(context);
        LimudYomi limudYomi = new LimudYomi(context, lym.getStartLimudJD());
        HebrewDateFormatter hdf = new HebrewDateFormatter();
        // Hebrew format makes the formatter write dates in Hebrew characters instead of
        // transliterated English.
        hdf.setHebrewFormat(true);

        statisticsInfo.formatStartLimudJD = hdf.format(limudYomi.getStartLimud());

        // The end date is the start plus 928 days, as computed by LimudYomi.getEndLimud.
        statisticsInfo.formatEndLimudJD = hdf.format(limudYomi.getEndLimud());

        int numReadChaps = StatisticsInfoCalc.calcNumOfReadChaps(context);
        statisticsInfo.formatNumReadChaps = buildFormatNumReadChaps(numReadChaps);

        statisticsInfo.formatNumOfDaysFinishLimud = buildFormatNumOfDaysFinishLimud();
        return statisticsInfo;
    }

    private String buildFormatNumOfDaysFinishLimud() {
        int numDaysFinishLimud = StatisticsInfoCalc.calcNumDaysFinishLimud(context);
        String numDaysFinishLimudStr = String.valueOf(numDaysFinishLimud);
        // Wraps the remaining-days count in a fixed Hebrew sentence.
        String formatNumOfDaysFinishLimud = "* נותרו לך עוד " + numDaysFinishLimudStr + " ימי לימוד עד לסיום התנ\"ך";
        return formatNumOfDaysFinishLimud;
    }

    private String buildFormatNumReadChaps(int numReadChaps) {
        String numReadChapsStr = String.valueOf(numReadChaps);
        // The total is the constant 929, so for example 120 chapters read yields a sentence
        // containing 120 and 929.
        String allChapsStr = String.valueOf(LimudYomi.SUM_CHAPS_TANACH);
        String formatNumReadChaps = "* למדת עד כה " + numReadChapsStr + " מתוך " + allChapsStr + " פרקים";
        return formatNumReadChaps;
    }

    @Override
    protected void onPostExecute(StatisticsInfo result) {
        // Without a listener the computed statistics are simply discarded.
        if (ofl != null) {
            ofl.onFinish(result);
        }

        // dialog is set only by loadAsycStatisticsInfoWithDialog.
        if (dialog != null)
            dialog.cancel();

        super.onPostExecute(result);
    }

    public class StatisticsInfo {
        public String formatStartLimudJD;
        public String formatEndLimudJD;
        public String formatNumReadChaps;
        public String formatNumOfDaysFinishLimud;
    }
}
