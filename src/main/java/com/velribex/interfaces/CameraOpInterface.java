/*
 * Receives the result of deleting a camera, given its id and response text.
 */
package com.velribex.interfaces;

public interface CameraOpInterface {
	void deleteCameraResult(String cameraId, String resp);
}
