/*
 * Builds an alert dialog whose SeekBar starts at the stored auto-scroll value. OK saves the bar's
 * progress to AutoScrollMemory and then passes it to the listener; Cancel closes without saving.
 */
package heb.apps.tanach;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import heb.apps.tanach.memory.AutoScrollMemory;

public class AutoScrollDialog extends AlertDialog.Builder
{
	private OnSetValueListener onSetValueListener=null;
	
	public interface OnSetValueListener
	{
		public void onSetValue(int value);
	}
	
	public AutoScrollDialog(Context context)
	{
		super(context);
		
		setTitle(R.string.auto_scroll);
		setMessage(R.string.auto_scroll_message);
	
		final AutoScrollMemory asm=new AutoScrollMemory(context);
		
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent because setView hands it to the dialog.
		View v=inflater.inflate(R.layout.asv_dialog, null);
		final SeekBar sb=(SeekBar)v.findViewById(R.id.seekBar1);
		int value=asm.getAutoScrollValue();
		sb.setProgress(value);
		
		setView(v);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface di, int which)
			{
				int value=sb.getProgress();
				asm.setAutoScrollValue(value);
				
				// The listener field is read at click time, so it may be set after the builder is
				// made, up until the click.
				if(onSetValueListener!=null)
					onSetValueListener.onSetValue(value);
			}
		});
		setNegativeButton(android.R.string.cancel, null);
	}
	
	public void setOnSetValueListener(OnSetValueListener onSetValueListener)
	{
		this.onSetValueListener=onSetValueListener;
	}
}
