/*
 * Stand-in for the presence server that PresenceLogin asks whether a user is already on: a small HTTP server on
 * 127.0.0.1:19090 (the port fixed in PresenceLogin), not the real service. GET /tsgc/PresenceUser?...&userId=
 * answers "Y" for a user it holds as on and "N" for any other.
 */
package com.miraren.presence.stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

public class PresenceServer {
	private final Set<String> online = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public PresenceServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 19090), 0);
		server.createContext("/tsgc/PresenceUser",
				ex -> BizServer.reply(ex, online.contains(BizServer.query(ex).get("userId")) ? "Y\n" : "N\n"));
		server.start();
	}

	public void setOnline(String userId) {
		online.add(userId);
	}

	public void stop() {
		server.stop(0);
	}
}
