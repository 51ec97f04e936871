/*
 * Wraps ServerRequestTask for requests to the HebApps server. Each call builds the URL by
 * appending the given path to HebAppsServerInfo.SERVER_URL, resolves fileName to a file in
 * HebAppsCacheDir, and passes both to the inherited method of the same name.
 */
package heb.apps.server.connection;

import android.content.Context;

import java.io.File;

public class HebAppsRequestTask extends ServerRequestTask{

	
	public void sendRequest(Context context,String urlHebAppsFile,String fileName,boolean showErrorDialog,ResultListener rl ){

		String urlSpec=HebAppsServerInfo.SERVER_URL+urlHebAppsFile;
		File f = HebAppsCacheDir.getFile(context, fileName);
		super.sendRequest(context, urlSpec, f, showErrorDialog, rl);

	}
	
	public void sendRequestWithDialog(Context context,String urlHebAppsFile,String fileName,
			String dialogMessage,boolean canCancel,boolean showErrorDialog,ResultListener rl ){
		
		String urlSpec=HebAppsServerInfo.SERVER_URL+urlHebAppsFile;		
		File f = HebAppsCacheDir.getFile(context, fileName);
		super.sendRequestWithDialog(context, urlSpec, f, dialogMessage, canCancel, showErrorDialog, rl);
	
	}
	

}
