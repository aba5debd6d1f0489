package com.brireVio.utils;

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
	private static LoginUtil INSTANCE;
	private LoginUtil() {};
	public static LoginUtil getInstance() {
		if  (INSTANCE == null){
			INSTANCE = new LoginUtil();
		}
		return INSTANCE;
	}
	/**
	 * Login en la web
	 * @param context Contexto de la actividad.
	 * @param userName nombre de usuario.
	 * @param password Contraseña
	 * @param regid app id de registro.
	 * @param handler Controlador de mensajes.
	 */
	public void login(Context context, String userName, String password, String regid, Handler handler) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("usuario", userName));
		pairs.add(new BasicNameValuePair("contrasena", password));
		pairs.add(new BasicNameValuePair("gcmcode", regid));
		HttpPostThread thread = new HttpPostThread(context, Config.getUrlLogin(), pairs, handler);
		thread.exec();		
	}
	/**
	 * Get del perfil de usuario
	 * @param context Contexto de la actividad.
	 * @param userName nombre de usuario.
	 * @param pass Contraseña
	 * @param handler Controlador de mensajes.
	 */
	public void getUserProfile(Context context, String userName, String pass, Handler handler) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", userName));
		pairs.add(new BasicNameValuePair("pwd", pass));
		HttpPostGetInfoThread thread = new HttpPostGetInfoThread(context, Config.getUrlGetProfileUser(), pairs, handler);
		thread.exec();
	}
	/**
	 * Paso 1 Registro de usuario en la web
	 * @param context Contexto de la actividad.
	 * @param userName nombre de usuario.
	 * @param pass Contraseña
	 * @param completName nombre completo
	 * @param email correo electrónico
	 * @param phone teléfono
	 * @param handler Controlador de mensajes.
	 */
	public void register(Context context, String userName, String pass, String completName, String email, String phone, Handler handler) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", userName));
		pairs.add(new BasicNameValuePair("pwd", pass));		
		pairs.add(new BasicNameValuePair("NombreCompleto", completName));		
		pairs.add(new BasicNameValuePair("mail", email));
		pairs.add(new BasicNameValuePair("phone", phone));		
		HttpPostThread thread = new HttpPostThread(context, Config.getUrlRegisterUser(), pairs, handler);
		thread.exec();
	}
	/**
	 * Guardar el perfil de usuario en la web
	 * @param context Contexto de la actividad.
	 * @param userName nombre de usuario.
	 * @param pass Contraseña
	 * @param completName nombre completo
	 * @param email correo electrónico
	 * @param phone teléfono
	 * @param handler Controlador de mensajes.
	 */
	public void saveProfile(Context context, String userName, String pass, String completName, String email, String phone, Handler handler) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", userName));
		pairs.add(new BasicNameValuePair("pwd", pass));
		pairs.add(new BasicNameValuePair("NombreCompleto", completName));		
		pairs.add(new BasicNameValuePair("mail", email));
		pairs.add(new BasicNameValuePair("phone", phone));		
		HttpPostGetInfoThread thread = new HttpPostGetInfoThread(context, Config.getUrlSaveProfileUser(), pairs, handler);
		thread.exec();
	}
	/**
	 * Subir la imagen de perfil de usuario
	 * @param context Contexto de la actividad
	 * @param userName nombre de usuario
	 * @param bitmap imagen
	 * @param handler Controlador de mensajes
	 */
	public void sendProfileImage(Context context, String userName, Bitmap bitmap, Handler handler) {
		HttpPostImageThread thread = new HttpPostImageThread(context, Config.getUrlSendProfileImage(), userName, bitmap, handler);
		thread.execute();
	}
}
