// Stand-in for the game's servers, which can't be had here: one small HTTP server on loopback
// (port 0) that answers each request from what it carries.
package com.xingchen.xgame.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

	private static HttpServer sServer;
	private static int sOrders = 0;

	/** The last request's path and query, as it came. */
	public static volatile String lastRequest;

	/** Starts the server and gives its base URL, such as http://127.0.0.1:40123. */
	public static String start() throws IOException {
		sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		sServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getRawQuery();
				lastRequest = exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
				String path = exchange.getRequestURI().getPath();
				byte[] body = path.startsWith("/update/") ? update(path) : answer(path, params(query));
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		sServer.start();
		return "http://127.0.0.1:" + sServer.getAddress().getPort();
	}

	public static void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	static Map<String, String> params(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	static byte[] answer(String path, Map<String, String> p) throws IOException {
		String text = null;
		if (path.equals("/index.php") && "verifylogin".equals(p.get("r"))) {
			String token = p.get("token");
			if (token == null || token.isEmpty()) {
				text = "login faile";
			} else {
				text = "{\"result\":\"success\",\"data\":{\"accountid\":\"acc" + hex(token)
						+ "\",\"session_id\":\"sess" + hex(token + p.get("timestamp")) + "\"}}";
			}
		} else if (path.equals("/charge.php/charge/create")) {
			String player = p.get("playerId");
			String server = p.get("serverId");
			if (player == null || player.isEmpty() || server == null || server.isEmpty()) {
				text = "{\"flag\":\"fail\"}";
			} else {
				text = "{\"flag\":\"success\",\"orderid\":\"" + server + "-" + player + "-" + (++sOrders) + "\"}";
			}
		} else if (path.equals("/fastaccess/login")) {
			String password = p.get("password");
			if (password == null || password.isEmpty()) {
				text = "{\"code\":1,\"msg\":\"password is empty\"}";
			} else {
				text = "{\"code\":0,\"passport\":\"" + p.get("passport") + "\",\"productId\":\""
						+ p.get("productId") + "\",\"token\":\"" + hex(p.get("passport") + password) + "\"}";
			}
		} else if (path.equals("/fastaccess/notify")) {
			text = "notify received: " + p;
		}
		return text == null ? null : text.getBytes("UTF-8");
	}

	/** /update/N/name.apk answers N bytes that it makes. */
	static byte[] update(String path) {
		byte[] body = new byte[Integer.parseInt(path.split("/")[2])];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		return body;
	}

	static String hex(String s) {
		return Integer.toHexString(s.hashCode());
	}
}
