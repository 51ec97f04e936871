/*
 * Keeps, for each dialog type, whether its explanation should still be shown, in a private
 * preferences file keyed by the enum constant's name.
 */
package heb.apps.tanach.expliandialog;

import android.content.Context;
import android.content.SharedPreferences;

public class ExplainDialogMemory {

	private SharedPreferences secure;

	public ExplainDialogMemory(Context context){
		secure = context.getSharedPreferences("EXPLAIN_DIALOG_MEMORY", Context.MODE_PRIVATE);
	}

	public void setExplainDialogAsHide(ExplainDialogType edt){
		String key = edt.toString();

		secure.edit().putBoolean(key, false).commit();
	}

	public boolean isShowExplainDialog(ExplainDialogType edt){
		String key = edt.toString();
		// A type that was never hidden has no key and defaults to true. This class only ever
		// writes false.
		boolean result = secure.getBoolean(key, true);

		return result;
	}
}
