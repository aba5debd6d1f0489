/*
 * Keeps the login user, password, push code and sound choice in one private preferences file,
 * reached through a single shared instance.
 */
package com.teldeVio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesHelper {
	private static SharedPreferencesHelper INSTANCE;
	
	private static final String PACKAGE_DM_NAME = "com.teldeVio";
	private SharedPreferences prefs;
	
	private static final String USER = "USER";
	private static final String PASS = "PASS";
	private static final String GCM_CODE = "GCM_CODE";
	private static final String SOUND = "SOUND";
	
	/**
	 * Only the context given on the first getInstance call opens the file; contexts passed later
	 * are ignored.
	 */
	private SharedPreferencesHelper(Context context){
		prefs = context.getSharedPreferences(PACKAGE_DM_NAME, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferencesHelper getInstance(Context context){
		if(INSTANCE == null)
			INSTANCE = new SharedPreferencesHelper(context);
		return INSTANCE;
	}

	public void setUser(String user){
		Editor editor = prefs.edit();
		editor.putString(USER, user);
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}
	
	public String getUser(){
		// Returns "" when no user has been saved.
		return prefs.getString(USER, "");
	}
	
	public void setPass(String pass){
		Editor editor = prefs.edit();
		editor.putString(PASS, pass);
		editor.commit();
	}
	
	public String getPass(){
		return prefs.getString(PASS, "");
	}
	
	public void setGCMCode(String gcm){
		Editor editor = prefs.edit();
		editor.putString(GCM_CODE, gcm);
		editor.commit();
	}
	
	/**
	 * Reads the key written by setGCMCode, defaulting to "".
	 */
	public String getCGMCode(){
		return prefs.getString(GCM_CODE, "");
	}
	
	public void setSound(String sound){
		Editor editor = prefs.edit();
		editor.putString(SOUND, sound);
		editor.commit();
	}
	
	public String getSound(){
		// Defaults to "-" rather than "", so an unset sound can be told apart from a stored empty
		// one.
		return prefs.getString(SOUND, "-");
	}
}
