package com.lf.commons.task;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.connection.VfsFileManager;
import com.lf.commons.core.Messages;

import java.net.InetAddress;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

/**
 * Creates the jobs that keep connections alive.
 */
public final class TaskFactory {

	/**
	 * Holds static factories only.
	 */
	private TaskFactory() {
	}

	/**
	 * Creates a job that pings a host.
	 *
	 * @param host The host.
	 * @param timeout The milliseconds to wait for an answer.
	 * @return The job; it logs hosts that do not answer.
	 */
	public static Runnable createPingTask(final String host, final int timeout) {
		// Failures are logged, never thrown, so no run ends with an exception.
		return () -> {
			try {
				// The name is resolved again on every run; false also means no answer within the
				// timeout.
				if(!InetAddress.getByName(host).isReachable(timeout))
					Messages.log(Level.WARNING, "Keep alive: " + host + " does not answer");
			} catch(Exception e) {
				Messages.log(Level.WARNING, "Keep alive: " + host + ": " + e);
			} /* end of try-catch */
		};
	}

	/**
	 * Creates a job that resolves an address and asks the server whether it exists, which keeps the
	 * file system's session open.
	 *
	 * @param manager The file system manager.
	 * @param url The address.
	 * @param displayUrl The address without the password, for the log.
	 * @return The job; it logs addresses that cannot be reached.
	 */
	public static Runnable createResolveTask(final VfsFileManager manager, final String url, final String displayUrl) {
		// The url may hold a password; only displayUrl reaches the log.
		return () -> {
			// Resolved anew on every run; null means the address could not be resolved.
			FileObject file = FileUtils.resolveFile(manager, url);
			// the file system's cache would answer without asking the server: read the folder again
			if(file == null || !FileUtils.refresh(file))
				Messages.log(Level.WARNING, "Keep alive: " + displayUrl + " cannot be reached");
		};
	}

}
