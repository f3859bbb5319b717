/*
 * The main screen wires three things together: a media session and digital panel built in
 * onCreate, a node list read once from "nodes.txt", and the IAX2 service, bound at start and held
 * in serviceConnection through the ServiceConnection callbacks. The menu opens the Accounts
 * activity, a picker over the node list, or a last-heard dialog whose adapter and IAX2Network
 * share one list. dialCallback reads serviceConnection, so dialing works only between
 * onServiceConnected and unbinding; the panel and the node details dialog both look nodes up in
 * the same list.
 */
package org.dradario.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.dradario.Account;
import org.dradario.IAX2Network;
import org.dradario.R;
import org.dradario.iax2.IAX2ServiceAPI;

/**
 * The main screen: the digital info panel, and a menu that opens the accounts, the node picker
 * and the last-heard list. Dialing goes through the bound IAX2 service.
 */
public class DradaRio extends Activity implements ServiceConnection
{
    /**
     * Menu ids passed to menu.add and matched again in onOptionsItemSelected, so each must stay
     * distinct.
     */
    private static final int MENU_ACCOUNTS = 1;
    private static final int MENU_NODES = 2;
    private static final int MENU_LAST_HEARD = 3;

    private final node_list nodes = new node_list();
    private DigitalInfo digitalInfo;
    private MediaSessionCompat mediaSession;
    /**
     * Null until onServiceConnected runs and again after disconnect or onDestroy; dialCallback
     * treats null as "not dialed".
     */
    private IAX2ServiceAPI serviceConnection = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The session must exist before the panel is given it; onDestroy releases it.
        mediaSession = new MediaSessionCompat(this, "DradaRio");
        digitalInfo = new DigitalInfo(this);
        digitalInfo.setMediaSession(mediaSession);
        digitalInfo.clear();

        // Loaded once per activity; dialCallback and showASLExtendedDialog look nodes up in this
        // list, so a node missing from the file still dials but shows an empty description.
        nodes.readNodeFile(this, "nodes.txt", true);
        // The explicit class name is the same intent Host registers a binder for in tests. Binding
        // is asynchronous, so serviceConnection stays null until the callback and an earlier dial
        // only shows the toast.
        bindService(new Intent().setClassName("org.dradario", "org.dradario.iax2.IAX2Service"), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Android does not call onServiceDisconnected on an explicit unbind, so the field is
        // cleared by hand right after.
        unbindService(this);
        serviceConnection = null;
        mediaSession.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_ACCOUNTS, Menu.NONE, "Accounts");
        menu.add(Menu.NONE, MENU_NODES, Menu.NONE, "Nodes");
        menu.add(Menu.NONE, MENU_LAST_HEARD, Menu.NONE, "Last Heard");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case MENU_ACCOUNTS:
                startActivity(new Intent(this, Accounts.class));
                return true;
            case MENU_NODES:
                new NodeListDialog(this, new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nodes.getNodes()), "Nodes").setWidthAndShow();
                return true;
            case MENU_LAST_HEARD:
                // One list is shared: IAX2Network replaces its contents on a successful fetch and
                // the adapter shows the same list, so the dialog needs no copy step.
                List<Object> heard = new ArrayList<>();
                String host = new Account(getSharedPreferences(Accounts.PREFS_FILE, MODE_PRIVATE)).getHost();
                new LastHeardDialog(this, new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, heard), "Last Heard")
                        .setWidthAndShow(new IAX2Network("http://" + host + "/lastheard", heard));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dials the node through the IAX2 service; the panel shows it once the service takes the call.
     */
    public void dialCallback(String node)
    {
        // Stays false when the service is not bound or the call throws, and both cases end in the
        // toast.
        boolean dialed = false;
        try
        {
            // The null check comes first so the short-circuit never calls through a missing
            // binder.
            dialed = serviceConnection != null && serviceConnection.dial(node);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        if (dialed)
        {
            node_type n = nodes.find(node);
            // Mode goes before the talkgroup because setting a mode clears the talkgroup line, as
            // DigitalInfoTest checks; the reverse order would leave it blank.
            digitalInfo.setMode("ASL");
            digitalInfo.setTalkgroupInfo(node, n != null ? n.description : "");
        }
        else
            Toast.makeText(this, "Node " + node + " was not dialed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds on the caller's context rather than this activity, so a dialog can use it as its
     * parent.
     */
    public void showASLExtendedDialog(Context ctx, String node)
    {
        node_type n = nodes.find(node);
        new AlertDialog.Builder(ctx)
                .setTitle(node)
                .setMessage(n == null ? "Node " + node + " is not in the node list"
                        : "Call: " + n.call + "\nFrequency: " + n.freq + "\nDescription: " + n.description)
                .setPositiveButton("OK", null)
                .show();
    }

    public void onServiceConnected(ComponentName className, IBinder service)
    {
        // In the same process asInterface hands back the service's own stub; across processes it
        // wraps the binder in a proxy.
        serviceConnection = IAX2ServiceAPI.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName className)
    {
        // Called when the service's process goes away; dials fail with the toast until the system
        // reconnects.
        serviceConnection = null;
    }
}
