/*
 * Login screen that takes a user name and password, optionally prefilled and submitted at once
 * from the user and pass Intent extras. A button press first fetches the push token on a
 * background task, then calls login. login hands the credentials and the token to LoginUtil with a
 * Handler. An answer of 1 saves the credentials and token and opens MainActivity; an answer of 2
 * or a connection error shows a dialog. Back must be pressed twice within three seconds to leave.
 */
package com.teldeVio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obrodor.asyncTask.MyAsyncTask;
import com.teldeVio.utils.LoginUtil;
import com.teldeVio.utils.SharedPreferencesHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivity extends AppCompatActivity{   
    static final String TAG = "TennisApp";
    /**
     * Written by the background task in registerInBackground and read in its onPostExecute;
     * AsyncTask makes that write visible there.
     */
    String regid;

    //Remplace con su CODIGO id
    String SENDER_ID = "YOUR_SENDER_ID";
    AtomicInteger msgId = new AtomicInteger();  
    /**
     * One 12-character limit instance, shared by both fields.
     */
    private final InputFilter lengthFiler = new InputFilter.LengthFilter(12);
    private EditText editUsername;
    private EditText editPass;
    private boolean doubleBackToExitPressedOnce=false;
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);    		
		
        this.editUsername = (EditText)findViewById(R.id.txtUsername);
        String username = "";
		try{
			// getStringExtra returns null for a missing extra, and the checks below turn that into
			// an empty string for setText and the length test.
			username = getIntent().getStringExtra("user");
		}catch (Exception e) {
		}
		String pass = "";
		try{
			pass = getIntent().getStringExtra("pass");
		}catch (Exception e) {
		}
		if (username == null)
			username = "";
		if (pass == null)
			pass = "";
		// The filter is added before setText, so a prefilled name longer than 12 characters is cut
		// to 12.
		editUsername.setFilters(new InputFilter[]{lengthFiler});
		editUsername.setText(username);
		this.editPass = (EditText)findViewById(R.id.txtPassword);
		editPass.setText(pass);
		editPass.setFilters(new InputFilter[]{lengthFiler});
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {										
				//Verificar que usuario y contraseña no estén vacíos
				if ((editUsername.getText().toString().trim().length() != 0) && (editPass.getText().toString().trim().length() != 0)) {
					registerUser(editUsername.getText().toString(), editPass.getText().toString());
				}
				else {
					Toast.makeText(LoginActivity.this, R.string.error_edit_text, Toast.LENGTH_SHORT).show();
				}									
			}
		});     
        Button btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);				
		        startActivity(intent);
			}
		});       
        
        // Login automático si se recibieron usuario y contraseña
        if (username.length() > 0 &&  pass.length() > 0){        	
        	String reg = SharedPreferencesHelper.getInstance(getApplicationContext()).getCGMCode();
        	login(username, pass, reg);    		
      }
    }
	
     /**
     * Login del usuario en la web. Si es correcto, se guardan los datos
     * y se inicia la actividad principal.
     * @param userName nombre de usuario.
     */
	private void login(final String userName, final String password, final String regid) {		
		Handler handler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
				removeDialog(0);
                if (msg.what == MyAsyncTask.ACCEPT_REQUEST) {
					String answer = (String) msg.obj;
					Integer ans = Integer.valueOf(answer);
					// Credentials are stored only after the server answers 1, which is what lets
					// InitialActivity log in again on the next start.
					if (ans == 1) {	
						//Exito login
						SharedPreferencesHelper.getInstance(getApplicationContext()).setUser(userName);							
						SharedPreferencesHelper.getInstance(getApplicationContext()).setPass(password);	
						SharedPreferencesHelper.getInstance(getApplicationContext()).setGCMCode(regid);	

						Intent intent = new Intent(LoginActivity.this, MainActivity.class);					
						// CLEAR_TOP brings an existing MainActivity to the front and closes the
						// activities above it, instead of stacking another one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);                   
  		 				finish();    	
					}
					// Answers other than 1 and 2 show nothing and leave the user on this screen.
					if (ans == 2) {
						showDialog(LoginActivity.this.getString(R.string.registration_failed) , "Error", false);
					}
				}					
				// A connection failure gets a different message from a rejected login, but in both
				// cases the user stays here.
				if (msg.what == MyAsyncTask.EXCEPTION_ERROR) {						
					Log.e("error gcm", "error");
					//No se pudo conectar al servidor.
					showDialog(LoginActivity.this.getString(R.string.login_failed), "Error", false);					
				}
			}
		};
        LoginUtil.getInstance().login(this, userName, password, regid, handler);
    }

    /**
     * Lógica para registro de usuario.
     * @param userName nombre de usuario.
     */
    protected void registerUser(final String userName, final String password) {
    	// Since checkPlayServices returns true, every valid button press goes on to fetch the
    	// token.
    	if (checkPlayServices()) {    		        	
            registerInBackground(userName, password);
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is ignored, and the call has no other effect.
        checkPlayServices();
    }    

    /**
     * Siempre considera disponibles los Google Play Services.
     */
    private boolean checkPlayServices() {
        return true;
    }  
    
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private void registerInBackground(final String userName, final String password) {

    	// The token fetch runs off the UI thread; the non-cancelable dialog blocks input until
    	// onPostExecute closes it and calls login with the fetched token.
    	new AsyncTask<Void, Void, String>() {
        	ProgressDialog progress = null;    		
    		
			@Override
	        protected void onPreExecute() {	            
				super.onPreExecute();	
				this.progress = new ProgressDialog(LoginActivity.this);
                this.progress.setMessage(LoginActivity.this.getString(R.string.loading_message));
                this.progress.setCancelable(false);	        
                this.progress.show();                
	    } 
			@Override
			protected String doInBackground(Void... params) {
			    regid = FirebaseInstanceId.getInstance().getToken();
				// This text only reaches onPostExecute, which ignores it.
				String msg = "Device registered, registration ID=" + regid;
			    Log.d("TEST", "Device registered");
			    return msg;
			}

            @Override
            protected void onPostExecute(String msg) {
                progress.dismiss();
				login(userName, password, regid);    
            }
        }.execute(null, null, null);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * Every call in this class passes false, so OK only closes the dialog.
     */
    private void showDialog(String message, String title, final boolean finish){        
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {	        	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (finish) {					
		        	finish();
		        }
			}
		});
    	 
    	builder.setMessage(message)
        	   .setTitle(title);
    	// Back and outside touches won't close it; only OK does.
    	builder.setCancelable(false);
        
    	builder.show();                    
    }   
    
    @Override
	public void onBackPressed() {
	     // A first press sets the flag and shows a toast; a second press within 3000 ms exits,
	     // while a press after the timer has reset the flag starts over.
	     if (doubleBackToExitPressedOnce) {
	    	 super.onBackPressed();
	    	 return;
	     } else{
	    	 doubleBackToExitPressedOnce=true;
		     Toast.makeText(this, "Presione una vez mas para salir de la aplicacion", Toast.LENGTH_LONG).show();						
		     new Handler().postDelayed(new Runnable() {
		 	 @Override
	         public void run() {
		          doubleBackToExitPressedOnce=false;                       
		     }
	     }, 3000);
	    }
	}
      
    @Override
	public void onOptionsMenuClosed(Menu menu) {
		// Each time the options menu closes, a request to open it again follows straight away.
		openOptionsMenu();		
	}  
}
