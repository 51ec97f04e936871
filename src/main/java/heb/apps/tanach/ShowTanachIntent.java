/*
 * Intent that stores a PasukId, as its toIntArray form, under ShowTanachActivity.EXTRA_PASUK_ID.
 */
package heb.apps.tanach;

import android.content.Context;
import android.content.Intent;

import heb.apps.tanach.xml.PasukId;

public class ShowTanachIntent extends Intent {
	
	public ShowTanachIntent(Context packageContext, Class<?> cls) {
		super(packageContext, cls);
	}
	
	public void putPasukId(PasukId pasukId){
		int[] pasukArray = pasukId.toIntArray();
		
		putExtra(ShowTanachActivity.EXTRA_PASUK_ID, pasukArray);
	}
}
