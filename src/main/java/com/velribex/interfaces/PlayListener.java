/*
 * Playback callbacks, each tagged with a context handle: video and PCM audio buffers, parameter
 * and smart-alarm strings, and frame bytes with width and height.
 */
package com.velribex.interfaces;

public interface PlayListener {
	
    void callBackVideoData(long dwContext, byte[] videoBuf, int h264Data, int streamChannel);
    
    void callBackAudioData(long dwContext, byte[] pcmDataBuffer, int size);

	void cameraGetParamsResult(long pContext, String result);

	void smartAlarmCodeGetParamsResult(long pContext, String recvJson);

	void smartAlarmNotify(long pContext, String decryptText);
	
	void callBack_RGB(long pContext,byte[] yuv_frame,int width, int height, int type);

}
