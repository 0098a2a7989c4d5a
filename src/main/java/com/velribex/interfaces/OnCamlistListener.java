/*
 * Callback that carries a single vertical minimum offset value.
 */
package com.velribex.interfaces;

public interface OnCamlistListener {
    public void onCameraSafetyTipsListener(int verticalMinOffset);
 }
