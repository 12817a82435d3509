/*
 * Robolectric tests for the analytics event reporter against a local HTTP collect server. Each
 * test points the collect URL at the server and reports page events. It polls the store's save and
 * upload directories and the bodies the server received. The directories are read by reflection
 * from EventFileStore's static fields, and tearDown stops the server and empties them because they
 * persist between tests.
 */
package com.brinevik.analytics.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinevik.analytics.AnalyticsFacade;
import com.brinevik.mbank.app.common.AppGlobals;
import com.brinevik.testing.Waits;
import com.brinevik.url.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private HttpServer server;

    @After
    public void tearDown() throws Exception {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
        clearStore();
    }

    /** Drops the event files, which outlive a test with the store's class. */
    private static void clearStore() throws Exception {
        for (File dir : new File[] {storeDir("saveDir"), storeDir("uploadDir")}) {
            File[] left = dir.listFiles();
            for (int i = 0; left != null && i < left.length; i++) {
                left[i].delete();
            }
        }
    }

    private static File storeDir(String name) throws Exception {
        Field field = EventFileStore.class.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) works only because both fields are static.
        return (File) field.get(null);
    }

    private static int lineCount(File dir) throws Exception {
        int lines = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // split drops trailing empty strings, so "a\nb\n" counts 2 lines and a file with
                // no newline counts 1.
                lines += new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n").length;
            }
        }
        return lines;
    }

    /** The collect server: it keeps each upload's body and answers status true. */
    private List<String> startServer() throws IOException {
        final List<String> uploads = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the collect
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect/forward/transMsg", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // Every upload gets this reply, which the first test relies on for the uploaded
                // file to be deleted.
                byte[] reply = "{\"status\":\"true\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        // Only the third URL is redirected; the two others keep their configured roots. Uploads
        // then reach /collect/forward/transMsg on this server.
        AppGlobals.setServerUrls(UrlConfig.getServerRoot(), UrlConfig.getMirrorRoot(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/collect");
        return uploads;
    }

    @Test
    public void pageEventIsStoredThenUploadedAndDeletedOnTrue() throws Exception {
        final List<String> uploads = startServer();
        final File saveDir = storeDir("saveDir");
        final File uploadDir = storeDir("uploadDir");

        AnalyticsFacade.getEventReporter().report(RuntimeEnvironment.getApplication(), 5,
                "{\"mt\":\"5\",\"en\":\"转账\",\"pp\":\"/page/transfer.html\"}");
        // Waits until the first event has been written as one line in the save directory before
        // reporting the next.
        Waits.until(() -> {
            try {
                return lineCount(saveDir) == 1;
            } catch (Exception e) {
                return false;
            }
        });

        // The next event moves the filled file out for upload.
        AnalyticsFacade.getEventReporter().report(RuntimeEnvironment.getApplication(), 5, "{\"mt\":\"5\",\"en\":\"理财\"}");
        // The upload counts as finished once the server has one body and the upload directory is
        // empty again.
        Waits.until(() -> uploads.size() == 1 && uploadDir.list().length == 0);

        JSONArray events = new JSONArray(uploads.get(0));
        assertEquals(1, events.length());
        assertEquals("转账", events.getJSONObject(0).getString("en"));
        assertEquals("/page/transfer.html", events.getJSONObject(0).getString("pp"));
        // "clt" is absent from the reported text, so this checks a field the reporter adds to each
        // event.
        assertEquals("Android", events.getJSONObject(0).getString("clt"));
        // The second event stays behind in the new save file, since no further report moves it
        // out.
        assertTrue(new String(java.nio.file.Files.readAllBytes(saveDir.listFiles()[0].toPath()), StandardCharsets.UTF_8).contains("理财"));
    }

    private static boolean holds(File dir, String text) {
        try {
            // A missing directory makes listFiles return null; the resulting exception is caught
            // and reads as false.
            for (File file : dir.listFiles()) {
                if (new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Test
    public void eventsFiledInOneSecondAreEachUploadedOnce() throws Exception {
        final List<String> uploads = startServer();
        final File saveDir = storeDir("saveDir");
        final File uploadDir = storeDir("uploadDir");
        clearStore();

        // Three files named by the same second; the upload messages of the first two wait in the
        // main looper until all three events are written.
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(5);
        }
        for (String name : new String[] {"转账", "理财", "贷款"}) {
            AnalyticsFacade.getEventReporter().report(RuntimeEnvironment.getApplication(), 5, "{\"mt\":\"5\",\"en\":\"" + name + "\"}");
            // Each event must be on disk before the next is reported, waiting at most 1000 × 5 ms.
            for (int wait = 0; wait < 1000 && !holds(saveDir, name); wait++) {
                Thread.sleep(5);
            }
        }
        // At least two uploads are awaited; the extra 300 ms and the main looper idle then run any
        // delayed upload messages, so a duplicate upload would show up before the asserts.
        Waits.until(() -> uploads.size() >= 2 && uploadDir.list().length == 0);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        List<String> sent = new ArrayList<>();
        for (String upload : uploads) {
            JSONArray events = new JSONArray(upload);
            for (int i = 0; i < events.length(); i++) {
                sent.add(events.getJSONObject(i).getString("en"));
            }
        }
        // Sorting makes the check independent of upload order. An exact two-item list proves each
        // of the first two events was sent once.
        Collections.sort(sent);
        assertEquals(Arrays.asList("理财", "转账"), sent);
        // The third event is never uploaded, because no later report moves its file out.
        assertTrue(holds(saveDir, "贷款"));
    }
}
