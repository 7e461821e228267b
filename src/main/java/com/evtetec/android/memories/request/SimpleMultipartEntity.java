/*
 * Collects form parts into one byte buffer, with each part opened by a boundary line, and gives
 * the finished buffer to the HTTP client as a fixed-length, repeatable entity. The closing
 * boundary is written once, either after a file part added with isLast or on the first call to
 * getContentLength, getContent or writeTo. All parts must therefore be added before either of
 * those happens.
 */
package com.evtetec.android.memories.request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * A multipart/form-data body of text fields and files, built in memory.
 */
public class SimpleMultipartEntity implements HttpEntity {
	private static final String CRLF = "\r\n";

	/**
	 * Four dashes and then the 32 hex digits of a random UUID, which makes it unlikely that the
	 * boundary appears inside a part's bytes.
	 */
	private final String mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();
	private boolean mClosed = false;

	public void addPart(String key, String value) {
		// The key and value are written as given, with no escaping, and the part ends with CRLF so
		// the next boundary starts on a new line.
		write("--" + mBoundary + CRLF + "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF
				+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF + value + CRLF);
	}

	/** Adds a file part; with isLast the body is closed after it. */
	public void addPart(String key, String fileName, InputStream in, String type, boolean isLast) throws IOException {
		write("--" + mBoundary + CRLF + "Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
				+ fileName + "\"" + CRLF + "Content-Type: " + type + CRLF + CRLF);
		try {
			// Copies the whole stream into memory. The stream is closed even if the copy throws,
			// so the caller hands it over and must not close or reuse it.
			IOUtils.copy(in, mBody);
		} finally {
			in.close();
		}
		write(CRLF);
		if (isLast) {
			close();
		}
	}

	private void write(String text) {
		// Headers and text values are both encoded as UTF-8, which matches the charset declared on
		// text parts.
		byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		mBody.write(bytes, 0, bytes.length);
	}

	private void close() {
		// The flag keeps the closing boundary to a single copy, however many times the body is
		// read.
		if (!mClosed) {
			write("--" + mBoundary + "--" + CRLF);
			mClosed = true;
		}
	}

	@Override
	public boolean isRepeatable() {
		// Every read copies or writes the same buffer without draining it, so the content can be
		// sent again.
		return true;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public long getContentLength() {
		// Closing first makes the reported length include the closing boundary, so it matches the
		// bytes that writeTo sends.
		close();
		return mBody.size();
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + mBoundary);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public InputStream getContent() {
		close();
		return new ByteArrayInputStream(mBody.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		close();
		mBody.writeTo(out);
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void consumeContent() {
	}
}
