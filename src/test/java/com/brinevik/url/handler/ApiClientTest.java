/*
 * Runs ApiClient against a local HttpServer. Every request is opened with ServerCrypto, and the
 * handler keeps the decrypted body and the Cookie header in fields for the tests to check. Replies
 * are chosen by path: /login gets a sealed success and a session cookie, /refused a plain failure,
 * /html a non-JSON page, and anything else HTTP 500. Each test sends through send(), which blocks
 * until the Recorder's callback fires. tearDown stops the server and calls cancelAll.
 */
package com.brinevik.url.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinevik.testing.Waits;
import com.brinevik.url.body.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import bankserver.ServerCrypto;

/**
 * The HTTP layer against a local server: the STATUS/MSG envelope, the local error codes, the
 * shared client's cookies, and the per-request encryption that MyApplication installs.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    /**
     * The handler writes these two fields on the server's thread, and the test reads them only
     * after send has returned.
     */
    private String lastRequestBody;
    private String lastCookie;

    public static class Person {
        /**
         * The field is named after the reply's JSON key so the parsed reply fills it.
         */
        String NAME;
    }

    /** Records one request's outcome. */
    static class Recorder extends ResponseHandler<Person> {
        Person data;
        String code;
        String msg;
        /**
         * Both callbacks set this flag, so send returns on success or failure alike.
         */
        boolean done;

        Recorder(String key) {
            super(Person.class, key);
        }

        @Override
        public void onSuccess(Person data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(String statusCode, String msg) {
            this.code = statusCode;
            this.msg = msg;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        final ServerCrypto crypto = new ServerCrypto();
        // Port 0 picks a free port, and backlog 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
                String path = exchange.getRequestURI().getPath();
                int status = 200;
                String reply;
                try {
                    // Every path, including the error paths, first opens the request. A request
                    // that cannot be opened raises IOException, and no reply is written.
                    String key = crypto.requestKey(body);
                    lastRequestBody = crypto.openRequest(body, key);
                    if (path.equals("/login")) {
                        exchange.getResponseHeaders().add("Set-Cookie", "SESSION=abc123; Path=/");
                        // Only /login sets a cookie and seals its reply, under the key that came
                        // with the request.
                        reply = crypto.sealReply("{\"STATUS\":\"1\",\"MSG\":\"\",\"NAME\":\"张三\"}", key);
                    } else if (path.equals("/refused")) {
                        // This reply is plain, not sealed, and STATUS 0 carries the message the
                        // client must pass on.
                        reply = "{\"STATUS\":\"0\",\"MSG\":\"余额不足\"}";
                    } else if (path.equals("/html")) {
                        reply = "<html></html>";
                    } else {
                        status = 500;
                        reply = "";
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                // -1 tells HttpServer that no body follows, while 0 would mean a chunked body of
                // unknown length.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // cancelAll also drops the shared client's cookies, as the cookie test shows, so no
        // session leaks into the next test.
        ApiClient.cancelAll();
    }

    private String url(String path) {
        // The port is read from the running server, because it was chosen at bind time.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Recorder send(String path, String key) {
        RequestParams params = new RequestParams(0);
        params.addParam("LOGIN_ID", "13800000000");
        Recorder recorder = new Recorder(key);
        // The same key goes to the handler and to the request, so a sealed reply can be opened.
        ApiClient.getWithParams(url(path), params, recorder, key);
        Waits.until(() -> recorder.done);
        return recorder;
    }

    @Test
    public void encryptedRequestIsOpenedByTheServerAndItsSealedReplyParsed() {
        Recorder recorder = send("/login", com.brinevik.mbank.util.security.CryptoUtil.generateKey());

        assertEquals("张三", recorder.data.NAME);
        // Besides LOGIN_ID, the server sees CLIENT_TYPE "A" and a DEVICE_SEQ, both added by the
        // client layer.
        assertTrue(lastRequestBody.contains("\"LOGIN_ID\":\"13800000000\""));
        assertTrue(lastRequestBody.contains("\"CLIENT_TYPE\":\"A\""));
        assertTrue(lastRequestBody.contains("\"DEVICE_SEQ\""));
    }

    @Test
    public void sharedClientKeepsTheSessionCookie() {
        send("/login", null);
        // The Set-Cookie from /login lands in the shared client's cookie list.
        assertEquals("abc123", ApiClient.getCookies().get(0).value());

        send("/refused", null);
        // The next request to the same host sends the cookie back.
        assertEquals("SESSION=abc123", lastCookie);

        ApiClient.cancelAll();
        send("/refused", null);
        // After cancelAll, the request carries no Cookie header at all.
        assertNull(lastCookie);
    }

    @Test
    public void failureStatusPassesTheServersMessage() {
        Recorder recorder = send("/refused", null);

        // A STATUS other than 1 goes to onFailure with STATUS and MSG exactly as the server sent
        // them.
        assertEquals("0", recorder.code);
        assertEquals("余额不足", recorder.msg);
    }

    @Test
    public void localErrorCodes() {
        Recorder notJson = send("/html", null);
        // A 200 reply that is not JSON maps to -801, and its message comes from ErrorCodes.
        assertEquals("-801", notJson.code);
        assertEquals(ErrorCodes.getMessage(-801), notJson.msg);

        Recorder httpError = send("/missing", null);
        // For an HTTP error, the code is the HTTP status as text.
        assertEquals("500", httpError.code);

        server.stop(0);
        // With the server stopped, the connection fails and the client reports -900.
        Recorder unreachable = send("/login", null);
        assertEquals("-900", unreachable.code);
        assertEquals(ErrorCodes.getMessage(-900), unreachable.msg);
    }
}
