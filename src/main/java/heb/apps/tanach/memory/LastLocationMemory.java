/*
 * Saves the last viewed PasukId as its toString text in a private preferences file, and getPasukId
 * parses that text back into a PasukId.
 */
package heb.apps.tanach.memory;

import android.content.Context;
import android.content.SharedPreferences;

import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;

public class LastLocationMemory 
{
	private static final String PASUK_ID_KEY = "pasukId";
	
	public SharedPreferences secure;

	public LastLocationMemory(Context c)
	{
		secure = c.getSharedPreferences("TANACH_LAST_LOCATION", Context.MODE_PRIVATE);
	}

	public void setPasukId(PasukId pi)
	{
		// The saved form is whatever toString produces, so getPasukId works only if parsePasukId
		// accepts that same form.
		String pasukIdText = pi.toString();	
		secure.edit().putString(PASUK_ID_KEY, pasukIdText).commit();
	}	

	public PasukId getPasukId()
	{	
		String pasukIdText = secure.getString(PASUK_ID_KEY, null);
		PasukId pasukId;
		if (pasukIdText == null)
		{
			// If nothing has been saved yet, this returns a location built from zeros instead of
			// null.
			pasukId = new PasukId(new ChapId(0,0), 0);
		}
		else
		{
			pasukId = PasukId.parsePasukId(pasukIdText);
		}
		return pasukId;
	}
}
