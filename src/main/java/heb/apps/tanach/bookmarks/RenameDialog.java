/*
 * Shows a dialog with a single-line text field, prefilled with a given name, for entering a new
 * name. OK hides the soft keyboard and passes the typed text to the listener set through
 * setOnNameChangeListener; Cancel only closes the dialog. OK stays disabled while the text is
 * empty or holds only spaces. This is checked once when the dialog is shown and again after every
 * edit.
 */
package heb.apps.tanach.bookmarks;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import heb.apps.tanach.R;

public class RenameDialog extends AlertDialog{

	/**
	 * While this is null, OK just closes the dialog without reporting a name. The click handler
	 * reads this field at click time, so the listener can be set after construction.
	 */
	private OnNameChangeListener onNameChangeListener = null;

	public RenameDialog(final Context context, String title) {
		super(context);

		// This constructor starts with an empty field, so OK stays disabled until something other
		// than spaces is typed.
		init(title, "");
	}

	public RenameDialog(final Context context, String title, String lastName) {
		super(context);

		init(title, lastName);
	}


	protected void init(String title, final String lastName){

		final Context context = getContext();

		// title of dialog
		setTitle(title);

		String message = context.getString(R.string.rename_dialog_message);
		setMessage(message);

		// icon of dialog
		setIcon(R.drawable.ic_action_edit);

		// the EditText of dialog
		final EditText et = new EditText(context);

		et.setText(lastName);
		et.setGravity(Gravity.CENTER_HORIZONTAL);
		et.setSingleLine();
		// A single line combined with IME_ACTION_DONE gives the soft keyboard a Done key instead
		// of a newline key.
		et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et.setInputType(InputType.TYPE_CLASS_TEXT);

		setView(et);

		// the OK button
		String ok = context.getString(android.R.string.ok);
		setButton(BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newName = et.getText().toString();

				// The keyboard is hidden explicitly through the field's window token so that it
				// does not stay open after the dialog closes.
				InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				if(onNameChangeListener != null){

					onNameChangeListener.onNameChanged(newName);
				}
			}
		});

		// the Cancel button
		String cancel = context.getString(android.R.string.cancel);
		setButton(BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// AlertDialog buttons exist only once the dialog has been created and shown, so the enable
		// logic and the text watcher are attached here rather than in init.
		setOnShowListener(new DialogInterface.OnShowListener(){

			@Override
			public void onShow(DialogInterface dialog) {
				final Button bt_positive = getButton(BUTTON_POSITIVE);
				// The initial state follows the prefilled text. For example, lastName "" or "   "
				// starts with OK disabled, and "abc" starts with OK enabled.
				bt_positive.setEnabled(isCorrectName(lastName));

				et.addTextChangedListener(new TextWatcher(){

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String name = et.getText().toString();

						bt_positive.setEnabled(isCorrectName(name));
					}
				});
			}
		});
	}

	/**
	 * Returns if not empty.
	 * @param name the name typied
	 * @return boolean
	 */
	private boolean isCorrectName(String name){
		// Only ordinary spaces are stripped, so "   " is rejected, while " a " and a string of
		// tabs are accepted.
		return ( !name.replace(" ", "").equals("") );
	}

	public void setOnNameChangeListener(OnNameChangeListener onNameChangeListener){
		this.onNameChangeListener = onNameChangeListener;
	}

	public static interface OnNameChangeListener{
		public void onNameChanged(String newName);
	}
}
