/*
 * Drives DigitalInfo through its public calls on the views of a real DradaRio screen, with a
 * MediaSessionCompat subclass that keeps the last metadata. It checks each mode's background
 * colour and first line, how the station line is built from id, callsign and name, and how the
 * receive and transmit timer moves the session between playing and paused.
 */
package org.dradario.ui;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import org.dradario.Host;
import org.dradario.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The panel through its own public calls, on DradaRio's layout. */
@RunWith(RobolectricTestRunner.class)
public class DigitalInfoTest {
    private DradaRio screen;
    private DigitalInfo info;
    private MediaSessionCompat session;
    private MediaMetadataCompat published; // Robolectric's media controller doesn't hand back metadata

    @Before
    public void panel() {
        // DradaRio binds the service in onCreate, so a binder is registered first.
        Host.bindService();
        screen = Robolectric.buildActivity(DradaRio.class).setup().get();
        session = new MediaSessionCompat(screen, "test") {
            @Override
            public void setMetadata(MediaMetadataCompat metadata) {
                published = metadata;
                super.setMetadata(metadata);
            }
        };
        // A second panel over the same views; the tests drive only this one, through the capturing
        // session.
        info = new DigitalInfo(screen);
        info.setMediaSession(session);
        info.clear();
    }

    private String line(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int color() {
        // The panel's background is read as a ColorDrawable, and the expected colours are the
        // signed ARGB ints it returns.
        return ((ColorDrawable) screen.findViewById(R.id.digital_info).getBackground()).getColor();
    }

    @Test
    public void eachModeHasItsColourAndItsFirstLine() {
        // Each row gives the mode, its colour and its first line. DMR and STFU share a colour,
        // DSTAR and YSF show no talkgroup, and the ASL modes show "Node:" instead of "TG:".
        Object[][] cases = {
                { "DMR", -10444045, "DMR TG: 91" }, { "STFU", -10444045, "STFU TG: 91" },
                { "DSTAR", -8323200, "DSTAR" }, { "YSF", -32640, "YSF" },
                { "NXDN", -1011728, "NXDN TG: 91" }, { "P25", -6250336, "P25 TG: 91" },
                { "ASL", -852055, "ASL Node: 91" }, { "ASL-WT", -852055, "ASL-WT Node: 91" },
                { "Intercom", -1, "Intercom TG: 91" }, { "M17", -15238241, "M17 TG: 91" },
        };
        for (Object[] c : cases) {
            info.setMode((String) c[0]);
            info.setTalkgroupInfo("91", "Worldwide");
            // The mode is the assertion message, so a failure names its case.
            assertEquals((String) c[0], c[1], color());
            assertEquals(c[2], line(R.id.digital_line1));
            assertEquals("Worldwide", line(R.id.digital_line2));
        }
        info.setMode("DMR");
        assertEquals("a new mode clears the talkgroup", "DMR", line(R.id.digital_line1));
        assertEquals("", line(R.id.digital_line2));
    }

    @Test
    public void theStationLineShowsTheCallWithTheNameOrTheId() {
        // An empty or null callsign, or one equal to the id, shows only the id.
        info.setStationInfo("3100", "", "Joe");
        assertEquals("3100", line(R.id.digital_line3));
        info.setStationInfo("3100", null, "Joe");
        assertEquals("3100", line(R.id.digital_line3));
        info.setStationInfo("3100", "3100", "Joe");
        assertEquals("3100", line(R.id.digital_line3));
        // With a name the line is "callsign (name)"; without one the id fills the brackets.
        info.setStationInfo("3100", "W1AW", "Joe");
        assertEquals("W1AW (Joe)", line(R.id.digital_line3));
        info.setStationInfo("3100", "W1AW", "");
        assertEquals("W1AW (3100)", line(R.id.digital_line3));
        info.setTalkgroupInfo("91", "Worldwide");
        assertEquals("a new talkgroup drops the station", "", line(R.id.digital_line3));
    }

    @Test
    public void theTimerRunsWhileReceivingOrSendingAndTheMediaSessionFollows() {
        info.setMode("DMR");
        info.setTalkgroupInfo("91", "Worldwide");
        // Receiving starts the timer at 00:00, sets the session to playing and publishes the first
        // line as the title.
        info.setRxInfo("3100", "W1AW", "Joe");
        assertEquals("00:00", line(R.id.digital_time));
        assertEquals("W1AW (Joe)", line(R.id.digital_line3));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getController().getPlaybackState().getState());
        assertEquals("DMR TG: 91", published.getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        // Moving startTime back 3,725,000 ms gives 3725 s, which is 62 min 5 s, so "62:05" shows
        // the minutes do not roll into hours; the next station update redraws the time.
        info.startTime = System.currentTimeMillis() - 3725_000;
        info.setStationInfo("3100", "W1AW", "Joe");
        assertEquals("62:05", line(R.id.digital_time));

        // Going idle blanks the time and station lines and pauses the session.
        info.setIdle();
        assertEquals("", line(R.id.digital_time));
        assertEquals("", line(R.id.digital_line3));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getController().getPlaybackState().getState());

        // Transmitting restarts the timer from zero, and stopTimer blanks it again.
        info.setTxInfo("3100", "W1AW", "Joe");
        assertEquals("00:00", line(R.id.digital_time));
        info.stopTimer();
        assertEquals("", line(R.id.digital_time));
    }
}
