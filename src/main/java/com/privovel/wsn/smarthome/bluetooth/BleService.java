/*
 * Manages one GATT connection to a BLE device and reports its events to the Handler passed in.
 * connect initialises BluetoothLeService and connects with mGattCallback. On connection the
 * callback sends message 1 and starts service discovery. After discovery, displayGattServices
 * finds the characteristic named in SampleGattAttributes, stores it in valCharacter and turns on
 * its notifications after a delay. Notified values of exactly five bytes are passed on as message
 * 2, and a disconnection sends message 0 and clears valCharacter. The flags mConnected and
 * valCharacter, plus the connect handle, decide whether writeDeviceValue can write.
 */
package com.privovel.wsn.smarthome.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

public class BleService {
	private Context context;

	private BluetoothLeService service;

	private BluetoothGattCharacteristic valCharacter;

	/**
	 * GATT handle returned by service.connect. It supplies getAddress and getBlueName, and lets
	 * writeDeviceValue restart discovery.
	 */
	private BluetoothGatt connect;

	public boolean mConnected = false;

	private Handler handler;

	private String TAG = BleService.class.getSimpleName();

	/**
	 * Counts the delayed rediscovery attempts scheduled by displayGattServices. It starts at 0.
	 */
	private int tryTimes;

	public BleService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.service = new BluetoothLeService();
	}

	public void connect(String address) {

		// If initialisation fails, this only logs and shows a short toast. The connect call below
		// still runs.
		if (!service.initialize(context)) {
			Log.e(this.getClass().getSimpleName(), "Unable to initialize Bluetooth");
			Toast.makeText(context, "蓝牙初始化失败。。。", Toast.LENGTH_SHORT).show();
		}
		connect = service.connect(address, mGattCallback);
	}

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * creates this BleService. Each message waits 800 ms and then enables notification on
	 * valCharacter. Any exception is only printed.
	 */
	private Handler handlerCharacteristicNotification = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						service.setCharacteristicNotification(valCharacter, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 800);
		};
	};

	// Implements callback methods for GATT events that the app cares about. For
	// example,connection change and services discovered.
	public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected = true;
				// Message what codes: 1 means connected and 0 means disconnected, each carrying
				// the device address as obj. SmartHomeBleService.handler switches on these codes.
				handler.obtainMessage(1, gatt.getDevice().getAddress()).sendToTarget();
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnected = false;
				handler.obtainMessage(0, gatt.getDevice().getAddress()).sendToTarget();
				// Closing the service and clearing valCharacter lets a later discovery look the
				// characteristic up again, because displayGattServices returns early while it is
				// set.
				service.close();
				valCharacter = null;
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				displayGattServices(gatt);
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			System.out.println("rssi = " + rssi);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				System.out.println();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			System.out.println("onDescriptorWrite = " + status + ", descriptor =" + descriptor.getUuid().toString());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			System.out.println("--------write success----- status:" + status);
		};

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			String address = gatt.getDevice().getAddress();
			handleData(address, characteristic);
		}
	};

	private void displayGattServices(final BluetoothGatt gatt) {
		// Once the characteristic is found, repeated discoveries do nothing, so notifications are
		// not enabled a second time.
		if (valCharacter != null) {
			return;
		}
		BluetoothGattService serviceCharacter = gatt
					.getService(UUID.fromString(SampleGattAttributes.CLIENT_GATTSERVICE_CONFIG));
		if (serviceCharacter != null) {
			valCharacter = serviceCharacter.getCharacteristic(
						UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));

			if (valCharacter != null) {
				handlerCharacteristicNotification.sendEmptyMessage(0);
			}
		}
		// Schedules another discovery one second later. tryTimes is checked before the delayed
		// increment, so with one call per discovery the checks at 0, 1, 2 and 3 pass and the check
		// at 4 fails. That allows at most four retries.
		if (valCharacter == null && tryTimes <= 3) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					tryTimes++;
					gatt.discoverServices();
				}
			}, 1000);
		}
	}

	public void disconnect() {
		if (service != null) {
			service.disconnect();
		}
	}

	public BluetoothGattCharacteristic getvalCharacter() {
		return valCharacter;
	}

	protected void handleData(String address, BluetoothGattCharacteristic characteristic) {
		if (characteristic != null) {
			byte[] bytes = characteristic.getValue();

			// Only a value of exactly five bytes is forwarded. A null or other-length value prints
			// an error line and is dropped.
			if (bytes == null || bytes.length != 5) {
				System.out.println("蓝牙数据格式错误");
				return;
			}
			// Message 2 carries the raw byte array. SmartHomeBleService decodes it.
			handler.obtainMessage(2, bytes).sendToTarget();
		}
	}

	/**
	 * Returns true once the value is handed to wirteCharacteristic. The outcome of the write is
	 * only logged in onCharacteristicWrite. If the device is connected but the characteristic is
	 * not known yet, discovery is restarted and false is returned, so the caller must try again
	 * later.
	 */
	public boolean writeDeviceValue(byte[] bytes) {
		if (mConnected) {
			if (valCharacter != null) {
				valCharacter.setValue(bytes);
				service.wirteCharacteristic(valCharacter);
				return true;
			}
			if (connect != null) {
				connect.discoverServices();
			}
		}
		return false;
	}

	public boolean isConnected() {
		// Reports connected only when the connection flag is set and the characteristic has been
		// found, which means a write can go ahead.
		return valCharacter != null && mConnected;
	}

	public String getAddress() {
		return connect != null ? connect.getDevice().getAddress() : null;
	}

	public String getBlueName() {
		// Returns "" rather than null when there is no GATT handle. getBleService relies on this
		// when it calls length() on the result.
		return connect != null ? connect.getDevice().getName() : "";
	}

}
