/*
 * Builds an alert dialog holding a speed seek bar that opens at the stored auto-scroll value.
 * Pressing OK saves the bar's progress through AutoScrollMemory and then passes the same value to
 * the listener, if one is set; cancel closes the dialog without saving.
 */
package heb.apps.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import heb.apps.support.R;

public class AutoScrollDialog extends AlertDialog.Builder {

    private OnSetValueListener onSetValueListener;

    public AutoScrollDialog( Context context ) {
        super( context );
        onSetValueListener = null;

        setTitle( R.string.auto_scroll );
        setMessage( R.string.auto_scroll_message );

        final AutoScrollMemory asm = new AutoScrollMemory( context );
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate( R.layout.asv_dialog, null );
        final SeekBar sb = (SeekBar) view.findViewById( R.id.seekBar_speed );
        // With nothing saved yet the stored value reads as 10, so the bar opens at 10 the first
        // time and at the last chosen speed afterwards.
        int value = asm.getAutoScrollValue();
        sb.setProgress( value );
        this.setView( view );

        setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface di, int which ) {
                int value = sb.getProgress();
                asm.setAutoScrollValue( value );

                // The field is read only when OK is pressed, so a listener set after the builder
                // was made is still called.
                if( onSetValueListener != null )
                    onSetValueListener.onSetValue( value );
            }
        });

        setNegativeButton( android.R.string.cancel, null );
    }

    public void setOnSetValueListener( OnSetValueListener onSetValueListener ) {
        this.onSetValueListener = onSetValueListener;
    }

    public interface OnSetValueListener {
        public void onSetValue( int value );
    }
}
