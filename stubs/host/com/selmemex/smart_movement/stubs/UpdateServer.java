// Stand-in for the app's update server (Global.URL_*; the real one is not reachable and no registry
// serves it): a small HTTP server on 127.0.0.1 that answers from a folder of files:
//   .../GetVersions?flag=N  ->  <dir>/versions/N.txt   (one line: "1.2.3" for the app,
//                                                       "yyyyMMdd.TYPE.NUMBER[.VERSION]" for firmware)
//   /download/NAME          ->  <dir>/download/NAME    (the apk or firmware image)
// anything else, or a missing file, gets 404. Point the app at it with -Dupdate.host=127.0.0.1:PORT.
package com.selmemex.smart_movement.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {
	private static final Pattern FLAG = Pattern.compile("(?:^|&)flag=(\\d+)(?:&|$)");

	/** Starts serving dir on 127.0.0.1:port (0 picks a free port: see getAddress()); stop() ends it. */
	public static HttpServer start(final String dir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getRawQuery();
				File file = null;
				String type = "application/octet-stream";
				if (path.endsWith("/GetVersions") && query != null) {
					Matcher m = FLAG.matcher(query);
					if (m.find()) {
						file = new File(dir, "versions/" + m.group(1) + ".txt");
						type = "text/plain; charset=utf-8";
					}
				} else if (path.startsWith("/download/")) {
					String name = path.substring("/download/".length());
					if (!name.isEmpty() && !name.contains("/") && !name.equals("..")) {
						file = new File(dir, "download/" + name);
					}
				}
				if (file == null || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", type);
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	/** args: dir port */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args[0], Integer.parseInt(args[1]));
		System.out.println("update server: http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[0]);
	}
}
