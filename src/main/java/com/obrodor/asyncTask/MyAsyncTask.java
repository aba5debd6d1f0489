/*
 * Base for the app's background tasks: it holds the Context and progress dialog subclasses use,
 * and the result codes their handlers compare against.
 */
package com.obrodor.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class MyAsyncTask extends AsyncTask<Integer, Integer, Integer>
{

    public static int ACCEPT_REQUEST	= 0;
	public static int EXCEPTION_ERROR	= 1;
    public static int USER_EXISTS	= 2;

	protected Context context;
	protected ProgressDialog progress;
	
	public MyAsyncTask(Context context)
	{	
		this.context = context;
	}
	
	/**
	 * Starts the task with a single argument 0; an AsyncTask runs only once, so each call needs a
	 * new instance.
	 */
	public void exec()
	{

		this.execute(0);
		
	}
		
}
