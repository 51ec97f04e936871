/*
 * Builds the list dialog of current dedications, with an add button that calls the manager's
 * billing dialog using the request code given here.
 */
package heb.apps.server.hakdashot;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import heb.apps.support.R;

import java.util.ArrayList;

/**
 * Lists the current dedications and offers to add one, which starts the plans dialog.
 */
public class HakdashotDialog extends AlertDialog.Builder{

	public HakdashotDialog(Activity activity,final HakdashotManager hm,ArrayList<String> hakdashot,final int billingRequestCode) {
		super(activity);
		setTitle(R.string.hakdashot_title);
		// No click listener is given for the rows, so they only show the dedication texts.
		setItems(hakdashot.toArray(new CharSequence[hakdashot.size()]), null);
		setPositiveButton(R.string.add_hakdasha, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hm.showBillingHakdashotDialog(billingRequestCode);
			}
		});
		setNegativeButton(android.R.string.cancel, null);
	}
}
