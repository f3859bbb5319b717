/*
 * Lists last-heard entries from a caller-supplied adapter and keeps the list current with a worker
 * thread started by setWidthAndShow. The worker ticks once a second and writes a countdown into
 * the title. Every 61 ticks, or sooner after a pull-to-refresh, it calls IAX2Network.lastHeard and
 * then notifies the adapter on the UI thread. The volatile fields done, sec and inScroll are its
 * only link to the UI thread: done ends the loop, sec is the tick count, and inScroll holds back a
 * fetch while a finger drags the list. A tap dials an entry's first word through the activity; a
 * long press offers dial or node info.
 */
package org.dradario.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import org.dradario.IAX2Network;
import org.dradario.R;

/**
 * Last-heard list that refreshes itself every 60 seconds from a background thread while it is
 * open. The context must be a DradaRio activity.
 */
class LastHeardDialog extends Dialog implements
        android.view.View.OnClickListener {
    private static final String TAG = "LastHeard";
    private ListView list;
    ArrayAdapter<Object> adapter = null;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Starts true, and runBackgroundThread clears it. Both cancel calls in this class come right
     * after it is set back to true.
     */
    private volatile boolean done = true;
    /**
     * Lets the anonymous listeners below reach the dialog, since inside them this names the
     * listener.
     */
    private final LastHeardDialog dialog = this;
    /**
     * Ticks since the last fetch; written by both the worker and the refresh listener.
     */
    private volatile int sec;
    private String title;
    private volatile boolean inScroll = false;
    private Context ctx;

    public LastHeardDialog(final Context context, ArrayAdapter<Object> adapt,
            String ttl) {
        super(context);
        ctx = context;
        this.title = ttl;
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.lasthearddialog);

        this.setTitle(title);
        // The back key and outside taps cannot close it, so closing goes through handlers that
        // stop the worker first.
        setCancelable(false);
        list = findViewById(R.id.List);
        adapter = adapt;
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Object o = list.getItemAtPosition(position);
                // The first space-separated word of the row's text is used as the callsign; for
                // example, "2000 some text" gives "2000".
                String callsign = o.toString().split(" ")[0];
                Log.d(TAG, "Selected Item is = " + callsign);
                ((DradaRio)context).dialCallback(callsign);
                done = true;
                dialog.cancel();
             }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an active finger drag counts. A fling or the idle state clears the flag,
                // which lets a held-back fetch run.
                inScroll = scrollState == SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

        pullToRefresh = findViewById(R.id.pullToRefresh);

        pullToRefresh
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pushing the count past 60 makes the worker fetch on its next tick and
                        // show 0 seconds in the title.
                        sec = 1000;
                    }
                });

        pullToRefresh
                .setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                    @Override
                    public boolean canChildScrollUp(
                            @NonNull SwipeRefreshLayout parent,
                            @Nullable View child) {
                        // The list can scroll up when it shows a row below the first one, or when
                        // the first visible row is offset from the top; only otherwise does a pull
                        // start pull-to-refresh.
                        int firstVisibleItemPosition = list.getFirstVisiblePosition();
                        int top = list.getChildCount() > 0
                                        ? list.getChildAt(0).getTop()
                                        : 0;

                        return firstVisibleItemPosition != 0 || top != 0;
                    }
                });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int selectedItem, long id) {
                // The array order matches the switch cases 0 to 2 below.
                final String options[] = { "Dial", "Add to Favorites",
                        "Node Info", };
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setIcon(R.drawable.ic_tab_dvsm);
                builder.setTitle("Node Operations");
                ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx,
                        android.R.layout.select_dialog_item);
                for (final String n : options)
                    adapter.add(n);

                builder.setAdapter(adapter,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int item) {
                                // The row is read when an option is picked, using the position
                                // captured at the long press.
                                String callsign = list.getItemAtPosition(selectedItem).toString().split(" ")[0];
                                switch (item) {
                                    case 0:
                                        // Dial goes through the normal tap handler, so it dials,
                                        // sets done and closes the dialog. A fresh row view is
                                        // built because performItemClick takes a view.
                                        list.performItemClick(
                                                list.getAdapter().getView(selectedItem, null, null),
                                                selectedItem, selectedItem);
                                        break;
                                    case 1:
                                        /* add to favorites */
                                        Toast.makeText(ctx, "Not implemented yet", Toast.LENGTH_LONG).show();
                                        break;
                                    // Closes this dialog and stops its worker before the activity
                                    // opens node details for the callsign.
                                    case 2:
                                        /* node information */
                                        dismissDialog();
                                        ((DradaRio) ctx).showASLExtendedDialog(ctx, callsign);
                                        break;
                                }
                            }
                        });
                builder.show();
                return true;
            }
        });

        Button cancel = findViewById(R.id.nld_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * done is cleared before the thread starts so the loop's first test passes. Each call starts a
     * new thread.
     */
    private void runBackgroundThread(final IAX2Network allsNet) {
        done = false;
        Runnable myRunnable = new Runnable() {
            public void run() {
                try {
                    // Starting at 60 makes the first tick show 0 seconds and fetch at once. After
                    // that, sec runs from 0 to 60, so a fetch comes every 61 ticks, plus the time
                    // the fetch itself takes.
                    sec = 60;
                    while (!done) {
                        // A final copy for the UI runnable. max keeps the shown count at 0 when
                        // sec has been pushed past 60.
                        final int finalSec = Math.max(60 - sec, 0);
                        ((DradaRio) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setTitle(
                                        String.format("%s - Refresh in %d seconds",
                                                title, finalSec));
                            }
                        });
                        sec++;
                        // During a drag, sec keeps climbing, and the fetch waits for the first
                        // tick after the drag ends.
                        if (sec > 60 && !inScroll) {
                            sec = 0;
                            // Blocking network fetch; afterwards, on the UI thread, the spinner
                            // stops and the adapter is told that its data changed.
                            allsNet.lastHeard();
                            ((DradaRio) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefresh.setRefreshing(false);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // The sleep paces each tick at about one second. An interrupt here ends
                        // the loop through the catch below.
                        Thread.sleep(1000);
                    }
                    Log.d(TAG, "Last Heard done");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread myThread = new Thread(myRunnable);
        myThread.start();

    }

    /**
     * Window attributes are applied after show so the full width takes effect. The worker starts
     * last, so it never starts if show throws.
     */
    public void setWidthAndShow(final IAX2Network allsNet) {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                    R.drawable.ic_tab_dvsm);
            show();
            getWindow().setAttributes(params);
            runBackgroundThread(allsNet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting done before cancelling makes the worker leave its loop at the next test, about a
     * second later or once a fetch in progress returns.
     */
    public void dismissDialog() {
        done = true;
        dialog.cancel();
    }
}
