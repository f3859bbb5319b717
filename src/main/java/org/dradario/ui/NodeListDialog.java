/*
 * Routes typed text from the edit box through a watcher to the adapter's filter, so the list
 * narrows as the user types. A tap reads the entry at the tapped position, passes its node field
 * to the activity's dial callback, and closes the dialog. setWidthAndShow opens it at full width.
 * onStop detaches the watcher.
 */
package org.dradario.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.dradario.R;

/**
 * Node picker whose text box filters the adapter as the user types. The context must be a DradaRio
 * activity.
 */
@SuppressWarnings("unused")
class NodeListDialog extends Dialog implements
        android.view.View.OnClickListener {
    private static final String TAG = "NodeList";
    private ListView list;
    private EditText filterText = null;
    ArrayAdapter<node_type> adapter = null;

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Filter.filter runs asynchronously and drops older pending requests, so the list
            // redraws only when the latest results are published.
            adapter.getFilter().filter(s);
        }

    };
    /**
     * Lets the anonymous listeners reach the dialog, since inside them this names the listener.
     */
    private final NodeListDialog dialog = this;

    public NodeListDialog(final Context context, ArrayAdapter<node_type> adapt,
            String ttl) {
        super(context);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.nodelistdialog);
        this.setTitle(ttl);
        // Only the cancel button and a tap close it; the back key does not.
        setCancelable(false);

        filterText = findViewById(R.id.EditBox);
        filterText.addTextChangedListener(filterTextWatcher);
        list = findViewById(R.id.List);
        adapter = adapt;
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position indexes the filtered list, so the entry the user sees is the one
                // dialled. Every item must be a node_type.
                node_type o = (node_type) list.getItemAtPosition(position);
                String node = o.node;
                Log.d(TAG, "Selected Item is = " + node);

                ((DradaRio) context).dialCallback(node);
                dialog.cancel();

            }
        });

        Button cancel = findViewById(R.id.nld_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onStop() {
        // The constructor is the only place the watcher is attached, so no filtering follows a
        // stop.
        filterText.removeTextChangedListener(filterTextWatcher);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Attributes are applied after show so the full width takes effect; any exception is only
     * printed.
     */
    public void setWidthAndShow() {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                    R.drawable.ic_tab_dvsm);
            show();
            getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
