/*
 * Groups the server's state and settings into nested serializable records plus a few top-level
 * flags and strings, renders them all as multi-line text, and exposes the digital mode, last tune
 * and digital tg. The fields are package-private with no setters here, so values come from
 * deserialization or same-package code.
 */
package org.dradario;

import java.io.Serializable;

/**
 * The ServerInfo object to deserialize
 * the state and settings of the DradaRioServer.
 */
public class ServerInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps deserialization from failing on a computed-ID mismatch after
	 * compatible class changes.
	 */
	private static final long serialVersionUID = 1539547929660026657L;

	/**
	 * Like the other nested groups, this is a non-static inner class, so each instance is bound to
	 * an enclosing ServerInfo and serializes along with it.
	 */
	private class AB implements Serializable {
		String version = "";
		String date = "";

		@Override
		public String toString() {
			return "[version=" + version + ", date=" + date + "]";
		}
	}

	private class DV3000 implements Serializable {
		String ip = "";
		int port = 0;
		Boolean use_serial = false;

		@Override
		public String toString() {
			return "[ip=" + ip + ", port=" + port + ", use_serial=" + use_serial + "]";
		}
	}
	private class Audio implements Serializable {
		String shape = "";
		float gain = 0.0f;

		@Override
		public String toString() {
			return "[shape=" + shape + ", gain=" + gain + "]";
		}
	}
	private class Usrp implements Serializable {
		String ip = "";
		int rx_port = 0;
		int tx_port = 0;
		Audio to_pcm;
		Audio to_ambe;

		@Override
		public String toString() {
			// Calls toString on both Audio blocks directly, so to_pcm and to_ambe must be set
			// before printing.
			return "[ip=" + ip + ", rx_port=" + rx_port + ", tx_port=" + tx_port + ", to_pcm=" + to_pcm.toString() + ", to_ambe=" + to_ambe.toString() + "]";
		}
	}
	private class Tlv implements Serializable {
		String ip = "";
		int rx_port = 0;
		int tx_port = 0;
		int ambe_size = 0;
		String ambe_mode = "";

		@Override
		public String toString() {
			return "[ip=" + ip + ", rx_port=" + rx_port + ", tx_port=" + tx_port + ", ambe_size=" + ambe_size + ", ambe_mode=" + ambe_mode + "]";
		}
	}
	private class Digital implements Serializable {
		int gw = 0;
		int rpt = 0;
		int tg = 0;
		int ts = 0;
		int cc = 0;
		String call = "";

		@Override
		public String toString() {
			return "[gw=" + gw + ", rpt=" + rpt + ", tg=" + tg + ", ts=" + ts + ", cc=" + cc + ", call=" + call + "]";
		}
	}

	AB ab;
	DV3000 dv3000;
	Boolean use_emulator = false;
	Boolean use_fallback = false;
	String mute = "";
	Usrp usrp;
	Tlv tlv;
	Digital digital;
	String last_tune = "";

	@Override
	public String toString() {
		// Emits one key=value line per field, each ending in a newline, and every nested group
		// must be non-null here.
		return "ab=" + ab.toString() + "\ndv3000=" + dv3000.toString() + "\nuse_fallback=" + use_fallback.toString() + "\nuse_emulator=" + use_emulator.toString() + "\nmute=" + mute.toString() +
			"\nusrp=" + usrp.toString() + "\ntlv=" + tlv.toString() + "\ndigital=" + digital.toString() + "\nlast_tune=" + last_tune.toString() + "\n";
	}

	public String getDigitalMode() {
		// Falls back to "DMR" only on null, so the empty-string default comes back as "" rather
		// than "DMR".
		return tlv.ambe_mode == null ? "DMR" : tlv.ambe_mode;
	}

	public String getLastTune() {
		return last_tune;
	}

	public int getCurrentTG() {
		// Reads tg straight from the digital block, which must be set.
		return digital.tg;
	}
}
