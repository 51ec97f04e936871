/*
 * Builds an alert dialog where the user types Hebrew text and picks one of two my-pasuk search
 * modes, then passes both to a registered listener. When the dialog is shown, the Search button
 * starts disabled. A text watcher then enables it only while the text, ignoring spaces, is all
 * Hebrew characters and at least two long. Pressing Search hides the soft keyboard before calling
 * the listener. Cancel does nothing beyond closing the dialog.
 */
package heb.apps.tanach.search;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import heb.apps.lang.HebrewChar;
import heb.apps.tanach.R;

public class MyPasukFillDialog extends AlertDialog
{
	/**
	 * The count is taken after spaces are removed, so two letters separated by a space count as
	 * two and pass.
	 */
	private static final int MIN_CHARS = 2;

	private OnClickSearchButtonListener ocsbl = null;

	public MyPasukFillDialog(final Context context)
	{
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.my_pasuk_fill_dialog, null);

		final EditText et = (EditText) view.findViewById(R.id.editText_search);
		final RadioButton rb_myPasukStartEnd = (RadioButton) view.findViewById(R.id.radioButton_myPasukStartEnd);
		final RadioButton rb_myPasukContain = (RadioButton) view.findViewById(R.id.radioButton_myPasukContain);

		setTitle(R.string.my_pasuk);
		setIcon(R.drawable.ic_action_search);
		setView(view);

		String search = context.getString(R.string.search);
		setButton(AlertDialog.BUTTON_POSITIVE, search, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String text = et.getText().toString();

				// Hides the soft keyboard through the edit text's window token before the listener
				// runs.
				InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Stays null if neither radio button is checked, and the listener then receives a
				// null option.
				SearchOption searchOption = null;
				if (rb_myPasukStartEnd.isChecked())
					searchOption = SearchOption.FIND_MY_PASUK_START_END;
				else if (rb_myPasukContain.isChecked())
					searchOption = SearchOption.FIND_MY_PASUK_CONTAIN;

				// If no listener has been registered, the typed text is dropped.
				if (ocsbl != null)
					ocsbl.onClickSearchButton(text, searchOption);
			}
		});

		String cancel = context.getString(android.R.string.cancel);
		setButton(AlertDialog.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				// The positive button exists only once the dialog is shown, so it is looked up and
				// disabled here rather than in the constructor.
				final Button bt_positive = getButton(AlertDialog.BUTTON_POSITIVE);
				bt_positive.setEnabled(false);

				et.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{

					}

					@Override
					public void afterTextChanged(Editable s)
					{
						// Re-checks the whole current text after every edit, so pasting and
						// deleting also switch the button on or off.
						String text = et.getText().toString();
						if (isCorrectSearchText(text))
						{
							bt_positive.setEnabled(true);
						}
						else
						{
							bt_positive.setEnabled(false);
						}
					}
				});
			}
		});
	}

	public void setOnClickSearchButtonListener(OnClickSearchButtonListener ocsbl)
	{
		this.ocsbl = ocsbl;
	}

	private boolean isCorrectSearchText(String text)
	{
		boolean result = false;

		// Spaces are removed first, so text of only spaces becomes empty and is rejected. Any
		// character that HebrewChar.isHebrewChar refuses rejects the whole text.
		String s = text.replace(" ", "");

		boolean isHebrewChars = true;
		for (char c : s.toCharArray())
		{
			if (!HebrewChar.isHebrewChar(c))
			{
				isHebrewChars = false;
				break;
			}
		}

		if (isHebrewChars && (!s.equals("")) && (s.length() >= MIN_CHARS))
			result = true;

		return result;
	}

	/**
	 * Receives the raw typed text, spaces included, along with the chosen option, which may be
	 * null.
	 */
	public static interface OnClickSearchButtonListener
	{
		public void onClickSearchButton(String searchText, SearchOption searchOption);
	}

}
