package me.ZalvaNex.Protect.api;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Salted hashes for the staff passwords: SHA-256 of salt and password, in hex. Neither the hash nor
 * the salt holds a ':', since UserData stores them as "hash:salt".
 */
public class Encripter {

	private static Encripter instance = new Encripter();

	private SecureRandom random = new SecureRandom();

	public static Encripter getInstance() {
		return instance;
	}

	public String generateSalt() {
		// 64 random bits, zero-padded to exactly 16 hex digits: a draw of 255 gives
		// "00000000000000ff".
		return String.format("%016x", new BigInteger(64, random));
	}

	public String processKey(String password, String salt) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// Signum 1 keeps the digest positive, and %064x puts back leading zero bytes, so every
			// hash is 64 hex digits. The salt goes before the password.
			return String.format("%064x", new BigInteger(1, digest.digest((salt + password).getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
