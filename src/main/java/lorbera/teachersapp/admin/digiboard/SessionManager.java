package lorbera.teachersapp.admin.digiboard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the login flag, user id and name in the "Sparks" preferences file.
 */
public class SessionManager {

	// Shared Preferences reference
	public SharedPreferences pref;

	// Editor reference for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Shared preferences file name
	private static final String PREF_NAME = "Sparks";

	// All Shared Preferences Keys
	public static final String IS_LOGGED_IN = "tIsLoggedIn";

	// User id (make variable public to access from outside)
	public static final String KEY_USER_ID = "userid";

	// User name (make variable public to access from outside)
	public static final String KEY_NAME = "name";

	// Constructor
	public SessionManager(Context context) {
		this.context = context;
		// Mode 0 is Context.MODE_PRIVATE.
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is kept for the object's lifetime and reused by every createLoginSession
		// call.
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String contid, String name) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGGED_IN, true);

		// Storing user id in pref
		editor.putString(KEY_USER_ID, contid);

		// Storing name in pref
		editor.putString(KEY_NAME, name);

		// commit changes
		editor.commit();
	}

}
