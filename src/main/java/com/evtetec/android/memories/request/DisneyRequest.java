package com.evtetec.android.memories.request;

import com.evtetec.android.memories.app.DisneyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * One signed call to the app's servers, sent through loopj; the handler gets the answer.
 * The system property "memories.server" (e.g. http://127.0.0.1:8080) points the app's server
 * addresses at another server; without it they stay as the code names them.
 */
public class DisneyRequest {

	/** What FZCMSAuthorizationHelper needs of a request to sign it. */
	public interface DisneyAuthorization extends FZCMSAuthorizationHelper.FZCMSAuthorizationInterface {
	}

	public static final String SERVER_SETTING = "memories.server";
	private static final String[] HOSTS = { "https://api.example", "https://photos-api.example",
			"https://s3.amazonaws.com/example-bucket" };
	private static final String API_CLIENT_ID = "YOUR_API_CLIENT_ID";
	private static final String API_SECRET_KEY = "YOUR_API_SECRET_KEY";

	private static final AsyncHttpClient sClient = new AsyncHttpClient();

	private String mUrl;
	private RequestParams mParams;
	private HttpEntity mEntity;
	private AsyncHttpResponseHandler mHandler;
	private String mMethod = "POST";
	private final List<Header> mHeaders = new ArrayList<Header>();

	public DisneyRequest() {
	}

	public DisneyRequest(String url, AsyncHttpResponseHandler handler) {
		this(url, (RequestParams) null, handler);
	}

	public DisneyRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		mUrl = serverUrl(url);
		mParams = params;
		mHandler = handler;
	}

	public DisneyRequest(String url, HttpEntity entity, AsyncHttpResponseHandler handler) {
		mUrl = serverUrl(url);
		mEntity = entity;
		mHandler = handler;
	}

	/** The url on the server that the setting names, or the url itself. */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_SETTING);
		if (server != null && url != null) {
			for (String host : HOSTS) {
				if (url.startsWith(host)) {
					return server + url.substring(host.length());
				}
			}
		}
		return url;
	}

	public DisneyRequest setMethodType(String method) {
		mMethod = method;
		return this;
	}

	/** Signs the request and sends it; the answer comes to the handler. */
	public void execute() {
		mHeaders.clear();
		FZCMSAuthorizationHelper.addAuthHeaders(mAuthorization);
		Header[] headers = mHeaders.toArray(new Header[mHeaders.size()]);
		if ("GET".equalsIgnoreCase(mMethod)) {
			sClient.get(DisneyApplication.getApplication(), mUrl, headers, mParams, mHandler);
		} else if (mEntity != null) {
			Header type = mEntity.getContentType();
			sClient.post(DisneyApplication.getApplication(), mUrl, headers, mEntity,
					type == null ? null : type.getValue(), mHandler);
		} else {
			sClient.post(DisneyApplication.getApplication(), mUrl, headers,
					mParams == null ? new RequestParams() : mParams, null, mHandler);
		}
	}

	private final DisneyAuthorization mAuthorization = new DisneyAuthorization() {
		@Override
		public void addHeader(String key, String value) {
			mHeaders.add(new BasicHeader(key, value));
		}

		@Override
		public String getAPIClientID() {
			return API_CLIENT_ID;
		}

		@Override
		public String getAPISecretKey() {
			return API_SECRET_KEY;
		}

		@Override
		public String getHTTPMethod() {
			return mMethod;
		}

		@Override
		public String getURL() {
			return mUrl;
		}
	};
}
