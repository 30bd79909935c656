/*
 * Checks that a connection made from a local folder's URL keeps that URL and can resolve files,
 * and that one made from an SFTP URL hides the password in its address but still returns it.
 */
package com.lf.commons.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VfsConnectionTest {

	@Test
	void connectionOfAUrlResolvesIt(@TempDir Path dir) {
		VfsConnection local = VfsConnection.create(FileUtils.getDefaultManager(), dir.toUri().toString(), "local");
		assertEquals(dir.toUri().toString(), local.getUrl());
		assertTrue(local.canResolveFile());

		VfsConnection remote = VfsConnection.create(FileUtils.getDefaultManager(), "sftp://user:pw@example.org:2222/home", "remote");
		// The user name and port stay in the address; only the ":pw" part after the user name is
		// dropped.
		assertEquals("sftp://user@example.org:2222/home", remote.getUrlWithoutPassword());
		assertEquals("pw", remote.getUserPwd(null));
	}

}
