/*
 * Keeps a first-time flag in its own private preferences file. isFirstTime reads true until
 * setAsNotFirstTime stores false, and nothing here sets it back.
 */
package heb.apps.tanach.memory;

import android.content.Context;
import android.content.SharedPreferences;

public class ShowTanachMemory
{
	private static final String KEY_FIRST_TIME = "first_time";
	private SharedPreferences secure;

	public ShowTanachMemory(Context c)
	{
		secure = c.getSharedPreferences("SHOW_TANACH_MEMORY", Context.MODE_PRIVATE);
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
