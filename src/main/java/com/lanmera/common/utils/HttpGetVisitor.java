package com.lanmera.common.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends a GET request off the main thread and hands the body of the reply to the listener on the
 * main thread; onCancelled is called when no reply came (refused, timed out or an error status).
 */
public class HttpGetVisitor {

	/**
	 * The context is not kept or used.
	 */
	public HttpGetVisitor(Context context) {
	}

	public void doGet(final HttpVisitorListener listener, String url) {
		// AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
		// so doGet must be called from the main thread.
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					BasicHttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
					HttpConnectionParams.setSoTimeout(httpParameters, 10000);
					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpResponse response = client.execute(new HttpGet(params[0]));
					// Any status but 200 is logged and reaches the listener as onCancelled.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						FileUtils.prints("http status " + response.getStatusLine().getStatusCode());
						return null;
					}
					// UTF-8 applies only when the reply names no charset of its own.
					return EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (Exception e) {
					FileUtils.prints("http get failed : " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// An empty body still goes to onResponse; only null means failure.
				if (result == null) {
					listener.onCancelled();
				} else {
					listener.onResponse(result);
				}
			}
		}.execute(url);
	}
}
