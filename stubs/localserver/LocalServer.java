/*
 * Local replacement of the app's server, for this machine only (the app's own hosts cannot be
 * reached here). It serves the app's API (/api/v2/..., answers in the { success, res, errors }
 * envelope), the asset catalogue (/json/manifest.json), the files whose URLs it hands out
 * (/files/...), and the Graph requests of the Facebook stand-in (/graph/...). It starts from a seed
 * file of users, friends, assets and photos of the day, and keeps what the app uploads.
 *
 * Start: mvn -q compile exec:java@server (port from -Dserver.port, 8080 by default), then point
 * the app at it with -Dmemories.server=http://127.0.0.1:8080.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public class LocalServer {

	/** A request's parameters (form, query or multipart text fields) and uploaded files. */
	static final class Request {
		final Map<String, List<String>> params = new HashMap<String, List<String>>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		String get(String name) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		List<String> all(String name) {
			List<String> values = params.get(name);
			return values == null ? new ArrayList<String>() : values;
		}

		void add(String name, String value) {
			if (!params.containsKey(name)) {
				params.put(name, new ArrayList<String>());
			}
			params.get(name).add(value);
		}
	}

	static final class User {
		String fbid, uid, email, firstname, lastname, lastUpdate = "0";
		boolean registered;
		List<String> friends = new ArrayList<String>();
	}

	static final class Photo {
		String uid, ownerUid, file, caption = "";
		long created;
		Double lat, lng;
	}

	static final class Album {
		String uid, ownerUid, name, description = "";
		boolean isPrivate = true;
		long created;
		List<String> allowedFriends = new ArrayList<String>();
		List<String> photos = new ArrayList<String>();
	}

	private final File mSeedDir;
	private final File mUploads;
	private final Map<String, Object> mSeed;
	private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
	private final Map<String, Photo> mPhotos = new LinkedHashMap<String, Photo>();
	private final Map<String, Album> mAlbums = new LinkedHashMap<String, Album>();
	private final List<Map<String, Object>> mPosts = new ArrayList<Map<String, Object>>();
	private HttpServer mServer;

	@SuppressWarnings("unchecked")
	public LocalServer(File seedDir) throws IOException {
		mSeedDir = seedDir;
		mUploads = Files.createTempDirectory("localserver-uploads").toFile();
		mSeed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(seedDir, "seed.json").toPath()),
				StandardCharsets.UTF_8));
		for (Map<String, Object> seedUser : (List<Map<String, Object>>) mSeed.get("users")) {
			User user = new User();
			user.fbid = (String) seedUser.get("fbid");
			user.uid = (String) seedUser.get("uid");
			user.email = (String) seedUser.get("email");
			user.firstname = (String) seedUser.get("firstname");
			user.lastname = (String) seedUser.get("lastname");
			user.registered = Boolean.TRUE.equals(seedUser.get("registered"));
			user.friends.addAll((List<String>) seedUser.get("friends"));
			mUsers.put(user.fbid, user);
			for (Map<String, Object> seedPhoto : list(seedUser.get("photos"))) {
				Photo photo = new Photo();
				photo.uid = (String) seedPhoto.get("uid");
				photo.ownerUid = user.uid;
				photo.file = (String) seedPhoto.get("file");
				photo.created = parseDate((String) seedPhoto.get("date"));
				mPhotos.put(photo.uid, photo);
			}
			for (Map<String, Object> seedAlbum : list(seedUser.get("albums"))) {
				Album album = new Album();
				album.uid = (String) seedAlbum.get("uid");
				album.ownerUid = user.uid;
				album.name = (String) seedAlbum.get("name");
				album.description = (String) seedAlbum.get("description");
				album.isPrivate = "private".equals(seedAlbum.get("permissions"));
				album.allowedFriends.addAll((List<String>) seedAlbum.get("allowed_friends"));
				album.photos.addAll((List<String>) seedAlbum.get("photos"));
				mAlbums.put(album.uid, album);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object value) {
		return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
	}

	private static long parseDate(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(date).getTime();
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}

	/** Starts listening on 127.0.0.1 at port (0: any free port); returns the port. */
	public int start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		mServer.setExecutor(Executors.newFixedThreadPool(4));
		mServer.start();
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File seed = new File(args.length > 1 ? args[1] : "stubs/localserver");
		new LocalServer(seed).start(port);
		System.out.println("local server on http://127.0.0.1:" + port + " (seed " + seed + ")");
	}

	/*
	 * HTTP
	 */

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		Request request = read(exchange);
		if (path.startsWith("/files/")) {
			sendFile(exchange, path.substring("/files/".length()));
		} else if (path.equals("/json/manifest.json")) {
			sendJson(exchange, 200, withUrls(mSeed.get("manifest"), base));
		} else if (path.startsWith("/graph/")) {
			sendJson(exchange, 200, graph(path.substring("/graph/".length()), request, base));
		} else if (path.startsWith("/api/v2/")) {
			String name = path.substring("/api/v2/".length());
			if (name.equals("photosOfTheDay")) {
				sendJson(exchange, 200, photosOfTheDay(base));
			} else if (name.equals("alarmAssets")) {
				sendJson(exchange, 200, withUrls(mSeed.get("alarmAssets"), base));
			} else {
				sendJson(exchange, 200, api(name, request, base));
			}
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, request);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9), request);
		} else if (body.size() > 0) {
			parseForm(body.toString("UTF-8"), request);
		}
		return request;
	}

	private static void parseForm(String form, Request request) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			request.add(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				request.files.put(name, content);
			} else {
				request.add(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int at = headers.indexOf(key);
		return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// A HEAD request gets the status and headers only.
		body = exchange.getRequestMethod().equals("HEAD") ? new byte[0] : body;
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void sendJson(HttpExchange exchange, int code, Object value) throws IOException {
		send(exchange, code, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Serves an uploaded or seeded file, from a byte offset when the request asks for a range; a
	 * HEAD request gets the file's length only.
	 */
	private void sendFile(HttpExchange exchange, String name) throws IOException {
		File file = new File(mUploads, name);
		if (!file.isFile()) {
			file = new File(mSeedDir, "files/" + name);
		}
		if (name.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", Long.toString(file.length()));
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		long from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Long.parseLong(range.substring(6, range.indexOf('-')));
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
		}
		byte[] data = new byte[(int) (file.length() - from)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(data);
		}
		send(exchange, range != null ? 206 : 200, "application/octet-stream", data);
	}

	/*
	 * The app's API
	 */

	private static Map<String, Object> ok(Object res) {
		Map<String, Object> envelope = new LinkedHashMap<String, Object>();
		envelope.put("success", 1);
		envelope.put("res", res);
		envelope.put("errors", new ArrayList<Object>());
		return envelope;
	}

	private static Map<String, Object> failed(String error) {
		Map<String, Object> envelope = new LinkedHashMap<String, Object>();
		envelope.put("success", 0);
		envelope.put("res", new LinkedHashMap<String, Object>());
		envelope.put("errors", Collections.singletonList(error));
		return envelope;
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private User userByUid(String uid) {
		for (User user : mUsers.values()) {
			if (user.registered && user.uid != null && user.uid.equals(uid)) {
				return user;
			}
		}
		return null;
	}

	private synchronized Map<String, Object> api(String name, Request request, String base) throws IOException {
		if (name.equals("registerUser")) {
			return registerUser(request);
		}
		if (name.equals("authTesting")) {
			return ok(map());
		}
		User user = userByUid(request.get(name.equals("checkForNewActivityOfFriendsInParks") ? "user_uid" : "user_id"));
		if (user == null) {
			return failed("unknown user");
		}
		switch (name) {
		case "lookUpFriends": {
			List<Object> friends = new ArrayList<Object>();
			for (String fbid : request.all("friend_fbid_ids[]")) {
				User friend = mUsers.get(fbid);
				if (friend != null && friend.registered) {
					friends.add(userJson(friend));
				}
			}
			return ok(map("friends", friends));
		}
		case "checkForNewActivityOfFriendsInParks":
			return ok(parkActivity(user, request));
		case "listAlbums":
			return listAlbums(user, request, base);
		case "createAlbum":
		case "updateAlbum": {
			Album album = name.equals("createAlbum") ? new Album() : mAlbums.get(request.get("album_id"));
			if (album == null || (album.ownerUid != null && !album.ownerUid.equals(user.uid))) {
				return failed("unknown album");
			}
			if (album.uid == null) {
				album.uid = "a-" + UUID.randomUUID();
				album.ownerUid = user.uid;
				album.created = System.currentTimeMillis();
				mAlbums.put(album.uid, album);
			}
			album.name = request.get("name");
			album.description = request.get("description");
			album.isPrivate = !"public".equals(request.get("permissions"));
			album.allowedFriends = new ArrayList<String>(request.all("allowed_friends[]"));
			return ok(map("album", albumJson(album, base)));
		}
		case "deleteAlbum":
			return owned(mAlbums.get(request.get("album_id")), user) ? ok(map("album", mAlbums.remove(request.get("album_id")).uid))
					: failed("unknown album");
		case "createPhoto":
		case "updatePhoto": {
			Photo photo = name.equals("createPhoto") ? new Photo() : mPhotos.get(request.get("photo_id"));
			byte[] upload = request.files.get("photoUpload");
			if (photo == null || upload == null || (photo.ownerUid != null && !photo.ownerUid.equals(user.uid))) {
				return failed("no photo");
			}
			if (photo.uid == null) {
				photo.uid = "p-" + UUID.randomUUID();
				photo.ownerUid = user.uid;
				photo.created = System.currentTimeMillis();
				photo.lat = request.get("lat") == null ? null : Double.valueOf(request.get("lat"));
				photo.lng = request.get("lng") == null ? null : Double.valueOf(request.get("lng"));
				mPhotos.put(photo.uid, photo);
			}
			photo.file = "uploads/" + photo.uid + ".jpg";
			File file = new File(mUploads, photo.file);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), upload);
			return ok(map("photo", photoJson(photo, base)));
		}
		case "deletePhoto": {
			Photo photo = mPhotos.get(request.get("photo_id"));
			if (photo == null || !user.uid.equals(photo.ownerUid)) {
				return failed("unknown photo");
			}
			mPhotos.remove(photo.uid);
			for (Album album : mAlbums.values()) {
				album.photos.remove(photo.uid);
			}
			return ok(map("photo", photo.uid));
		}
		case "setPhotosInAlbum":
		case "associatePhotos":
		case "dissociatePhotos": {
			Album album = mAlbums.get(request.get("album_id"));
			if (!owned(album, user)) {
				return failed("unknown album");
			}
			List<String> ids = new ArrayList<String>();
			for (String id : request.all("photo_ids[]")) {
				Photo photo = mPhotos.get(id);
				if (photo != null && user.uid.equals(photo.ownerUid)) {
					ids.add(id);
				}
			}
			if (name.equals("setPhotosInAlbum")) {
				album.photos = ids;
			} else if (name.equals("associatePhotos")) {
				ids.removeAll(album.photos);
				album.photos.addAll(ids);
			} else {
				album.photos.removeAll(ids);
			}
			return ok(map("album", albumJson(album, base)));
		}
		case "duplicatePhotosInAlbum": {
			Map<String, Object> copies = new LinkedHashMap<String, Object>();
			for (String id : request.all("photo_ids[]")) {
				Photo original = mPhotos.get(id);
				if (original == null) {
					return failed("unknown photo " + id);
				}
				Photo copy = new Photo();
				copy.uid = "p-" + UUID.randomUUID();
				copy.ownerUid = user.uid;
				copy.created = System.currentTimeMillis();
				copy.file = original.file;
				mPhotos.put(copy.uid, copy);
				copies.put(id, photoJson(copy, base));
			}
			return ok(map("duplicatedPhotos", copies));
		}
		case "removeAllTraceOfUser":
			mAlbums.values().removeIf(album -> user.uid.equals(album.ownerUid));
			mPhotos.values().removeIf(photo -> user.uid.equals(photo.ownerUid));
			user.registered = false;
			return ok(map());
		default:
			return failed("unknown request " + name);
		}
	}

	private static boolean owned(Album album, User user) {
		return album != null && user.uid.equals(album.ownerUid);
	}

	private Map<String, Object> registerUser(Request request) {
		String fbid = request.get("facebook_id");
		if (fbid == null || fbid.isEmpty()) {
			return failed("no facebook_id");
		}
		User user = mUsers.get(fbid);
		if (user == null) {
			user = new User();
			user.fbid = fbid;
			mUsers.put(fbid, user);
		}
		if (user.uid == null) {
			user.uid = "u-" + UUID.randomUUID();
		}
		user.email = request.get("email");
		user.firstname = request.get("firstname");
		user.lastname = request.get("lastname");
		user.registered = true;
		return ok(map("user", userJson(user)));
	}

	private static Map<String, Object> userJson(User user) {
		return map("id", user.uid, "uid", user.uid, "fbid", user.fbid, "email", user.email, "firstname", user.firstname,
				"lastname", user.lastname, "main_album_uid", "", "lastupdate_timestamp", user.lastUpdate);
	}

	private static Map<String, Object> photoJson(Photo photo, String base) {
		String url = base + "/files/" + photo.file;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return map("uid", photo.uid, "image_url", url, "thumb_image_url", url, "short_image_url", url, "date",
				format.format(photo.created), "caption", photo.caption);
	}

	private Map<String, Object> albumJson(Album album, String base) {
		List<Object> photos = new ArrayList<Object>();
		for (String id : album.photos) {
			if (mPhotos.containsKey(id)) {
				photos.add(photoJson(mPhotos.get(id), base));
			}
		}
		return map("uid", album.uid, "name", album.name, "description", album.description, "privacy", album.isPrivate,
				"createdDate", "" + album.created, "photos", photos);
	}

	/** The target's albums that the viewer may see: all of them for the owner himself. */
	private Map<String, Object> listAlbums(User viewer, Request request, String base) {
		User target = mUsers.get(request.get("target_fbid"));
		if (target == null || !target.registered) {
			return failed("unknown user");
		}
		boolean own = target == viewer;
		if (!own && !target.friends.contains(viewer.fbid)) {
			return failed("not a friend");
		}
		List<Object> albums = new ArrayList<Object>();
		List<Object> allPhotos = new ArrayList<Object>();
		for (Album album : mAlbums.values()) {
			if (target.uid.equals(album.ownerUid) && (own || (!album.isPrivate
					&& (album.allowedFriends.contains("-1") || album.allowedFriends.isEmpty()
							|| album.allowedFriends.contains(viewer.fbid))))) {
				Map<String, Object> json = albumJson(album, base);
				albums.add(json);
				if (!own) {
					allPhotos.addAll((List<?>) json.get("photos"));
				}
			}
		}
		if (own) {
			for (Photo photo : mPhotos.values()) {
				if (target.uid.equals(photo.ownerUid)) {
					allPhotos.add(photoJson(photo, base));
				}
			}
		}
		return ok(map("allPhotos", allPhotos, "albums", albums));
	}

	/** For each park, the friends with a photo taken there since created_since_ts (seconds). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> parkActivity(User user, Request request) {
		long since = Long.parseLong(request.get("created_since_ts")) * 1000;
		Map<String, Object> parks = new LinkedHashMap<String, Object>();
		for (String fbid : request.all("friend_fbid_ids[]")) {
			User friend = mUsers.get(fbid);
			if (friend == null || !friend.registered || !user.friends.contains(fbid)) {
				continue;
			}
			for (Photo photo : mPhotos.values()) {
				String park = photo.lat == null ? null : park(photo.lat, photo.lng);
				if (friend.uid.equals(photo.ownerUid) && photo.created >= since && park != null) {
					if (!parks.containsKey(park)) {
						parks.put(park, new ArrayList<Object>());
					}
					List<Object> friends = (List<Object>) parks.get(park);
					if (!friends.contains(fbid)) {
						friends.add(fbid);
					}
				}
			}
		}
		return parks;
	}

	private String park(double lat, double lng) {
		for (Map<String, Object> park : list(mSeed.get("parks"))) {
			double dLat = Math.toRadians(lat - ((Number) park.get("lat")).doubleValue());
			double dLng = Math.toRadians(lng - ((Number) park.get("lng")).doubleValue());
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(((Number) park.get("lat")).doubleValue())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
			if (6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) < ((Number) park.get("radius_km")).doubleValue()) {
				return (String) park.get("name");
			}
		}
		return null;
	}

	/** The photos of the day, keyed by position, with their files' URLs. */
	private Map<String, Object> photosOfTheDay(String base) {
		Map<String, Object> photos = new LinkedHashMap<String, Object>();
		int i = 0;
		for (Map<String, Object> photo : list(mSeed.get("photosOfTheDay"))) {
			String url = base + "/files/" + photo.get("file");
			photos.put("" + (++i), map("uid", photo.get("uid"), "date", photo.get("date"), "image_url", url,
					"thumb_image_url", url, "caption", photo.get("caption")));
		}
		return photos;
	}

	/** A copy of the seed value in which every "..._url" string becomes a URL on this server. */
	@SuppressWarnings("unchecked")
	private static Object withUrls(Object value, String base) {
		if (value instanceof Map) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
				Object item = entry.getValue();
				boolean file = entry.getKey().endsWith("_url") && item instanceof String && !"none".equals(item);
				copy.put(entry.getKey(), file ? base + "/files/" + item : withUrls(item, base));
			}
			return copy;
		}
		if (value instanceof List) {
			List<Object> copy = new ArrayList<Object>();
			for (Object item : (List<Object>) value) {
				copy.add(withUrls(item, base));
			}
			return copy;
		}
		return value;
	}

	/*
	 * Graph requests of the Facebook stand-in; the access token names the signed-in user.
	 */

	private synchronized Object graph(String path, Request request, String base) {
		// Unlike the Graph API, whose tokens are opaque, the token here is the signed-in user's
		// Facebook id.
		User me = mUsers.get(request.get("access_token"));
		if (me == null) {
			// The Graph API sends errors with an HTTP error status; here they come with 200, as
			// handle always sends for /graph/.
			return map("error", map("message", "invalid access token"));
		}
		if (path.equals("me")) {
			return map("id", me.fbid, "email", me.email, "name", me.firstname + " " + me.lastname, "first_name",
					me.firstname, "last_name", me.lastname);
		}
		if (path.equals("me/friends")) {
			List<Object> friends = new ArrayList<Object>();
			for (String fbid : me.friends) {
				User friend = mUsers.get(fbid);
				friends.add(map("id", friend.fbid, "name", friend.firstname + " " + friend.lastname, "first_name",
						friend.firstname, "last_name", friend.lastname, "picture",
						map("data", map("url", base + "/files/friends/" + friend.fbid + ".png"))));
			}
			return map("data", friends);
		}
		if (path.endsWith("/feed")) {
			Map<String, Object> post = new LinkedHashMap<String, Object>();
			post.put("id", me.fbid + "_" + (mPosts.size() + 1));
			post.put("from", me.fbid);
			post.put("to", path.substring(0, path.length() - "/feed".length()));
			for (String key : request.params.keySet()) {
				if (!key.equals("access_token")) {
					post.put(key, request.get(key));
				}
			}
			mPosts.add(post);
			return map("id", post.get("id"));
		}
		return map("error", map("message", "unknown path " + path));
	}

	/** The posts made through the Graph feed, newest last. */
	public synchronized List<Map<String, Object>> posts() {
		return new ArrayList<Map<String, Object>>(mPosts);
	}
}
