/*
 * Empties the whole bookmarks table on a background thread, then calls an optional listener on the
 * UI thread. Set the listener before starting. The dialog variant shows a spinner the user cannot
 * dismiss, and that spinner is cancelled only once the listener returns.
 */
package heb.apps.tanach.bookmarks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import heb.apps.tanach.R;

public class AsynDeleteBookmarks extends AsyncTask<Void, Void, Void> {

	private Context context;
	private OnFinishListener dafl;
	private AlertDialog dialog = null;
	
	public void asynDeleteBookmarks(Context context) {
		this.context = context;
		// As an AsyncTask, an instance can run only once, and a second execute throws
		// IllegalStateException, so create a new object for each deletion.
		execute();
	}
	
	public void asynDeleteBookmarksWithDialog(Context context) {
		this.context = context;
		ProgressBar pb = new ProgressBar(context);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(R.string.delete_bookmarks_progress_dialog_message);
		dialogBuilder.setView(pb);
		dialogBuilder.setCancelable(false);
		dialog = dialogBuilder.create();
		dialog.show();
		execute();
	}

	@Override
	protected Void doInBackground(Void... params) {	
		BookmarksDataSource bds = new BookmarksDataSource(context);
		bds.open();
		bds.deleteAll();
		bds.close();
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (dafl != null) {
			dafl.onFinish();
		}		
		if (dialog != null) {
			dialog.cancel();
		}
		
		super.onPostExecute(result);
	}

	public void setOnFinishListener(OnFinishListener dafl) {
		this.dafl = dafl;
	}
	
	public interface OnFinishListener {		
		public void onFinish();
	}
}
