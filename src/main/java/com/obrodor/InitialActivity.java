/*
 * Picks the first screen at app start. With no saved user it opens the login screen at once.
 * Otherwise it logs in again with the saved user, password and push code, and a Handler chooses
 * the next screen from the reply. The Firebase token fetched here is not passed on, because the
 * login call uses the stored code instead. Each branch starts one activity and finishes this one,
 * so Back never returns here.
 */
package com.obrodor;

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
import com.obrodor.utils.LoginUtil;
import com.obrodor.utils.SharedPreferencesHelper;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class InitialActivity extends AppCompatActivity {
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String token = FirebaseInstanceId.getInstance().getToken();


        // Only an empty saved user name counts as not registered; ignoring case makes no
        // difference for an empty string.
        if (SharedPreferencesHelper.getInstance(InitialActivity.this).getUser().equalsIgnoreCase("")) {

        /* Not registered. Show Login Screen. Activity "LoginActivity"
                 */

            Intent intent = new Intent(InitialActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {

        /* if registered. Log in and go to Main Activity "MainActivity"
                 */

            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        // Any exception from removing dialog 0 is swallowed so that the reply is
                        // still handled.
                        removeDialog(0);
                    } catch (Exception e) {

                    }

                    if (msg.what == MyAsyncTask.ACCEPT_REQUEST) {

                        String answer = (String) msg.obj;
                        // The reply comes as text in msg.obj and is parsed to an int; a
                        // non-numeric reply throws NumberFormatException here.
                        int ans = Integer.valueOf(answer);

                        // Only 1 means the saved credentials were accepted. Any other number, such
                        // as 2, is treated as a refusal and leads back to the login screen.
                        if (ans == 1) {

                            Intent intent = new Intent(InitialActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                            InitialActivity.this.finish();

                        } else {

                            /* credentials refused. Show Login Screen */
                            Intent intent = new Intent(InitialActivity.this, LoginActivity.class);
                            startActivity(intent);
                            InitialActivity.this.finish();
                        }
                    }

                    // On a request error, the WebView session cookies are cleared when the new
                    // client's cookie store is not empty, and the user always ends on the login
                    // screen.
                    if (msg.what == MyAsyncTask.EXCEPTION_ERROR) {

                        Log.e("error gcm", "error");

                        DefaultHttpClient client = new DefaultHttpClient();

                        List<Cookie> cookies = client.getCookieStore().getCookies();

                        if (!cookies.isEmpty()) {
                            CookieSyncManager.createInstance(InitialActivity.this);
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.removeSessionCookie();
                        }

                        Intent intent = new Intent(InitialActivity.this, LoginActivity.class);
                        startActivity(intent);
                        InitialActivity.this.finish();

                    }
                }
            };

            // The user, password and code are read from preferences at call time; the handler
            // above receives the outcome.
            LoginUtil.getInstance().login(InitialActivity.this,
                    SharedPreferencesHelper.getInstance(InitialActivity.this).getUser(),
                    SharedPreferencesHelper.getInstance(InitialActivity.this).getPass(),
                    SharedPreferencesHelper.getInstance(InitialActivity.this).getCGMCode(),
                    handler);

        }


    }

}
