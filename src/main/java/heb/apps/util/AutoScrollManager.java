/*
 * Scrolls a ScrollTextView one step every millis milliseconds: start posts this runnable on a new
 * Handler, and each run queues a one-step scroll on the view and reposts itself while isScrolling
 * holds.
 */
package heb.apps.util;

import android.os.Handler;

import heb.apps.widget.ScrollTextView;

public class AutoScrollManager implements Runnable {

    private Handler handler = null;
    private int timerTick = -1;

    private ScrollTextView stv;
    private boolean isScrolling = false;


    public void start( ScrollTextView stv, int millis ) {
        this.stv = stv;
        handler = new Handler();
        timerTick = millis;
        isScrolling = true;
        handler.postDelayed( this, timerTick );
    }

    public void stop() {
        isScrolling = false;
        // handler is null until start runs, so stop needs a prior start; removing the callback
        // drops any run still queued.
        handler.removeCallbacks( this );
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public void run() {
        //  do something at interval
        stv.post( new Runnable() {
            @Override
            public void run() {
                stv.scrollListBy(1);
            }
        } );

        if( isScrolling )
            handler.postDelayed( this, timerTick );
    }
}
