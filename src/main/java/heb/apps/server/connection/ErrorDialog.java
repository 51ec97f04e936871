package heb.apps.server.connection;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import heb.apps.support.R;

/**
 * Error title and icon, the given message and an OK button. The context must be an Activity.
 */
public class ErrorDialog extends AlertDialog.Builder{

	public ErrorDialog(Context context,String errorMessage) {
		super(context);
		setTitle(R.string.error);
		setMessage(errorMessage);
		setIcon(R.drawable.ic_action_cancel);
		setPositiveButton(android.R.string.ok, null);
	}
}
