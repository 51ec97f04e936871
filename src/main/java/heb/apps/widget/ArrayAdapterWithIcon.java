/*
 * Builds dialog list rows from the platform's select_dialog_item layout and puts a drawable on the
 * right edge of each row, taken from the images array at the same index.
 */
package heb.apps.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A dialog list whose row i shows items[i] with the drawable images[i] on its right.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

	private Integer[] images;

	public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
		super(context, android.R.layout.select_dialog_item, items);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) super.getView(position, convertView, parent);
		// The drawable slots go left, top, right, bottom, and only the right one is set. images
		// must be at least as long as items, or the row past its end throws an index error.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, images[position], 0);
		// This is 12 dp in pixels, so at a density of 2.0 the gap between text and icon is 24 px.
		// The cast truncates any fraction.
		int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
		textView.setCompoundDrawablePadding(padding);
		return textView;
	}
}
