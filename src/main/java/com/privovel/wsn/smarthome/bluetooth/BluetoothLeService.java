/*
 * Wraps one Android BLE GATT connection. initialize must run first, to keep the context and get
 * the adapter; connect then looks up the address, closes any earlier GATT and opens a new one
 * whose events go to the caller's callback. The single mBluetoothGatt field is shared by
 * disconnect, close and the notification and write helpers, and each of them returns quietly when
 * it is null. close releases the GATT and clears the field, so the helpers do nothing until the
 * next connect.
 */
package com.privovel.wsn.smarthome.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * 低功耗蓝牙GATT连接的封装，由 BleService 使用
 */
public class BluetoothLeService {
	private static final String TAG = BluetoothLeService.class.getSimpleName();

	private Context context;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * The only live connection; it is replaced on each connect and cleared by close.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * 取得蓝牙适配器，设备不支持蓝牙时返回false
	 */
	public boolean initialize(Context context) {
		// Saved for connectGatt, so connect fails early with null if initialize was never called
		// or it returned false.
		this.context = context;
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			Log.e(TAG, "Unable to initialize BluetoothManager.");
			return false;
		}
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * 连接指定地址的设备，结果通过callback返回；未初始化或地址无效时返回null
	 */
	public BluetoothGatt connect(String address, BluetoothGattCallback callback) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return null;
		}
		BluetoothDevice device;
		try {
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Invalid address: " + address);
			return null;
		}
		// Releases any earlier GATT before the new one is opened, so only one is ever held;
		// otherwise the old handle would be overwritten while still open.
		close();
		// autoConnect false makes one direct attempt; connection state and discovered services
		// arrive through callback, not through the return value.
		mBluetoothGatt = device.connectGatt(context, false, callback);
		return mBluetoothGatt;
	}

	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		// Only starts the disconnect and keeps the GATT object; close is still needed afterwards
		// to release it.
		mBluetoothGatt.disconnect();
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
	}

	/**
	 * 开启或关闭特征值通知，同时写入客户端特征配置描述符
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null || characteristic == null) {
			return;
		}
		// This only turns on local delivery of notifications; the descriptor write below is what
		// asks the remote device to send them.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
				UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_NOTIFICATION_CONFIG));
		// If the characteristic has no such descriptor, only the local flag changes and the device
		// is not told.
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * 写入特征值（值已由调用者设置）
	 */
	public void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt == null || characteristic == null) {
			return;
		}
		// The caller must set the characteristic's value first; the write is asynchronous and its
		// outcome arrives in the callback.
		mBluetoothGatt.writeCharacteristic(characteristic);
	}
}
