/*
 * Stores one integer auto-scroll setting in its own private preferences file and returns 10 when
 * nothing has been saved yet.
 */
package heb.apps.tanach.memory;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoScrollMemory 
{
	
	private static final String KEY_AUTO_SCROLL = "auto_scroll";
	private SharedPreferences secure;

	public AutoScrollMemory(Context c)
	{
		secure = c.getSharedPreferences("AUTO_SCROLL_MEMORY", Context.MODE_PRIVATE);
	}

	
	public void setAutoScrollValue(int v)
	{
		// commit writes synchronously, so the value is saved before this method returns.
		secure.edit().putInt(KEY_AUTO_SCROLL, v).commit();
	}
	
	public int getAutoScrollValue()
	{
		return secure.getInt(KEY_AUTO_SCROLL, 10);
	}
	
}
