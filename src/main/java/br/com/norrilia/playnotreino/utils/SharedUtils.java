/*
 * Wraps one private SharedPreferences file for an activity and offers typed save and read helpers.
 * The constructor opens the file, either "PrefAdmin" or the given name, and keeps a single editor.
 * Every save puts one value and calls commit, which writes synchronously, so the value is stored
 * when the call returns.
 */
package br.com.norrilia.playnotreino.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Set;

public class SharedUtils {

	// Constants
	@SuppressWarnings("unused")
	private static final String TAG = "SharedUtils";

	// Variaveis e objetos
	private Activity extActivity;
	private SharedPreferences prefs;
	/**
	 * One editor is reused by every save, and each commit writes whatever it currently holds.
	 */
	private Editor editor;

	public SharedUtils(Activity extActivity) {
		this.extActivity = extActivity;
		prefs = this.extActivity.getSharedPreferences("PrefAdmin",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public SharedUtils(Activity extActivity, String fileName) {
		this.extActivity = extActivity;
		prefs = this.extActivity.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void saveStringToShared(String prefName, String value) {
		editor.putString(prefName, value);
		editor.commit();
	}

	public String getStringFromShared(String prefName, String defValues) {
		return prefs.getString(prefName, defValues);
	}

	public void saveIntToShared(String prefName, int value) {
		editor.putInt(prefName, value);
		editor.commit();
	}

	/**
	 * Returns 0 for a missing key; unlike the string and boolean readers, the caller cannot pick
	 * the default.
	 */
	public int getIntFromShared(String prefName) {
		return prefs.getInt(prefName, 0);
	}

	public void saveBooleanToShared(String prefName, boolean value) {
		editor.putBoolean(prefName, value);
		editor.commit();
	}

	public boolean getBooleanFromShared(String prefName, boolean defValues) {
		return prefs.getBoolean(prefName, defValues);
	}

	/**
	 * Values are stored as a set, so duplicates collapse and order is lost: {"a","b","a"} is saved
	 * as two entries. A null array throws at values.length.
	 */
	public void saveStringArrayToShared(String prefName, String[] values) {

		Set<String> set_str = new HashSet<String>();
		for (int i = 0; i < values.length; i++) {
			set_str.add(values[i]);
		}
		editor.putStringSet(prefName, set_str);
		editor.commit();

	}

	public String[] getStringArrayFromShared(String prefName,
			String[] defaultValue) {

		// A null default marks a missing key, so the caller's defaultValue is returned instead of
		// an empty array.
		Set<String> set_str = prefs.getStringSet(prefName, null);

		if (set_str == null)
			return defaultValue;

		// The returned order follows the set's iteration, not the order given when saving.
		Object[] set_obj = set_str.toArray();
		String[] temp = new String[set_obj.length];

		for (int i = 0; i < set_obj.length; i++) {
			temp[i] = (String) set_obj[i];
		}

		return temp;
	}

}
