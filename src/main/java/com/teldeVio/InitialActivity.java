/*
 * Routes app start to a screen. With no saved user name it opens LoginActivity at once; otherwise
 * it logs in again with the saved name, password and push code and waits for the reply. The
 * Handler passed to LoginUtil gets the task's result code in what and the server answer as a
 * string in obj. It opens MainActivity for an answer of 1 and LoginActivity otherwise, finishing
 * this activity in each case.
 */
package com.teldeVio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obrodor.asyncTask.MyAsyncTask;
import com.teldeVio.utils.LoginUtil;
import com.teldeVio.utils.SharedPreferencesHelper;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class InitialActivity extends AppCompatActivity {
	@SuppressLint("HandlerLeak")
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);    
        
        // The returned token is discarded here; LoginActivity reads it again when the user signs
        // in.
        FirebaseInstanceId.getInstance().getToken();

        // An empty string is the getter's default, so it means no user has ever been saved.
        if(SharedPreferencesHelper.getInstance(this).getUser().equalsIgnoreCase("")){
			Intent intent = new Intent(this, LoginActivity.class);	
			startActivity(intent);
			finish();
        } else {
            // The Handler is created on the main thread, so handleMessage runs there and may start
            // activities.
            LoginUtil.getInstance().login(this, SharedPreferencesHelper.getInstance(this).getUser(), SharedPreferencesHelper.getInstance(this).getPass(), SharedPreferencesHelper.getInstance(this).getCGMCode(), new Handler() {
    			@Override
                public void handleMessage(Message msg) {
    				try {
    					// Wrapped so that a failure while removing the dialog can't stop the
    					// routing below.
    					removeDialog(0);
    				} catch(Exception e) {}
    				if (msg.what == MyAsyncTask.ACCEPT_REQUEST) {
                        String answer = (String) msg.obj;
                        Integer ans = Integer.valueOf(answer);
                        if (ans == 1) {	
                            Intent intent = new Intent(InitialActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);                   
      		 				finish();    	
    					 } else {
    						// Credenciales rechazadas: volver a la pantalla de login
    						startActivity(new Intent(InitialActivity.this, LoginActivity.class));
    						finish();
    					 }
                    }	     
    				if (msg.what == MyAsyncTask.EXCEPTION_ERROR) {						
    					Log.e("error gcm", "error");	
    					DefaultHttpClient client = new DefaultHttpClient(); 
    				    // Eliminar las cookies de sesión
    				    List<Cookie> cookies = client.getCookieStore().getCookies(); 
    				    if (!cookies.isEmpty()) { 
    				        // On older platform versions, CookieSyncManager must exist before
    				        // CookieManager is used.
    				        CookieSyncManager.createInstance(InitialActivity.this); 
    				        CookieManager cookieManager = CookieManager.getInstance(); 
    				        cookieManager.removeSessionCookie();
    				    } 
    					Intent intent = new Intent(InitialActivity.this, LoginActivity.class);	
    					startActivity(intent);
    					finish();    	
    				}
    			}
    		});
    	        
        }

     
    }   
}
