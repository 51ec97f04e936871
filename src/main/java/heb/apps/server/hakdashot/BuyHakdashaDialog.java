package heb.apps.server.hakdashot;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import heb.apps.support.R;

/**
 * Shown when there are no dedications to list: offers to buy one, which starts the plans dialog.
 */
public class BuyHakdashaDialog extends AlertDialog.Builder{

	public BuyHakdashaDialog(Activity activity,final HakdashotManager hm,final int billingRequestCode) {
		super(activity);
		setTitle(R.string.add_hakdasha);
		setMessage(R.string.no_hakdashot_message);
		setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hm.showBillingHakdashotDialog(billingRequestCode);
			}
		});
		setNegativeButton(android.R.string.cancel, null);
	}
}
