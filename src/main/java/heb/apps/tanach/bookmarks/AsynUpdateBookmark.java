/*
 * Writes a bookmark's name and verse location back to the database row with the same id, in the
 * background, then calls an optional listener on the UI thread. A start method must set the
 * context before execute, because doInBackground opens the data source with it. The dialog variant
 * blocks input with a spinner until onPostExecute cancels it, after the listener returns.
 */
package heb.apps.tanach.bookmarks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import heb.apps.tanach.R;

public class AsynUpdateBookmark extends AsyncTask<Bookmark, Void, Void> {

	private Context context;
	private OnFinishListener ofl;
	private AlertDialog dialog = null;
	
	public void asynUpdateBookmark(Context context, Bookmark bookmark) {
		this.context = context;
		execute(bookmark);
	}
	
	public void asynUpdateBookmarkWithDialog(Context context, Bookmark bookmark) {
		this.context = context;
		ProgressBar pb = new ProgressBar(context);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(R.string.update_bookmark_progress_dialog_message);
		dialogBuilder.setView(pb);
		dialogBuilder.setCancelable(false);
		dialog = dialogBuilder.create();
		dialog.show();
		execute(bookmark);
	}

	@Override
	protected Void doInBackground(Bookmark... params) {
		Bookmark bookmark = params[0];
		
		BookmarksDataSource bds = new BookmarksDataSource(context);
		bds.open();
		bds.update(bookmark);
		bds.close();
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (ofl != null) {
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
	
	public interface OnFinishListener {		
		public void onFinish();
	}
}
