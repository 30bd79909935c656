package com.lf.commons.web.updates;

import com.lf.commons.web.WebResponse;

import java.net.URL;
import java.util.Vector;

/**
 * The answer of an update server: one line per available update; empty lines and lines that start
 * with # are left out.
 */
public class UpdateResponse extends WebResponse {

	private final String[] updates;

	/**
	 * Reads the updates from a successful response.
	 *
	 * @param response The response.
	 */
	public UpdateResponse(WebResponse response) {
		this(response.getUrl(), response.getStatusCode(), response.getContent());
	}

	/**
	 * Creates a response and reads its updates.
	 *
	 * @param url The address asked.
	 * @param statusCode The HTTP status code.
	 * @param content The text.
	 */
	public UpdateResponse(URL url, int statusCode, String content) {
		super(url, statusCode, content);
		Vector<String> lines = new Vector<>();
		// Null content gives zero updates.
		if(content != null)
			for(String line : content.split("\\r?\\n"))
				if(line.trim().length() > 0 && !line.trim().startsWith("#")) lines.add(line.trim());
		updates = lines.toArray(new String[0]);
	}

	/**
	 * Gets the number of available updates.
	 *
	 * @return The number.
	 */
	public int getUpdateCount() {
		return updates.length;
	}

	/**
	 * Gets the descriptions of the available updates.
	 *
	 * @return The descriptions.
	 */
	public String[] getUpdates() {
		// A copy, so callers cannot change the stored updates.
		return updates.clone();
	}

}
