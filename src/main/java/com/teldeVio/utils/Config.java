/*
 * Central settings: a client number, the app name, builders for each server endpoint address, and
 * a network check.
 */
package com.teldeVio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Config {
	
	/**
	 * Appended as the cliente query parameter to every endpoint except getUrlRegister, giving
	 * cliente=1000.
	 */
	public static final int CLIENT = 1000;
	
	public static final String APP_NAME = "TennisApp";
	
	public static final String getUrlRegister(){
		return "https://www.court-app.example/RegisterGCM.php";
	}
	
	public static final String getUrlLogin(){
		return "https://www.court-app.example/LoginApp01.php?cliente="+CLIENT;
	}
	
	public static final String getUrlRegisterUser(){
		return "https://www.court-app.example/RegistroApp.php?cliente="+CLIENT;
	}
	
	public static final String getUrlGetProfileUser(){
		return "https://www.court-app.example/RegistroActApp.php?cliente="+CLIENT;
	}
	
	public static final String getUrlSaveProfileUser(){
		return "https://www.court-app.example/RegistroUpdateApp.php?cliente="+CLIENT;
	}
	
	public static final String getUrlSendProfileImage(){
		return "https://www.court-app.example/SubeFotoApp.php?cliente="+CLIENT;
	}
	
	public static final String getUrlUnregister(){
		return "https://www.court-app.example/UnRegisterGCM.php?cliente="+CLIENT;
	}
	
	
    /**
     * Check the network is connected or not.
     * @param contexto
     * @return	true if network is connected, if not return false
     */
    public static boolean isNetworkConnected(Context contexto)
    {
            // The caller must pass a non-null Context.
            ConnectivityManager cm = (ConnectivityManager)(contexto.getSystemService(Context.CONNECTIVITY_SERVICE));

            // With no active network, for example in airplane mode, getActiveNetworkInfo returns
            // null and the method returns false; true needs an active network that reports
            // connected.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected())
            {
            	return true;
            }
            else
            {
                    return false;
            }
    }

}
