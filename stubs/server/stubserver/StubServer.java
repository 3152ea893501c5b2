// Stands in for the app's server: the HTTPS API at https://chat.example:8835/ (state in memory, for tests and local runs).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	public static final int PORT = 8835;
	/** Host and port of the socket side, handed out by Cust/Init/init. */
	public static final String CHAT_HOST = "chat.example";
	public static final int CHAT_PORT = 8836;

	/** The key store; a test key. Another path can be given with -Dstubserver.keystore=... */
	static final String KEYSTORE = System.getProperty("stubserver.keystore", "stubs/server/keystore.p12");
	static final char[] KEYSTORE_PASSWORD = "stubserver".toCharArray();

	public interface Route {
		Reply handle(Request req);
	}

	private static StubServer instance;

	private final HttpsServer server;
	private final ExecutorService executor;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private volatile Store store = new Store();

	private StubServer() throws Exception {
		AccountApi.register(this);
		CommunalApi.register(this);
		FriendApi.register(this);
		ChatApi.register(this);
		ClassApi.register(this);
		RedApi.register(this);
		FileApi.register(this);
		OrgApi.register(this);
		MeApi.register(this);
		GroupApi.register(this);

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::serve);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
	}

	/** Starts the server once in this JVM and returns it; later calls return the running one. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start on port " + PORT, e);
			}
		}
		return instance;
	}

	/** Forgets all state (users, tokens, codes, files). */
	public static synchronized void reset() {
		if (instance != null) {
			instance.store = new Store();
		}
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance.executor.shutdownNow();
			instance = null;
		}
	}

	/** The state of the running server (for tests that look at what a call changed). */
	public static synchronized Store store() {
		return instance == null ? null : instance.store;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on https://" + CHAT_HOST + ":" + PORT + "/");
		Thread.currentThread().join();
	}

	void get(String path, Route route) {
		routes.put("GET " + path, route);
	}

	void post(String path, Route route) {
		routes.put("POST " + path, route);
	}

	private void serve(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		Reply reply;
		try {
			Route route = routes.get(method + " " + path);
			if (route == null) {
				boolean other = routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
				reply = Reply.http(other ? 405 : 404);
			} else {
				Store s = store;
				Request req = new Request(ex, path, s);
				synchronized (s) {
					try {
						reply = route.handle(req);
					} catch (Failure f) {
						reply = Reply.fail(f.status, f.getMessage());
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.http(500);
		}
		System.out.println(method + " /" + path + " " + reply.code
				+ (reply.status != null ? " status=" + reply.status : ""));
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}
}
