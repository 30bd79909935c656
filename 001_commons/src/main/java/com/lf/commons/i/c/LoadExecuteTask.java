package com.lf.commons.i.c;

import com.lf.commons.io.Resource;
import com.lf.commons.ui.status.StatusType;

import java.io.CharArrayWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Reads a resource's content, in its encoding, for the editor to show.
 */
class LoadExecuteTask implements Runnable {

	final TextEditorPanel panel;
	final Resource resource;

	LoadExecuteTask(TextEditorPanel panel, Resource resource) {

		this.panel = panel;
		this.resource = resource;
	}

	/**
	 * Sets the panel's content; a resource being created (kind 3) that cannot be read yet starts
	 * empty, any other failure is reported and leaves no content.
	 */
	@Override
	public void run() {

		String encoding = resource.getEncoding();
		// Without a declared encoding the platform charset is used, so the same bytes may read
		// differently on other machines.
		Charset charset = encoding != null ? Charset.forName(encoding) : Charset.defaultCharset();
		try (Reader in = new InputStreamReader(resource.getInputStream(), charset)) {
			CharArrayWriter out = new CharArrayWriter();
			in.transferTo(out);
			// The whole content is held in memory until LoadFinishedTask turns it into text on the
			// event thread and clears it.
			panel.content = out.toCharArray();
		} catch (Exception e) {
			// null tells LoadFinishedTask to keep the old text. An empty array shows an empty new
			// file.
			panel.content = resource.getKind() == 3 ? new char[0] : null;
			if (panel.content == null)
				EditorMessages.show(panel, "ERROR_LOAD", StatusType.ERROR, resource.getLocation(), String.valueOf(e.getMessage()));
		}
	}
}
