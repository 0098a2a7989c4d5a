/*
 * Callback that gets the new boolean state when a toggle changes.
 */
package com.velribex.interfaces;

public interface OnToggleStateChangedListener {

    abstract void onToggleStateChanged(boolean pToggleState);
}
