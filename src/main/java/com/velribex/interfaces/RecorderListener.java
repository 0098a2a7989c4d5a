/*
 * Callbacks for recording playback: the current play position and PCM audio data, per context
 * handle.
 */
package com.velribex.interfaces;

public interface RecorderListener {

	void callBack_RecordPlayPos(long dwContext, int pos);

	void callBackAudioData(long dwContext, byte[] pcmDataBuffer, int nPCMLenth);
}
