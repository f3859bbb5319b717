/*
 * Plain holder for an HTTP status code, status message and file name.
 */
package org.dradario;

public class HTTPResult {
	public String fileName;
	public int resultCode;
	public String resultString;

}
