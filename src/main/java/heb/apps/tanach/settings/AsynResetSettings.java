/*
 * Resets all saved user data off the UI thread: the MEMORY preferences, the stored perushim sort,
 * and the limud yomi memory and database. Call one of the two entry methods once per instance,
 * because an AsyncTask can execute only one time. The dialog variant shows a progress dialog that
 * cannot be cancelled. When the work is done, onPostExecute runs on the UI thread, calls the
 * finish listener, and closes the dialog.
 */
package heb.apps.tanach.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import heb.apps.tanach.R;
import heb.apps.tanach.limudyomi.LimudYomiDataSource;
import heb.apps.tanach.limudyomi.LimudYomiMemory;
import heb.apps.tanach.sortperushim.PerushimSortDataSource;

public class AsynResetSettings extends AsyncTask<Void, Void, Void> {
    private Context context;
    private AlertDialog dialog = null;
    private OnFinishListener ofl;

    /** Asyn Reset Settings without dialog box */
    public void asycResetSettings(Context context) {
        // The context is kept so doInBackground can reach the preferences and databases.
        this.context = context;

        this.execute();
    }

    /** Asyn Reset Settings with dialog box */
    public void asycResetSettingsWithDialog(Context context) {
        this.context = context;

        ProgressBar pb = new ProgressBar(context);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.reset_settings_progress_dialog_message);
        dialogBuilder.setView(pb);
        // Not cancelable, so the user cannot dismiss it while the reset runs.
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        dialog.show();

        this.execute();
    }

    @Override
    protected Void doInBackground(Void... unused) {

        // clear Memory
        MemorySettings ms = new MemorySettings(context);
        // Runs on the worker thread; each data source is opened, emptied and closed in turn.
        ms.clearAll();

        // clear All Perushim sort
        PerushimSortDataSource psds = new PerushimSortDataSource(context);
        psds.open();
        psds.deleteAll();
        psds.close();

        // clear all limud yomi data
        LimudYomiMemory lym = new LimudYomiMemory(context);
        lym.clear();
        LimudYomiDataSource lyds = new LimudYomiDataSource(context);
        lyds.open();
        lyds.deleteAll();
        lyds.close();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (ofl != null) {
            // The listener runs before the dialog is cancelled; both are optional.
            ofl.onFinish();
        }
        if (dialog != null) {
            dialog.cancel();
        }

        super.onPostExecute(result);
    }

    public void setOnFinishListener(OnFinishListener ofl) {
        this.ofl = ofl;
    }

    /**
     * {@link OnFinishListener} listen for the finish of the task.
     */
    public interface OnFinishListener {
        /** called when the task is finished */
        void onFinish();
    }

}
