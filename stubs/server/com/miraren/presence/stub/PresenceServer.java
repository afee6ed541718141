/*
 * Stand-in for the presence server that PresenceLogin asks whether a user is already on: a small HTTP server on
 * 127.0.0.1:19090 (the port fixed in PresenceLogin), not the real service. GET /tsgc/PresenceUser?...&userId=
 * answers "Y" for a user with a live session on the XMPP server it stands in front of (prosody) and "N" for any other.
 */
package com.miraren.presence.stub;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class PresenceServer {
	private final HttpServer server;

	public PresenceServer(Prosody prosody) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 19090), 0);
		server.createContext("/tsgc/PresenceUser",
				ex -> BizServer.reply(ex, prosody.online(BizServer.query(ex).get("userId")) ? "Y\n" : "N\n"));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
