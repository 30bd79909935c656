/*
 * Runs FileUtils.deleteRecursively on one VFS file, so that deletion can run off the event thread.
 */
package com.lf.commons.connection;

final class DeleteTask implements Runnable {
	final org.apache.commons.vfs2.FileObject file;
	DeleteTask(org.apache.commons.vfs2.FileObject file) { this.file = file; }
	@Override
	public void run() { FileUtils.deleteRecursively(file); }
}
