/*
 * Stores id, name and mail in one private preferences file. isContainData checks only the id key,
 * so an account counts as saved once save has run.
 */
package heb.apps.server.signin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the account the maker's server answered with at sign-in or log-in.
 */
public class LogInMemory {

	private static final String PREFS_NAME="log_in_memory";
	private static final String KEY_ID="id";
	private static final String KEY_NAME="name";
	private static final String KEY_MAIL="mail";

	private SharedPreferences sp;

	public LogInMemory(Context context) {
		sp=context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void save(String id,String name,String mail){
		// commit writes synchronously, so the account is stored before the calling activity goes
		// on to finish.
		sp.edit().putString(KEY_ID, id).putString(KEY_NAME, name).putString(KEY_MAIL, mail).commit();
	}

	public boolean isContainData(){
		return sp.contains(KEY_ID);
	}
}
