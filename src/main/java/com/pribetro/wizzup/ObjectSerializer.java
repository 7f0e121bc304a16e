package com.pribetro.wizzup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a string that can be kept in SharedPreferences, and back.
 * Each byte is written as two letters 'a' to 'p', one per half byte.
 */
public class ObjectSerializer {

	/**
	 * null gives "", which deserialize turns back into null.
	 */
	public static String serialize(Serializable obj) throws IOException {
		if (obj == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes.toByteArray()) {
			// The & 0xF undoes sign extension: byte -1 (0xFF) gives 'p','p', and 0x3F gives
			// 'd','p'.
			sb.append((char) ('a' + ((b >> 4) & 0xF)));
			sb.append((char) ('a' + (b & 0xF)));
		}
		return sb.toString();
	}

	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		if (str == null || str.length() == 0)
			return null;
		// Two letters make one byte, e.g. 'p','p' gives 255, stored as -1. An odd last letter is
		// ignored.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (((str.charAt(2 * i) - 'a') << 4) + (str.charAt(2 * i + 1) - 'a'));
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		Object obj = in.readObject();
		in.close();
		return obj;
	}
}
