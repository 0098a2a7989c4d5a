/*
 * Bound Android Service that keeps several BleService connections in a map keyed by device
 * address. scanLeDevice runs a timed LE scan. Each device whose name ends in "PrivovelSmartLock"
 * is passed to addDevice on the UI thread of the callback's Activity, and addDevice connects it on
 * a three-thread pool. Every BleService shares the handler field. Handler messages 0 and 1 report
 * disconnect and connect, and message 2 carries a five-byte value that is split into a code and a
 * value for blueCallbackInterface. A disconnect removes the map entry. onDestroy disconnects every
 * entry and stops the pool.
 */
package com.privovel.wsn.smarthome.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.privovel.canting.util.StringUtils;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartHomeBleService extends Service {

	/**
	 * Used only to time the end of a scan.
	 */
	private Handler mHandler;

	private static final long SCAN_PERIOD = 10000;

	public boolean on;

	private BlueCallbackInterface blueCallbackInterface;

	private BluetoothAdapter mBluetoothAdapter;

	public boolean mScanning;

	/**
	 * Holds one BleService per device address, as added by addDevice.
	 */
	private Map<String, BleService> services = new HashMap<String, BleService>();

	private ExecutorService executor;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// For message 2, obj is a byte array, so this string is meaningful only for codes 0
			// and 1.
			String blueAddress = String.valueOf(msg.obj);
			switch (msg.what) {
				case 0: //蓝牙连接状态改变
					// Removing the entry on disconnect lets a later scan result add the same
					// address again, because addDevice skips addresses that are already present.
					doDisConnection(blueAddress);
					if (blueCallbackInterface != null) {
						blueCallbackInterface.blueConnectStateChange();
					}
					break;
				case 1:
					if (blueCallbackInterface != null) {
						blueCallbackInterface.blueConnectStateChange();
					}
					break;

				case 2:
					if (msg.obj != null) {
						byte[] bytes = (byte[]) msg.obj;
						if (bytes != null && bytes.length == 5) {
							// The code is the first two characters of the converted full array.
							// The value comes from bytes 1 and 2 (copyOfRange excludes its end),
							// with their order reversed before conversion. For example,
							// {b0,b1,b2,b3,b4} gives valueByte {b1,b2}, which is converted as
							// {b2,b1}. Bytes 3 and 4 are not used.
							String operationCode = StringUtil.byteArray2String(bytes).substring(0, 2);
							byte[] valueByte = Arrays.copyOfRange(bytes, 1, 3);
							String operationResult = StringUtil.byteArray2String(StringUtil.reverseByte(valueByte));//倒序

							if (!StringUtils.isEmpty(operationCode)) {
								blueOperationResultHandle(operationCode, operationResult);
							}

						}
					}
					break;
			}
		}
	};

	public SmartHomeBleService() {
		mHandler = new Handler();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return new SmartHomeBleBinder();
	}

	public class SmartHomeBleBinder extends Binder {

		public SmartHomeBleService getService() {
			return SmartHomeBleService.this;
		}


	}

	public void onCreate() {
		super.onCreate();
		// The adapter is fetched once. If that throws, the exception is printed and
		// mBluetoothAdapter stays null.
		if (mBluetoothAdapter == null) {
			try {
				// Initializes a Bluetooth adapter.
				final BluetoothManager mBluetoothManager =
							(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = mBluetoothManager.getAdapter();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void doDisConnection() {
		// Keys are copied first because each call below removes entries from the map while the
		// loop is running.
		String[] keys = services.keySet().toArray(new String[0]);
		for (String key : keys) {
			doDisConnection(key);
		}
	}

	public void doDisConnection(String address) {
		BleService bleService = services.get(address);
		if (bleService == null) {
			return;
		}


		// The entry is removed under the GATT device address. That address matches the key used by
		// addDevice. If the BleService has no GATT handle yet, getAddress is null and the entry
		// stays in the map.
		if (bleService.getAddress() != null) {
			remove(bleService.getAddress());
		}


	}

	public void remove(String key) {
		if (services.containsKey(key)) {
			BleService service = services.get(key);
			// The connection is disconnected before the entry is dropped from the map.
			service.disconnect();
			services.remove(key);
		}

	}

	public void scanLeDevice(final boolean enable) {
		if (enable) {
			// 判断蓝牙是否打开
			if (!MobileUtil.isOpenBlue()) {
				return;
			}
			// Stops scanning after a pre-defined scan period.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);

					if (blueCallbackInterface != null) {
						blueCallbackInterface.checkScanResult();
					}
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			// Stops the scan at once. A timed stop that is already queued still runs later and
			// calls checkScanResult.
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}

	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback =
				new BluetoothAdapter.LeScanCallback() {

					@Override
					public void onLeScan(final BluetoothDevice device, int rssi,
										 byte[] scanRecord) {
						String deviceName = device.getName();
						String deviceMac = device.getAddress();
						System.out.println("deviceName = " + deviceName + "  device = "
									+ deviceMac + "  rssi = " + rssi);

						if (StringUtils.isEmpty(deviceName)) {
							return;
						}

						// Only devices whose names end with this suffix go on to pairing. If there
						// is no callback interface or its Activity is null, the result is dropped.
						if (!deviceName.endsWith("PrivovelSmartLock")) {
							return;
						}
						// 搜索到设备后自动进行配对
						if (blueCallbackInterface != null) {

							final Activity activity = blueCallbackInterface.getActivity();

							if (activity != null) {
								// addDevice runs on the Activity's UI thread, so the map is
								// changed there rather than on the scan callback thread.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										addDevice(device);
									}
								});
							}

						}
					}
				};

	public void addDevice(final BluetoothDevice device) {
		String name = device.getName();
		// Unlike the scan filter, an empty name passes this check. Only a non-empty name without
		// the suffix is rejected.
		if (!StringUtils.isEmpty(name)) {
			if (!name.endsWith("PrivovelSmartLock")) {
				return;
			}
		}
		// An address that is already in the map is ignored, so each device gets one BleService.
		if (!services.containsKey(device.getAddress())) {
			final BleService service = new BleService(this, handler);
			services.put(device.getAddress(), service);
			// The connection is started on a pool thread. The 100 ms sleep keeps that worker busy
			// briefly after connect returns.
			getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					try {
						service.connect(device.getAddress());
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			});
		}

	}

	// 蓝牙操作结果处理
	private void blueOperationResultHandle(String operationCode, String value) {
		if (blueCallbackInterface != null) {
			blueCallbackInterface.blueOperationResult(operationCode, value);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public Map<String, BleService> getServices() {
		// Returns the live map, so changes made by a caller affect this service directly.
		return services;
	}

	public void setServices(Map<String, BleService> services) {
		this.services = services;
	}

	public void setBlueCallbackInterface(BlueCallbackInterface blueCallbackInterface) {
		this.blueCallbackInterface = blueCallbackInterface;
	}

	public void removeBlueCallbackInterface() {
		this.blueCallbackInterface = null;
	}

	// 蓝牙操作结果回调接口
	public interface BlueCallbackInterface {
		void blueOperationResult(String operationCode, String value);

		void blueConnectStateChange();

		Activity getActivity();

		void checkScanResult();
	}

	/**
	 * Returns the first connection whose name is longer than four characters and whose part before
	 * the first "-" equals blueName with its spaces removed. For example, "ABCD-1234" matches "AB
	 * CD". Iteration follows HashMap order. The result is null if nothing matches.
	 */
	public BleService getBleService(String blueName) {
		BleService bleService = null;
		Iterator<BleService> it = services.values().iterator();
		while (it.hasNext()) {
			BleService bs = it.next();
			String key = bs.getBlueName();
			if (key.length() > 4) {
				if (key.contains("-")) {
					String tempName = key.split("-")[0];
					if (blueName.replace(" ", "").equals(tempName)) {
						bleService = bs;
						break;
					}
				}
			}
		}

		return bleService;

	}

	private ExecutorService getExecutorService() {
		if (executor == null) {
			// The pool is created lazily, with three threads, on first use.
			executor = Executors.newFixedThreadPool(3);
		}
		return executor;
	}

	@Override
	public void onDestroy() {
		// Every connection is disconnected before the pool is stopped with shutdownNow.
		doDisConnection();
		try {
			if (executor != null) {
				if (!executor.isShutdown()) {
					executor.shutdownNow();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

}
