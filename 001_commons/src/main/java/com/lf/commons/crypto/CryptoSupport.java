package com.lf.commons.crypto;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyRing;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

/**
 * Access to the PGP keys of a keyring file: it lists the keys that can sign, signs data with
 * detached signatures and verifies them. It also gives the digests the JDK lacks (MD4, RIPEMD,
 * Tiger, Whirlpool). BouncyCastle does the work.
 * <p>
 * The keyring file holds secret and public key rings, binary or ASCII-armoured.
 */
public class CryptoSupport {

	static {
		// Registers BouncyCastle once, when the class is first used, and only if no provider of
		// that name is present yet. The signers, verifiers and decryptors below name this
		// provider, and getDigest finds Tiger or Whirlpool only through it.
		if(Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) Security.addProvider(new BouncyCastleProvider());
	}

	private final File keyring;

	/**
	 * Creates the access to a keyring.
	 *
	 * @param keyring The keyring file, or null for none.
	 */
	public CryptoSupport(File keyring) {
		this.keyring = keyring;
	}

	/**
	 * Gets a digest, from the JDK or BouncyCastle.
	 *
	 * @param algorithm The algorithm, e.g. MD5, SHA-256, RIPEMD160, Tiger or Whirlpool.
	 * @return The digest.
	 * @throws NoSuchAlgorithmException if no provider has it.
	 */
	public static MessageDigest getDigest(String algorithm) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(algorithm);
	}

	/**
	 * Gets the key pairs of the keyring that can sign.
	 *
	 * @param userId A text their first user id must contain, or null for all.
	 * @return The key pairs; none when the keyring is missing or cannot be read.
	 */
	public KeyPairInformation[] getSigningKeys(String userId) {
		Vector<KeyPairInformation> keys = new Vector<>();
		for(PGPKeyRing ring : readKeyring()) {
			// Public rings and secret rings without a usable signing key are skipped, so every
			// pair returned can sign.
			if(!(ring instanceof PGPSecretKeyRing) || getSigningKey((PGPSecretKeyRing) ring) == null) continue;
			KeyPairInformation key = new KeyPairInformation((PGPSecretKeyRing) ring);
			String[] ids = key.getUserIDs();
			// Only the first user id is matched, case-sensitively. A pair without user ids is
			// returned only when no filter is given.
			if(userId == null || (ids.length > 0 && ids[0].contains(userId))) keys.add(key);
		} /* end of for loop */
		return keys.toArray(new KeyPairInformation[0]);
	}

	/**
	 * Tells if the signing key of a pair is protected by a passphrase.
	 *
	 * @param key The key pair.
	 * @return True if signing needs a passphrase.
	 */
	public boolean needsPassphrase(KeyPairInformation key) {
		// SymmetricKeyAlgorithmTags.NULL marks a secret key stored unencrypted. Any other
		// algorithm means signing needs the passphrase.
		return getSigningKey(key.getRawPrivateKeyRing()).getKeyEncryptionAlgorithm() != SymmetricKeyAlgorithmTags.NULL;
	}

	/**
	 * Signs data with a detached signature.
	 *
	 * @param data The data; read to its end, not closed.
	 * @param key The key pair that signs.
	 * @param passphrase The passphrase of its signing key, or null for an unprotected key.
	 * @param out Where the signature is written; not closed.
	 * @param armor True for an ASCII-armoured signature, false for a binary one.
	 * @throws IOException if the data cannot be read or the signature not written.
	 * @throws PGPException if the key cannot be used, e.g. for a wrong passphrase.
	 */
	public void sign(InputStream data, KeyPairInformation key, char[] passphrase, OutputStream out, boolean armor)
			throws IOException, PGPException {
		// This is the same choice of key as in getSigningKeys, so the pair listed is the pair that
		// signs.
		PGPSecretKey secret = getSigningKey(key.getRawPrivateKeyRing());
		// The hash is always SHA-256. The signature algorithm follows the key's own, e.g. RSA or
		// DSA.
		PGPSignatureGenerator generator = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(
				secret.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider(BouncyCastleProvider.PROVIDER_NAME),
				secret.getPublicKey());
		// A null passphrase becomes an empty one. A wrong passphrase fails here with a
		// PGPException, before any data is read.
		generator.init(PGPSignature.BINARY_DOCUMENT, secret.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder()
				.setProvider(BouncyCastleProvider.PROVIDER_NAME).build(passphrase == null ? new char[0] : passphrase)));
		byte[] buffer = new byte[65536];
		// read gives -1 at the end of the data. The bytes are hashed as they are, as
		// BINARY_DOCUMENT requires, so verify must get the very same bytes.
		for(int n ; (n = data.read(buffer)) > 0 ; ) generator.update(buffer, 0, n);
		if(!armor) {
			generator.generate().encode(out);
			return;
		} /* end of if */
		// Closing the wrapper writes the armour's end line. Without it the armoured signature is
		// incomplete.
		ArmoredOutputStream armored = new ArmoredOutputStream(out);
		generator.generate().encode(armored);
		armored.close();
	}

	/**
	 * Verifies a detached signature with the public keys of the keyring.
	 *
	 * @param data The signed data; read to its end, not closed.
	 * @param signature The signature, binary or ASCII-armoured; not closed.
	 * @return True if the signature is good; false if it is bad or its key is not in the keyring.
	 * @throws IOException if the data or signature cannot be read.
	 * @throws PGPException if the signature cannot be read.
	 */
	public boolean verify(InputStream data, InputStream signature) throws IOException, PGPException {
		JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(signature));
		Object o = factory.nextObject();
		// A signature may come compressed, so one level of compression is unwrapped.
		if(o instanceof PGPCompressedData) o = new JcaPGPObjectFactory(((PGPCompressedData) o).getDataStream()).nextObject();
		// Anything else is not a signature, including an empty stream, where nextObject gives
		// null.
		if(!(o instanceof PGPSignatureList)) throw new PGPException("No signature found");
		// Only the first signature of the list is checked.
		PGPSignature sig = ((PGPSignatureList) o).get(0);
		PGPPublicKey publicKey = null;
		// Secret and public rings are searched alike. The first ring that holds the key id wins.
		for(PGPKeyRing ring : readKeyring()) if(publicKey == null) publicKey = ring.getPublicKey(sig.getKeyID());
		if(publicKey == null) return false;
		sig.init(new JcaPGPContentVerifierBuilderProvider().setProvider(BouncyCastleProvider.PROVIDER_NAME), publicKey);
		byte[] buffer = new byte[65536];
		for(int n ; (n = data.read(buffer)) > 0 ; ) sig.update(buffer, 0, n);
		return sig.verify();
	}

	/**
	 * Reads the key rings of the keyring file.
	 *
	 * @return The key rings; none when the file is missing or cannot be read.
	 */
	private Vector<PGPKeyRing> readKeyring() {
		Vector<PGPKeyRing> rings = new Vector<>();
		if(keyring == null || !keyring.isFile()) return rings;
		// getDecoderStream tells armour from binary, so either format of keyring file can be read.
		try(InputStream in = PGPUtil.getDecoderStream(new FileInputStream(keyring))) {
			for(Object o : new JcaPGPObjectFactory(in)) if(o instanceof PGPKeyRing) rings.add((PGPKeyRing) o);
		} catch(Exception e) {
			// Rings read before the failure stay in the result, so a damaged file can yield part
			// of its keys.
			Messages.log(Level.WARNING, "Cannot read the keyring " + keyring + ": " + e);
		} /* end of try-catch */
		return rings;
	}

	/**
	 * Finds the key of a secret key ring that signs: the master key, or else a signing subkey.
	 *
	 * @param ring The key ring.
	 * @return The key, or null if none can sign.
	 */
	private static PGPSecretKey getSigningKey(PGPSecretKeyRing ring) {
		// The master key comes first, so it is preferred when it can sign.
		for(Iterator<PGPSecretKey> it = ring.getSecretKeys() ; it.hasNext() ; ) {
			PGPSecretKey key = it.next();
			// A key whose private part is absent cannot sign and is passed over.
			if(key.isSigningKey() && !key.isPrivateKeyEmpty()) return key;
		} /* end of for loop */
		return null;
	}

}
