/*
 * Computes a file's MD5 by streaming it through the digest in 8 KB chunks, so memory use stays
 * fixed whatever the file size.
 */
package com.mobile.bizo.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashHelper {

	private HashHelper() {
	}

	/** The file's MD5 as 32 lowercase hex digits. */
	public static String calculateMD5(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider becomes an IOException, so callers handle one checked
			// exception type.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		StringBuilder result = new StringBuilder();
		for (byte b : digest.digest()) {
			// The mask stops negative bytes from sign-extending, so each byte gives exactly two
			// digits, e.g. -1 becomes "ff".
			result.append(String.format("%02x", b & 0xff));
		}
		return result.toString();
	}
}
