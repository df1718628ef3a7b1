/*
 * Computes an authentication hash from a user name, password and nonce with MD5 and Base64.
 * computeHash hashes "user:password" and Base64-encodes it. It then appends ':' and the raw nonce
 * bytes, and hashes and encodes that again. computeDigest turns the resulting bytes into text.
 */
package com.syvivo.eng.core;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.FotaLog;

public class DigestAuth {

	private MessageDigest digest;
	
	public final byte[] computeHash(final String user,
			final String password, final byte[] nonce) {
		String x = user.concat(":").concat(password);
		
		/* Create the A1 challenge string */
		String msg = null;
		try {
			// A fresh MD5 instance is taken on each call and kept in the field, and both digest
			// steps below use it.
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
		} catch (NoSuchAlgorithmException NSA) {
			FotaLog.TAG.printLine(NSA.toString());
		}
		byte[] A1 = Base64Util
				.encode(digest.
				digest(x.getBytes(Charset.defaultCharset())));

		msg = new String(A1,Charset.defaultCharset());
		msg = msg + ":";
		// The buffer holds the encoded first hash, the colon and the nonce; a 16-byte MD5 encodes
		// to 24 characters, so with a 16-byte nonce this gives 24 + 1 + 16 = 41.
		int msgLength = msg.getBytes(Charset.defaultCharset()).length + nonce.length;
		byte[] digestAuth = new byte[msgLength];
		
		// First Copy the String
		System.arraycopy(msg.getBytes(Charset.defaultCharset()),0, digestAuth, 0,
				msg.getBytes(Charset.defaultCharset()).length);
		// Then Copy the Nonce
		System.arraycopy(nonce, 0, digestAuth,
				msg.getBytes(Charset.defaultCharset()).length
						, nonce.length);
		digestAuth = Base64Util.encode(digest.
				digest(digestAuth));

		return digestAuth;

	}

	/**
	 * The MD5 digest of computeHash as text; the scheme and body are not part of it.
	 */
	public static String computeDigest(int authScheme, String user, String password,
			byte[] nonce, int nonceLen, byte[] body, int bodyLen) {
		byte[] hash = new DigestAuth().computeHash(user, password, nonce);
		return hash == null ? null : new String(hash, Charset.defaultCharset());
	}
	
}
