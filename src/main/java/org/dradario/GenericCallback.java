/*
 * Single-method callback that receives an untyped result once work completes.
 */
package org.dradario;

public interface GenericCallback {
   void onCompleated(Object result);
}
