package heb.apps.tanach;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import heb.apps.widget.ArrayAdapterWithIcon;

/**
 * few options for a specific pasuk.
 * the options are: copy this pasuk && share this pasuk && show the perushim
 * of this pasuk.
 * 
 */
public class PasukOptionsDialog extends AlertDialog.Builder
{
	/**
	 * few optioins for a specific pasuk.
	 * the options are: copy this pasuk && share this pasuk && show the perushim
	 * of this pasuk.
	 * 
	 */
	public static enum Options
	{
		/**
		 * The order here is the default list order, since the constructor uses values().
		 */
		COPY_TEXT,
		SHARE_TEXT,
		SHOW_PERUSHIM;

		/**
		 * Label for the list row, read from the given context's resources.
		 */
		public String toString(Context context)
		{
			String result = null;

			switch (this)
			{
			case COPY_TEXT:
				result = context.getString(R.string.copy_text);
				break;
			case SHARE_TEXT:
				result = context.getString(R.string.share_text);
				break;
			case SHOW_PERUSHIM:
				result = context.getString(R.string.show_perushim);
				break;
			}

			return result;
		}
		
		public int getIconId()
		{
			int iconId = 0;
			
			switch (this)
			{
			case COPY_TEXT:
				iconId = R.drawable.ic_action_copy_black;
				break;
			case SHARE_TEXT:
				iconId = R.drawable.ic_action_share_black;
				break;
			case SHOW_PERUSHIM:
				iconId = R.drawable.ic_action_book;
				break;
			}
			
			return iconId;
		}
	}

	public interface OnOptionClickListener
	{
		public void onOptionClicked(Options clickedOption);
	}

	/**
	 * The list shows options in this array's order, and a clicked row index is looked up in it.
	 */
	private Options[] options;
	private OnOptionClickListener onOptionClickListener;

	public PasukOptionsDialog(Context context, String title)
	{
		super(context);

		// init fields
		onOptionClickListener = null;
		
		// set the title
		setTitle(title);
		
		// init options
		options = Options.values();
	}

	/**
	 * This builds the labels and icons from the current options array. It runs from create(), so
	 * setOptions must come before create() or show().
	 */
	protected void invalidate()
	{
		Context context = getContext();
		
		String[] items = new String[options.length];
		Integer[] icons = new Integer[options.length];

		for (int i = 0; i < items.length; i++)
		{
			Options option = options[i];

			items[i] = option.toString(context);
			icons[i] = option.getIconId();
		}

		ListAdapter adapter = new ArrayAdapterWithIcon(context, items, icons);

		setAdapter(adapter, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				// options is read at click time, so replacing it after create() can map a row to a
				// different option.
				Options option = options[item];

				if (onOptionClickListener != null)
					onOptionClickListener.onOptionClicked(option);
			}
		});
	}

	@Override
	public AlertDialog create()
	{
		// The adapter has to be set on the builder before super.create() builds the dialog.
		invalidate();

		return super.create();
	}

	/**
	 * The array is stored as given, not copied.
	 */
	public void setOptions(Options[] options)
	{
		this.options = options;
	}

	/**
	 * @param onOptionClickListener
	 *            the onOptionClickListener to set
	 */
	public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener)
	{
		this.onOptionClickListener = onOptionClickListener;
	}
}
