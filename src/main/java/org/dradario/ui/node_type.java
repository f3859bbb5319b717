package org.dradario.ui;

/**
 * A flat record of one node. toString supplies the row text shown in list adapters.
 */
class node_type implements Comparable<node_type> {

    public String node;
    public String call;
    public String freq;
    public String description;

    public int nodeNum() {
        try {
            // Falls back to 0 for node strings that are not numbers.
            return Integer.parseInt(node);
        } catch (NumberFormatException e) {
            return 0;
        }

    }

    @Override
    public int compareTo(node_type other) {
        // Two nodes starting with a digit compare numerically, so "99" sorts before "100". Other
        // pairs compare as strings ignoring case. node must not be empty.
        if (Character.isDigit(node.charAt(0)) && Character.isDigit(other.node.charAt(0))) {
            if(nodeNum() < other.nodeNum())
                return -1;
            else if (nodeNum() == other.nodeNum())
                return 0;
            else
                return 1;
        } else {
            return String.CASE_INSENSITIVE_ORDER.compare(node, other.node);
        }
    }

    @Override
    public String toString() {
        return node+" \n"+description;
    }

}
