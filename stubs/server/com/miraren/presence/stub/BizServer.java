/*
 * Stand-in for the biz server that PresenceLogin calls: a small HTTP server on 127.0.0.1, not the real service.
 * GET /account/tstoreAuth2.do (port 8080, the plain-HTTP port PresenceLogin picks for 127.0.0.1) and
 * GET /account/transNickName2.do (port 80, fixed in PresenceLogin) answer from the members it holds (users.txt)
 * in the XML PresenceLogin reads: resultStatus/code and msg, then returnValue with the member's fields.
 */
package com.miraren.presence.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BizServer {
	private static final String[] COLUMNS = { "tstoreId", "tstorePwd", "status", "mbrNo", "accountId", "accountPwd",
			"userKey", "nickname", "gameName", "gameAid", "mdn" };
	/** The returnValue fields PresenceLogin reads; those a member does not hold are sent empty. */
	private static final String[] FIELDS = { "mbrNo", "nickname", "nation", "sex", "birthday", "imageType", "imageUrl",
			"imageGame", "imageDesc", "imageDate", "invitationFlag", "mdn", "joinDate", "comment", "gameName", "gameAid",
			"accountId", "userSeq", "recieveInviteCount", "token", "userKey", "albumimageUrl", "accountPwd" };

	private final List<Map<String, String>> members = new ArrayList<>();
	private final List<HttpServer> servers = new ArrayList<>();

	public BizServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/server/com/miraren/presence/stub/users.txt"))) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] v = line.split("\\|", -1);
			Map<String, String> m = new HashMap<>();
			for (int i = 0; i < COLUMNS.length; i++)
				m.put(COLUMNS[i], v[i]);
			members.add(m);
		}
		for (int port : new int[] { 8080, 80 }) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/account/tstoreAuth2.do", ex -> reply(ex, tstoreAuth(query(ex))));
			s.createContext("/account/transNickName2.do", ex -> reply(ex, transNickName(query(ex))));
			s.start();
			servers.add(s);
		}
	}

	public List<Map<String, String>> members() {
		return members;
	}

	public void stop() {
		for (HttpServer s : servers)
			s.stop(0);
	}

	private synchronized String tstoreAuth(Map<String, String> q) {
		Map<String, String> m = find("tstoreId", q.get("tstoreId"));
		if (m == null)
			return xml("2", "no such member", null);
		if (!m.get("tstorePwd").equals(q.get("tstorePwd")))
			return xml("1", "wrong password", null);
		m.put("token", UUID.randomUUID().toString());
		return xml(m.get("status"), "ok", m);
	}

	/** Moves the nickname of the member with userKey to the member with accountId. */
	private synchronized String transNickName(Map<String, String> q) {
		Map<String, String> from = find("userKey", q.get("userKey"));
		Map<String, String> to = find("accountId", q.get("accountId"));
		if (from == null || to == null)
			return xml("8001", "no such member", null);
		String nickname = from.get("nickname");
		from.put("nickname", "");
		to.put("nickname", nickname);
		return xml("0000", "ok", to);
	}

	private Map<String, String> find(String column, String value) {
		for (Map<String, String> m : members)
			if (m.get(column).equals(value))
				return m;
		return null;
	}

	private static String xml(String code, String msg, Map<String, String> m) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n<resultStatus><code>")
				.append(code).append("</code><msg>").append(msg).append("</msg></resultStatus>\n");
		if (m != null) {
			b.append("<returnValue>\n");
			for (String f : FIELDS)
				b.append('<').append(f).append('>').append(m.getOrDefault(f, "").replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(f).append(">\n");
			b.append("</returnValue>\n");
		}
		return b.append("</response>\n").toString();
	}

	static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
