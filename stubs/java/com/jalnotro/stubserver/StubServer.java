// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's server on 127.0.0.1, with its data in memory.
 * <p>
 * Wire format, as B2CHttpRequest speaks it: a call is a POST to /&lt;method name&gt; with
 * form-encoded parameters, answered with HTTP 200 and a UTF-8 JSON object
 * {"ret":"0","msg":"",...fields}. A Failure gives its ret, msg and fields instead, under its HTTP
 * status. An unknown path gives HTTP 404, and an error inside a handler HTTP 500.
 * <p>
 * From a test: StubServer.start(0), set the system property "b2c.server" to getUrl(), change the
 * data through getStore(), and stop() at the end.
 */
public class StubServer {

	public static final int DEFAULT_PORT = 8098;

	private final Store store = new Store();
	private final Map<String, Call> calls = Calls.all(store);
	private final Gson gson = new Gson();
	private HttpServer server;

	private StubServer() {
	}

	/**
	 * Runs the server alone: the port is the first argument, 8098 without one.
	 */
	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Serving at " + stub.getUrl());
	}

	/**
	 * Starts a server with a new store; port 0 takes a free port, which getPort() then tells.
	 */
	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer();
		stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.createContext("/paymobile/", new PayGateway(stub.store)::handle);
		stub.store.setUrl(stub.getUrl());
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * The base address for B2CHttpRequest, ending with "/".
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public Store getStore() {
		return store;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Call call = calls.get(exchange.getRequestURI().getPath().substring(1));
			if (call == null) {
				reply(exchange, 404, "no such call");
				return;
			}
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			int status = 200;
			try {
				Map<String, Object> fields = call.answer(readForm(exchange.getRequestBody()));
				json.put("ret", "0");
				json.put("msg", "");
				json.putAll(fields);
			} catch (Failure failure) {
				json.put("ret", failure.getRet());
				json.put("msg", failure.getMessage());
				json.putAll(failure.getFields());
				status = failure.getStatus();
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			reply(exchange, status, gson.toJson(json));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, String.valueOf(e));
		}
	}

	static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		return parseForm(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
	}

	/**
	 * Reads form-encoded pairs, as in a POST body or a query string; null gives none.
	 */
	static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (body == null) {
			return params;
		}
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
		return params;
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}
}
