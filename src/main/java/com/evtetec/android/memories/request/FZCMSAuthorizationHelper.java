/*
 * Builds signed request headers. It stamps the current time as a UTC date, derives a salt by
 * HMAC-SHA1 of that date keyed with a formatted constant date, and then signs a newline-joined
 * string of salt, HTTP method, date, URL and salt again with the request's secret key. All four
 * headers reach the request through its addHeader callback.
 */
package com.evtetec.android.memories.request;

import android.util.Base64;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FZCMSAuthorizationHelper {

	/**
	 * Contract for a request that receives headers and supplies its client ID, secret key, HTTP
	 * method and URL.
	 */
	public interface FZCMSAuthorizationInterface {
		void addHeader(String key, String value);
		String getAPIClientID();
		String getAPISecretKey();
		String getHTTPMethod();
		String getURL();
	}
	
	public static void addAuthHeaders(DisneyRequest.DisneyAuthorization request) {
		Date tmpNow = new Date();
		DateFormat tmpDF = DateFormat.getDateInstance(DateFormat.LONG,
				new Locale("en", "US", "POSIX"));
		((SimpleDateFormat) tmpDF).applyPattern("EEE, d MMM yyyy HH:mm:ss Z");
		// With the UTC zone, the Date header and the salt input do not depend on the device's time
		// zone.
		tmpDF.setTimeZone(TimeZone.getTimeZone("UTC"));
		String tmpDateString = tmpDF.format(tmpNow);
		request.addHeader("Date", tmpDateString);
		// The salt is an HMAC of the current date keyed with a fixed reference date
		Date d = new Date(888808000);
		String tmpDateString1 = tmpDF.format(d);
		String tmpDateString2 = tmpDF.format(tmpNow);
		// Base64.DEFAULT wraps lines and appends a newline, so newlines are stripped; a 20-byte
		// SHA1 MAC becomes a single 28-character value.
		String tmpSalt = Base64.encodeToString(HMACSHA1withKey(tmpDateString1,
				tmpDateString2), Base64.DEFAULT
				).replace("\n", "");
		request.addHeader("SignatureWQO5", tmpSalt);
		request.addHeader("SignatureCID", request.getAPIClientID());
		// Example: salt S, method "GET", date D and URL U give "S\nGET\nD\nU\nS".
		String tmpStringToSign = tmpSalt + "\n" + request.getHTTPMethod()
		+ "\n" + tmpDateString + "\n" + request.getURL() + "\n"
		+ tmpSalt;
		request.addHeader("SignatureReal",
				Base64.encodeToString(HMACSHA1withKey(
						request.getAPISecretKey(), tmpStringToSign), Base64.DEFAULT)
						.replace("\n", ""));
	}

	/**
	 * Returns the raw HMAC-SHA1 of base_string keyed with the UTF-8 bytes of passcode; any
	 * exception yields a zero-length array instead of propagating.
	 */
	private static byte[] HMACSHA1withKey(String passcode, String base_string) {
		byte[] rawHmac;

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec secret = new SecretKeySpec(
					passcode.getBytes("UTF-8"), mac.getAlgorithm());
			mac.init(secret);
			rawHmac = mac.doFinal(base_string.getBytes());
		} catch (Exception e) {
			rawHmac = "".getBytes();
		}
		return rawHmac;
	}
}
