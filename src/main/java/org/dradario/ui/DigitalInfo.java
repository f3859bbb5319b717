/*
 * Shows the current digital-voice state in a four-line panel (mode and ID, talkgroup name,
 * station, elapsed time) and copies it into a media session as metadata and playback state.
 * Setters change fields inside pauseUpdate(true)/pauseUpdate(false) pairs. pauseUpdate keeps a
 * nesting depth and runs updateDisplay only when the depth falls back to zero, so a batch of
 * changes redraws once. startTimer drives a one-second Timer whose task hops to the UI thread to
 * redraw, which makes the clock tick; stopTimer halts it. setMode or clear must run before
 * anything else redraws, because updateDisplay reads mMode and the other string fields directly.
 */
package org.dradario.ui;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.dradario.R;

public class DigitalInfo {

    String mMode;			// the mode of operation
    String mTalkgroupID;	// Talkgroup ID number
	String mTalkgroupName;	// The talkgroup name
    String mDMRID;			// The repeater user's DMR ID
    String mCall;			// The call sign associated with the current user's DMRID, if known
    String mUserName;		// the given name associated with the DMRID, if known

    Activity mContext;

    View infoLayout;
    TextView line1;
    TextView line2;
    TextView line3;
    TextView time;

	int pauseLevel = 0; // nesting depth of pauseUpdate(true) calls

    Timer myTimer = null; // if non null, we are counting
    /**
     * Wall-clock milliseconds at the last startTimer call; stopTimer leaves it unchanged.
     */
    long startTime = 0;

    private MediaSessionCompat mMediaSessionCompat;
    // Metadata delivered to the media session.
    private MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();

    /**
     * Only stores the session; nothing is sent to it until the next title or playback-state call.
     */
    public void setMediaSession(MediaSessionCompat mediaSessionCompat) {
        this.mMediaSessionCompat = mediaSessionCompat;
    }

    public void setMetadataTitle(String title) {
        setMetadataTitle(title, "");
    }

