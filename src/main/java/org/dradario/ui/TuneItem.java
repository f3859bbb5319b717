/*
 * Pairs a tune string with text; lists show only the description.
 */
package org.dradario.ui;

class TuneItem {
    String tune;
    String description;
    
    @Override
    public String toString() {
        return description;
    }
}
