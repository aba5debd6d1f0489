/*
 * Uploads a profile picture in the background behind a non-cancelable progress dialog.
 * onPreExecute shows the dialog on the UI thread. doInBackground scales the bitmap, JPEG- and
 * Base64-encodes it and posts it as a form. onPostExecute then hands MyAsyncTask.ACCEPT_REQUEST or
 * EXCEPTION_ERROR to the caller's Handler as the message's what, and closes the dialog.
 */
package com.obrodor.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.obrodor.R;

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

public class HttpPostImageThread extends AsyncTask<Integer, Integer, Integer>
{
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int USER_EXISTS = 3;

    protected ProgressDialog progress;
    private String url;
    private final Handler handler;
    private String user;
    private Bitmap bitmap;
    private Context context;

    public HttpPostImageThread(Context context, String Url, String user, Bitmap bitmap, Handler handler)
    {
        this.url = Url;
        this.handler = handler;
        this.user = user;
        this.bitmap = bitmap;
        this.context = context;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        progress = new ProgressDialog(context);
        progress.setMessage(context.getString(R.string.loading_message));
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected Integer doInBackground(Integer... params)
    {
        try
        {
            // Scales to exactly 200x200 whatever the source aspect, so a 400x300 picture is
            // stretched to a square; JPEG quality 100 keeps the most detail.
            Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            // The Base64 text is sent as the "image" form field next to "name", and
            // UrlEncodedFormEntity URL-encodes both.
            String image_str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("name", user));
            nameValuePairs.add(new BasicNameValuePair("image",image_str));

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // The reply's text is not read, only its status: anything but 200 OK, like a thrown
            // exception, gives EXCEPTION_ERROR. The client's connection is released either way.
            HttpResponse response = httpclient.execute(httppost);
            EntityUtils.consume(response.getEntity());
            httpclient.getConnectionManager().shutdown();
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                return MyAsyncTask.EXCEPTION_ERROR;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return MyAsyncTask.EXCEPTION_ERROR;
        }

        return MyAsyncTask.ACCEPT_REQUEST;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        // Only what carries the result code; no obj is set on this message.
        Message message = new Message();
        message.what = result;
        handler.sendMessage(message);

        progress.dismiss();
    }
}
