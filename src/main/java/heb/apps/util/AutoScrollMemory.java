/*
 * Keeps one auto-scroll value in a private preferences file named AUTO_SCROLL_MEMORY under a
 * single key; reads give 10 when nothing has been saved.
 */
package heb.apps.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoScrollMemory {

    private SharedPreferences secure;
    private static final String KEY_AUTO_SCROLL = "auto_scroll";

    public AutoScrollMemory( Context context ) {
        secure = context.getSharedPreferences( "AUTO_SCROLL_MEMORY",
                Context.MODE_PRIVATE );
    }

    public void setAutoScrollValue( int value ) {
        // commit writes to storage synchronously on the calling thread.
        secure.edit().putInt( KEY_AUTO_SCROLL, value ).commit();
    }

    public int getAutoScrollValue() {
        return secure.getInt( KEY_AUTO_SCROLL, 10 );
    }
}
