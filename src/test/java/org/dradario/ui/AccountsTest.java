/*
 * Drives the Accounts activity under Robolectric with the IAX2 service bound through Host before
 * each test. State is read back from three stores: the serialized Account[] in "IAXRPT_Accounts",
 * the current account's fields in "dradario_settings", and the chosen slot number in
 * "currentAccount". Rows are worked through adapter views, the long-press menu and the row
 * checkboxes, and the service's registration status shows whether Accounts passed a change on.
 */
package org.dradario.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import org.dradario.Account;
import org.dradario.Host;
import org.dradario.R;
import org.dradario.iax2.IAX2ServiceAPI;
import org.dradario.stubs.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private IAX2ServiceAPI service;
    private ActivityController<Accounts> controller;

    @Before
    public void bindService() {
        // Registered before any activity is built, so the bind that Accounts makes receives this
        // binder; the handle is kept to query registration.
        service = Host.bindService();
    }

    private ListView open() {
        // setup runs create, start and resume; the controller is kept so tests can stop, restart
        // or destroy the same instance.
        controller = Robolectric.buildActivity(Accounts.class).setup();
        return controller.get().getListView();
    }

    private Account[] accountsFile() throws Exception {
        // Reads the file as Accounts writes it, an object stream holding one Account[];
        // try-with-resources closes it even when the cast fails.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getFilesDir(), "IAXRPT_Accounts")))) {
            return (Account[]) in.readObject();
        }
    }

    private String current(String key) {
        // A null default tells a missing key apart from an empty value.
        return app.getSharedPreferences("dradario_settings", 0).getString(key, null);
    }

    private int currentSlot() {
        // The -1 default tells "never chosen" apart from slot 0.
        return app.getSharedPreferences("currentAccount", 0).getInt("currentAccount", -1);
    }

    private static String hostShown(ListView lv, int position) {
        // With a null convertView the adapter builds a new row, so the text reflects the current
        // data.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.host)).getText().toString();
    }

    static void longPress(ListView lv, int position, int option) {
        // The listener is called directly, then the option at the same index is clicked in the
        // most recent AlertDialog, which the long press just opened.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
    }

    private static void tick(ListView lv, int position) {
        ((CheckBox) lv.getAdapter().getView(position, null, lv).findViewById(R.id.current_selection)).performClick();
    }

    @Test
    public void theFirstOpenShowsTwentySlotsWithTheDemoAccountInTheLast() throws Exception {
        ListView lv = open();
        // Twenty slots: 0 to 18 hold EMPTY and 19 holds the demo account, and the first open also
        // writes them to the file.
        assertEquals(20, lv.getCount());
        assertEquals("EMPTY", hostShown(lv, 0));
        assertEquals("EMPTY", hostShown(lv, 18));
        assertEquals("demo.dradario.org", hostShown(lv, 19));
        assertEquals("demo.dradario.org", accountsFile()[19].getHost());
    }

    @Test
    public void anUnreadableAccountsFileIsNotOverwritten() throws Exception {
        File file = new File(app.getFilesDir(), "IAXRPT_Accounts");
        // These bytes do not read back as an accounts array; Accounts still shows twenty slots,
        // but the file bytes must stay as they were.
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        ListView lv = open();
        assertEquals(20, lv.getCount());
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anAccountsJsonInTheFilesFolderOrElseInDownloadsIsImportedAndDeleted() throws Exception {
        // Gson uses Account's no-argument constructor, so fields missing from the JSON keep their
        // defaults.
        Account a = Account.fromJson("{\"protocol\":\"USRP\",\"host\":\"usrp.example\",\"callName\":\"W1AW\",\"callNo\":\"7\"}");
        File json = new File(app.getFilesDir(), "IAXRPT_Accounts.json");
        Files.writeString(json.toPath(), new Gson().toJson(new Account[] { a }));
        ListView lv = open();
        assertFalse(json.exists());
        assertEquals("usrp.example", hostShown(lv, 0));
        // The username line joins callName and callNo with " : ".
        assertEquals("W1AW : 7", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.username)).getText().toString());
        assertEquals("demo.dradario.org", hostShown(lv, 19));
        // Destroying the first instance makes the second open start from the files again.
        controller.pause().stop().destroy();

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        json = new File(downloads, "IAXRPT_Accounts.json");
        // A two-entry import fills slots 0 and 1 and leaves slot 19 EMPTY, so the imported array
        // sets the slot positions and the demo is not added again at 19. The host line gains ",
        // Node: " plus nodeNo when nodeNo is set.
        Files.writeString(json.toPath(), "[{\"host\":\"node.example\",\"nodeNo\":\"2000\"},{\"host\":\"demo.dradario.org\"}]");
        lv = open();
        assertFalse(json.exists());
        assertEquals("node.example, Node: 2000", hostShown(lv, 0));
        assertEquals("demo.dradario.org", hostShown(lv, 1));
        assertEquals("EMPTY", hostShown(lv, 19));
    }

    @Test
    public void anEditedAccountIsStoredInItsSlotAndBecomesCurrent() throws Exception {
        ListView lv = open();
        // Clicking row 3 must start Settings for a result, with the slot's account in the intent.
        lv.performItemClick(null, 3, 3);
        Intent edit = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.class.getName(), edit.getComponent().getClassName());
        controller.pause().stop();

        // Settings is built from the same intent; it saves the passed account into the preferences
        // first, which is why the host preference reads EMPTY.
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, edit).setup();
        @SuppressWarnings("deprecation")
        EditTextPreference host = (EditTextPreference) settings.get().findPreference("host");
        assertEquals("EMPTY", host.getText());
        host.setText("node.example");
        // Back keeps RESULT_OK because Settings sets it in onCreate.
        settings.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());

        // Robolectric does not pass the result back by itself, so it is handed in, then restart
        // and resume let Accounts reread the preferences.
        shadowOf(controller.get()).receiveResult(edit, Activity.RESULT_OK, null);
        controller.restart().resume();
        assertEquals("node.example", hostShown(lv, 3));
        assertEquals("node.example", accountsFile()[3].getHost());
        // Saving an edit also makes its slot the current account.
        assertEquals(3, currentSlot());
    }

    @Test
    public void longPressClearsCopiesAndPastesAndReRegistersTheCurrentSlot() throws Exception {
        ListView lv = open();
        // Ticking the demo slot makes it current, so the service registers.
        tick(lv, 19);
        assertTrue(service.getRegistrationStatus());

        longPress(lv, 19, 1); // copy
        longPress(lv, 2, 2);  // paste
        assertEquals("demo.dradario.org", hostShown(lv, 2));
        assertEquals("demo.dradario.org", accountsFile()[2].getHost());

        longPress(lv, 19, 0); // clear the current slot
        assertEquals("EMPTY", hostShown(lv, 19));
        assertEquals("EMPTY", accountsFile()[19].getHost());
        // Clearing the current slot also rewrites the current account's preferences, and
        // registration drops because the host is now EMPTY.
        assertEquals("EMPTY", current("host"));
        assertFalse(service.getRegistrationStatus());

        longPress(lv, 19, 2); // paste into it again
        // Pasting into the current slot saves it as current again and the service registers once
        // more.
        assertEquals("demo.dradario.org", current("host"));
        assertTrue(service.getRegistrationStatus());
    }

    @Test
    public void tickingARowMakesItTheCurrentAccountAndTheServiceFollows() throws Exception {
        ListView lv = open();
        tick(lv, 19);
        assertEquals(19, currentSlot());
        assertEquals("demo.dradario.org", current("host"));
        assertTrue(service.getRegistrationStatus());
        assertTrue(((CheckBox) lv.getAdapter().getView(19, null, lv).findViewById(R.id.current_selection)).isChecked());

        tick(lv, 0);
        assertEquals(0, currentSlot());
        // Slot 0 holds an EMPTY account, so making it current leaves the service unregistered.
        assertFalse(service.getRegistrationStatus());
    }

    @Test
    public void theHelpersRestoreUpdateAndPostTheAccounts() throws Exception {
        open();
        // The slot is written straight into the preferences so restoreCurrentAccount copies slot
        // 19 into the current account without a tick.
        app.getSharedPreferences("currentAccount", 0).edit().putInt("currentAccount", 19).commit();
        Accounts.restoreCurrentAccount(app);
        assertEquals("demo.dradario.org", current("host"));

        Account a = Account.fromJson("{\"host\":\"node.example\"}");
        Accounts.updateAccount(app, 4, a);
        assertEquals("node.example", accountsFile()[4].getHost());
        // updateAccount writes only the given slot; slot 5 keeps its EMPTY account.
        assertEquals("EMPTY", accountsFile()[5].getHost());

        StubServer server = new StubServer(0, Files.createTempFile("lastheard", ".txt"));
        try {
            Accounts.postAccounts(app, "http://localhost:" + server.port() + "/backup");
            // postAccounts sends in the background, so the test waits until the server records a
            // body.
            Host.waitFor(() -> server.lastBody() != null);
            Account[] posted = new Gson().fromJson(server.lastBody(), Account[].class);
            // The body is a Gson array of all twenty slots, not just the edited one.
            assertEquals(20, posted.length);
            assertEquals("node.example", posted[4].getHost());
        } finally {
            server.stop();
        }
    }
}
