package org.dradario;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.dradario.iax2.IAX2Service;
import org.dradario.iax2.IAX2ServiceAPI;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part that Robolectric leaves out, as Android would: it creates the IAX2 service
 * and hands its binder to the screens that bind it with their intent.
 */
public final class Host {
    public static IAX2ServiceAPI bindService() {
        Intent intent = new Intent().setClassName("org.dradario", "org.dradario.iax2.IAX2Service");
        // setupService creates the service; onBind gets the same intent that DradaRio binds with.
        IBinder b = Robolectric.setupService(IAX2Service.class).onBind(intent);
        // Only a bind with this exact intent gets the binder.
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), b);
        // On a local binder asInterface gives the service's stub itself, so test calls go straight
        // in.
        return IAX2ServiceAPI.Stub.asInterface(b);
    }

    /** Waits up to five seconds for what another thread does, letting the main looper run meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs what other threads posted to the main looper, such as broadcasts and callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails here when the time runs out.
        assertTrue(condition.getAsBoolean());
    }
}
