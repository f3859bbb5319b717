package org.dradario;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One server account. The accounts file is an ObjectOutputStream of Account[], the import file a
 * Gson array of them, and the current account lives in the "dradario_settings" preferences under
 * the keys that the account editor (res/xml/settings.xml) uses.
 */
public class Account implements Serializable {
	/**
	 * Fixed so that adding or removing fields does not by itself make a stored accounts file
	 * unreadable; changing this number does.
	 */
	private static final long serialVersionUID = 1L;

	public enum Protocol { IAX2, USRP }

	private Protocol protocol = Protocol.IAX2;
	private String host = "";
	private String userName = "";
	private String nodeNo = "";
	private String callName = "";
	private String callNo = "";
	private int transmitLevel = 100;

	public Account() {
	}

	public Account(SharedPreferences prefs) {
		// valueOf throws IllegalArgumentException if the stored name is not a constant, so
		// renaming a Protocol constant breaks saved preferences.
		protocol = Protocol.valueOf(prefs.getString("protocol", Protocol.IAX2.name()));
		host = prefs.getString("host", "");
		userName = prefs.getString("userName", "");
		nodeNo = prefs.getString("nodeNo", "");
		callName = prefs.getString("callName", "");
		callNo = prefs.getString("callNo", "");
		transmitLevel = prefs.getInt("transmitLevel", 100);
	}

	public void save(SharedPreferences prefs) {
		// commit, unlike apply, writes to disk before save returns.
		prefs.edit()
				.putString("protocol", protocol.name())
				.putString("host", host)
				.putString("userName", userName)
				.putString("nodeNo", nodeNo)
				.putString("callName", callName)
				.putString("callNo", callNo)
				.putInt("transmitLevel", transmitLevel)
				.commit();
	}

	/** An unused slot: Accounts looks for the host "EMPTY". */
	public void setEmpty() {
		// The host alone marks the slot unused; protocol and transmitLevel keep their values.
		host = "EMPTY";
		userName = nodeNo = callName = callNo = "";
	}

	/** The demo server's slot: Accounts looks for this host. */
	public void setDemo() {
		host = "demo.dradario.org";
	}

	public static String toJson(Account a) {
		// Gson uses the field names as JSON keys, so renaming a field changes the import format.
		return new Gson().toJson(a);
	}

	public static Account fromJson(String json) {
		// Keys missing from the JSON keep the field initializers' defaults, as the tests rely on.
		return new Gson().fromJson(json, Account.class);
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public String getUserName() {
		return userName;
	}

	public String getNodeNo() {
		return nodeNo;
	}

	public String getCallName() {
		return callName;
	}

	public String getCallNo() {
		return callNo;
	}

	public int getTransmitLevel() {
		return transmitLevel;
	}

	public void setTransmitLevel(int level) {
		transmitLevel = level;
	}
}
