package heb.apps.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Sends a GET request to a php script and hands its whole answer (UTF-8 text) to the listener,
 * like DownloadFileTask but without a file.
 */
public class PhpRequestTask extends AsyncTask<String, Void, String>{
	private String errorMessage = null;
	private AlertDialog dialog = null;
	private RequestListener rl = null;

	/**
	 * Call on the UI thread. The dialog is shown before the request starts and dismissed in
	 * onPostExecute; a cancelled request calls no listener method.
	 */
	public void startPhpRequestWithDialog(Context context, String dialogMessage, boolean canCancel, String urlSpec, RequestListener rl){
		this.rl = rl;
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(dialogMessage);
		dialogBuilder.setView(new ProgressBar(context));
		if(canCancel){
			dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					PhpRequestTask.this.cancel(true);
				}
			});
		}else dialogBuilder.setCancelable(false);
		dialog = dialogBuilder.create();
		dialog.show();
		execute(urlSpec);
	}

	@Override
	protected String doInBackground(String... params) {
		try(InputStream in = new URL(params[0]).openStream()){
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte data[] = new byte[1024];
			int count;
			while ((count = in.read(data)) != -1) {
				bout.write(data, 0, count);
			}
			return bout.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if(dialog != null)
			dialog.dismiss();
		
		if(rl != null){
			if(result == null){
				rl.onError(errorMessage);
			}else{
				rl.onRequestComplete(result);
			}
		}
	}

	public interface RequestListener{
		public void onRequestComplete(String result);
		public void onError(String errorMessage);
	}
}
