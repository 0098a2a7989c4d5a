// Stand-in for the Bluetooth printer library's BlueToothService: the platform's Bluetooth finds the printer (discovery), connects to it by its address over an RFCOMM socket (serial port) and carries what is printed.
package com.example.bluetoothprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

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

	/** 串口服务（SPP）的 UUID */
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public interface OnReceiveDataHandleEvent {
		/** 发现一个设备；扫描结束时传入 null */
		void OnReceive(BluetoothDevice device);
	}

	private final Context context;
	private final Handler handler;
	private final BluetoothAdapter adapter;
	private OnReceiveDataHandleEvent onReceive;
	private volatile int state = STATE_NONE;
	private volatile int scanState = STATE_SCAN_STOP;
	private volatile BluetoothSocket socket;

	public BlueToothService(Context context, Handler handler) {
		this.context = context.getApplicationContext();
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

	/** 扫描打印机：平台发现的每个设备报告一次，发现结束时报告 null。 */
	public void ScanDevice() {
		BroadcastReceiver found = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					if (onReceive != null) {
						onReceive.OnReceive((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
					}
				} else {
					scanEnded(this);
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(found, filter);
		scanState = STATE_SCANING;
		boolean started = false;
		try {
			started = adapter.startDiscovery();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (!started) {
			scanEnded(found);
		}
	}

	private void scanEnded(BroadcastReceiver found) {
		context.unregisterReceiver(found);
		scanState = STATE_SCAN_STOP;
		if (onReceive != null) {
			onReceive.OnReceive(null);
		}
	}

	public void StopScan() {
		scanState = STATE_SCAN_STOP;
		try {
			adapter.cancelDiscovery();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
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

	/** 连接打印机：在工作线程上按地址经 RFCOMM 串口连接，报告连接成功或失败。 */
	public void ConnectToDevice(final String address) {
		state = STATE_CONNECTING;
		new Thread() {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					adapter.cancelDiscovery();
					s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
					s.connect();
					socket = s;
					state = STATE_CONNECTED;
					report(SUCCESS_CONNECT);
				} catch (Exception e) {
					e.printStackTrace();
					close(s);
					state = STATE_NONE;
					report(FAILED_CONNECT);
				}
			}
		}.start();
	}

	public void DisConnected() {
		state = STATE_NONE;
		close(socket);
		socket = null;
	}

	public int getState() {
		return state;
	}

	private void report(int what) {
		if (handler != null) {
			handler.obtainMessage(MESSAGE_STATE_CHANGE, what, -1).sendToTarget();
		}
	}

	private static void close(BluetoothSocket s) {
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 经串口发给打印机；发送失败即连接已断开，报告丢失连接。 */
	public synchronized void write(byte[] data) {
		BluetoothSocket s = socket;
		if (s == null) {
			return;
		}
		try {
			s.getOutputStream().write(data);
			s.getOutputStream().flush();
		} catch (IOException e) {
			e.printStackTrace();
			DisConnected();
			report(LOSE_CONNECT);
		}
	}

	/** 文字按打印机的 GBK 编码发送。 */
	public void PrintCharacters(String text) {
		write(text.getBytes(Charset.forName("GBK")));
	}

	/** 图片以 ESC/POS 光栅位图（GS v 0，深色点为 1）发送，再等 waitMs 毫秒让打印机打完。 */
	public void PrintImage(Bitmap bitmap, int waitMs) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int rowBytes = (w + 7) / 8;
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x1D);
		out.write(0x76);
		out.write(0x30);
		out.write(0);
		out.write(rowBytes & 0xFF);
		out.write(rowBytes >> 8);
		out.write(h & 0xFF);
		out.write(h >> 8);
		for (int y = 0; y < h; y++) {
			for (int i = 0; i < rowBytes; i++) {
				int b = 0;
				for (int bit = 0; bit < 8 && i * 8 + bit < w; bit++) {
					int p = pixels[y * w + i * 8 + bit];
					if (Color.alpha(p) >= 128 && Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114 < 128000) {
						b |= 0x80 >> bit;
					}
				}
				out.write(b);
			}
		}
		write(out.toByteArray());
		try {
			Thread.sleep(waitMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
