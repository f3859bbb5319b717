/*
 * Holds the index of the active account slot and loads and stores it under the key
 * "currentAccount" in the given preferences, defaulting to 0.
 */
package org.dradario.ui;

import android.content.SharedPreferences;

import java.io.Serializable;

class CurrentAccount implements Serializable
{

	private static final long serialVersionUID = 1539547929660026657L;
	int currentAccount;
	
	public CurrentAccount( SharedPreferences prefs )
	{
		refresh(prefs);
	}
	
	public void save(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("currentAccount", currentAccount);
		// commit writes the value synchronously before returning.
		editor.commit();
	}

	public void refresh(SharedPreferences prefs)
	{
		currentAccount = prefs.getInt("currentAccount", 0);
	}

	
	public int getcurrentAccount()
	{
		return( currentAccount );
	}
	
	public void setcurrentAccount( Integer _account )
	{
		currentAccount = _account;
	}
	
	
}
