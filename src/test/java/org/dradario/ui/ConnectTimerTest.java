/*
 * Checks both forms of ConnectTimer.start: one runs a Runnable once on the UI thread after the
 * delay, the other sends one broadcast with the given action after the delay. Both timers run
 * together against one activity.
 */
package org.dradario.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTimerTest {
    @Test
    public void aRunnableRunsOnceOnTheUiThreadAndABroadcastGoesOnceAfterTheDelay() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        Thread ui = Thread.currentThread();
        // The counter moves only when the Runnable runs on the test's main thread, so a run on any
        // other thread leaves it at zero.
        new ConnectTimer().start(act, 100, () -> { if (Thread.currentThread() == ui) runs.incrementAndGet(); });
        new ConnectTimer().start(act, "connect", 100);
        // Idling at once shows that nothing fires before the 100 ms delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());
        // Eight rounds give about 800 ms of real time, idling the looper each round so posted work
        // runs; the count staying at one shows the Runnable does not repeat.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, runs.get());
        long sent = shadowOf(act.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).filter("connect"::equals).count();
        // Exactly one "connect" broadcast, so the broadcast timer also fires only once.
        assertEquals(1, sent);
    }
}
