/*
 * Plain stand-in for the old Facebook SDK's DialogError.
 */
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
