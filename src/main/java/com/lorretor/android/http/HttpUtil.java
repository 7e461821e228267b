package com.lorretor.android.http;

import com.lorretor.android.activities.FuzzApplication;
import com.lorretor.android.util.FZConfig;
import com.lorretor.android.util.FZUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Builds one request, sends it now or on a background thread, and reports the result to an
 * HttpListener; the response body is cached to a file so it can be read more than once.
 */
public class HttpUtil{
	/** The <code>Method</code> type identifier for an HTTP DELETE call. */
	public static final int DELETE = 1001;

	/** The <code>Method</code> type identifier for an HTTP GET call. */
	public static final int GET = 1002;

	/** The <code>Method</code> type identifier for an HTTP HEAD call. */
	public static final int HEAD = 1003;

	/** The <code>Method</code> type identifier for an HTTP OPTIONS call. */
	public static final int OPTIONS = 1004;

	/** The <code>Method</code> type identifier for an HTTP POST call. */
	public static final int POST = 1005;

	/** The <code>Method</code> type identifier for an HTTP PUT call. */
	public static final int PUT = 1006;

	/** The <code>Method</code> type identifier for an HTTP TRACE call. */
	public static final int TRACE = 1007;

	private List<NameValuePair> formData = new ArrayList<NameValuePair>();
	private List<HashMap<File, String>> fileData = new ArrayList<HashMap<File, String>>();
	private List<Header> headers = new ArrayList<Header>();
	private HttpClient client;
	private HttpResponse response;
	private int method;
	private HttpRequestBase rbMethod;
	private HttpEntityEnclosingRequestBase erbMethod;
	private boolean aborted = false;
	ArrayList<HttpEntity> entitiesToAdd = new ArrayList<HttpEntity>();
	private HttpParams httpParameters = new BasicHttpParams();
	HttpEntity customEntity;
	private String tag;
	private int id;
	
	private HttpListener listener;
	private URI uri;
	private int type;
	private String errorMsg;
	private String cacheLocation = "";

	private HttpEntity entity;
	
	public void setHTTPListener(HttpListener o){
		listener = o;
	}
	
	public HttpUtil(String uri, int method) throws Exception{
		// 10000 ms, a 10 second connection timeout.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		client = new DefaultHttpClient(httpParameters);
		// The URI must be set before setMethod, which builds the request from it.
		this.uri = new URI(uri);
		this.setMethod(method);
		
		// A random UUID gives each instance its own cache file; any file already at that path is
		// deleted so getContent never reads a stale body.
		long crc = FZUtil.Crc64Long(UUID.randomUUID().toString());
		cacheLocation = FZUtil.createFilePathFromCrc64(FuzzApplication.getApplication(), crc, 9999);
		try{
			File file = new File(cacheLocation);
			file.delete();
		}catch(Throwable t){
			
		}
	}
	
	public void setSSLSocketFactory(SSLSocketFactory sf){
		try{
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// Replaces the https scheme on port 443 with the given factory; any failure is ignored
			// and the existing scheme stays.
			sr.register(new Scheme("https", sf, 443));
		}catch(Throwable t){
			
		}
	}
	
	/**
	 * HTTPUtil will handle all web requests and report the results to a
	 * listener
	 * 
	 * @param uri
	 *            = url to make the call to
	 * @param method
	 *            = HTTPUtil.POST, HTTPUtil.GET
	 * @param listener
	 *            = object to make the call back to
	 * @throws Exception
	 */
	public HttpUtil(String uri, int method, HttpListener listener) throws Exception{
		this(uri, method);
		this.listener = listener;
	}

	public void start(boolean asynchronous) {
		if(asynchronous){
			// Listener callbacks then run on this "HttpUtil" thread, not the caller's, so UI work
			// must be posted back.
			Thread x = new Thread(new Runnable(){
				public void run() {
					HttpUtil.this.send();
				}
			}, "HttpUtil");
			x.start();
		}else{
			send();
		}
	}
	
	
	/**
	 * Sends the request on a background thread
	 */
	public void startAsynchronous() {
		start(true);
	}
	/**
	 * Completes http get right now and returns a HttpRepsonse
	 * 
	 * @return HttpResponse
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public HttpResponse getNow() throws ClientProtocolException, IOException{
		// Replaces the request set by setMethod, so a later send() also does a GET; form data and
		// headers are not applied, and the listener is told of completion whatever the status.
		rbMethod = new HttpGet(uri);
		erbMethod = null;
		HttpResponse response = client.execute(rbMethod);
		complete(response);
		return response;
	}
	
	/**
	 * Completes http head request right now and returns a HttpRepsonse
	 * 
	 * @return HttpResponse
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public HttpResponse header() throws ClientProtocolException, IOException {
		// As in getNow, this replaces the prepared request and completes whatever the status.
		rbMethod = new HttpHead(uri);
		erbMethod = null;
		HttpResponse response = client.execute(rbMethod);
		complete(response);
		return response;
	}

	/**
	 * Method to add item to request so that its encoded and sent properly
	 * 
	 * @param param
	 *            = field name
	 * @param value
	 *            = field value
	 */
	public void putValue(String param, String value) {
		formData.add(new BasicNameValuePair(param, value));
	}

