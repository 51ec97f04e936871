/*
 * Builds an alert dialog that lists bookmark actions, each row with a label and an icon, and
 * reports the chosen action to a listener. The option array defaults to all enum values and can be
 * replaced with setOptions. The rows are built only inside create, so setOptions and the icon take
 * effect only if set before create is called.
 */
package heb.apps.tanach.bookmarks;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import heb.apps.tanach.R;
import heb.apps.widget.ArrayAdapterWithIcon;

public class BookmarkOptionsDialog extends AlertDialog.Builder {
	
	private OnOptionClickListener onOptionClickListener;
	
	private Options[] options;
	
	public BookmarkOptionsDialog(Context context, String title) {
		super(context);
		onOptionClickListener = null;		
		setTitle(title);
		
		options = Options.values();
	}
	
	/**
	 * Builds the label and icon arrays in the same order as options, so a clicked row index maps
	 * back to the matching option; e.g. with options {OPEN, DELETE}, item 1 is DELETE.
	 */
	protected void invalidate() {
		Context context = getContext();
		
		setIcon(R.drawable.ic_action_star_y);
		
		String[] items = new String[options.length];
		Integer[] icons = new Integer[options.length];
		for (int i = 0; i < items.length; i++) {
			Options option = options[i];
			items[i] = option.toString(context);
			icons[i] = option.getIconId();
		}
		
		ListAdapter adapter = new ArrayAdapterWithIcon(context, items, icons);
		
		setAdapter(adapter, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int item) {
		    	// The options field is read when the row is clicked, so replacing it after create
		    	// would change which option a row index gives.
		    	Options option = options[item];
		    	if (onOptionClickListener != null) {
		    		onOptionClickListener.onOptionClicked(option);
		    	}
		    }
		});	
	}

	@Override
	public AlertDialog create() {
		invalidate();
		return super.create();
	}

	public void setOptions(Options[] options) {
		this.options = options;
	}

	public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
		this.onOptionClickListener = onOptionClickListener;
	}

	public static enum Options {
		OPEN, RENAME, DELETE;
		
		public String toString(Context context) {
			String result = null;
			switch (this) {
			case OPEN:
				result = context.getString(R.string.open);
				break;
			case RENAME:
				result = context.getString(R.string.rename);
				break;
			case DELETE:
				result = context.getString(R.string.delete);
				break;
			}
			
			return result;
		}
		
		public int getIconId() {
			int iconId = 0;
			switch (this) {
			case OPEN:
				iconId = R.drawable.ic_action_book;
				break;			
			case RENAME:
				iconId = R.drawable.ic_action_edit;
				break;
			case DELETE:
				iconId = R.drawable.ic_action_trash;
				break;
			}
			
			return iconId;
		}
		
	}
	
	public interface OnOptionClickListener {
		public void onOptionClicked(Options option);
	}	
}
