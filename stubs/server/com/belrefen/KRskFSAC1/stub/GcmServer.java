/*
 * Stand-in for the app's own GCM server (R.string.GCMReal, http://127.0.0.1:18081/), started by tests.
 * POST /register takes the form ServerUtilities.register sends (regId, userIdKey, apppkg, pnum_crypt, chksum),
 * checks chksum as the client makes it (upper-case hex MD5 of its salt, regId, userIdKey, apppkg, pnum_crypt)
 * and keeps regId; POST /unregister drops regId. 200 when done, 400 otherwise.
 */
package com.belrefen.KRskFSAC1.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GcmServer {

    public static final int PORT = 18081;
    /** The salt ServerUtilities.MD5_HASH hashes first. */
    private static final String MD5_HASH = "YOUR_MD5_SALT";

    /** Registration ids registered and not unregistered. */
    public final Set<String> ids = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/register", ex -> answer(ex, register(form(ex))));
        server.createContext("/unregister", ex -> {
            String regId = form(ex).get("regId");
            answer(ex, regId != null && ids.remove(regId));
        });
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private boolean register(Map<String, String> p) {
        String regId = p.get("regId"), user = p.get("userIdKey"), pkg = p.get("apppkg"), pnum = p.get("pnum_crypt");
        if (regId == null || user == null || pkg == null || pnum == null) return false;
        if (!md5(MD5_HASH + regId + user + pkg + pnum).equals(p.get("chksum"))) return false;
        ids.add(regId);
        return true;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client joins key=value pairs with '&' and URL-encodes each value, so each value is decoded here. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void answer(HttpExchange ex, boolean ok) throws IOException {
        ex.sendResponseHeaders(ok ? 200 : 400, -1);
        ex.close();
    }
}
