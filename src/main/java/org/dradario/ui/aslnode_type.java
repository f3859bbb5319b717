/*
 * Node entry listed as node and frequency, with the description below.
 */
package org.dradario.ui;

class aslnode_type extends node_type {
    @Override
    public String toString() {
        return node+" "+freq+"\n"+description;
    }

}
