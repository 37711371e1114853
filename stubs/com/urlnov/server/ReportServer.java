/*
 * Stand-in for the SDK's report server (see ConfigNov for its paths), which does not run here.
 * Prints and keeps the path and body of each POST to the pay-log, pay-stat and ad-report paths,
 * and answers {"status":1} for a body with content, {"status":0} for an empty one.
 * Run alone: java -cp target/classes com.urlnov.server.ReportServer PORT
 */
package com.urlnov.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportServer {
	private static final String[] PATHS = {"/pay/log", "/pay/stat", "/ad/report"};

	private final HttpServer server;
	private final List<String[]> received = new ArrayList<String[]>();

	/** Listens on this machine; port 0 takes a free one. */
	public ReportServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		for (String path : PATHS) {
			server.createContext(path, this::handle);
		}
		server.start();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The bodies posted to a path so far, oldest first. */
	public List<String> bodies(String path) {
		List<String> bodies = new ArrayList<String>();
		synchronized (received) {
			for (String[] request : received) {
				if (request[0].equals(path)) {
					bodies.add(request[1]);
				}
			}
		}
		return bodies;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("ReportServer " + path + " " + body);
		synchronized (received) {
			received.add(new String[] {path, body});
		}
		byte[] answer = ("{\"status\":" + (body.isEmpty() ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ReportServer listening on " + server.getAddress());
	}
}
