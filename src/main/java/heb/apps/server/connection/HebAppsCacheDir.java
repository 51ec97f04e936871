package heb.apps.server.connection;

import android.content.Context;

import java.io.File;

public class HebAppsCacheDir {

	private static final String DIR="hebApps";

	/**
	 * The folder is not created here; DownloadFileTask creates it before writing.
	 */
	public static File getFile(Context context,String fileName){
		return new File(new File(context.getCacheDir(),DIR),fileName);
	}
}
