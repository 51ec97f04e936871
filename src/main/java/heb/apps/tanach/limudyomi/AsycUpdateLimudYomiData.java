/*
 * Writes one LimudYomiData record through LimudYomiDataSource on a background thread, opening and
 * closing the source around the single update. It then calls the optional finish listener on the
 * UI thread.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;
import android.os.AsyncTask;

public class AsycUpdateLimudYomiData extends AsyncTask<LimudYomiData, Void, Void> {

    private Context          context;

    private OnFinishListener ofl;

    public void updateAsycLimudYomiData(Context context, LimudYomiData limudYomiData) {
        this.context = context;
        // execute may run only once per instance; each update needs a new object.
        execute(limudYomiData);
    }

    public interface OnFinishListener {
        public void onFinish();
    }

    @Override
    protected Void doInBackground(LimudYomiData... params) {
        // Only the first argument is written; any extra LimudYomiData passed to execute is
        // ignored.
        LimudYomiData limudYomiData = params[0];
        LimudYomiDataSource lyds = new LimudYomiDataSource(context);
        lyds.open();
        lyds.updateLimudYomiData(limudYomiData);
        lyds.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (ofl != null) {
            ofl.onFinish();
        }
        super.onPostExecute(result);
    }

    /**
     * The listener must be set before the task completes, or it is not called.
     */
    public void setOnFinishListener(OnFinishListener ofl) {
        this.ofl = ofl;
    }

}
