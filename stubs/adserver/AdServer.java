package adserver;

import com.nd.diandong.JniUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Stand-in for the diandong ad server, which is not rebuilt here: a small HTTP server on 127.0.0.1.
 * It answers an encrypted ad request (POST /dd/api/au/a) with the encrypted URL of an ad page for the
 * app and screen the request names, serves that page, whose link is the advertised .apk, and the .apk
 * itself (a small zip). A request it cannot read gets an empty answer; any other path a 404.
 */
public class AdServer implements HttpHandler {
	private final HttpServer server;

	public AdServer() throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		this.server.createContext("/", this);
		this.server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + this.server.getAddress().getPort();
	}

	public void stop() {
		this.server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.equals("/dd/api/au/a")) {
			body = answerAdRequest(exchange.getRequestBody().readAllBytes());
		} else if (path.startsWith("/ad/") && path.endsWith(".html")) {
			String app = path.substring(4, path.indexOf('/', 4));
			body = ("<html><body><a href=\"" + getUrl() + "/apk/" + app + ".apk\">download</a></body></html>").getBytes();
		} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
			body = createApk(path.substring(5, path.length() - 4));
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private byte[] answerAdRequest(byte[] encrypted) {
		try {
			JSONObject request = new JSONObject(new String(JniUtil.decrypt(null, encrypted)));
			String adUrl = getUrl() + "/ad/" + request.getString("app") + "/" + request.getInt("width") + "x"
					+ request.getInt("height") + ".html";
			return JniUtil.encrypt(null, adUrl.getBytes());
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static byte[] createApk(String app) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("<manifest package=\"" + app + "\" />").getBytes());
		zip.close();
		return bytes.toByteArray();
	}
}
