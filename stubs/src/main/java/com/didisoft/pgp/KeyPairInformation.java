package com.didisoft.pgp;

import java.util.Iterator;
import java.util.Vector;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Stand-in for {@code com.didisoft.pgp.KeyPairInformation} of the DidiSoft OpenPGP Library for
 * Java, which no registry serves: a key pair of a keyring, with only the members the program calls,
 * backed by a BouncyCastle secret key ring.
 */
public class KeyPairInformation {

	private final PGPSecretKeyRing ring;

	/**
	 * Creates the information of a key pair.
	 *
	 * @param ring The secret key ring of the pair.
	 */
	public KeyPairInformation(PGPSecretKeyRing ring) {
		this.ring = ring;
	}

	/**
	 * Gets the id of the pair's master key.
	 *
	 * @return The key id.
	 */
	public long getKeyID() {
		return ring.getPublicKey().getKeyID();
	}

	/**
	 * Gets the user ids of the pair's master key.
	 *
	 * @return The user ids, possibly none.
	 */
	public String[] getUserIDs() {
		Vector<String> ids = new Vector<>();
		for(Iterator<String> it = ring.getPublicKey().getUserIDs() ; it.hasNext() ; ) ids.add(it.next());
		return ids.toArray(new String[0]);
	}

	/**
	 * Gets the secret key ring of the pair.
	 *
	 * @return The BouncyCastle key ring.
	 */
	public PGPSecretKeyRing getRawPrivateKeyRing() {
		return ring;
	}

}