	/**
	 * Method to add a list of items to request so that they are encoded and
	 * sent properly
	 * 
	 * @param list
	 *            = list of name value pairs
	 */
	public void putValue(List<NameValuePair> list) {
		formData.addAll(list);
	}

	/**
	 * Method to add item to request so that its encoded and sent properly
	 * 
	 * @param file
	 *            = File to upload
	 * @param contenttype
	 *            = content type value (ie: image for images)
	 */
	public void putFile(File file, String contenttype) {
		HashMap<File, String> filePair = new HashMap<File, String>();
		filePair.put(file, contenttype);
		fileData.add(filePair);
	}

	/**
	 * Method to add a list of file to upload to a request so that its encoded
	 * and sent properly
	 * 
	 * @param filelist
	 *            = a list of hash map objects
	 */
	public void putFiles(List<HashMap<File, String>> filelist) {
		fileData.addAll(filelist);
	}
	
	/**
	 * Method to set the method type for the HttpRequest
	 * 
	 * @param method
	 *            = receives an int corresponding to one of the following in the
	 *            HTTPUtil class -> DELETE -> GET -> HEAD -> OPTIONS -> POST ->
	 *            PUT -> TRACE
	 * @throws Exception
	 */
	public void setMethod(int method) throws Exception {

		// Exactly one of rbMethod and erbMethod is set afterwards: POST and PUT use erbMethod,
		// which carries a body; all others use rbMethod.
		switch(method){
		case DELETE:
			this.method = method;
			rbMethod = new HttpDelete(uri);
			erbMethod = null;
			break;
		case GET:
			this.method = method;
			rbMethod = new HttpGet(uri);
			erbMethod = null;
			break;
		case HEAD:
			this.method = method;
			rbMethod = new HttpHead(uri);
			erbMethod = null;
			break;
		case OPTIONS:
			this.method = method;
			rbMethod = new HttpOptions(uri);
			erbMethod = null;
			break;
		case POST:
			this.method = method;
			rbMethod = null;
			erbMethod = new HttpPost(uri);
			break;
		case PUT:
			this.method = method;
			rbMethod = null;
			erbMethod = new HttpPut(uri);
			break;
		case TRACE:
			this.method = method;
			rbMethod = new HttpTrace(uri);
			erbMethod = null;
			break;
		default:
			throw new Exception("Unknown Method Type!");
		}
	}

	/**
	 * Method to add headers to the http request
	 * 
	 * @param param
	 * @param value
	 */
	public void putHeader(String param, String value) {
		BasicHeader header = new BasicHeader(param, value);
		headers.add(header);
	}

	/**
	 * Method to add an entity to the http request
	 * 
	 * @param inEntity
	 */
	public void addEntity(HttpEntity inEntity) {
		entitiesToAdd.add(inEntity);
	}

	/**
	 * Method to overwrite default behaviour of converting values into an entity
	 * 
	 * @param inEntity
	 *            = a custom HttpEntity
	 */
	public void setEntity(HttpEntity inEntity) {
		customEntity = inEntity;
	}

