package com.snail.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file or a stream, as 32 lower-case hex digits.
 */
public class MD5Helper {

	public static String getFileMD5(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return getInputStreamMD5(in);
		} finally {
			in.close();
		}
	}

	/** Reads the stream to its end; the caller closes it. */
	public static String getInputStreamMD5(InputStream in) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			md.update(buf, 0, n);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
