/*
 * Creates a new account on the server from five form fields and, on success, hands the credentials
 * to LoginActivity, which signs in straight away. The button handler trims every field and
 * requires only username and password; register passes all five with a Handler to LoginUtil, and
 * the Handler turns the numeric answer into navigation or an error dialog.
 */
package com.brireVio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrodor.asyncTask.MyAsyncTask;
import com.brireVio.utils.LoginUtil;

public class RegistrationActivity extends AppCompatActivity {
    private EditText editUsername;
    private EditText editPass;
    private EditText editCompleteName;
    private EditText editEmail;
    private EditText editPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);
        editUsername = (EditText) findViewById(R.id.txtUsername);
        editPass = (EditText) findViewById(R.id.txtPassword);
        editCompleteName = (EditText) findViewById(R.id.txtCompleteName);
        editEmail = (EditText) findViewById(R.id.txtEmail);
        editPhone = (EditText) findViewById(R.id.txtPhone);

        Button btnRegister = (Button) findViewById(R.id.btn_register);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = editUsername.getText().toString().trim();
                String pass = editPass.getText().toString().trim();
                String completName = editCompleteName.getText().toString().trim();
                String email = editEmail.getText().toString().trim();
                String phone = editPhone.getText().toString().trim();
                // Full name, email and phone may be empty; a password of a single space trims to
                // empty and only shows the toast.
                if (userName.length() == 0 || pass.length() == 0)
                {
                    Toast.makeText(RegistrationActivity.this, R.string.error_edit_text, Toast.LENGTH_SHORT).show();
                }
                else
                    register(userName, pass, completName, email, phone);
            }
        });
    }

    private void register(final String userName, final String pass, String completName, String email, String phone) {
        // Created on the UI thread inside the click path, so the Handler is bound to the main
        // Looper and handleMessage can touch views and start activities.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                removeDialog(0);
                // Answers other than 1, 2 or 3 fall through every branch and leave the form as it
                // is.
                if (msg.what == MyAsyncTask.ACCEPT_REQUEST){
                    String answer = (String) msg.obj;
                    // The reply text must parse as an integer; otherwise Integer.valueOf throws
                    // NumberFormatException.
                    int ans = Integer.valueOf(answer);
                    if (ans == 1) { // Registrado: el login inicia la sesión con los extras
                        // The trimmed username and password go as the "user" and "pass" extras
                        // that LoginActivity reads; finish removes this form from the back stack.
                        Intent myIntent = new Intent(RegistrationActivity.this, LoginActivity.class);
                        myIntent.putExtra("user", userName);
                        myIntent.putExtra("pass", pass);
                        RegistrationActivity.this.startActivity(myIntent);
                        RegistrationActivity.this.finish();
                    }
                    if (ans == 2) // Si la operacion de registro terminó con errores
                        showDialog(RegistrationActivity.this.getString(R.string.registration_failed), "Error");
                    if (ans == 3) // El usuario ya existe.
                        showDialog(RegistrationActivity.this.getString(R.string.registration_failed_user_exists), "Error");
                }
                if (msg.what == MyAsyncTask.EXCEPTION_ERROR) { // No se pudo conectar al servidor
                    Log.e("error gcm", "error");
                    showDialog(RegistrationActivity.this.getString(R.string.registration_failed), "Error");
                }
            }
        };

        LoginUtil.getInstance().register(RegistrationActivity.this, userName, pass, completName, email, phone, handler);
    }

    /**
     * Every failure gets the same "Error" title; the empty OK listener still closes the dialog,
     * which back cannot dismiss.
     */
    private void showDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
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
