package org.dradario;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the last-heard list from the server into the list behind the dialog's adapter; each
 * row starts with the node that the dialog dials.
 */
public class IAX2Network {
	private static final String TAG = "IAX2Network";
	private final String url;
	/**
	 * Filled in place, never replaced, because the dialog's adapter holds this same list.
	 */
	private final List<Object> heard;

	public IAX2Network(String url, List<Object> heard) {
		this.url = url;
		this.heard = heard;
	}

	/**
	 * Blocking GET of the url. On 200 the list gets the response's non-blank lines; on any failure
	 * it stays as it was.
	 */
	public void lastHeard() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, url + " answered " + conn.getResponseCode());
					return;
				}
				// Collected apart first, so a read that fails midway leaves heard untouched.
				List<Object> rows = new ArrayList<>();
				// Decoded with the platform's default charset.
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				for (String line; (line = in.readLine()) != null; )
					if (!line.trim().isEmpty())
						rows.add(line);
				heard.clear();
				heard.addAll(rows);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, "last heard from " + url + " failed", e);
		}
	}
}
