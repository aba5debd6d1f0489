/*
 * Sends account requests to the server: login, registration, profile fetch and save, and profile
 * image upload. Each method packs its arguments into form name/value pairs, takes the endpoint
 * address from Config, and starts a background POST task that reports back through the caller's
 * Handler, so every method returns before any reply arrives. The class keeps no request state of
 * its own and is reached through one lazily created shared instance.
 */
package com.obrodor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.obrodor.asyncTask.HttpPostGetInfoThread;
import com.obrodor.asyncTask.HttpPostImageThread;
import com.obrodor.asyncTask.HttpPostThread;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginUtil {

	/**
	 * Created by the first getInstance call and kept in a static field for the rest of the
	 * process.
	 */
	static private LoginUtil INSTANCE = null;
	
	private LoginUtil() {
		
	}
	
	static public LoginUtil getInstance() {
		if (INSTANCE==null) {
			INSTANCE = new LoginUtil();
		}
		
		return INSTANCE;
	}
	
	
	/**
	 * The regid is sent as gcmcode next to the credentials, so the server receives the push
	 * registration code at login.
	 */
	public void login(Context context, String userName, String password, String regid,Handler handler) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("usuario", userName));
		params.add(new BasicNameValuePair("contrasena", password));
		params.add(new BasicNameValuePair("gcmcode", regid));

		HttpPostThread thread = new HttpPostThread(context, Config.getUrlLogin(), params, handler);
		thread.exec();
	}
	
	public void getUserProfile(Context context, String userName, String pass, Handler handler) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", userName));
		params.add(new BasicNameValuePair("pwd", pass));

		HttpPostGetInfoThread thread = new HttpPostGetInfoThread(context, Config.getUrlGetProfileUser(), params, handler);
		thread.exec();
	}
	
	/**
	 * register and saveProfile send the same five fields; they differ only in endpoint and in task
	 * class, since saveProfile uses HttpPostGetInfoThread like getUserProfile.
	 */
	public void register(Context context, String userName, String pass, String completName, String email, String phone, Handler handler) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", userName));
		params.add(new BasicNameValuePair("pwd", pass));
		params.add(new BasicNameValuePair("NombreCompleto", completName));
		params.add(new BasicNameValuePair("mail", email));
		params.add(new BasicNameValuePair("phone", phone));

		HttpPostThread thread = new HttpPostThread(context, Config.getUrlRegisterUser(), params, handler);
		thread.exec();
		
		
	}
	
	public void saveProfile(Context context, String userName, String pass, String completName, String email, String phone, Handler handler) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", userName));
		params.add(new BasicNameValuePair("pwd", pass));
		params.add(new BasicNameValuePair("NombreCompleto", completName));
		params.add(new BasicNameValuePair("mail", email));
		params.add(new BasicNameValuePair("phone", phone));

		HttpPostGetInfoThread thread = new HttpPostGetInfoThread(context, Config.getUrlSaveProfileUser(), params, handler);
		thread.exec();
		
		
	}
	
	/**
	 * Unlike the other methods, hands the user name and bitmap straight to the task instead of a
	 * parameter list, and starts it with execute rather than exec.
	 */
	public void sendProfileImage(Context context, String userName, Bitmap bitmap, Handler handler) {
		HttpPostImageThread thread = new HttpPostImageThread(context,Config.getUrlSendProfileImage(), userName, bitmap, handler);
		thread.execute();
	}

	
}
