/*
 * Fills a text view and a WebView from the starting Intent's "message" and "url" extras, trimming
 * both, and falls back to the stored user name when no message came. The options menu is inflated
 * from menu_main; its profile item starts ProfileActivity and other items go to the default
 * handling.
 */
package com.obrodor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrodor.utils.SharedPreferencesHelper;

public class MainActivity extends AppCompatActivity {

    /* MainActivity.java class Description:

    Purpuse: main screen after the login. Shows the push message (or the signed-in user)
    and loads the push url in the WebView; its menu opens the profile.
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
        WebView webView = (WebView) findViewById(R.id.webView);

        String message = getIntent().getStringExtra("message");
        String url = getIntent().getStringExtra("url");

        if (message == null) {
            message = SharedPreferencesHelper.getInstance(getApplicationContext()).getUser();
        }
        txtMessage.setText(message.trim());

        if (url != null) {
            webView.loadUrl(url.trim());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_profile) {
            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
            startActivity(intent);
            // Returning true marks the click as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
