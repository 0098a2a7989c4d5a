/*
 * Declares a single no-argument callback, CameraBtn, for implementers to run.
 */
package com.privovel.wsn.smarthome.interfaces;

public interface CameraBtn {

	public void CameraBtn();

}
