// Stand-in of the app's server: a small HTTP server on loopback (JDK com.sun.net.httpserver) that
// serves the app's endpoints under <root>client/ and <root>admin/, the images it hands out, the
// SMS codes the SMS stand-in asks for (<root>standin/sendSmsCode) and their inbox
// (<root>standin/smsInbox), and the push messages it sends (takePushes, which plays the push
// service's side). Root: http://127.0.0.1:<port>/app/
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public final class StandInServer {

	static final String CONTEXT = "/app/";

	/** One answer: status, content type and body. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(int status, String type, String text) {
			return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply html(int status, String html) {
			return text(status, "text/html;charset=UTF-8", html);
		}
	}

	private static HttpServer server;
	private static Store store;
	private static Endpoints endpoints;

	private StandInServer() {
	}

	/**
	 * Starts the server on loopback (port 0 = a free port) with state from the seed and returns
	 * the bound port. Once it runs, a second call only returns that port.
	 */
	public static synchronized int start(int port) {
		if (server != null) {
			return server.getAddress().getPort();
		}
		Store seeded = store();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server: cannot listen on port " + port, e);
		}
		int bound = server.getAddress().getPort();
		endpoints = new Endpoints(seeded, "http://127.0.0.1:" + bound + CONTEXT);
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		return bound;
	}

	/** The last SMS code issued to the phone, as its inbox would show it, or null. */
	public static synchronized String smsCode(String phone) {
		Store s = store();
		synchronized (s) {
			return s.lastSms(phone);
		}
	}

	/**
	 * A push message the server sent to a member (the push service hands it to the member's
	 * device): title, text and the app's key/value extras.
	 */
	public static final class Push {
		public final int memberId;
		public final String title;
		public final String text;
		public final Map<String, String> extra = new LinkedHashMap<String, String>();

		Push(int memberId, String title, String text) {
			this.memberId = memberId;
			this.title = title;
			this.text = text;
		}
	}

	/** The push messages sent to the member and not yet taken, oldest first (they are taken). */
	public static synchronized List<Push> takePushes(int memberId) {
		Store s = store();
		List<Push> taken = new ArrayList<Push>();
		synchronized (s) {
			for (Iterator<Push> it = s.pushes.iterator(); it.hasNext();) {
				Push p = it.next();
				if (p.memberId == memberId) {
					taken.add(p);
					it.remove();
				}
			}
		}
		return taken;
	}

	/** The current version of the app that checkversion compares the edition sent with. */
	public static synchronized void setAppVersion(String version) {
		Store s = store();
		synchronized (s) {
			s.appVersion = version;
		}
	}

	public static void main(String[] args) {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server: http://127.0.0.1:" + port + CONTEXT);
	}

	private static synchronized Store store() {
		if (store == null) {
			store = new Store();
		}
		return store;
	}

	private static void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request q = Request.parse(ex);
			Store s;
			Endpoints e;
			synchronized (StandInServer.class) {
				s = store;
				e = endpoints;
			}
			synchronized (s) {
				reply = route(q, s, e);
			}
		} catch (RuntimeException err) {
			err.printStackTrace();
			reply = Reply.text(500, "text/plain;charset=UTF-8", "stand-in server error: " + err);
		}
		try {
			boolean head = "HEAD".equals(ex.getRequestMethod());
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 || head ? -1 : reply.body.length);
			if (reply.body.length > 0 && !head) {
				OutputStream out = ex.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} finally {
			ex.close();
		}
	}

	private static Reply route(Request q, Store s, Endpoints e) {
		if (!q.path.startsWith(CONTEXT)) {
			return notFound(q.path);
		}
		String rest = q.path.substring(CONTEXT.length());
		Reply reply = null;
		if (rest.startsWith("client/")) {
			reply = e.handle(rest.substring("client/".length()), q);
		} else if (rest.equals("admin/uploadExceptionFile")) {
			reply = e.uploadCrashLog(q);
		} else if (rest.equals("standin/sendSmsCode")) {
			reply = sendSmsCode(q, s);
		} else if (rest.equals("standin/smsInbox")) {
			reply = smsInbox(q, s);
		} else if (s.uploads.containsKey(rest)) {
			reply = new Reply(200, imageType(rest), s.uploads.get(rest));
		} else if (rest.startsWith("images/")) {
			reply = new Reply(200, "image/png", png(rest));
		}
		return reply != null ? reply : notFound(q.path);
	}

	private static Reply notFound(String path) {
		return Reply.text(404, "text/plain;charset=UTF-8", "not found: " + path);
	}

	/** The SMS stand-in asks for a code for the phone (Store.issueSms). */
	private static Reply sendSmsCode(Request q, Store s) {
		String phone = q.get("phone");
		JsonObject o = new JsonObject();
		if (phone == null) {
			o.addProperty("result", "error");
		} else {
			s.issueSms(phone);
			o.addProperty("result", "ok");
		}
		return Reply.text(200, "application/json;charset=UTF-8", o.toString());
	}

	private static Reply smsInbox(Request q, Store s) {
		String phone = q.get("phone");
		JsonObject o = new JsonObject();
		o.addProperty("phone", phone);
		o.addProperty("code", s.lastSms(phone));
		return Reply.text(200, "application/json;charset=UTF-8",
				new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(o));
	}

	private static String imageType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		}
		if (p.endsWith(".gif")) {
			return "image/gif";
		}
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	/** The administrator's images (paths under images/): a small PNG of one colour per path. */
	private static byte[] png(String path) {
		int h = path.hashCode();
		int rgb = (64 + ((h >>> 16) & 0x7f)) << 16 | (64 + ((h >>> 8) & 0x7f)) << 8 | (64 + (h & 0x7f));
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 96; y++) {
			for (int x = 0; x < 96; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
