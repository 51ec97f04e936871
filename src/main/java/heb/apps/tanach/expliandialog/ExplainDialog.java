/*
 * Builds a help dialog whose message comes from the given ExplainDialogType and which has a "don't
 * show again" checkbox below the message. Pressing OK tells the registered OnClickOk whether the
 * dialog should appear again. The caller still has to create and show it.
 */
package heb.apps.tanach.expliandialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import heb.apps.tanach.R;

public class ExplainDialog extends AlertDialog.Builder{

	private OnClickOk onClickOk = null;

	public ExplainDialog(final Context context, ExplainDialogType edt) {
		super(context);

		setTitle(R.string.help);

		setIcon(R.drawable.ic_action_info);

		String message = edt.getExplainMessage(context);
		setMessage(message);

		View view = LayoutInflater.from(context).inflate(R.layout.right_check_box, null);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox1);
		cb.setText(R.string.dont_show_again);
		cb.setChecked(false);

		setView(view);

		setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is the inverse of the checkbox: a ticked box reports showAgain
						// false, and an unticked box reports true.
						boolean showAgain = !cb.isChecked();

						if(onClickOk != null){
							onClickOk.onOkClicked(showAgain);
						}
					}
				});
	}

	public void setOnOkClickListener(OnClickOk onClickOk){
		this.onClickOk = onClickOk;
	}

	//**********************INTERFACE********************

	public static interface OnClickOk{

		public void onOkClicked(boolean showAgain);
	}
}
