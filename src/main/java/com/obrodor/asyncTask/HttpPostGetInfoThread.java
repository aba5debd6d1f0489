/*
 * Posts the profile's pairs and hands the reply to the caller's Handler, as HttpPostThread does.
 */
package com.obrodor.asyncTask;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpPostGetInfoThread extends HttpPostThread
{
    public HttpPostGetInfoThread(Context context, String url, List<NameValuePair> pairs, Handler handler)
    {
        super(context, url, pairs, handler);
    }
}
