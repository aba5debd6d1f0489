/*
 * Posts a list of name/value pairs as a form in the background behind a non-cancelable progress
 * dialog. onPostExecute hands MyAsyncTask.ACCEPT_REQUEST with the reply's text as obj, or
 * EXCEPTION_ERROR when the request threw or the server answered other than 200 OK, to the caller's
 * Handler, and closes the dialog.
 */
package com.obrodor.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obrodor.R;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPostThread extends MyAsyncTask
{
    private String url;
    private final Handler handler;
    private List<NameValuePair> pairs;
    private String answer;

    public HttpPostThread(Context context, String url, List<NameValuePair> pairs, Handler handler)
    {
        super(context);
        this.url = url;
        this.pairs = pairs;
        this.handler = handler;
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
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);

            httppost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = httpclient.execute(httppost);
            answer = EntityUtils.toString(response.getEntity());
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
        Message message = new Message();
        message.what = result;
        message.obj = answer;
        handler.sendMessage(message);

        progress.dismiss();
    }
}
