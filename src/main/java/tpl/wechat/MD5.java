/*
 * Turns bytes into their MD5 digest as lowercase hex, two characters per byte, or null when MD5 is
 * unavailable.
 */
package tpl.wechat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	// 小写十六进制的 MD5
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
