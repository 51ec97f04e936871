/*
 * Downloads a server response into a file, repairs it with HebAppsXmlFix, parses it with
 * HebAppsXmlParser, and reports the outcome to a ResultListener. Both send methods first store the
 * context, the dialog flag and the listener in fields. They then start a DownloadFileTask with
 * this object as its callback, and the callbacks read those fields later. Any failure reaches the
 * listener as onError, and an ErrorDialog is shown only when showErrorDialog was true.
 */
package heb.apps.server.connection;

import android.content.Context;
import android.util.Log;

import heb.apps.net.DownloadFileTask;
import heb.apps.support.R;

import java.io.File;

import org.w3c.dom.Element;

public class ServerRequestTask implements DownloadFileTask.RequestListener{
	
	private static final String TAG="ServerRequestTask";
	
	/**
	 * These three fields are written by the most recent send call and read by the download
	 * callbacks, so one instance serves one request at a time.
	 */
	private Context context;
	private boolean showErrorDialog;
	private ResultListener rl;	

	public ServerRequestTask() {
	}
	
	public void sendRequest(Context context,String urlPath,File file,boolean showErrorDialog,ResultListener rl ){
		this.context=context;
		this.showErrorDialog=showErrorDialog;
		this.rl=rl;

		DownloadFileTask dft=new DownloadFileTask();
		dft.startDownloadFile(urlPath, file,this);
	}
	
	public void sendRequestWithDialog(Context context,String urlPath,File file,String dialogMessage,boolean canCancel,boolean showErrorDialog,ResultListener rl ){
		this.context=context;
		this.showErrorDialog=showErrorDialog;
		this.rl=rl;
		
		DownloadFileTask dft=new DownloadFileTask();
		dft.startDownloadFileWithDialog(context, dialogMessage, canCancel, urlPath, file,this);
		
	}
	
	/**
	 * Does nothing when the caller asked for no error dialog; the listener has already been told
	 * of the error by then.
	 */
	private void showErrorDialog(String errorMessage){
		
		if(showErrorDialog){
			ErrorDialog ed=new ErrorDialog(context, errorMessage);
			ed.create().show();
		}
	}
	
	@Override
	public void onDownloadComplete(File file) {
		Log.v(TAG, "connention to server is completed");
		
		// The parser only runs on a file that the fix step accepted; a false result is treated
		// like an unreadable response.
		boolean fixResult = HebAppsXmlFix.fixXmlFile(file);
		Log.v(TAG, "fix xml result: "+Boolean.toString(fixResult));		
		
		if(fixResult){
			
			HebAppsXmlParser haxp = new HebAppsXmlParser(file);
			
			HebAppsResult har=haxp.getResult();
			Log.v(TAG, "result ok: "+Boolean.toString(har.isResultOk()));
			
			// A well-formed reply can still carry a server-side error; in that case the server's
			// own message goes to the listener and the dialog.
			if(har.isResultOk()){
				Element resultElement = har.getResult();
				if(rl!=null){
					rl.onResult(resultElement);	
				}
			}
			else{
				String errorMessage=har.getErrorMessage();
				Log.e(TAG, "server error message: "+errorMessage);
				
				if(rl!=null){
					rl.onError(errorMessage);	
				}
				showErrorDialog(errorMessage);
			}
			
		}
		
		else{
			//can't read result;
			String em=context.getString(R.string.error_connection);
			if(rl!=null){
				rl.onError(em);	
			}
			showErrorDialog(em);

		}
		
	}
	@Override
	public void onError(String errorMessage) {
		Log.e(TAG, "connention to server is failed");
		Log.e(TAG, String.valueOf(errorMessage));
		String em=context.getString(R.string.error_connection);
		if(rl!=null){
			rl.onError(em);	
		}
		showErrorDialog(em);
	}
	
	
	public interface ResultListener {
		public void onResult(Element result);
		public void onError(String errorMessage);
	}

	

}
