/*
 * Node entry that a list shows as its description alone.
 */
package org.dradario.ui;

class simpleNodeType extends node_type {
    @Override
    public String toString() {
        return description;
    }
}
