/*
 * Plain JUnit tests that run the downloader's connection classes against a JDK HttpServer on the
 * loopback interface. The server's single handler records each request's method and `X-Token`
 * header in volatile fields, which the tests then compare with what they sent. It answers every
 * path with status 206 and a text body. For `/gz` the body is gzip-compressed and labelled
 * `Content-Encoding: GZIP` in upper case, yet the test still expects the plain text back. HEAD
 * requests get headers only. A new server is started on a free port before each test and stopped
 * after it.
 */
package com.ss.android.socialbase.downloader.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.socialbase.downloader.f.e;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

/**
 * f (head request) and g (streamed request) against a server on this machine.
 */
public class ConnectionTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence `volatile`.
     */
    private volatile String lastMethod;
    private volatile String lastToken;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context matches every path, so `/file`, `/plain` and `/gz` all reach this
        // handler.
        server.createContext("/", exchange -> {
            lastMethod = exchange.getRequestMethod();
            lastToken = exchange.getRequestHeaders().getFirst("X-Token");
            byte[] body = "chunk-data".getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/gz")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "GZIP");
            }
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            // A length of -1 tells HttpServer that no body follows, which a HEAD reply requires.
            // Other requests get the exact body length.
            exchange.sendResponseHeaders(206, "HEAD".equals(lastMethod) ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!"HEAD".equals(lastMethod)) {
                    out.write(body);
                }
            }
        });
        server.start();
        // The port is read back from the running server, since it was only chosen at bind time.
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void headRequestGivesStatusAndHeadersWithEncodedHeaderValues() throws Exception {
        // The header value holds a non-ASCII letter and a space, so it is not plain ASCII.
        com.ss.android.socialbase.downloader.h.c conn = new f().a(base + "/file",
                Collections.singletonList(new e("X-Token", "ä b")));
        assertEquals("HEAD", lastMethod);
        assertEquals(206, conn.b());
        assertEquals("text/plain", conn.a("Content-Type"));
        // A non-ASCII value could not be sent as is; it goes out URL-encoded.
        assertEquals("%C3%A4+b", lastToken);
        conn.c();
    }

    @Test
    public void streamedRequestGivesBodyAndInflatesGzip() throws Exception {
        // A null header list is accepted. `lastToken` then stays null, because no `X-Token` was
        // sent.
        assertEquals("chunk-data", read(new g().a(0, base + "/plain", null)));
        assertEquals("GET", lastMethod);
        assertNull(lastToken);
        // The test expects the `t1` header to arrive unchanged and the compressed `/gz` body to be
        // read back as the plain text.
        com.ss.android.socialbase.downloader.h.e gz = new g().a(1, base + "/gz",
                Collections.singletonList(new e("X-Token", "t1")));
        assertEquals("t1", lastToken);
        assertEquals(206, gz.b());
        assertEquals("chunk-data", read(gz));
    }

    /**
     * Reads the whole stream as UTF-8. `d()` is called in `finally`, so it runs even when reading
     * fails.
     */
    private static String read(com.ss.android.socialbase.downloader.h.e conn) throws Exception {
        try (InputStream in = conn.a()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            conn.d();
        }
    }
}
