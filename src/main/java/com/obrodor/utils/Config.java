package com.obrodor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Config {

	static public final String APP_NAME = "Samaruc";
	
	static public final int CLIENT = 1002;
	
	public static final String getUrlRegister() {
		return "http://www.courtservice.example/RegisterGCM.php";
	}

	public static final String getUrlLogin() {
		return "http://www.courtservice.example/LoginApp01.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlRegisterUser() {
		return "http://www.courtservice.example/RegistroApp.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlGetProfileUser() {
		return "http://www.courtservice.example/RegistroActApp.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlSaveProfileUser() {
		return "http://www.courtservice.example/RegistroUpdateApp.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlSendProfileImage() {
		return "http://www.courtservice.example/SubeFotoApp.php?cliente=" + CLIENT;
	}
	
	public static final String getUrlUnregister() {
		return "http://www.courtservice.example/UnRegisterGCM.php?cliente=" + CLIENT;
	}
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni  != null;
	}
}
