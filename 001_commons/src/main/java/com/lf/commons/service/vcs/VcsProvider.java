package com.lf.commons.service.vcs;

import com.lf.commons.service.Service;

import org.apache.commons.vfs2.FileObject;

/**
 * The version control of a window's files: it tells which files belong to its own records (or
 * are ignored by it), which tasks that copy files leave alone.
 */
public interface VcsProvider extends Service {

	/**
	 * Tells if the version control ignores a file or keeps its own records in it.
	 *
	 * @param file The file or folder.
	 * @return True if tasks leave it alone.
	 */
	boolean isIgnored(FileObject file);

}