	/**
	 * Method to send prepped data and report the result to the listener
	 * 
	 * @return HttpResponse, or null if the request failed
	 */
	public HttpResponse send() {
		HttpResponse response = null;

		try{
			// Entity methods send form data as a UTF-8 url-encoded body; other methods append it
			// to the query string.
			if(erbMethod != null){
				
				if(!formData.isEmpty()){

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							formData, "UTF-8");
					erbMethod.setEntity(entity);
				}

				if(!fileData.isEmpty()){
					for(HashMap<File, String> pair : fileData){
						for(File key : pair.keySet()){
							FileEntity fileEnt = new FileEntity(key, pair.get(key));
							erbMethod.setEntity(fileEnt);
						}// inner for loop
					}// outter for loop
				}

				for(HttpEntity entity : entitiesToAdd){
					erbMethod.setEntity(entity);
				}

				// Each setEntity replaces the previous entity, so only the last one set is sent;
				// the custom entity, set last, wins.
				if(customEntity != null){
					erbMethod.setEntity(customEntity);
				}

				if(!headers.isEmpty()){
					for(Header header : headers){
						erbMethod.addHeader(header);
					}

				}

				response = client.execute(erbMethod);
				DEBUGSERVER(response);
				// Only 2xx status codes (200 to 299) count as success; anything else goes to the
				// listener as a failure.
				if(response.getStatusLine().getStatusCode() > 199 && response.getStatusLine().getStatusCode() < 300){
					complete(response);
				}else{
					error("Failed - ERB No Response: " + response.getStatusLine().toString());
				}
			}else{
				if(!formData.isEmpty()){
					// Append the form data to the query string of the url
					String oldURI = rbMethod.getURI().toASCIIString();
					String params = URLEncodedUtils.format(formData, "UTF-8");
					URI u;
					if(!oldURI.contains("?")){
						u = new URI(oldURI + "?" + params);
					}else{
						u = new URI(oldURI + "&" + params);
					}

					rbMethod.setURI(u);
				}

				if(!headers.isEmpty()){
					for(Header header : headers){
						rbMethod.addHeader(header);
					}
				}
				response = client.execute(rbMethod);
				DEBUGSERVER(response);
				if(response.getStatusLine().getStatusCode() > 199 && response.getStatusLine().getStatusCode() < 300){
					complete(response);
				}else{
					error(response.getStatusLine().toString());
				}
			}
				}catch(Throwable e){
					if(FZConfig.DEBUG_ON){
					e.printStackTrace();
					}
			if(response == null || this.response != response){
				error("UnsupportedEncodingException");
			}
		}
		// Non-null even when the status was an error; null only when an exception was thrown.
		return response;
	}

	public Document getXML() {
		DocumentBuilder db = null;
		Document document = null;
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Don't resolve external entities from the server response
			try{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception e){
			}
			db = dbf.newDocumentBuilder();
			// Only a 200 response is parsed; other statuses and any failure return null.
			if(this.response.getStatusLine().getStatusCode() == 200){
				document = db.parse(this.getContent());
			}
		}catch(Throwable e){
			
		}
		return document;
	}
	
	/**
	 * The entity stream can be read once, so the body is copied to the cache file on first use and
	 * every call reads the file. Needs a response from send, getNow or header.
	 */
	public InputStream getContent() throws Throwable{
		File file = new File(cacheLocation);
		if(!file.exists()){
			// If caching fails before the file is created, readCache throws FileNotFoundException.
			cacheContent();
		}
		InputStream is = readCache();
		return is;
	}


	
	private InputStream readCache() throws FileNotFoundException {
		File file = new File(cacheLocation);
		InputStream is = new FileInputStream(file);
		return is;
	}

	private void cacheContent() {
		InputStream is = null;
		FileOutputStream fos = null;
		boolean done = false;
		try {
			File file = new File(cacheLocation);

			is = response.getEntity().getContent();
			
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = is.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}
			
			fos.flush();
			done = true;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try { if (fos != null) fos.close(); } catch (IOException e) { done = false; }
			try { if (is != null) is.close(); } catch (IOException e) { }
			if (!done) {
				new File(cacheLocation).delete();
			}
		}
	}

	public JSONArray getJSONArray() throws Throwable {
		// The body is read and cached before the status check, so a non-200 body is still cached
		// and null is returned.
		String json = responseToString();
		if (this.response.getStatusLine().getStatusCode() == 200) {
			JSONArray jArray = new JSONArray(json);
			return jArray;
		}

		return null;
	}
	
	

	public String responseToString() throws Throwable {
		InputStream is = getContent();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader r = new BufferedReader(isr);
		String line;
		StringBuilder total = new StringBuilder();
		while ((line = r.readLine()) != null) {
			total.append(line);
		}
		r.close();
		return total.toString();

	}
	public JSONObject getJSON() throws Throwable {
		String json = responseToString();
		if (this.response.getStatusLine().getStatusCode() == 200) {
			JSONObject jObject = new JSONObject(json);
			return jObject;
		}
		return null;
	}

	private void DEBUGHEADERS() {
		if(FZConfig.DEBUG_ON){
			String info = "";
			if(rbMethod != null){
				Header[] tmpHeaders = rbMethod.getAllHeaders();
				for(int i = 0; i < tmpHeaders.length; i++){
					Header tmpHeader = tmpHeaders[i];
					info += "** " + tmpHeader.getName() + ": " + tmpHeader.getValue() + "\n";
				}
			}else{
				Header[] tmpHeaders = erbMethod.getAllHeaders();
				for(int i = 0; i < tmpHeaders.length; i++){
					Header tmpHeader = tmpHeaders[i];
					info += "** " + tmpHeader.getName() + ": " + tmpHeader.getValue() + "\n";
				}
			}
		}
	}

	private void DEBUGFORMDATA() {
		if(FZConfig.DEBUG_ON){
			String params = "";
			String message = "";
			Iterator<NameValuePair> i = formData.iterator();
			while(i.hasNext()){
				NameValuePair nvp = i.next();
				params += nvp.getName() + " = " + nvp.getValue() + "\n";
			}

			if(rbMethod != null){
				message += "** Method: " + rbMethod.getMethod() + "\n";
				try{
					message += "** URL: " + rbMethod.getURI().toURL().toString() + "\n";
				}catch(MalformedURLException e){
					e.printStackTrace();
				}
			}else{
				message += "** Method: " + erbMethod.getMethod() + "\n";
				try{
					UrlEncodedFormEntity ent = (UrlEncodedFormEntity) erbMethod.getEntity();

					InputStreamReader isr = new InputStreamReader(ent.getContent());
					BufferedReader r = new BufferedReader(isr);
					String line;
					StringBuilder total = new StringBuilder();
					while ((line = r.readLine()) != null) {
						total.append(line);
					}
					message += "\n"+total.toString() + "\n";
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					message += "** URL: " + erbMethod.getURI().toURL().toString() + "\n";
				}catch(MalformedURLException e){
					e.printStackTrace();
				}
			}
		}
	}

	private void DEBUGSERVER(HttpResponse response) {
		if(FZConfig.DEBUG_ON){
			String message = "Headers \n\n";
			message += response.getStatusLine() + "\n\n";
			String info = "";
			Header[] headers = response.getAllHeaders();
			for(Header h : headers){
				info += h.getName() + " = " + h.getValue() + "\n";
			}
		}
	}

	public URI getURI() {
		return this.uri;
	}

	private void complete(HttpResponse response){
		// Stores the response before notifying, so the listener can call getContent or getJSON.
		this.response = response;
		if(this.listener != null){
			this.listener.HttpCompleted(this);
		}
	}

	private void error(String error) {
		// Same order here: the message is set before HttpFailed so getError returns it.
		this.errorMsg = error;
		if(this.listener != null){
			this.listener.HttpFailed(this);
		}
	}
	
	/**
	 * Method to abort connection
	 */
	public void abort() {
		this.aborted = true;
		if(erbMethod != null){
			erbMethod.abort();
		}else{
			// setMethod and getNow always leave one request non-null, so one of the two is
			// aborted.
			rbMethod.abort();
		}
	}

	public HashMap<String, String> getFormDataAsHM() {
		HashMap<String, String> list = new HashMap<String, String>();
		for(NameValuePair pair : this.formData){
			// Duplicate names keep the last value.
			list.put(pair.getName(), pair.getValue());
		}
		return list;
	}

	public String getTag() {
		return tag;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}

	public void setTag(String tag) {
		this.tag = tag;
		return;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
		return;
	}

	public String getError() {
		return errorMsg;
	}

	@Override
	protected void finalize() throws Throwable {
		// Deletes the cache file once the garbage collector finalizes this object.
		File file = new File(cacheLocation);
		file.delete();
		super.finalize();
	}

	public void setCacheLocation(String location) {
		// The path is not cleared first; if a file already exists there, getContent reads it
		// instead of the response.
		this.cacheLocation = location;
	}
	/**
	 * takes and int and converts it to milliseconds
	 * @param seconds = time in seconds
	 */
	public void setTimeout(int seconds) {
		try{
			// Seconds to milliseconds, e.g. 30 gives 30000; values over 2147483 overflow the int
			// product.
			HttpConnectionParams.setConnectionTimeout(httpParameters, seconds * 1000);
		}catch(Throwable t){
			
		}
	}
	
	/**
	 * From send, HttpCompleted gets only 2xx responses; HttpFailed gets the rest, with getError
	 * holding the reason.
	 */
	public interface HttpListener{
		void HttpCompleted(HttpUtil util);
		void HttpFailed(HttpUtil util);
	}
}
