/*
 * Exercises HttpUploadUtility's three entry points against a local StubServer that each test
 * starts fresh and stops afterwards: a blocking post whose result is returned, a background post
 * whose server message comes back as a broadcast, and a post whose result goes to a callback. The
 * blocking case also checks the result when no server listens.
 */
package org.dradario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dradario.stubs.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadUtilityTest {
    private StubServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // The listening port comes from port() afterwards, so the url is built only after the
        // server starts.
        server = new StubServer(0, Files.createTempFile("lastheard", ".txt"));
        url = "http://localhost:" + server.port() + "/backup";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void postJsonGivesTheServersCodeAndMessageOrBadRequestWhenNothingListens() {
        HTTPResult r = HttpUploadUtility.postJson(url, "{\"a\":1}");
        assertEquals(200, r.resultCode);
        assertEquals("OK", r.resultString);
        assertEquals("{\"a\":1}", server.lastBody());

        // Stopping the server here leaves nothing on the port, so the second post must give a 400
        // "Bad Request" result rather than throw.
        server.stop();
        r = HttpUploadUtility.postJson(url, "{}");
        assertEquals(400, r.resultCode);
        assertEquals("Bad Request", r.resultString);
    }

    @Test
    public void postJsonInBackgroundBroadcastsTheMessageAsBackup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpUploadUtility.postJsonInBackground(app, url, "{}");
        // The broadcast comes from another thread, so waitFor polls while running the main looper;
        // filtering by action skips any unrelated broadcasts.
        Host.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "backup".equals(b.getAction())));
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(b -> "backup".equals(b.getAction())).findFirst().get();
        assertEquals("OK", sent.getStringExtra("payload"));
    }

    @Test
    public void postFileWithCallbackHandsTheResultToTheCallback() throws Exception {
        // Capacity one is enough for the single result; the five-second poll returns null on
        // timeout, so the test fails instead of hanging.
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(1);
        HttpUploadUtility.postFileWithCallback(RuntimeEnvironment.getApplication(), url, "{}", results::add);
        HTTPResult r = (HTTPResult) results.poll(5, TimeUnit.SECONDS);
        assertEquals(200, r.resultCode);
    }
}
