/*
 * Robolectric test of HttpRequest.post against a JDK HttpServer on loopback. The server echoes the
 * request so the test can compare the method, content type and body that were sent.
 */
package com.tormelia.service.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes the method, content type and body it was sent; /fail answers 500
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            String echo = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = echo.getBytes(StandardCharsets.UTF_8);
            // The status depends only on the path; a body is sent even with 500.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsTheEncodedFormAndReturnsTheBody() throws IOException {
        // A LinkedHashMap fixes the field order, so the expected body is "pver=1&data=...".
        Map<String, String> form = new LinkedHashMap<>();
        form.put("pver", "1");
        // The value is already percent-encoded, and the expected body shows it passed through
        // unchanged.
        form.put("data", "a%2Bb%3D");
        assertEquals("POST application/x-www-form-urlencoded;charset=UTF-8 pver=1&data=a%2Bb%3D",
                new HttpRequest().post(base + "/post", form));
    }

    @Test
    public void statusOtherThan200IsAnIOException() {
        // Even an empty form to /fail must end in an IOException.
        assertThrows(IOException.class, () -> new HttpRequest().post(base + "/fail", new LinkedHashMap<>()));
    }
}
