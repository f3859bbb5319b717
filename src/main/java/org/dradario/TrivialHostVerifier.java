/*
 * Delegates every hostname check to the platform's default verifier.
 */
package org.dradario;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verifies hostnames with the platform's default hostname verifier.
 */
class TrivialHostVerifier implements HostnameVerifier {
	/**
	 * Captured once at class initialization, so a default verifier installed later is not used.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, final SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
