/*
 * Checks the IAX2ServiceAPI binder interface against Recorder, a stub that logs each call with its
 * arguments and returns values that differ per method. The first case hides the local interface so
 * asInterface builds a proxy, runs every method through transact and compares the log with
 * EXPECTED; it also checks the descriptor reply and an unknown code. The second case checks that a
 * local stub is returned as is, that null maps to null, and that the default set by setDefaultImpl
 * serves the calls when a bare Binder's transact answers false.
 */
package org.dradario.iax2;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The interface as it works across processes: a Proxy marshals each call into a Stub. */
@RunWith(RobolectricTestRunner.class)
public class IAX2ServiceAPITest {
    /** Notes each call with its arguments, and answers with values that tell the methods apart. */
    static class Recorder extends IAX2ServiceAPI.Stub {
        /**
         * Order matters: the list is compared element by element with EXPECTED.
         */
        final List<String> calls = new ArrayList<>();
        public boolean getRegistrationStatus() { calls.add("getRegistrationStatus"); return true; }
        public void refreshIAX2Registration() { calls.add("refreshIAX2Registration"); }
        public boolean dial(String n) { calls.add("dial " + n); return true; }
        public boolean hangup() { calls.add("hangup"); return true; }
        /**
         * Returning s == 1 makes sendPTT(1) true and sendPTT(0) false, so the boolean is checked
         * in both directions.
         */
        public boolean sendPTT(int s) { calls.add("sendPTT " + s); return s == 1; }
        public boolean getCallStatus() { calls.add("getCallStatus"); return true; }
        /**
         * Far and near numbers differ, so a reply read from the wrong method would fail.
         */
        public String getFarNo() { calls.add("getFarNo"); return "2000"; }
        public String getNearNo() { calls.add("getNearNo"); return "1999"; }
        /**
         * The counters 9, 10, 11, 17 and 18 are all distinct for the same reason.
         */
        public int getBytesSent() { calls.add("getBytesSent"); return 9; }
        public int getBytesRecv() { calls.add("getBytesRecv"); return 10; }
        public int getMissedPacketCount() { calls.add("getMissedPacketCount"); return 11; }
        /**
         * 1L << 40 is 1099511627776, outside the int range with its low 32 bits all zero, so a
         * reply cut to an int would read back as 0.
         */
        public long timeSinceLastPing() { calls.add("timeSinceLastPing"); return 1L << 40; }
        public void disableComfortNoise(boolean d) { calls.add("disableComfortNoise " + d); }
        public void sendText(String d, String t) { calls.add("sendText " + d + " " + t); }
        public void setAudioStreamType(int t) { calls.add("setAudioStreamType " + t); }
        public void setPerferredCodecTypeBits(int b) { calls.add("setPerferredCodecTypeBits " + b); }
        public int getPerferredCodecTypeBits() { calls.add("getPerferredCodecTypeBits"); return 17; }
        public int getFormatBit() { calls.add("getFormatBit"); return 18; }
        public void setHalfDuplexMode(boolean h) { calls.add("setHalfDuplexMode " + h); }
        public void sendMetadata(int t, String m) { calls.add("sendMetadata " + t + " " + m); }
        public void requestFileFromServer(String f) { calls.add("requestFileFromServer " + f); }
        public void setAudioLevels(int i, int o) { calls.add("setAudioLevels " + i + " " + o); }
        public void setAudioEffect(int e) { calls.add("setAudioEffect " + e); }
    }

    /** Runs every call once and checks the results that the Recorder gives. */
    private static void callEverything(IAX2ServiceAPI api) throws Exception {
        // The calls run in the same order as EXPECTED; adding a method needs an entry in both.
        assertTrue(api.getRegistrationStatus());
        api.refreshIAX2Registration();
        assertTrue(api.dial("2000"));
        assertTrue(api.hangup());
        assertTrue(api.sendPTT(1));
        assertFalse(api.sendPTT(0));
        assertTrue(api.getCallStatus());
        assertEquals("2000", api.getFarNo());
        assertEquals("1999", api.getNearNo());
        assertEquals(9, api.getBytesSent());
        assertEquals(10, api.getBytesRecv());
        assertEquals(11, api.getMissedPacketCount());
        assertEquals(1L << 40, api.timeSinceLastPing());
        api.disableComfortNoise(true);
        api.sendText("2000", "hello");
        api.setAudioStreamType(3);
        api.setPerferredCodecTypeBits(4);
        assertEquals(17, api.getPerferredCodecTypeBits());
        assertEquals(18, api.getFormatBit());
        api.setHalfDuplexMode(true);
        api.sendMetadata(5, "meta");
        api.requestFileFromServer("nodes.txt");
        api.setAudioLevels(5, 9);
        api.setAudioEffect(2);
    }

    private static final List<String> EXPECTED = List.of("getRegistrationStatus", "refreshIAX2Registration",
            "dial 2000", "hangup", "sendPTT 1", "sendPTT 0", "getCallStatus", "getFarNo", "getNearNo",
            "getBytesSent", "getBytesRecv", "getMissedPacketCount", "timeSinceLastPing",
            "disableComfortNoise true", "sendText 2000 hello", "setAudioStreamType 3",
            "setPerferredCodecTypeBits 4", "getPerferredCodecTypeBits", "getFormatBit",
            "setHalfDuplexMode true", "sendMetadata 5 meta", "requestFileFromServer nodes.txt",
            "setAudioLevels 5 9", "setAudioEffect 2");

    @Test
    public void everyProxyCallReachesTheStubWithItsArgumentsAndBringsBackItsResult() throws Exception {
        // Overriding queryLocalInterface to answer null stops asInterface from returning the stub
        // itself, so every call goes through Parcel marshalling.
        Recorder service = new Recorder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null; // as in another process: no local interface
            }
        };
        IAX2ServiceAPI proxy = IAX2ServiceAPI.Stub.asInterface(service);
        // A distinct proxy whose binder is the stub proves the calls travel through transact and
        // onTransact.
        assertNotSame(service, proxy);
        assertSame(service, proxy.asBinder());
        callEverything(proxy);
        assertEquals(EXPECTED, service.calls);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION is answered with the interface descriptor string.
        assertTrue(service.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals("org.dradario.iax2.IAX2ServiceAPI", reply.readString());
        // Code 99 matches no method, so the stub falls through and transact returns false.
        assertFalse(service.transact(99, data, reply, 0));
    }

    @Test
    public void aLocalStubIsUsedDirectlyAndTheDefaultServesWhenTransactAnswersFalse() throws Exception {
        Recorder local = new Recorder();
        assertSame(local, IAX2ServiceAPI.Stub.asInterface(local));
        // A null binder gives a null interface rather than a proxy.
        assertNull(IAX2ServiceAPI.Stub.asInterface(null));

        Recorder fallback = new Recorder();
        // The first call installs the default and returns true; the second returns false and
        // leaves the first Recorder in place. The setting is static, so it stays for the rest of
        // the run in this class loader.
        assertTrue(IAX2ServiceAPI.Stub.setDefaultImpl(fallback));
        assertFalse(IAX2ServiceAPI.Stub.setDefaultImpl(new Recorder()));
        // A bare Binder has no attached interface, so asInterface wraps it in a proxy, and its
        // transact answers false for every method code, so each call falls back to the default.
        // The results still match because the fallback is a Recorder.
        callEverything(IAX2ServiceAPI.Stub.asInterface(new Binder()));
        assertEquals(EXPECTED, fallback.calls);
    }
}
