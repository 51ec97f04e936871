/*
 * Shows the explanation dialog for a type only while the stored preference still allows it, and
 * stores a hide flag when the user ticks the checkbox and presses OK. The optional listener is
 * called on both paths, after OK or at once when nothing is shown, so the caller continues the
 * same way either way.
 */
package heb.apps.tanach.expliandialog;

import android.content.Context;

public class ExplainDialogManager {

	public static void tryShowExplainDialog(final Context context, final ExplainDialogType edt){
		tryShowExplainDialog(context, edt, null);
	}

	public static void tryShowExplainDialog(final Context context, final ExplainDialogType edt, final OnDialogCancelListener odcl){

		ExplainDialogMemory edm = new ExplainDialogMemory(context);

		boolean isShow = edm.isShowExplainDialog(edt);

		if(isShow){
			ExplainDialog ed = new ExplainDialog(context, edt);
			ed.setOnOkClickListener(new ExplainDialog.OnClickOk(){

				@Override
				public void onOkClicked(boolean showAgain) {
					// Only the OK button leads here. The builder is cancelable by default, so
					// closing the dialog with back or by touching outside calls neither the hide
					// step nor odcl.
					if(!showAgain){
						ExplainDialogMemory edm = new ExplainDialogMemory(context);
						edm.setExplainDialogAsHide(edt);
					}

					if(odcl != null){
						odcl.onDialogCanceled();
					}
				}
			});

			ed.create().show();
		}
		else{
			if(odcl != null){
				odcl.onDialogCanceled();
			}
		}
	}

	//-----------------------------INTERFACE-----------------------

	public static interface OnDialogCancelListener{
		public void onDialogCanceled();
	}
}
