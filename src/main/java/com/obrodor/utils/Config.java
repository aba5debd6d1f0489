/*
 * Gathers app-wide constants, builds the server endpoint addresses, and checks whether a network
 * connection is active.
 */
package com.obrodor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Config {

	static public final String APP_NAME = "Samaruc";
	
	/**
	 * Appended as the cliente query value to each endpoint address below except the one from
	 * getUrlRegister, which carries no query string.
	 */
	static public final int CLIENT = 1002;
	
	public static final String getUrlRegister() {
		return "https://www.courtservice.example/RegisterGCM.php";
	}

	public static final String getUrlLogin() {
		return "https://www.courtservice.example/LoginApp01.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlRegisterUser() {
		return "https://www.courtservice.example/RegistroApp.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlGetProfileUser() {
		return "https://www.courtservice.example/RegistroActApp.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlSaveProfileUser() {
		return "https://www.courtservice.example/RegistroUpdateApp.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlSendProfileImage() {
		return "https://www.courtservice.example/SubeFotoApp.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlUnregister() {
		return "https://www.courtservice.example/UnRegisterGCM.php?cliente=" + CLIENT;
	}
	
	/**
	 * Returns false when no network is active, since getActiveNetworkInfo then gives null;
	 * otherwise it reports whether that network is actually connected rather than merely
	 * available.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni  != null && ni.isConnected();
	}
}
