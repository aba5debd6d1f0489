/*
 * Single shared object that turns account actions into form posts. Each method packs its arguments
 * into name-value pairs, picks an endpoint from Config, and hands them to a background thread
 * object together with the caller's Handler. The image upload skips the pairs and passes the user
 * name and bitmap directly.
 */
package com.teldeVio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.obrodor.asyncTask.HttpPostGetInfoThread;
import com.obrodor.asyncTask.HttpPostImageThread;
import com.obrodor.asyncTask.HttpPostThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginUtil {
	private static LoginUtil INSTANCE;
	
	private LoginUtil(){}
	
	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static LoginUtil getInstance(){
		if(INSTANCE == null)
			INSTANCE = new LoginUtil();
		return INSTANCE;
	}
	
	/**
	 * Uses the keys usuario, contrasena and gcmcode, while the profile and register calls send the
	 * user as name and pwd; each set must match what its endpoint reads.
	 */
	public void login(Context context, String userName, String password, String regid, Handler handler){
		List<NameValuePair> pairs =	new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("usuario", userName));
		pairs.add(new BasicNameValuePair("contrasena", password));
		pairs.add(new BasicNameValuePair("gcmcode", regid));
		
		HttpPostThread thread = new HttpPostThread(context, Config.getUrlLogin(), pairs, handler);
		thread.exec();
	}
	
	/**
	 * Profile reads and saves go through HttpPostGetInfoThread, while login and register use
	 * HttpPostThread.
	 */
	public void getUserProfile(Context context, String userName, String pass, Handler handler){
		List<NameValuePair> pairs =	new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", userName));
		pairs.add(new BasicNameValuePair("pwd", pass));
		
		HttpPostGetInfoThread thread = new HttpPostGetInfoThread(context, Config.getUrlGetProfileUser(), pairs, handler);
		thread.exec();
	}
	
	public void register(Context context, String userName, String pass, String completName, String email, String phone, Handler handler){
		List<NameValuePair> pairs =	new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", userName));
		pairs.add(new BasicNameValuePair("pwd", pass));
		pairs.add(new BasicNameValuePair("NombreCompleto", completName));
		pairs.add(new BasicNameValuePair("mail", email));
		pairs.add(new BasicNameValuePair("phone", phone));
		
		HttpPostThread thread = new HttpPostThread(context, Config.getUrlRegisterUser(), pairs, handler);
		thread.exec();
	}
	
	public void saveProfile(Context context, String userName, String pass, String completName, String email, String phone, Handler handler){
		List<NameValuePair> pairs =	new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", userName));
		pairs.add(new BasicNameValuePair("pwd", pass));
		pairs.add(new BasicNameValuePair("NombreCompleto", completName));
		pairs.add(new BasicNameValuePair("mail", email));
		pairs.add(new BasicNameValuePair("phone", phone));
		
		HttpPostGetInfoThread thread = new HttpPostGetInfoThread(context, Config.getUrlSaveProfileUser(), pairs, handler);
		thread.exec();
	}
	
	/**
	 * Started with execute() rather than the exec() used by the other methods.
	 */
	public void sendProfileImage(Context context, String userName, Bitmap bmp, Handler handler){
		HttpPostImageThread thread = new HttpPostImageThread(context, Config.getUrlSendProfileImage(), userName, bmp, handler);
		thread.execute();
	}
}
