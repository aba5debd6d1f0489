/*
 * Central source of backend endpoint URLs plus a network connectivity check; each URL getter
 * builds a new string on every call.
 */
package com.brireVio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Config {
    /**
     * Client number appended as the cliente query parameter, so the login getter's URL ends in
     * cliente=100; the register getter is the only one without it.
     */
    public final static int CLIENT = 100;

   public static final String getUrlRegister(){
	   return  "https://www.app-backend.example/RegisterGCM.php";
   }

   public static final String getUrlLogin(){
	   return  "https://www.app-backend.example/LoginApp01.php?cliente="+CLIENT;
   }
   public static final String getUrlRegisterUser(){
	   return  "https://www.app-backend.example/RegistroApp.php?cliente="+CLIENT;
   }
   public static final String getUrlGetProfileUser(){
	   return  "https://www.app-backend.example/RegistroActApp.php?cliente="+CLIENT;
   }
   public static final String getUrlSaveProfileUser(){
	   return  "https://www.app-backend.example/RegistroUpdateApp.php?cliente="+CLIENT;
   }   
   public static final String getUrlSendProfileImage(){
	   return  "https://www.app-backend.example/SubeFotoApp.php?cliente="+CLIENT;
   }  
   public static final String getUrlUnregister(){
	   return  "https://www.app-backend.example/UnRegisterGCM.php?cliente="+CLIENT;
   }     

   public static final String APP_NAME = "PadelApp";
   	 	 
   public static boolean isNetworkConnected(Context context) {
	   ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	   // getActiveNetworkInfo returns null when there is no default network, and the check below
	   // treats that the same as a disconnected network.
	   NetworkInfo ni = cm.getActiveNetworkInfo();
	   if (ni == null || !ni.isConnected()) {
		   // There are no active networks, or the active one can't carry traffic yet.
		   return false;
	   } else
		   return true;
	   }
  
}
