/*
 * Keeps one shared JDK HttpServer on loopback, built from the app's properties file; later start
 * calls return that same server until stop, which closes it and clears the shared instance only
 * when it is that instance. Each request under the base path goes to serve, which logs it, takes a
 * test-set answer or else the matching file, and replies with a content type picked from the
 * name's ending.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the game's promotion/push server: serves from files under stubs/server/files, on
 * 127.0.0.1 at the port and base path of PROMOTION_SERVER_PATH in the app's settings. Paths are
 * relative to the working directory, the project root.
 * <servlet>?type=T answers the file <servlet>/T (or the answer a test set); any other path under
 * the base path answers the file of that path. Missing file: 404.
 */
public class PromotionServer {
	static final String FILES = "stubs/server/files/";
	static final String SETTINGS = "src/main/assets/config/f2fpropers.properties";
	private static PromotionServer running = null;

	private HttpServer mServer;
	private String mBasePath;
	private HashMap<String, String> mAnswers = new HashMap<String, String>();
	private List<String> mRequests = new ArrayList<String>();

	public static synchronized PromotionServer start() {
		if (running == null) {
			try {
				running = create();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server did not start: " + e, e);
			}
		}
		return running;
	}

	private static PromotionServer create() throws IOException {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(SETTINGS);
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		URL url = new URL(settings.getProperty("PROMOTION_SERVER_PATH"));
		final PromotionServer server = new PromotionServer();
		server.mBasePath = url.getPath();
		server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.mServer.createContext(server.mBasePath, new HttpHandler() {
			public void handle(HttpExchange pExchange) throws IOException {
				server.serve(pExchange);
			}
		});
		server.mServer.start();
		return server;
	}

	public void stop() {
		synchronized (PromotionServer.class) {
			mServer.stop(0);
			if (running == this) {
				running = null;
			}
		}
	}

	/** A test replaces the answer of one servlet type; a null body restores the file. */
	public synchronized void answer(String pServlet, String pType, String pBody) {
		if (pBody == null) {
			mAnswers.remove(pServlet + "/" + pType);
		} else {
			mAnswers.put(pServlet + "/" + pType, pBody);
		}
	}

	/** Every request so far: "METHOD path?query", and for POST " body=<form body>". */
	public synchronized List<String> requests() {
		return new ArrayList<String>(mRequests);
	}

	private void serve(HttpExchange pExchange) throws IOException {
		String method = pExchange.getRequestMethod();
		String line = method + " " + pExchange.getRequestURI();
		if (method.equals("POST")) {
			line = line + " body=" + new String(readAll(pExchange.getRequestBody()), "UTF-8");
		}
		String rest = pExchange.getRequestURI().getPath().substring(mBasePath.length());
		String name = rest;
		byte[] body = null;
		if (rest.equals("PromtionOptServlet") || rest.equals("PushInfoOptServlet")) {
			name = rest + "/" + queryValue(pExchange.getRequestURI().getRawQuery(), "type");
		}
		synchronized (this) {
			mRequests.add(line);
			if (mAnswers.containsKey(name)) {
				body = mAnswers.get(name).getBytes("UTF-8");
			}
		}
		File file = new File(FILES + name);
		if (body == null && file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				body = readAll(in);
			} finally {
				in.close();
			}
		}
		int status = 200;
		if (body == null) {
			status = 404;
			body = "not found".getBytes("UTF-8");
		} else {
			pExchange.getResponseHeaders().set("Content-Type", contentType(name));
		}
		if (method.equals("HEAD")) {
			pExchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			pExchange.sendResponseHeaders(status, -1);
		} else {
			pExchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = pExchange.getResponseBody();
			out.write(body);
			out.close();
		}
		pExchange.close();
	}

	private static String queryValue(String pQuery, String pKey) throws IOException {
		if (pQuery != null) {
			String[] pairs = pQuery.split("&");
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i].startsWith(pKey + "=")) {
					return URLDecoder.decode(pairs[i].substring(pKey.length() + 1), "UTF-8");
				}
			}
		}
		return "";
	}

	private static String contentType(String pName) {
		if (pName.endsWith(".png")) {
			return "image/png";
		} else if (pName.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (pName.endsWith("/showhtml")) {
			return "text/html; charset=UTF-8";
		} else if (pName.endsWith("/getPromtionList") || pName.endsWith("Xml") || pName.endsWith("/showFullPromotion")) {
			return "text/xml; charset=UTF-8";
		}
		return "text/plain; charset=UTF-8";
	}

	private static byte[] readAll(InputStream pIn) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = pIn.read(buffer); n != -1; n = pIn.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
