/*
 * Downloads a URL into a local file on a background thread and reports the outcome to a
 * RequestListener on the UI thread. A start method stores the target file and listener, optionally
 * shows a spinner dialog that can cancel the task, and then calls execute. doInBackground copies
 * the stream to the file in 1024-byte chunks. onPostExecute then dismisses the dialog and calls
 * onDownloadComplete or onError. Like any AsyncTask, each instance can be executed only once.
 */
package heb.apps.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * read the explanation from startDownloadFile()
 *
 */
public class DownloadFileTask extends AsyncTask<String, Void, Boolean>{
	/**
	 * Set from the exception message on failure; it stays null when a cancel stops the copy.
	 */
	private String errorMessage = null;
	private File file = null;
	private AlertDialog dialog = null;
	private RequestListener rl = null;
	
	/**
	 * using this functions
	 * @param urlSpec: e.g. "http://radar.weather.gov/Conus/full/20160830_44590full.gif"
	 * @param file: e.g. new File(new File(context.getCacheDir(), "img"), "image.gif");
	 * @param rl
	 */
	public void startDownloadFile(String urlSpec, File file, RequestListener rl){
		this.rl = rl;
		this.file = file;
		errorMessage = null;
		dialog = null;
		
		execute(urlSpec);
	}
	
	public void startDownloadFileWithDialog(Context context, final String dialogMessage, final boolean canCancel, String urlSpec, final File file, final RequestListener rl){
		this.rl = rl;
		this.file = file;
		errorMessage = null;
		dialog = null;
		
		ProgressBar pb = new ProgressBar(context);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(dialogMessage);
		dialogBuilder.setView(pb);
		if(canCancel){
			dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the worker, and the copy loop also checks
					// isCancelled after each chunk.
					DownloadFileTask.this.cancel(true);
				}
			});
		}else dialogBuilder.setCancelable(false);
		dialog = dialogBuilder.create();
		dialog.show();
		execute(urlSpec);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result = false;
		BufferedInputStream in = null;
		FileOutputStream fout = null;
		try{
			URL url = new URL(params[0]);
			
			in = new BufferedInputStream(url.openStream());

			// Missing parent folders are created; getParentFile is null for a bare file name, and
			// then nothing is made.
			File dir = file.getParentFile();
			if(dir != null)
				dir.mkdirs();
			fout = new FileOutputStream(file);
			
			final byte data[] = new byte[1024];
			int count;
			while ((count = in.read(data, 0, 1024)) != -1) {
				fout.write(data, 0, count);
				
				// A cancel stops the copy after the current chunk, and the bytes written so far
				// stay in the file.
				if (isCancelled()){
					result = false;
					return result;
				}
			}
			in.close();
			fout.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		} finally {
			// A cancelled or failed download closes its streams here; closing twice does nothing.
			closeQuietly(in);
			closeQuietly(fout);
		}

		return result;
	}
	
	private static void closeQuietly(Closeable c) {
		try {
			if(c != null)
				c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread; AsyncTask skips it for a cancelled task, so a cancel reaches no
		// listener.
		if(dialog != null)
			dialog.dismiss();
		
		if(rl != null){
			if(!result){
				rl.onError(errorMessage);
			}else{
				rl.onDownloadComplete(file);
			}
		}
		
		super.onPostExecute(result);
	}
	
	public interface RequestListener{
		public void onDownloadComplete(File downloadedFile);
		public void onError(String errorMessage);
	}
}
