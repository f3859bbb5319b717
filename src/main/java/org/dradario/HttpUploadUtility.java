/*
 * Posts a JSON string to a URL over HttpURLConnection and reports the status code and message as
 * an HTTPResult. postJson does the blocking work. The other two methods each run it on a new
 * thread named "Post-Json". One broadcasts the status message in an Intent with action "backup",
 * and the other hands the whole result to a GenericCallback. The response body is read only so it
 * can be logged.
 */
package org.dradario;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUploadUtility {
	
	
	public static HTTPResult postJson(String url, String json){
		StringBuffer stringBuffer = new StringBuffer("");

		HttpURLConnection httpConnection = null;
		OutputStreamWriter writer = null;
		HTTPResult httpResult = new HTTPResult();
		// This 400 "Bad Request" default is what gets returned when the URL, connection or write
		// fails before any response arrives.
		httpResult.resultCode = HttpURLConnection.HTTP_BAD_REQUEST;
		httpResult.resultString = "Bad Request";
		BufferedReader reader;
		
		try {
			URL _url = new URL(url);

			httpConnection = (HttpURLConnection) _url.openConnection();
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-type", "application/json");
			httpConnection.setAllowUserInteraction(false);
			writer = new OutputStreamWriter(httpConnection.getOutputStream());
			writer.write(json);
			writer.flush();
			writer.close();
			
			// The status is captured before the body is read, so it survives if getInputStream
			// later throws, as it does for error statuses.
			httpResult.resultCode = httpConnection.getResponseCode();
			httpResult.resultString = httpConnection.getResponseMessage();
			
			InputStream inputStream = httpConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			// Lines are joined without separators, and the text goes only to the log, never into
			// the result.
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any partial body is discarded so that the log shows "Failure" instead.
			stringBuffer.setLength(0);
			stringBuffer.append("Failure");
		} finally {
			// Releases the connection and its streams, on success and on failure.
			if (httpConnection != null)
				httpConnection.disconnect();
		}
		
		Log.d("HTTPPost", stringBuffer.toString());
		return httpResult;
	}

    public static void postJsonInBackground(final Context context, final String urlString, final String jsonString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HTTPResult result = postJson(urlString, jsonString);
                    try {
                        // Only the status message is sent, not the code. A failure to broadcast is
                        // printed and does not stop the thread.
                        context.sendBroadcast(new Intent()
                                .setAction("backup")
                                .putExtra("payload", result.resultString));
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "Post-Json").start();
    }

    public static void postFileWithCallback(final Context context, final String urlString,
                                            final String jsonString, final GenericCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HTTPResult result = postJson(urlString, jsonString);
                    // The callback runs on the background thread, not the caller's thread, and
                    // anything it throws is caught and printed.
                    callback.onCompleated(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "Post-Json").start();
    }


}
