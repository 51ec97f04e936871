/*
 * Builds an alert dialog where the user types Hebrew text and chooses a whole-expression or
 * some-expression search, then passes both to a registered listener. When the dialog is shown, the
 * Search button starts disabled. A text watcher then enables it only while the text, with spaces
 * and nikud removed, is all Hebrew characters and at least three long. Pressing Search hides the
 * soft keyboard before calling the listener. Cancel only closes the dialog.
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
import heb.apps.tanach.NikudManager;
import heb.apps.tanach.R;

public class SearchFillDialog extends AlertDialog
{
	/**
	 * Minimum length counted after both spaces and nikud are removed.
	 */
	private static final int MIN_CHARS = 3;

	private OnClickSearchButtonListener ocsbl = null;

	public SearchFillDialog(final Context context)
	{
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.search_fill_dialog, null);

		final EditText et = (EditText) view.findViewById(R.id.editText_search);
		final RadioButton rb_searchWholeExpression = (RadioButton) view.findViewById(R.id.radioButton_searchWholeExpression);
		final RadioButton rb_searchSomeExpression = (RadioButton) view.findViewById(R.id.radioButton_searchSomeExpression);

		setTitle(R.string.search);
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
				// is called.
				InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// The some-expression button is checked first. If neither button is checked, the
				// listener receives null.
				SearchOption searchOption = null;
				if (rb_searchSomeExpression.isChecked())
					searchOption = SearchOption.ONLY_SOME_EXPRESSION;
				else if (rb_searchWholeExpression.isChecked())
					searchOption = SearchOption.ONLY_WHOLE_EXPRESSION;

				// If no listener has been registered, the search text is dropped.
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
				// The positive button can only be fetched once the dialog is shown, which is why
				// it is disabled here and not in the constructor.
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
						// Re-validates the full text after every change, so the button's state
						// always follows the current text.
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

		// Whatever NikudManager.removeNikud strips does not count toward the length or the Hebrew
		// check. Text of only spaces ends up empty and is rejected.
		String s = NikudManager.removeNikud(text.replace(" ", ""));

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
	 * Receives the raw typed text, spaces and nikud included, along with the chosen option, which
	 * may be null.
	 */
	public static interface OnClickSearchButtonListener
	{
		public void onClickSearchButton(String searchText, SearchOption searchOption);
	}

}
