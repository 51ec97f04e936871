/*
 * Loads every stored bookmark off the UI thread and passes the list to an optional listener on the
 * UI thread. Callers register the listener, then start the task with or without a blocking
 * progress dialog. The list comes straight from BookmarksDataSource.getAll, so it is empty rather
 * than null when the table has no rows.
 */
package heb.apps.tanach.bookmarks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import heb.apps.tanach.R;

import java.util.List;

public class AsynGetBookmarks extends AsyncTask<Void, Void, List<Bookmark>> {

	private Context context;
	private OnFinishListener ofl;
		
	private AlertDialog dialog = null;
	
	public void asynGetBookmarks(Context context) {
		this.context = context;
		execute();
	}
	
	public void asynGetBookmarksWithDialog(Context context) {
		this.context = context;
		ProgressBar pb = new ProgressBar(context);		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(R.string.get_bookmarks_progress_dialog_message);
		dialogBuilder.setView(pb);
		dialogBuilder.setCancelable(false);
		dialog = dialogBuilder.create();
		dialog.show();
		execute();
	}

	@Override
	protected List<Bookmark> doInBackground(Void... params) {
		BookmarksDataSource bds = new BookmarksDataSource(context);
		bds.open();
		List<Bookmark> bookmarks = bds.getAll();
		// The database is closed before the list is returned; the Bookmark objects are newly built
		// per row, so they stay usable afterwards.
		bds.close();
		
		return bookmarks;
	}

	@Override
	protected void onPostExecute(List<Bookmark> bookmarks) {
		if (ofl != null) {
			ofl.onFinish(bookmarks);
		}
		
		if (dialog != null) {
			dialog.cancel();
		}
		
		super.onPostExecute(bookmarks);
	}
	
	public void setOnFinishListener(OnFinishListener ofl) {
		this.ofl = ofl;
	}

	public interface OnFinishListener {		
		public void onFinish(List<Bookmark> bookmarks);
	}	
}
