package com.lf.commons.web;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The answer of a web server to a request: its status code and its text.
 */
public class WebResponse {

	private final URL url;
	private final int statusCode;
	private final String content;

	/**
	 * Creates a response.
	 *
	 * @param url The address asked.
	 * @param statusCode The HTTP status code, or -1 if the server was not reached.
	 * @param content The text of the answer, or null.
	 */
	public WebResponse(URL url, int statusCode, String content) {
		this.url = url;
		this.statusCode = statusCode;
		this.content = content;
	}

	/**
	 * Asks a server for the text at an address.
	 *
	 * @param url The address.
	 * @param timeoutMillis The connect and read timeout.
	 * @return The response; one with the status code -1 if the server cannot be reached.
	 */
	public static WebResponse get(URL url, int timeoutMillis) {
		try {
			URLConnection c = url.openConnection();
			c.setConnectTimeout(timeoutMillis);
			c.setReadTimeout(timeoutMillis);
			// Only an HTTP connection has a status code; any other connection, such as to a file,
			// counts as 200.
			int code = c instanceof HttpURLConnection ? ((HttpURLConnection) c).getResponseCode() : 200;
			String text = null;
			// The body is read only below 400, because HttpURLConnection's getInputStream throws
			// for error statuses. Reading it then would replace the real code with -1.
			if(code < 400) {
				try(InputStream in = c.getInputStream()) {
					// The body is always read as UTF-8, whatever charset the server names.
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} /* end of try-with-resources */
			} /* end of if */
			return new WebResponse(url, code, text);
		} catch(IOException e) {
			// Any I/O failure, including a timeout after connecting, becomes -1, and the exception
			// is dropped.
			return new WebResponse(url, -1, null);
		} /* end of try-catch */
	}

	/**
	 * Gets the address asked.
	 *
	 * @return The address.
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * Gets the HTTP status code.
	 *
	 * @return The code, or -1 if the server was not reached.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Tells if the server answered with success.
	 *
	 * @return True for a 2xx status.
	 */
	public boolean isSuccessful() {
		// -1 and 3xx statuses count as unsuccessful.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * Gets the text of the answer.
	 *
	 * @return The text, or null.
	 */
	public String getContent() {
		return content;
	}

}
