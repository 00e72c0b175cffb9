// Stand-in for the two servers the app cannot reach here: taxi-service.example, the operator's
// dispatch server (Dispatch), and maps.googleapis.com, Google's web services (GoogleWeb). Both names
// resolve to 127.0.0.1 through the hosts file, so an HTTPS server on port 443 (key store from
// -Dstubs.keystore / -Dstubs.storepass) routes by path to both, and an HTTP server on port 80 serves Google.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers {

	static final String DATA = "stubs/host/data/";
	static Dispatch dispatch;
	private static boolean started;

	/**
	 * Starts both servers once per JVM; a port already bound counts as a server already running.
	 * A copy of this class in a Robolectric sandbox hands on to the system class loader's copy.
	 */
	public static synchronized void start() {
		if (home() != StandInServers.class) {
			call("start");
			return;
		}
		if (started)
			return;
		// Threads made by a daemon thread are daemons, so the servers never keep the JVM alive.
		Exception[] failure = new Exception[1];
		Thread opener = new Thread(() -> {
			try {
				open();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		opener.setDaemon(true);
		opener.start();
		try {
			opener.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null)
			throw new RuntimeException("stand-in servers: " + failure[0], failure[0]);
		started = true;
	}

	private static void open() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		GoogleWeb google = new GoogleWeb();
		dispatch = new Dispatch();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/maps/api/", google);
			http.setExecutor(pool);
			http.start();
		} catch (BindException e) {
		}
		String store = System.getProperty("stubs.keystore");
		if (store == null)
			return;
		char[] pass = System.getProperty("stubs.storepass", "").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", dispatch);
			https.createContext("/maps/api/", google);
			https.setExecutor(pool);
			https.start();
		} catch (BindException e) {
		}
	}

	/** The fields of the last booking received ('^' split), or null. */
	public static String[] lastBooking() {
		if (home() != StandInServers.class)
			return (String[]) call("lastBooking");
		return dispatch == null ? null : dispatch.lastBooking();
	}

	/** The activation code stored for a phone, or null for an unknown phone. */
	public static String regCode(String phone) {
		if (home() != StandInServers.class)
			return (String) call("regCode", phone);
		return dispatch == null ? null : dispatch.regCode(phone);
	}

	/** Whether the phone belongs to an activated user. */
	public static boolean isActive(String phone) {
		if (home() != StandInServers.class)
			return (Boolean) call("isActive", phone);
		return dispatch != null && dispatch.isActive(phone);
	}

	private static Class<?> home() {
		try {
			return Class.forName(StandInServers.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return StandInServers.class;
		}
	}

	private static Object call(String method, String... arg) {
		try {
			return home().getMethod(method, arg.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class }).invoke(null, (Object[]) arg);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static Map<String, String> query(HttpExchange x) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = x.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		return q;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange x, String body, String type) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	/** Non-comment lines of a data file, split on '|'. */
	static List<String[]> lines(String file) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String l : Files.readAllLines(Paths.get(DATA + file), StandardCharsets.UTF_8))
				if (!l.trim().isEmpty() && !l.startsWith("#"))
					rows.add(l.split("\\|", -1));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return rows;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