    /**
     * The same builder is reused, so keys set earlier stay in it. The title fills the title and
     * display-title keys, and subTitle fills the artist and display-subtitle keys. Without a
     * session the values are still recorded but not sent.
     */
    public void setMetadataTitle(String title, String subTitle) {
        metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        metadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subTitle);
        metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subTitle);
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.setMetadata(metadata.build());
        }
    }

    public void setMetadataPosition(int state) {
        setMetadataPosition(state, 0);
    }

    /**
     * The second argument becomes the playback position in milliseconds at speed 1.0.
     * updateDisplay passes the time elapsed since startTimer. Nothing is sent before
     * setMediaSession.
     */
    public void setMetadataPosition(int state, long playbackStartTime) {
        if (mMediaSessionCompat != null) {
            final PlaybackStateCompat stateCompat =
                    new PlaybackStateCompat.Builder()
                            .setState(state, playbackStartTime, 1.0f)
                            .setActions(
                                    PlaybackStateCompat.ACTION_PLAY
                                            | PlaybackStateCompat.ACTION_PAUSE
                                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                            | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                            .build();
            mMediaSessionCompat.setPlaybackState(stateCompat);
        }
    }

    /**
     * Looks up the panel views in the activity's current layout, so the activity's content view
     * must already be set. If digital_line1 is absent, updateDisplay skips all the text views.
     */
    public DigitalInfo(Activity ctx) {

        mContext = ctx;
        infoLayout = mContext.findViewById(R.id.digital_info);

        line1 = mContext.findViewById(R.id.digital_line1);
        line2 = mContext.findViewById(R.id.digital_line2);
        line3 = mContext.findViewById(R.id.digital_line3);
        time = mContext.findViewById(R.id.digital_time);

        pauseLevel = 0;
    }

	/**
	 * One pause brackets the whole reset. Mode, talkgroup and station fields all end as empty
	 * strings, the timer stops, and a single redraw runs when this outer pause ends.
	 */
	public void clear() {
		pauseUpdate(true);

		setMode("");
		setTalkgroupID("");
		setTalkgroupName("");
		setIdle();

		pauseUpdate(false);
	}


	/**
	 * mode must not be null. Colors are packed ARGB ints; Color.WHITE is the value kept for
	 * "Intercom".
	 */
	public void setMode(String mode) {

		int color = Color.WHITE;
		pauseUpdate(true);

        // A new non-empty mode resets all other info first.
        if (!mode.isEmpty()) {
            // clear calls setMode(""), which skips this branch, so the recursion goes only one
            // level deep; the requested mode is then stored below.
            clear();
        }

		mMode = mode;

		// Example: "ASL-NODE" takes the ASL colour. An empty mode, as set by clear, and any mode
		// not listed here both take the default colour.
		switch(mMode) {

			case "STFU":
			case "DMR":
				color = -10444045;
				break;

			case "DSTAR":
				color = -8323200;
				break;

			case "YSF":
				color = -32640;
				break;

			case "NXDN":
				color = -1011728;
				break;

			case "P25":
				color = -6250336;
				break;

			case "ASL":
            case "ASL-WT":
            case "ASL-PHONE":
            case "ASL-NODE":
            case "ASL-RADIO":
				color = -852055;
				break;

            case "Intercom":
                // keeps the initial white
                break;

			default:
				color = -15238241;
				break;

		}

		infoLayout.setBackgroundColor(color);
		pauseUpdate(false);

	}

    /**
     * Also blanks the station fields and stops the clock through setIdle, all within one redraw.
     */
    public void setTalkgroupInfo(String id, String name) {

        pauseUpdate(true);

        mTalkgroupID = id;
        mTalkgroupName = name;

        setIdle();
        pauseUpdate(false);
    }

    /**
     * Stores station data without touching the timer. A null call is stored as empty; src and user
     * are stored as given.
     */
    public void setStationInfo(String src, String call, String user) {

        pauseUpdate(true);

        mDMRID = src;
        mCall = (call != null) ? call : "";
        mUserName = user;

        pauseUpdate(false);

    }

    /**
     * After this the time line renders empty and the session state reads paused.
     */
    public void setIdle() {

        pauseUpdate(true);

        setCall("");
        setDMRID("");
        setUsername("");

        stopTimer();
        pauseUpdate(false);

    }

    /**
     * call must not be null here, because updateDisplay calls isEmpty on it. The clock restarts
     * from zero.
     */
    public void setRxInfo(String src, String call, String user) {

        pauseUpdate(true);

        setCall(call);
        setDMRID(src);
        setUsername(user);

        startTimer(false);
        pauseUpdate(false);
    }

    /**
     * Same field updates as setRxInfo, with the same clock restart.
     */
    public void setTxInfo(String src, String call, String user) {

        pauseUpdate(true);

        setCall(call);
        setDMRID(src);
        setUsername(user);

        startTimer(true);
        pauseUpdate(false);
    }


	/**
	 * Each private setter pauses around its one assignment. Called alone, it still redraws once;
	 * inside a batch, it only moves the depth up and back down.
	 */
	private void setTalkgroupID(String id) {
		pauseUpdate(true);
		mTalkgroupID = id;
		pauseUpdate(false);

	}

	private void setTalkgroupName(String name) {
		pauseUpdate(true);
		mTalkgroupName = name;
		pauseUpdate(false);
	}

	private void setDMRID(String src) {
		pauseUpdate(true);
		mDMRID = src;
		pauseUpdate(false);
	}

	private void setCall(String call) {
		pauseUpdate(true);
		mCall = call;
		pauseUpdate(false);
	}

	private void setUsername(String user) {
		pauseUpdate(true);
		mUserName = user;
		pauseUpdate(false);
	}

    // Timer functions
	public void startTimer(boolean tx) {

        pauseUpdate(true);
        // Stopping first keeps at most one Timer alive, so a restart never doubles the tick rate.
        stopTimer();
        startTime = System.currentTimeMillis();

        // Timer runs tasks on its own background thread, so the task only posts the refresh to the
        // UI thread, where the views may be changed.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        timerRefresh();
                    }
                });
            }
        };

        myTimer = new Timer();
        // The zero delay draws 00:00 at once, followed by one tick about every 1000 ms.
        myTimer.schedule(task, 0, 1000);
        pauseUpdate(false);

	}

    /**
     * With no timer running this only redraws. Afterwards myTimer is null, which updateDisplay
     * treats as stopped.
     */
    public void stopTimer() {

        pauseUpdate(true);
        if(myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        pauseUpdate(false);

    }

    /**
     * Measured from the last startTimer. Before any start, startTime is 0, so the result is the
     * current epoch time in milliseconds.
     */
    public long getTotalTime() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Calls updateDisplay directly, outside the pause depth. The log shows whole seconds, for
     * example 2500 ms as 2.
     */
    private void timerRefresh() {

		long elapsed = System.currentTimeMillis() - startTime;

		Log.d("dradario", "digital info timer  fired: " + elapsed/1000 );

		updateDisplay();

	}

	// update display, unless we are paused
    private void pauseUpdate(boolean pause) {

        // Example: clear raises the depth to 1; each nested setter moves it to 2 and back to 1
        // without drawing; clear's closing call reaches 0 and draws once. A depth below zero also
        // draws.
        if (pause) {
            pauseLevel++;
        }
        else {
            pauseLevel--;
        }

        if(pauseLevel <= 0) {
            updateDisplay();
        }

    }

    private void updateDisplay() {

        String tempLine1 = "";
        String tempLine2;
        String tempLine3;
        String tempLine4 = "";

        // set up line 1 first
        if(mMode.startsWith("ASL")) {
            // Example: mode "ASL" with ID "2000" gives "ASL Node: 2000"; with an empty ID it gives
            // just "ASL".
            tempLine1 = mMode + (mTalkgroupID.isEmpty() ? "" : (" Node: " + mTalkgroupID));
        }
        else if(mMode.equals("YSF") || mMode.equals("DSTAR") || mMode.isEmpty()){
            tempLine1 = mMode;
        }
        else {
            // Example: "DMR" with ID "91" gives "DMR TG: 91".
            tempLine1 = mMode + (mTalkgroupID.isEmpty() ? "" : (" TG: " + mTalkgroupID));
        }

        // A live timer means playing, with elapsed time as the session position. Otherwise the
        // session shows paused at position 0.
        if (myTimer != null) {
            long elapsed = System.currentTimeMillis() - startTime;
            long totalSecs = elapsed / 1000;

            // Example: 125400 ms is 125 s, shown as "02:05". From 100 minutes on, the minute field
            // grows to three digits.
            tempLine4 = String.format("%02d", totalSecs / 60) + ":" + String.format("%02d", totalSecs % 60);
            setMetadataPosition(PlaybackStateCompat.STATE_PLAYING, elapsed);
        } else {
            setMetadataPosition(PlaybackStateCompat.STATE_PAUSED);
        }

        tempLine2 = mTalkgroupName;

        // Example: call "AB1CD" with user name U gives "AB1CD (U)". With an empty user name it
        // shows the call followed by the ID in brackets. An empty call, or one equal to the ID,
        // shows the ID alone.
        if(mCall.isEmpty() || mCall.equals(mDMRID))
            tempLine3 = mDMRID;
		else if(!mUserName.isEmpty())
			tempLine3 = mCall + " (" + mUserName + ")";
		else
			tempLine3 = mCall + " (" + mDMRID + ")";

		// put everything where it belongs
		if(line1 != null) {
            // Only line1 is checked; the other three views are assumed to exist whenever it does.
            line1.setText(tempLine1);
            line2.setText(tempLine2);
            line3.setText(tempLine3);
            time.setText(tempLine4);
        }

        // Every redraw, the timer's included, sets the depth to zero, so a tick during a batch
        // also ends that batch's count.
        pauseLevel = 0;
        // Media session title: line 1, subtitle: talkgroup name and station.
        setMetadataTitle(
                tempLine1,
                String.format("%s %s", mTalkgroupName, tempLine3));
    }
}
