/*
 * Reads the whole asset into memory in 4096-byte chunks and decodes the bytes only once at the
 * end, so a multi-byte UTF-8 character split across two reads still decodes whole.
 */
package heb.apps.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextFileReader {

	/** The whole UTF-8 asset, or "" when it can't be read. */
	public static String readAssetFile(Context context, String assetPath) {
		try {
			InputStream is = context.getAssets().open(assetPath);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			is.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
