package com.brireVio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {	
	private static final String PACKAGE_DM_NAME = "com.brireVio";	
	private static final String USER = "USER";
	private static final String PASS = "PASS";	
	private static final String GCM_CODE = "GCM_CODE";
	private static final String SOUND = "SOUND";
	private SharedPreferences prefs = null;
	private static SharedPreferencesHelper INSTANCE;

	private SharedPreferencesHelper(Context context) {
		prefs = context.getSharedPreferences(PACKAGE_DM_NAME, Context.MODE_PRIVATE);
	}
	public static SharedPreferencesHelper getInstance(Context context) {
		if  (INSTANCE == null){
			INSTANCE = new SharedPreferencesHelper(context);
		}
		return INSTANCE;
	}
	
	/**
	 * Guarda el nombre de usuario.
	 * @param user Nombre de usuario.
	 */
	public void setUser(String user) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(USER, user);
		editor.commit();
	}
	/**
	 * @return nombre de usuario.
	 */
	public String getUser() {
		return prefs.getString(USER, "");
	}
	
	/**
	 * Guarda la contraseña de usuario.
	 * @param pass Contraseña de usuario.
	 */
	public void setPass(String pass) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PASS, pass);
		editor.commit();
	}
	/**
	 * @return contraseña de usuario.
	 */
	public String getPass() {
		return prefs.getString(PASS, "");
	}
	
	/**
	 * Guarda el codigo de registro de la aplicación celular.
	 * @param gcm String con el codigo de registro de la aplicación celular.
	 */
	public void setGCMCode(String gcm) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(GCM_CODE, gcm);
		editor.commit();
	}
	/**
	 * @return Devuelve el codigo de registro de la aplicación celular y de la web.
	 */
	public String getCGMCode() {
		return prefs.getString(GCM_CODE, "");
	}	
	
	/**
	 * Guarda la dirección de la URL del sonido de notificaciones.
	 * @param sound String de la dirección URL del sonido de notificaciones.
	 */
	public void setSound(String sound) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SOUND, sound);
		editor.commit();
	}	
	public String getSound() {
		return prefs.getString(SOUND, "-");
	}	
	
}
