package org.dradario.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.dradario.Account;
import org.dradario.R;

/**
 * The account editor. It edits the account that Accounts passes as "account" in the
 * "dradario_settings" preferences, where Accounts reads it back when the user returns.
 */
public class Settings extends PreferenceActivity
{
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) // not when recreated, which would undo the edits
        {
            // The account arrives through the intent; without an "account" extra this throws.
            Account account = (Account) getIntent().getSerializableExtra("account");
            account.save(getSharedPreferences(Accounts.PREFS_FILE, MODE_PRIVATE));
        }
        // Must come before addPreferencesFromResource, so the screen reads and writes the file the
        // account was just saved to.
        getPreferenceManager().setSharedPreferencesName(Accounts.PREFS_FILE);
        addPreferencesFromResource(R.xml.settings);
        // Going back keeps the edit: Accounts drops it only on RESULT_CANCELED.
        setResult(RESULT_OK);
    }
}
