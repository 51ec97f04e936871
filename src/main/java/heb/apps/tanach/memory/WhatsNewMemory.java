/*
 * Keeps a what's-new first-time flag under its own key and file. It reads true until
 * setAsNotFirstTime writes false, and it is separate from ShowTanachMemory's flag.
 */
package heb.apps.tanach.memory;

import android.content.Context;
import android.content.SharedPreferences;

public class WhatsNewMemory
{
	private static final String KEY_FIRST_TIME = "f_time";
	private SharedPreferences secure;

	public WhatsNewMemory(Context c)
	{
		secure = c.getSharedPreferences("WHATS_NEW_MEMORY", Context.MODE_PRIVATE);
	}

	public void setAsNotFirstTime()
	{
		secure.edit().putBoolean(KEY_FIRST_TIME, false).commit();
	}

	public boolean isFirstTime()
	{
		return secure.getBoolean(KEY_FIRST_TIME, true);
	}
}
