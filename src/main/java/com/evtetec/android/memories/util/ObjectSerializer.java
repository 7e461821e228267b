/*
 * Turns a Serializable object into one line of Base64 text and back again, so that it can be
 * stored as text and later rebuilt as the same object graph.
 */
package com.evtetec.android.memories.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from Base64 text, for objects kept in a text column.
 */
public class ObjectSerializer {

	public static String serialize(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		// NO_WRAP keeps the encoded text on a single line, with no line breaks.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Object deserialize(String text) throws IOException, ClassNotFoundException {
		// Null or empty text counts as nothing stored and gives null instead of a stream error.
		if (text == null || text.length() == 0) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
		try {
			// The caller must cast the result, and a class that is missing at read time raises
			// ClassNotFoundException.
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
