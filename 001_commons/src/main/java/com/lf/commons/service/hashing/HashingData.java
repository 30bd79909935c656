package com.lf.commons.service.hashing;

import com.lf.commons.service.Service;

/**
 * A window's record of the digests that its tasks calculate, e.g. to show or keep them as
 * results.
 */
public interface HashingData extends Service {

	/**
	 * Records a digest.
	 *
	 * @param file The file, a File or a file object.
	 * @param algorithm The algorithm, e.g. MD5.
	 * @param digest The digest, in hex digits.
	 */
	void addDigest(Object file, String algorithm, String digest);

}
