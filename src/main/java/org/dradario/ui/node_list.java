/*
 * Holds an ordered, in-memory list of node entries and fills it from a pipe-separated text file.
 * readNodeFile replaces the contents. It reads the copy in the app's files directory when that
 * opens and the bundled asset of the same name otherwise. The caller chooses ASL entries, which
 * are also sorted. Lookups scan in order and return the first match, by node or by description.
 */
package org.dradario.ui;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

class node_list {
    static final String TAG = "org.dradario";
    private String listName;                    // short name for user of list element
    private String nodeFile;                    // file name for node file
    private ArrayList<node_type> nodes = new ArrayList<>();        // list of nodes

    public node_list() {

    }

    public void add(node_type newNode) {
        nodes.add(newNode);
    }

    /**
     * An existing entry with the same node keeps its position; an unknown node goes to the end.
     * newNode.node must not be null.
     */
    public void replace(node_type newNode) {
        String seek = newNode.node;
        for (int i=0; i < nodes.size(); i++) {
            if (seek.equals(nodes.get(i).node)) {
                nodes.set(i, newNode);
                return;
            }
        }
        nodes.add(newNode);
    }

    /**
     * Each trailing "#" is stripped in turn, so "2000##" looks up "2000".
     */
    public node_type find(String seek) {
        //  If node ends with "#", drop that. Notice that the search might still succeed after that,
        //  and it even might match a different node from the node tune.
        if (seek.endsWith("#"))
            return find(seek.substring(0, seek.length() - 1));

        for (int i=0; i < nodes.size(); i++) {
            node_type n = nodes.get(i);
            if (seek.equals(n.node))
                return n;
        }
        return null;
    }

    public node_type findDescription(String seek) {
        for (int i=0; i < nodes.size(); i++) {
            node_type n = nodes.get(i);
            if (seek.equals(n.description))
                return n;
        }
        return null;
    }

    public void clear() {
        nodes.clear();
    }

    /**
     * Returns the live list, so changes the caller makes alter this list too.
     */
    public ArrayList<node_type> getNodes() {
        return nodes;
    }

    public node_type getNodeByIndex(int i) {
        return nodes.get(i);
    }

    /**
     * Orders by node_type.compareTo: numerically when both nodes start with a digit, otherwise
     * ignoring case.
     */
    public void sort() {
        Collections.sort(nodes);
    }

    public int count() {return nodes.size(); }
    public String getNodeFileName() {
        return nodeFile;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String name) {
        listName = name;
    }

    /**
     * Clears first, so a file that cannot be opened leaves the list empty and returns false. A
     * read error partway through keeps the lines read so far.
     */
    public boolean readNodeFile(Context ctx, String nodeFile, boolean aslNodes) {

        BufferedReader in = null;
        try {
            clear();
            try {
                // Prefer a copy in the app's files directory
                FileInputStream fin = new FileInputStream(new File(ctx
                        .getFilesDir(), nodeFile));
                in = new BufferedReader(new InputStreamReader(fin));
            } catch (IOException e) {
                // if not, then use the default
                InputStream inputStream = ctx.getAssets().open(nodeFile);
                in = new BufferedReader(new InputStreamReader(inputStream));
            }

            String s;
            // Set only once a source has opened.
            this.nodeFile = nodeFile;
            while ((s = in.readLine()) != null) {
                // Example: "2000|AB1CD|146.520|Town" fills node, call, freq and description.
                // Without the fourth field, description is empty. Lines with two fields or fewer
                // are dropped. split discards trailing empty fields, so "2000|AB1CD||" counts as
                // two.
                String[] fields = s.split("\\|");
                if (fields.length > 1) {
                    try {
                        node_type n;
                        if (aslNodes)
                            n = new aslnode_type();
                        else
                            n = new node_type();
                        n.node = fields[0];
                        n.call = fields[1];
                        if (fields.length > 2) {
                            n.freq = fields[2];
                            n.description = fields.length >= 4 ? fields[3]
                                    : "";
                            nodes.add(n);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.d(TAG, "wasted node");
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Only ASL lists are sorted; the others keep file order.
        if (aslNodes)
            sort();
        return count() > 0;
    }
}
