/*
 * Drives the DradaRio activity under Robolectric against a StubServer on a free loopback port,
 * serving a last-heard file that each test can rewrite. Before each test the stored host points at
 * that server, so the bound IAX2 service registers and the Last Heard dialog fetches its rows from
 * it. start() then binds and builds the activity. Tests go through the options menu, the node
 * picker and the Last Heard dialog, checking panel lines, panel colour, toasts and dialogs, and
 * use waitFor to poll for rows that load asynchronously. After each test an open Last Heard dialog
 * is dismissed and the server stops.
 */
package org.dradario.ui;

import static org.junit.Assert.*;
import static org.dradario.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.dradario.Host;
import org.dradario.IAX2Network;
import org.dradario.R;
import org.dradario.stubs.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DradaRioTest {
    private StubServer server;
    private Path heardFile;
    /**
     * Set by start() and read by line(), panelColor() and openLastHeard(), so those helpers need
     * start() to run first.
     */
    private DradaRio screen;

    /** The current account's host is the stub server, so the service registers and last heard reaches it. */
    @Before
    public void serverAndAccount() throws Exception {
        // The blank middle line yields no row, which is why openLastHeard(2) waits for two rows
        // rather than three.
        heardFile = Files.createTempFile("lastheard", ".txt");
        Files.writeString(heardFile, "2000 W1AW 12:00\n\n1999 K1ABC 12:01\n");
        // Port 0 lets the system pick a free port, which server.port() reads back.
        server = new StubServer(0, heardFile);
        setHost("localhost:" + server.port());
    }

    @After
    public void stop() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A LastHeardDialog is closed through its own dismissDialog before the server stops; any
        // other dialog is left as it is.
        if (d instanceof LastHeardDialog)
            ((LastHeardDialog) d).dismissDialog();
        server.stop();
    }

    private static void setHost(String host) {
        // commit() writes synchronously, so the host is in place when the service reads "host"
        // from these preferences on bind.
        RuntimeEnvironment.getApplication().getSharedPreferences("dradario_settings", 0)
                .edit().putString("host", host).commit();
    }

    private DradaRio start() {
        Host.bindService();
        // setup() runs the activity through create, start and resume, and the result is kept in
        // screen for the helpers below.
        return screen = Robolectric.buildActivity(DradaRio.class).setup().get();
    }

    private String line(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int panelColor() {
        // Throws ClassCastException if the panel background is not a ColorDrawable; the returned
        // int is packed ARGB.
        return ((ColorDrawable) screen.findViewById(R.id.digital_info).getBackground()).getColor();
    }

    private static void tap(ListView list, int position) {
        // A fresh row view comes from the adapter, and the position also serves as the id, so the
        // list's item click listener fires for that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private LastHeardDialog openLastHeard(int rows) throws Exception {
        // Menu item ids run 1 to 3 in menu order, so id 3 is Last Heard.
        assertTrue(shadowOf(screen).clickMenuItem(3));
        LastHeardDialog d = (LastHeardDialog) ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.List);
        // Rows come from the server asynchronously, so this polls until the expected count shows.
        waitFor(() -> list.getCount() == rows);
        return d;
    }

    /** A finger pulls the list down from its top edge. */
    private static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves through 300 to 900, an 890-pixel drag; every
        // event carries the same timestamp.
        float[] ys = { 10, 300, 900 };
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (float y : ys)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[2], 0));
    }

    @Test
    public void startsWithTheClearedPanelBoundToTheServiceWithThreeMenuItems() {
        start();
        assertEquals("", line(R.id.digital_line1));
        assertEquals("", line(R.id.digital_time));
        assertEquals(-15238241, panelColor());
        // The activity itself is the service connection that was bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(screen));
        android.view.Menu menu = shadowOf(screen).getOptionsMenu();
        assertEquals(3, menu.size());
        assertEquals("Accounts", menu.getItem(0).getTitle());
        assertEquals("Nodes", menu.getItem(1).getTitle());
        assertEquals("Last Heard", menu.getItem(2).getTitle());
        // Item id 1, Accounts, starts that activity instead of opening a dialog.
        assertTrue(shadowOf(screen).clickMenuItem(1));
        assertEquals(Accounts.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nodePickerFiltersAndDialsTheTappedNodeThenLastHeardDialsAnother() throws Exception {
        start();
        assertTrue(shadowOf(screen).clickMenuItem(2));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.List);
        assertEquals(4, list.getCount());
        ((EditText) picker.findViewById(R.id.EditBox)).setText("19");
        waitFor(() -> list.getCount() == 1);
        tap(list, 0);
        assertFalse(picker.isShowing());
        assertEquals("ASL Node: 1999", line(R.id.digital_line1));
        assertEquals("Boston Hub", line(R.id.digital_line2));
        // The panel colour changes once the call is up.
        assertEquals(-852055, panelColor());

        // The app has no hang-up: a second dial in the same run takes over the call.
        tap(openLastHeard(2).findViewById(R.id.List), 0);
        assertEquals("ASL Node: 2000", line(R.id.digital_line1));

        assertTrue(shadowOf(screen).clickMenuItem(2));
        Dialog again = ShadowDialog.getLatestDialog();
        // The picker's cancel button closes it.
        again.findViewById(R.id.nld_cancel).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void aNodeThatIsNotDialedLeavesThePanelAndSaysSo() {
        // "EMPTY" as host leaves the service unregistered, so its dial returns false.
        setHost("EMPTY");
        start();
        screen.dialCallback("2000");
        assertEquals("", line(R.id.digital_line1));
        assertEquals("Node 2000 was not dialed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastHeardShowsTheServersRowsAndDialsATappedRow() throws Exception {
        start();
        LastHeardDialog d = openLastHeard(2);
        // Once the rows load, the title counts down to the next refresh.
        waitFor(() -> shadowOf(d).getTitle().toString().startsWith("Last Heard - Refresh in"));
        tap(d.findViewById(R.id.List), 1);
        assertFalse(d.isShowing());
        assertEquals("ASL Node: 1999", line(R.id.digital_line1));
    }

    @Test
    public void lastHeardLongPressOffersDialFavoritesAndNodeInfo() throws Exception {
        start();
        LastHeardDialog d = openLastHeard(2);
        ListView list = d.findViewById(R.id.List);

        // Called directly with a null view; option 1, Add to Favorites, only shows a toast.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ListView options = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        assertEquals("Add to Favorites", options.getAdapter().getItem(1));
        options.performItemClick(null, 1, 1);
        assertEquals("Not implemented yet", ShadowToast.getTextOfLatestToast());

        // A long press on row 0 that picks option 2 closes the dialog and shows node 2000's call,
        // frequency and description.
        AccountsTest.longPress(list, 0, 2);
        assertFalse(d.isShowing());
        ShadowAlertDialog info = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("2000", info.getTitle().toString());
        assertEquals("Call: W1AW\nFrequency: 146.520\nDescription: Hartford Repeater", info.getMessage().toString());

        // A node number absent from the node list gets a message instead of details.
        screen.showASLExtendedDialog(screen, "31337");
        assertEquals("Node 31337 is not in the node list",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        d = openLastHeard(2);
        // Option 0 on row 1 dials node 1999.
        AccountsTest.longPress(d.findViewById(R.id.List), 1, 0);
        assertEquals("ASL Node: 1999", line(R.id.digital_line1));
    }

    @Test
    public void pullToRefreshReloadsTheRowsAndStopsTheSpinner() throws Exception {
        start();
        LastHeardDialog d = openLastHeard(2);
        ListView list = d.findViewById(R.id.List);
        SwipeRefreshLayout layout = d.findViewById(R.id.pullToRefresh);
        // The server rereads the file on each request, so the next fetch returns only this row.
        Files.writeString(heardFile, "27339 N0CALL 12:02\n");
        pull(layout);
        assertTrue(layout.isRefreshing());
        // Robolectric does not run the spinner's animation, at whose end the layout calls its listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is the private field holding the listener that the dialog registered; calling
        // its onRefresh does what the end of the animation would.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The check waits for both the single new row and the stopped spinner.
        waitFor(() -> list.getCount() == 1 && !layout.isRefreshing());
        assertEquals("27339 N0CALL 12:02", list.getItemAtPosition(0));
    }

    @Test
    public void aPullOnAScrolledListScrollsItInsteadOfRefreshing() throws Exception {
        StringBuilder rows = new StringBuilder();
        // Forty rows, so setSelection(5) can move the list away from its top.
        for (int i = 0; i < 40; i++)
            rows.append(2000 + i).append(" CALL").append(i).append('\n');
        Files.writeString(heardFile, rows);
        start();
        LastHeardDialog d = openLastHeard(40);
        ListView list = d.findViewById(R.id.List);
        SwipeRefreshLayout layout = d.findViewById(R.id.pullToRefresh);
        list.setSelection(5);
        // Idling the main looper lets the list lay out at the new selection before its position is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getFirstVisiblePosition());
        // Row 5 sits flush at the top, so the list can still scroll up and the pull goes to the
        // list.
        assertEquals(0, list.getChildAt(0).getTop());
        pull(layout);
        assertFalse(layout.isRefreshing());

        // Back at the top, the same pull starts a refresh.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(layout);
        assertTrue(layout.isRefreshing());
    }

    @Test
    public void lastHeardKeepsTheListWhenTheServerIsDown() {
        // Nothing listens on the port any more, so the fetch in lastHeard fails.
        server.stop();
        List<Object> heard = new ArrayList<>(List.of("2000 W1AW 12:00"));
        // The failed fetch leaves the list that was passed in unchanged.
        new IAX2Network("http://localhost:" + server.port() + "/lastheard", heard).lastHeard();
        assertEquals(List.of("2000 W1AW 12:00"), heard);
    }
}
