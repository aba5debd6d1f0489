/*
 * Uploads one bitmap as a profile image in a background AsyncTask and reports the outcome to a
 * Handler. onPreExecute shows a blocking progress dialog on the UI thread. doInBackground scales
 * the image, JPEG-encodes and Base64-encodes it, then POSTs it as a form together with the user
 * name. onPostExecute sends the result code as Message.what and closes the dialog. The result
 * codes come from MyAsyncTask, so handlers must compare against those values.
 */
package com.brireVio.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.brireVio.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpPostImageThread extends AsyncTask<Integer, Integer, Integer>{
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	public static final int USER_EXISTS = 3;
	private String url;
	private final Handler handler;		
	private String user;
	private Bitmap bitmap;
	protected ProgressDialog progress;		
	private Context context;
	/**
	 * Nothing is sent until execute is called; the bitmap is only read later, on the worker
	 * thread.
	 */
	public HttpPostImageThread(Context context, String Url, String user, Bitmap bitmap, Handler handler) {
		 this.url = Url;
		 this.handler = handler;  	       
		 this.user = user;
		 this.bitmap = bitmap;
		 this.context = context;   
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progress = new ProgressDialog(context);
        this.progress.setMessage(context.getString(R.string.loading_message));
        // Not cancelable, so the user can't dismiss it while the upload runs; only onPostExecute
        // closes it.
        this.progress.setCancelable(false);	        
        this.progress.show();
	}
	@Override
	protected Integer doInBackground(Integer... params) {
		try {		
			// Width and height are both forced to 200 with filtering, so the aspect ratio is not
			// kept: a 1000x500 photo becomes a 200x200 image stretched vertically.
			Bitmap bmpCompressed = Bitmap.createScaledBitmap(this.bitmap, 200, 200, true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();			
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			// The DEFAULT flag inserts line breaks into the Base64 text; the form entity below
			// percent-encodes them, along with '+', '/' and '='.
			String image_str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);			

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("name", this.user));
		    nameValuePairs.add(new BasicNameValuePair("image", image_str));
		    
		    HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost(url);
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		    // Execute HTTP Post Request; an answer other than 200 OK is an error
		    HttpResponse response = httpclient.execute(httppost);
		    // Consuming the body first releases the connection so the shutdown can close it; the
		    // status line is already held in the response object, so it can still be read
		    // afterwards.
		    EntityUtils.consume(response.getEntity());
		    httpclient.getConnectionManager().shutdown();
		    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		    	return MyAsyncTask.EXCEPTION_ERROR;
		    }
		} catch (Exception e) {			
			e.printStackTrace();
			// Any failure, from scaling through to the network call, maps to the same code as a
			// non-200 answer, so callers can't tell them apart.
			return MyAsyncTask.EXCEPTION_ERROR;
		}
        return MyAsyncTask.ACCEPT_REQUEST;
	}
	protected void onPostExecute(Integer result) {		
        // Only what is set and obj stays null, so receivers get no server text from this task.
        Message message = new Message();        
        message.what = result;	  
        handler.sendMessage(message);    	        
        progress.dismiss();
    }

}
