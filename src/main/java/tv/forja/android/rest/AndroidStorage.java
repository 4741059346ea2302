/*
 * Wraps two Android preference stores: string items and removals go to a private named file, while
 * boolean items go to the app's default preferences.
 */
package tv.forja.android.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class AndroidStorage {
	private SharedPreferences settings;
	private SharedPreferences appSettings;

	public AndroidStorage(Context context) {
		settings = context.getSharedPreferences("splus", Context.MODE_PRIVATE);
		appSettings = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Commits synchronously, so a getItem right after this call already sees the new value.
	 */
	public void setItem(String key, String data) throws RuntimeException {
		settings.edit().putString(key, data).commit();
	}

	public void setItem(String key, boolean data) throws RuntimeException {
		appSettings.edit().putBoolean(key, data).commit();
	}

	public void removeItem(String key) {
		settings.edit().remove(key).commit();
	}

	public String getItem(String key) {
		return settings.getString(key, null);
	}

	/**
	 * Returns a new list of keys from the private file only; boolean flags saved by the other
	 * setItem never appear here.
	 */
	public Iterable<String> keys() {
		return new ArrayList<String>(settings.getAll().keySet());
	}

}
