/*
 * Fills every date cell of a HebrewCalendarView with the daily Tanach chapter for that date. A
 * load method stores the context and view, optionally shows a progress dialog, and starts the
 * task. The background step walks the cells in order and collects, for each cell, a Calendar, the
 * chapter from LimudYomi, its short name from TanachFormatter and the read flag from
 * LimudYomiDataSource. onPostExecute then applies entry i to cell i, notifies the listener and
 * closes the dialog. Because AsyncTask runs once per instance, each object serves a single load.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import heb.apps.hebrewcalendar.DateCellView;
import heb.apps.hebrewcalendar.HebrewCalendarView;
import heb.apps.tanach.R;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.TanachFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class AsycLoadLimudContent extends AsyncTask<LimudYomi, Void, ArrayList<AsycLoadLimudContent.LimudContentData>> {

    private Context           context;
    private AlertDialog       dialog = null;
    private HebrewCalendarView hcv;
    private OnFinishListener   ofl;

    public void loadAsycLimudContent(Context context, HebrewCalendarView hcv, LimudYomi limudYomi) {
        this.context = context;
        this.hcv = hcv;
        // execute may be called only once per AsyncTask instance; a second load on the same object
        // throws IllegalStateException.
        execute(limudYomi);
    }

    public void loadAsycLimudContentWithDialog(Context context, HebrewCalendarView hcv, LimudYomi limudYomi) {
        this.context = context;
        this.hcv = hcv;

        ProgressBar pb = new ProgressBar(context);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.load);
        dialogBuilder.setView(pb);
        // The dialog cannot be dismissed by the user; it closes only in the posted runnable after
        // the cells are filled.
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        dialog.show();

        execute(limudYomi);
    }

    public void setOnFinishListener(OnFinishListener ofl) {
        this.ofl = ofl;
    }

    public interface OnFinishListener {
        public void onFinish();
    }

    @Override
    protected ArrayList<LimudContentData> doInBackground(LimudYomi... params) {
        LimudYomi limudYomi = params[0];
        ArrayList<LimudContentData> lcds = new ArrayList<>();
        TanachFormatter tf = new TanachFormatter(context);
        LimudYomiDataSource lyds = new LimudYomiDataSource(context);
        // The data source is opened for the whole loop and closed once all cells have been read.
        lyds.open();
        DateCellView[] dcvs = hcv.getDateCellViews();

        for (int i = 0; i < dcvs.length; i++) {
            DateCellView dcv = dcvs[i];
            Calendar calendar = Calendar.getInstance();
            // A fresh Calendar copies the cell's Gregorian time, so each list entry has its own
            // Calendar object.
            calendar.setTime(dcv.getJewishDate().getGregorianCalendar().getTime());
            ChapId chapId = limudYomi.getLimudYomi(dcv.getJewishDate());

            LimudContentData lcd = new LimudContentData();
            lcd.calendar = calendar;
            lcd.chapId = chapId;
            LimudYomiData limudYomiData = lyds.getLimudYomiData(dcv.getJewishDate());
            lcd.isReadLimud = limudYomiData.isReadLimud();

            // getLimudYomi returns null for dates before the start or past the 929-day range; such
            // cells get an empty name.
            if (chapId == null) {
                lcd.chapName = "";
            } else {
                lcd.chapName = tf.formatShortChapPath(chapId);
            }

            lcds.add(lcd);
        }
        lyds.close();
        return lcds;
    }

    @Override
    protected void onPostExecute(final ArrayList<LimudContentData> lcds) {
        // Posting to the view defers the cell updates until its message queue runs the runnable.
        hcv.post(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < lcds.size(); i++) {
                    // Relies on getDateCellView(i) matching the order of getDateCellViews() used
                    // in the background, so that entry i belongs to cell i.
                    DateCellView dcv = hcv.getDateCellView(i);
                    LimudContentData lcd = lcds.get(i);
                    // Each cell's content view must be a LimudDateContentView, or this cast
                    // throws.
                    LimudDateContentView ldcv = (LimudDateContentView)dcv.getContentView();
                    ldcv.setDate(lcd.calendar);
                    ldcv.setChapName(lcd.chapName);
                    ldcv.setLimudYomiRead(lcd.isReadLimud);
                    // Clearing resets both the stored ChapId and the name text, so a reused cell
                    // keeps no chapter from an earlier load.
                    if (lcd.chapId == null) {
                        ldcv.clearChapIdData();
                    } else {
                        ldcv.setChapId(lcd.chapId);
                    }
                }

                if (ofl != null) {
                    ofl.onFinish();
                }

                // dialog is non-null only when the task was started through
                // loadAsycLimudContentWithDialog.
                if (dialog != null)
                    dialog.cancel();
            }

        });
        super.onPostExecute(lcds);
    }

    /**
     * Per-cell result carried from the background thread to onPostExecute; chapId is null exactly
     * when chapName is empty.
     */
    public class LimudContentData {
        public Calendar calendar;
        public ChapId   chapId;
        public String   chapName;
        public boolean  isReadLimud;
    }

}
