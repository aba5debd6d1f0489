/*
 * Signs a user in against the server and, on success, stores the credentials and GCM code and
 * opens the profile screen. onCreate fills both fields from the "user" and "pass" extras and logs
 * in at once when both are non-empty; otherwise the login button does it after an emptiness check.
 * login builds a Handler that turns the server's numeric answer into navigation or an error
 * dialog, and hands it to LoginUtil to report back. The register button opens
 * RegistrationActivity, which after signing up comes back here with those extras.
 */
package com.brireVio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrodor.asyncTask.MyAsyncTask;
import com.brireVio.utils.LoginUtil;
import com.brireVio.utils.SharedPreferencesHelper;

public class LoginActivity extends AppCompatActivity {
    private EditText editUsername;
    private EditText editPass;
    /**
     * Shared by both fields: once attached, typed or set text is cut to at most 12 characters.
     */
    private final InputFilter lengthFiler = new InputFilter.LengthFilter(12);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // Usuario y contraseña recibidos (registro o perfil): login automático
        String username = getIntent().getStringExtra("user");
        String pass = getIntent().getStringExtra("pass");
        // Missing extras become empty strings, so the length test at the end of onCreate skips
        // auto-login without null checks.
        if (username == null)
            username = "";
        if (pass == null)
            pass = "";

        editUsername = (EditText) findViewById(R.id.txtUsername);
        editUsername.setFilters(new InputFilter[]{lengthFiler});
        editUsername.setText(username);
        editPass = (EditText) findViewById(R.id.txtPassword);
        // The password is set before its filter is attached, so a longer extra stays whole in the
        // field, while the username was set after its filter and is cut to 12.
        editPass.setText(pass);
        editPass.setFilters(new InputFilter[]{lengthFiler});

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims, so an all-space entry is refused, but login receives the
                // untrimmed text, e.g. " pablo" is sent with its space.
                if (editUsername.getText().toString().trim().length() == 0 ||
                        editPass.getText().toString().trim().length() == 0)
                {
                    Toast.makeText(LoginActivity.this, R.string.error_edit_text, Toast.LENGTH_SHORT).show();
                }
                else
                    login(editUsername.getText().toString(), editPass.getText().toString(),
                            SharedPreferencesHelper.getInstance(getApplicationContext()).getCGMCode());
            }
        });

        Button btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });

        // Auto-login uses the extras as received, not the field text, and runs without a click.
        if (username.length() > 0 && pass.length() > 0)
            login(username, pass, SharedPreferencesHelper.getInstance(getApplicationContext()).getCGMCode());
    }

    // Login en la web. Si es correcto se guardan los datos y se abre el perfil.
    private void login(final String userName, final String password, final String regid) {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                removeDialog(0);
                if (msg.what == MyAsyncTask.ACCEPT_REQUEST){
                    String answer = (String) msg.obj;
                    // A reply that is not a plain integer makes Integer.valueOf throw
                    // NumberFormatException here.
                    int ans = Integer.valueOf(answer);
                    // 1 means accepted: user, password and GCM code are stored, ProfileActivity
                    // starts with FLAG_ACTIVITY_CLEAR_TOP and this screen finishes, so back does
                    // not return to it.
                    if (ans == 1) {
                        SharedPreferencesHelper.getInstance(getApplicationContext()).setUser(userName);
                        SharedPreferencesHelper.getInstance(getApplicationContext()).setPass(password);
                        SharedPreferencesHelper.getInstance(getApplicationContext()).setGCMCode(regid);
                        Intent myIntent = new Intent(LoginActivity.this, ProfileActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        LoginActivity.this.startActivity(myIntent);
                        LoginActivity.this.finish();
                    }
                    // 2 means refused, e.g. a wrong password, and reuses the registration failure
                    // text; any other number leaves the screen unchanged with no message.
                    if (ans == 2)
                        showDialog(LoginActivity.this.getString(R.string.registration_failed), "Error");
                }
                // The dialog here uses the separate login failure text.
                if (msg.what == MyAsyncTask.EXCEPTION_ERROR) { // No se pudo conectar al servidor
                    Log.e("error gcm", "error");
                    showDialog(LoginActivity.this.getString(R.string.login_failed), "Error");
                }
            }
        };

        LoginUtil.getInstance().login(LoginActivity.this, userName, password, regid, handler);
    }

    /**
     * OK's listener is empty because an AlertDialog button closes the dialog by itself; with
     * setCancelable(false) it is the only way to close it.
     */
    private void showDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setMessage(message).setTitle(title);
        builder.setCancelable(false);
        builder.show();
    }
}
