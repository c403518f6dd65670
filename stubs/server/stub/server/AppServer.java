// Server stand-in: transport (Hessian over HTTPS, files over HTTP), envelope and SIGN check, dispatch to the handlers.
package stub.server;

import com.caucho.hessian.server.HessianSkeleton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tordevia.huludao.network.IAppService;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer implements IAppService {

	/** One message type; the reply is a JSON object whose scalars are all strings. */
	public interface Handler {
		JsonObject handle(Req r) throws Exception;
	}

	/** A checked request: its type, fields, IMEI and that IMEI's session key (null before 1001). */
	public static class Req {
		public final String type, imei, key;
		public final JsonObject json;

		Req(String type, JsonObject json, String key) {
			this.type = type;
			this.json = json;
			this.imei = text(json, "IMEI");
			this.key = key;
		}

		/** The field's text as the app signs it, "" when absent. */
		public String s(String name) {
			return text(json, name);
		}
	}

	static final String SERVICE_PATH = "/hldonline/web/appService";
	static final char[] KEYSTORE_PASS = "stubpass".toCharArray();

	public final Store store;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final HttpsServer https;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "server-stand-in");
		t.setDaemon(true);
		return t;
	});
	private final byte[] certificate;

	/** Starts both listeners on 127.0.0.1 (port 0 = any free port). */
	public static AppServer start(int httpsPort, int httpPort) throws Exception {
		return new AppServer(httpsPort, httpPort);
	}

	private AppServer(int httpsPort, int httpPort) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = AppServer.class.getResourceAsStream("/server.p12")) {
			ks.load(in, KEYSTORE_PASS);
		}
		certificate = ks.getCertificate("server").getEncoded();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		store = new Store(fileUrl(""));

		InfoHandlers.register(this);
		AccountHandlers.register(this);
		OrderHandlers.register(this);
		CardHandlers.register(this);

		HessianSkeleton skeleton = new HessianSkeleton(this, IAppService.class);
		https.createContext(SERVICE_PATH, ex -> {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				skeleton.invoke(ex.getRequestBody(), out);
				ex.getResponseHeaders().set("Content-Type", "x-application/hessian");
				send(ex, out.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		});
		http.createContext("/", this::serveFile);
		https.setExecutor(pool);
		http.setExecutor(pool);
		https.start();
		http.start();
	}

	public String serviceUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort() + SERVICE_PATH;
	}

	public String certUrl() {
		return fileUrl("/tcpscard.cer");
	}

	/** A URL on the plain-HTTP listener. */
	public String fileUrl(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	public void stop() {
		https.stop(0);
		http.stop(0);
		pool.shutdownNow();
	}

	/** Adds or replaces the handler of one message type. */
	public void handle(String type, Handler h) {
		handlers.put(type, h);
	}

	@Override
	public String executeService(String type, String param) {
		JsonObject reply;
		try {
			synchronized (store) {
				reply = dispatch(type, param);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail("9999", "服务器内部错误");
		}
		System.out.println("[server stand-in] " + type + " -> " + reply.get("RETCODE").getAsString() + " " + text(reply, "RETMSG"));
		return reply.toString();
	}

	private JsonObject dispatch(String type, String param) throws Exception {
		// 1099 from Setup only shows something for 9000/9001/9999.
		String refused = "1099".equals(type) ? "9999" : "9994";
		int at = param == null ? -1 : param.lastIndexOf("<MD5>");
		if (at < 0 || !param.endsWith("</MD5>")) {
			return fail(refused, "报文格式错误");
		}
		String json = param.substring(0, at);
		String md5 = param.substring(at + "<MD5>".length(), param.length() - "</MD5>".length());
		if (!md5.equalsIgnoreCase(Crypto.md5(URLEncoder.encode(json, "UTF-8")))) {
			return fail(refused, "报文校验失败");
		}
		JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
		Store.Session session = store.sessions.get(text(fields, "IMEI"));
		Req r = new Req(type, fields, session == null ? null : session.key);
		Handler h = handlers.get(type);
		if (h == null) {
			return fail(refused, "不支持的交易类型" + type);
		}
		if (!type.equals("1000") && !type.equals("1001") && !type.equals("1002")) {
			if (r.key == null) {
				return fail(refused, "会话密钥无效，请重新启动应用");
			}
			String[] names = fields.keySet().stream().filter(k -> !k.equals("SIGN")).toArray(String[]::new);
			if (!Crypto.sign(fields, r.key, names).equalsIgnoreCase(r.s("SIGN"))) {
				return fail(refused, "签名错误");
			}
		}
		return h.handle(r);
	}

	/** A field's text as org.json's get(name).toString() gives it in the app, "" when absent. */
	static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static JsonObject ok(String msg) {
		return fail("9000", msg);
	}

	public static JsonObject fail(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("RETCODE", code);
		o.addProperty("RETMSG", msg);
		return o;
	}

	/** Plain HTTP: the certificate, the terms page, notice pages, banner images, the APK. */
	private void serveFile(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = null;
			String mime = "text/html; charset=utf-8";
			if (path.equals("/tcpscard.cer")) {
				body = certificate;
				mime = "application/x-x509-ca-cert";
			} else if (path.equals("/terms.html")) {
				body = store.seed.get("termsHtml").getAsString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/notice/") && path.endsWith(".html")) {
				String uuid = path.substring("/notice/".length(), path.length() - ".html".length());
				for (Map.Entry<String, JsonElement> city : store.seed.getAsJsonObject("notices").entrySet()) {
					for (JsonElement n : city.getValue().getAsJsonArray()) {
						if (text(n.getAsJsonObject(), "UUID").equals(uuid)) {
							// A notice page here holds only the seed notice's title and creation
							// time in a bare page; a UUID found in no city gives 404.
							body = ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + text(n.getAsJsonObject(), "TITLE")
									+ "</h3><p>" + text(n.getAsJsonObject(), "CREATETIME") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
						}
					}
				}
			} else if (path.matches("/img/\\d+\\.png")) {
				// Banners are drawn on request rather than served from stored images: a 320x120
				// fill whose hue is n times 0.27 (banner 2 gets hue 0.54), labelled "banner n".
				int n = Integer.parseInt(path.replaceAll("\\D", ""));
				BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.getHSBColor(n * 0.27f, 0.6f, 0.9f));
				g.fillRect(0, 0, 320, 120);
				g.setColor(Color.WHITE);
				g.drawString("banner " + n, 20, 60);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				body = out.toByteArray();
				mime = "image/png";
			} else if (path.equals("/apk/" + store.version + ".apk")) {
				// 64 KiB of zero bytes stands in for the download, so it is not a valid APK and
				// cannot be installed; only the path with the store's current version is served.
				body = new byte[64 * 1024];
				mime = "application/vnd.android.package-archive";
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", mime);
			send(ex, body);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	/** Args: [httpsPort [httpPort]], default 8082 8081. */
	public static void main(String[] args) throws Exception {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
		System.out.println("Server stand-in listening on " + s.serviceUrl() + " and " + s.fileUrl("/"));
		System.out.println("App settings: -Dhuludao.url=" + s.serviceUrl() + " -Dhuludao.cer=" + s.certUrl());
	}
}
