/*
 * Sends a new account's five form fields to LoginUtil and reacts to the numeric reply delivered to
 * a Handler: 1 opens LoginActivity with username and password as extras so it signs in, 2 and 3
 * show error dialogs, and a connection error shows the generic failure. An empty username or
 * password stops the request with a toast.
 */
package com.teldeVio;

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
import com.teldeVio.utils.LoginUtil;

public class RegistrationActivity extends AppCompatActivity{
    private EditText editUsername;
    private EditText editPass;
    private EditText editCompleteName;
    private EditText editEmail;
    private EditText editPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);

        this.editUsername = (EditText)findViewById(R.id.txtUsername);
        this.editPass = (EditText)findViewById(R.id.txtPassword);
        this.editCompleteName = (EditText)findViewById(R.id.txtCompleteName);
        this.editEmail = (EditText)findViewById(R.id.txtEmail);
        this.editPhone = (EditText)findViewById(R.id.txtPhone);
        Button btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = editUsername.getText().toString().trim();
				String pass = editPass.getText().toString().trim();
				//Verificar que usuario y contraseña no estén vacíos
				if ((userName.length() != 0) && (pass.length() != 0)) {
					// The optional fields are trimmed inline and may reach register as empty
					// strings.
					register(userName, pass, editCompleteName.getText().toString().trim(),
							editEmail.getText().toString().trim(), editPhone.getText().toString().trim());
				}
				else {
					Toast.makeText(RegistrationActivity.this, R.string.error_edit_text, Toast.LENGTH_SHORT).show();
				}
			}
		});
    }

    /**
     * Registro del usuario en la web. Si es correcto, la pantalla de login
     * inicia la sesión con los datos recibidos.
     */
	private void register(final String userName, final String pass, String completName, String email, String phone) {
		// Bound to the UI thread's looper because register runs from the click listener, so
		// handleMessage can change screens.
		Handler handler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
				removeDialog(0);
                if (msg.what == MyAsyncTask.ACCEPT_REQUEST) {
					String answer = (String) msg.obj;
					// ans is boxed, but == against an int literal unboxes it, so each test
					// compares values; a non-integer reply makes Integer.valueOf throw
					// NumberFormatException.
					Integer ans = Integer.valueOf(answer);
					if (ans == 1) {
						//Exito registro
						Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
						intent.putExtra("user", userName);
						intent.putExtra("pass", pass);
						startActivity(intent);
						// finish drops the form, so back from the login screen does not return to
						// it.
						finish();
					}
					if (ans == 2) {
						showDialog(RegistrationActivity.this.getString(R.string.registration_failed), "Error");
					}
					// Any number besides 1, 2 or 3 matches no branch and leaves the form
					// unchanged.
					if (ans == 3) {
						showDialog(RegistrationActivity.this.getString(R.string.registration_failed_user_exists), "Error");
					}
				}
				if (msg.what == MyAsyncTask.EXCEPTION_ERROR) {
					Log.e("error gcm", "error");
					//No se pudo conectar al servidor.
					showDialog(RegistrationActivity.this.getString(R.string.registration_failed), "Error");
				}
			}
		};
        LoginUtil.getInstance().register(this, userName, pass, completName, email, phone, handler);
    }

    private void showDialog(String message, String title){
    	// setCancelable(false) makes OK, whose empty listener still closes the dialog, the only
    	// way out.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
    	builder.setMessage(message)
        	   .setTitle(title);
    	builder.setCancelable(false);
    	builder.show();
    }
}
