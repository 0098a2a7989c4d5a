// Stand-in for the Bluetooth printer library's BlueToothService: the phone's adapter is asked through the platform, but no printer is ever found or connected; nothing is printed.
package com.example.bluetoothprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BlueToothService {

	/** handler 消息：连接状态变化，arg1 为下列状态之一 */
	public static final int MESSAGE_STATE_CHANGE = 1;

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int LOSE_CONNECT = 4;
	public static final int FAILED_CONNECT = 5;
	public static final int SUCCESS_CONNECT = 6;

	/** GetScanState：0 正在扫描，1 未扫描 */
	public static final int STATE_SCANING = 0;
	public static final int STATE_SCAN_STOP = 1;

	public interface OnReceiveDataHandleEvent {
		/** 发现一个设备；扫描结束时传入 null */
		void OnReceive(BluetoothDevice device);
	}

	private final Handler handler;
	private final BluetoothAdapter adapter;
	private OnReceiveDataHandleEvent onReceive;
	private int state = STATE_NONE;
	private int scanState = STATE_SCAN_STOP;

	public BlueToothService(Context context, Handler handler) {
		this.handler = handler;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void setOnReceive(OnReceiveDataHandleEvent onReceive) {
		this.onReceive = onReceive;
	}

	public boolean IsOpen() {
		try {
			return adapter != null && adapter.isEnabled();
		} catch (SecurityException e) {
			return false;
		}
	}

	public void OpenDevice() {
		try {
			if (adapter != null && !adapter.isEnabled()) {
				adapter.enable();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void CloseDevice() {
		try {
			if (adapter != null && adapter.isEnabled()) {
				adapter.disable();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/** 扫描打印机：这里找不到任何打印机，立即以 null 报告扫描结束。 */
	public void ScanDevice() {
		scanState = STATE_SCAN_STOP;
		if (onReceive != null) {
			onReceive.OnReceive(null);
		}
	}

	public void StopScan() {
		scanState = STATE_SCAN_STOP;
	}

	public int GetScanState() {
		return scanState;
	}

	public Set<BluetoothDevice> GetBondedDevice() {
		try {
			if (adapter != null) {
				Set<BluetoothDevice> bonded = adapter.getBondedDevices();
				if (bonded != null) {
					return bonded;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return Collections.unmodifiableSet(new HashSet<BluetoothDevice>());
	}

	public boolean HasDevice() {
		return !GetBondedDevice().isEmpty();
	}

	/** 连接打印机：没有打印机应答，状态仍为未连接，并报告连接失败。 */
	public void ConnectToDevice(String address) {
		state = STATE_NONE;
		if (handler != null) {
			handler.obtainMessage(MESSAGE_STATE_CHANGE, FAILED_CONNECT, -1).sendToTarget();
		}
	}

	public void DisConnected() {
		state = STATE_NONE;
	}

	public int getState() {
		return state;
	}

	/** 未连接打印机，数据不会发出。 */
	public void write(byte[] data) {
	}

	public void PrintCharacters(String text) {
	}

	public void PrintImage(Bitmap bitmap, int waitMs) {
	}
}
