/*
 * Displays bookmarks in a list, each row showing the bookmark name and a verse path formatted by
 * TanachFormatter. Row views are inflated once and then recycled, with a ViewHolder stored in the
 * view's tag so the two TextViews are not looked up again on each bind.
 */
package heb.apps.tanach.bookmarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import heb.apps.tanach.R;
import heb.apps.tanach.xml.TanachFormatter;

import java.util.List;

public class BookmarksListAdapter extends ArrayAdapter<Bookmark> {

	private TanachFormatter tf;
	/**
	 * getView reads rows from this array, not from the ArrayAdapter's own storage, so items added
	 * or removed through the adapter would not appear here.
	 */
	private Bookmark[] bookmarks;
	
	public BookmarksListAdapter(Context context, int textViewResourceId, Bookmark[] bookmarks) {
		super(context, textViewResourceId, bookmarks);
		init(bookmarks);
	}
	
	public BookmarksListAdapter(Context context, int textViewResourceId, List<Bookmark> bs) {
		super(context, textViewResourceId, bs);
		Bookmark[] bookmarks = new Bookmark[bs.size()];
		// toArray fills the presized array when its length matches, so the array keeps the list's
		// order.
		bookmarks = bs.toArray(bookmarks);
		
		init(bookmarks);
	}
	
	protected void init(Bookmark[] bookmarks) {
		this.bookmarks = bookmarks;
		tf = new TanachFormatter(getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.bookmark_list_item, null);

			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);			
			holder.tv_path = (TextView) convertView.findViewById(R.id.textView_path);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		Bookmark bookmark = bookmarks[position];		
		holder.tv_name.setText(bookmark.getName());
		
		// The path is recomputed on every bind, because a recycled row may now show a different
		// bookmark.
		String path = tf.formatPasukPath(bookmark.getPasukId());
		holder.tv_path.setText(path);
		
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_path;
	}	
}
