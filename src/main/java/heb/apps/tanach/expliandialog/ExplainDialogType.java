/*
 * Lists the screens that have explanation dialogs and maps each one to its message string; the
 * constant's name also serves as its preference key.
 */
package heb.apps.tanach.expliandialog;

import android.content.Context;

import heb.apps.tanach.R;

public enum ExplainDialogType {

	MY_PASUK,
	SHOW_TANACH;

	public String getExplainMessage(Context context){
		// Stays null only for a constant that the switch below does not cover.
		String result = null;

		switch(this){
		case MY_PASUK:
			result = context.getString(R.string.my_pasuk_explain_message);
			break;
		case SHOW_TANACH:
			result = context.getString(R.string.show_tanach_explain_message);
			break;
		}

		return result;
	}
}
