/*
 * Shows a notification's message and opens its page in a WebView, both read from the starting
 * Intent's extras and trimmed; with no message the stored user name is shown instead.
 */
package com.teldeVio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldeVio.utils.SharedPreferencesHelper;

public class MainActivity extends AppCompatActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        TextView txtMessage = (TextView)findViewById(R.id.txtMessage);
        WebView webView = (WebView)findViewById(R.id.webView);

        // Mensaje de la notificación o, sin él, el usuario registrado
        String message = getIntent().getStringExtra("message");
        if (message == null)
        	message = SharedPreferencesHelper.getInstance(getApplicationContext()).getUser();
        // Trimming drops e.g. the trailing space of "Pista 3 libre ".
        txtMessage.setText(message.trim());

        // Página asociada a la notificación
        String url = getIntent().getStringExtra("url");
        // A missing url leaves the WebView empty.
        if (url != null)
        	webView.loadUrl(url.trim());
    }
}
