/*
 * Binds commentary items to list rows that each show the item text and an arrow image. A row
 * starts collapsed to two lines until it is tapped. The items are copied into an array at
 * construction, and getView reads from it by position, reusing recycled rows through a ViewHolder
 * stored as the view tag. Each item keeps its own open flag: a tap flips the flag and
 * changeTextState resizes the row, and a recycled row is redrawn from the flag of its new item. A
 * long press opens a PasukOptionsDialog that copies or shares the text, prefixed with the verse
 * label given to the constructor.
 */
package heb.apps.tanach;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import heb.apps.tanach.PasukOptionsDialog.OnOptionClickListener;
import heb.apps.tanach.PasukOptionsDialog.Options;

import java.util.List;

public class PerushimListAdapter extends ArrayAdapter<PerushListItemData> {

	public static class ViewHolder{
		public TextView tv;
		public ImageView iv;
	}
	
	/**
	 * Snapshot of the constructor's list; getView indexes this array, not the adapter's own list,
	 * so both must hold the same items in the same order.
	 */
	private PerushListItemData[] perushimData;
	private static final int TEXT_CLOSE_NUM_LINES = 2;
	/**
	 * Large enough that an open row shows the whole commentary text.
	 */
	private static final int TEXT_OPEN_NUM_LINES = 9999;

	private String formatPasuk = null;
	
	public PerushimListAdapter(Context context, int textViewResourceId,
			List<PerushListItemData> perushimData, String formatPasuk) {
		super(context, textViewResourceId, perushimData);
		this.formatPasuk = formatPasuk;
		PerushListItemData[] pd = perushimData.toArray(new PerushListItemData[perushimData.size()]);
		init(pd);
	}
	
	protected void init(PerushListItemData[] perushimData){
		this.perushimData = perushimData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.perushim_list_item, null);
			
			holder = new ViewHolder();
			holder.tv = (TextView) v.findViewById(R.id.textView_data);
			holder.iv = (ImageView) v.findViewById(R.id.imageView_isOpen);
			v.setTag(holder);
		}
		else{
			holder = (ViewHolder)v.getTag();
		}

		// Final copy so the anonymous click listener can reach this row's holder.
		final ViewHolder thisHolder = holder;
		
		final PerushListItemData pd = perushimData[position];
		
		holder.tv.setText(pd.getText());

		changeTextState(holder, pd.isOpen());
		
		// Listeners are set again on every call because a recycled row may now show a different
		// item, and each listener captures that item.
		v.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				pd.setOpen(!pd.isOpen());
				
				changeTextState(thisHolder, pd.isOpen());
			}
		});
		

		
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {

				// The dialog title is the verse label, a comma, the localized word for commentary
				// and the rabbi's name; the share chooser title below reuses it.
				final String dialogTitle = new StringBuilder(String.valueOf(formatPasuk)).append(", ")
						.append(getContext().getString(R.string.perush))
						.append(" ").append(pd.getRabbiName()).toString();
				
				Options[] options = {Options.COPY_TEXT, Options.SHARE_TEXT};
				
				final CharSequence text = pd.getText();
				PasukOptionsDialog pod = new PasukOptionsDialog(getContext(), dialogTitle);
				
				pod.setOptions(options);
				
				pod.setOnOptionClickListener(new OnOptionClickListener() {

					@Override
					public void onOptionClicked(Options option) {

						String copyText;
						// Copied and shared text use the same prefix as the title, but with the
						// commentary text in place of the rabbi's name.
						copyText = new StringBuilder(String.valueOf(formatPasuk)).append(", ")
								.append(getContext().getString(R.string.perush))
								.append(" ").append(text).toString();

						
						switch (option) {
						case COPY_TEXT:
							// Below Honeycomb this uses the android.text ClipboardManager with
							// plain text; later versions use android.content.ClipboardManager with
							// a ClipData.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
								ClipboardManager cm = (ClipboardManager)getContext().
										getSystemService(Context.CLIPBOARD_SERVICE);
								cm.setText(copyText);
							}
							else{
								android.content.ClipboardManager cm = (android.content.ClipboardManager)getContext().
										getSystemService(Context.CLIPBOARD_SERVICE);
								
								ClipData cd = ClipData.newPlainText("text", copyText);
								cm.setPrimaryClip(cd);
								
							}
							
							Toast.makeText(
									getContext().getApplicationContext(),
									getContext().getString(R.string.text_copied),
									Toast.LENGTH_SHORT).show();
							
							break;

						case SHARE_TEXT:

							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							String title = new StringBuilder(getContext().getString(R.string.share))
											.append(" ").append(dialogTitle).toString();
							// The shared text is the copied text, a blank line, the share message,
							// and then the store link made from the google_play_app string
							// followed by this app's package name.
							String shareText = new StringBuilder(copyText).append("\n\n")
								.append(getContext().getString(R.string.share_message)).append("\n")
								.append(getContext().getString(R.string.google_play_app))
								.append(getContext().getPackageName()).toString();
							
							intent.putExtra(Intent.EXTRA_TEXT, shareText);
							intent.setType("text/plain");
							getContext().startActivity(Intent.createChooser(intent, title));
							
							break;
						}
					}
				});
				
				pod.create().show();
				
				// Returning true consumes the long press, so the ordinary click that toggles the
				// row does not also fire.
				return true;
			}
		});
		
		return v;
	}

	
	/**
	 * An open row gets TEXT_OPEN_NUM_LINES and the arrow_close image; a closed row gets
	 * TEXT_CLOSE_NUM_LINES (2) and arrow_open.
	 */
	private void changeTextState(ViewHolder holder, boolean isOpen){
		int maxLines;
		int imageRes;
		if(isOpen){
			maxLines = TEXT_OPEN_NUM_LINES;
			imageRes = R.drawable.arrow_close;
		}
		else{
			maxLines = TEXT_CLOSE_NUM_LINES;
			imageRes = R.drawable.arrow_open;
		}
		
		holder.tv.setMaxLines(maxLines);
		holder.iv.setImageResource(imageRes);
	}
}
