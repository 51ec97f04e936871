/*
 * Records in a private preferences file whether the rate-us action was clicked. The flag reads
 * false until setRateUsMemoryClicked stores true, and nothing here clears it.
 */
package heb.apps.tanach.memory;

import android.content.Context;
import android.content.SharedPreferences;

public class RateUsMemory
{
	private static final String KEY_RATE_US_CLICK = "rate_us";

	private SharedPreferences secure;

	public RateUsMemory(Context c)
	{
		secure = c.getSharedPreferences("RATE_US_MEMORY", Context.MODE_PRIVATE);
	}

	public void setRateUsMemoryClicked()
	{
		secure.edit().putBoolean(KEY_RATE_US_CLICK, true).commit();
	}

	public boolean isRateUsClicked()
	{
		return secure.getBoolean(KEY_RATE_US_CLICK, false);
	}

}
