package org.dradario.iax2;

/**
 * Callback invoked with a result once an operation has completed.
 */
interface GenericCallback {
    /**
     * The result is passed as a plain Object, so the receiver must cast it.
     */
    void onCompleated(Object result);
}
