// Stand-in for the IAX2 voice service, which the first commit lacks: its IAX2 protocol and audio
// are not rebuilt here. It keeps the registration and call state that the screens ask for, from
// the current account in the "dradario_settings" preferences, and opens no connection. While
// registered, a dial ends any call under way and takes the new number, as the app has no hang-up.
package org.dradario.iax2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.dradario.Account;

public class IAX2Service extends Service {
    private Account account = new Account();
    private boolean registered;
    private String farNo = "";
    private boolean callUp;
    private int codecTypeBits;

    private final IAX2ServiceAPI.Stub binder = new IAX2ServiceAPI.Stub() {
        public boolean getRegistrationStatus() { return registered; }

        public void refreshIAX2Registration() { register(); }

        public boolean dial(String number) {
            if (!registered)
                return false;
            farNo = number;
            return callUp = true;
        }

        public boolean hangup() {
            boolean wasUp = callUp;
            callUp = false;
            return wasUp;
        }

        public boolean sendPTT(int state) { return callUp; }
        public boolean getCallStatus() { return callUp; }
        public String getFarNo() { return farNo; }
        public String getNearNo() { return account.getNodeNo(); }
        public int getBytesSent() { return 0; }
        public int getBytesRecv() { return 0; }
        public int getMissedPacketCount() { return 0; }
        public long timeSinceLastPing() { return 0; }
        public void disableComfortNoise(boolean disable) { }
        public void sendText(String destination, String text) { }
        public void setAudioStreamType(int streamType) { }
        public void setPerferredCodecTypeBits(int bits) { codecTypeBits = bits; }
        public int getPerferredCodecTypeBits() { return codecTypeBits; }
        public int getFormatBit() { return 0; }
        public void setHalfDuplexMode(boolean halfDuplex) { }
        public void sendMetadata(int type, String metadata) { }
        public void requestFileFromServer(String fileName) { }
        public void setAudioLevels(int inLevel, int outLevel) { }
        public void setAudioEffect(int effect) { }
    };

    private void register() {
        account = new Account(getSharedPreferences("dradario_settings", MODE_PRIVATE));
        registered = !account.getHost().isEmpty() && !account.getHost().equals("EMPTY");
    }

    @Override
    public IBinder onBind(Intent intent) {
        register();
        return binder;
    }
}
