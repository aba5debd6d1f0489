/*
 * Reads and writes the saved user name, password, push registration code and sound setting in one
 * private preferences file. A single lazily created instance holds the SharedPreferences handle;
 * each setter commits its one value at once, and each getter returns a default when the key was
 * never written.
 */
package com.obrodor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	
	private static SharedPreferencesHelper INSTANCE = null;
	
	private static final String PACKAGE_DM_NAME = "com.obrodor";

	private SharedPreferences prefs; 
	
	private static final String USER = "USER";
	private static final String PASS = "PASS";
	private static final String GCM_CODE = "GCM_CODE";
	private static final String SOUND = "SOUND";
	
	
	private SharedPreferencesHelper(Context context) {
		this.prefs = context.getSharedPreferences(PACKAGE_DM_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	static public SharedPreferencesHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SharedPreferencesHelper(context);
		}
		
		return INSTANCE;
	}
	
	public void setUser(String value) {
		SharedPreferences.Editor prefsEditor = this.prefs.edit();
		prefsEditor.putString(USER, value);
		prefsEditor.commit();
	}
	
	public String getUser() {
		return this.prefs.getString(USER, "");
	}
	
	public void setPass(String value) {
		SharedPreferences.Editor prefsEditor = this.prefs.edit();
		prefsEditor.putString(PASS, value);
		prefsEditor.commit();
	}
	
	public String getPass() {
		return this.prefs.getString(PASS, "");
	}
	
	public void setGCMCode(String value) {
		SharedPreferences.Editor prefsEditor = this.prefs.edit();
		prefsEditor.putString(GCM_CODE, value);
		prefsEditor.commit();
	}
	
	public String getCGMCode() {
		return this.prefs.getString(GCM_CODE, "");
	}
	
	public void setSound(String sound) {
		SharedPreferences.Editor prefsEditor = this.prefs.edit();
		prefsEditor.putString(SOUND, sound);
		prefsEditor.commit();
	}
	
	/**
	 * Defaults to "-" rather than the empty string the other getters return.
	 */
	public String getSound() {
		return this.prefs.getString(SOUND, "-");
	}

}
