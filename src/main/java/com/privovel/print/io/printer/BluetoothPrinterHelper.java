/*
 * Drives a Bluetooth printer through BlueToothService and turns JSON templates into printed text
 * pages and optional QR codes. init stores the context, builds a handler that reacts to
 * connection-state messages, creates the service if none was set, and starts a PrinterOrderHelper
 * worker. After that, printJsonTemplate(String) only queues an order. The worker later calls
 * printJsonTemplate(bean, data), which fills template rows from JSON arrays, sends each page and
 * reports the result through the two broadcast methods. The isPrintering flag is shared with that
 * worker: it is set while pages are sent, and the worker waits until it is cleared. Methods that
 * use blueToothService or context need init or setBlueToothService to run first.
 */
package com.privovel.print.io.printer;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.example.bluetoothprinter.BarcodeCreater;
import com.example.bluetoothprinter.BlueToothService;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.bean.Barcode;
import com.privovel.print.bean.TemplateMenuItemBean;
import com.privovel.print.bean.TemplatePrintMenuBean;
import com.privovel.print.util.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BluetoothPrinterHelper {
	 /**
	  * Multiplied by 8 in printBarcode to give the 384-pixel maximum barcode width.
	  */
	 private static int version = 48;
	private Context context;
	private BlueToothService blueToothService = null;
	/**
	 * Read by the handler on connection success, to record the last printer address.
	 */
	public BluetoothDevice currentDevice;
	
	/**
	 * Raised for the whole of printJsonTemplate(bean, data) and polled by OrderPrinter, which
	 * waits while it is true.
	 */
	private boolean isPrintering = false;
	public Handler blueToothHandler;
	/**
	 * The handler acts only on messages with this what value and reads the state from arg1.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public PrinterOrderHelper printerOrderHelper;

	/**
	 * 将位图文件,按照外部宽度，进行缩放，在长度比较小的 指定的位置，填充空白
	 * @param bitmap 原始图片
	 * @param padWidth 指定宽度
	 * @param height 与指定宽度取较小值作为缩放后的宽度
	 * @return
	 * @throws Exception
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int padWidth, int height)
			throws Exception {
		// The target width is the smaller of padWidth and height, and the scale keeps the aspect
		// ratio. For a 500x500 source with padWidth 384 and height 200, the target is 200 and the
		// scale 0.4, giving 200x200. That is narrower than 500, so resizeImageCenter pads it to
		// 500x200. A 300-wide source scaled up to 384 is returned directly.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int newWidth = padWidth;
		if (padWidth > height) {
			newWidth = height;
		}
		float scale = newWidth * 1.0f / w;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scale, scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
				true);
		if (w <= resizedBitmap.getWidth()) {
			return resizedBitmap;
		} else {
			// Only a shrunken image gets padded, which keeps the original width for the printer.
			return resizeImageCenter(bitmap, resizedBitmap);
		}
	}

	public static Bitmap resizeImageCenter(Bitmap orig, Bitmap centerBitmap)
			throws Exception {
		// The output has the original's width and the scaled image's height, filled white before
		// drawing.
		int newWidth = orig.getWidth();
		int newHeigth = centerBitmap.getHeight();

		Bitmap out = Bitmap.createBitmap(newWidth, newHeigth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		Rect bitmapRect = new Rect(0, 0, orig.getWidth(),
				centerBitmap.getHeight());

		paint.setStyle(Paint.Style.FILL);// 白色填充背景
		paint.setColor(Color.WHITE);
		canvas.drawRect(bitmapRect, paint);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		int cavsScrX = 0;
		// Centres horizontally: a 500-wide original and a 200-wide image give an x offset of 150.
		cavsScrX = (orig.getWidth() - centerBitmap.getWidth()) / 2;
		canvas.drawBitmap(centerBitmap, cavsScrX, 0, paint);
		return out;
	}

	/**
	 * 关闭蓝牙
	 */
	public void closeDevice() {
		blueToothService.CloseDevice();
	}
	/**
	 * 关闭打印对话框
	 * @param printProgreeDialog
	 */
	public void closePrintProgreeDialog(Dialog printProgreeDialog) {
		if (printProgreeDialog != null)
			printProgreeDialog.dismiss();
	}

	/**
	 * 连接到指定设备
	 * @param context
	 * @param blueToothService
	 * @param device
	 * @throws Exception
	 */
	public void connectToDevice(Context context,
			BlueToothService blueToothService, BluetoothDevice device)
			throws Exception {

		// Drops any current connection before connecting; if the adapter is off, only a toast is
		// shown and no connection is attempted.
		if (blueToothService.IsOpen()) {
			blueToothService.DisConnected();
			blueToothService.ConnectToDevice(device.getAddress());
		} else {
			DialogView.toastShow(context, "蓝牙未打开,请到系统设置的蓝牙页面开启蓝牙");
			return;
		}
	}

	/**
	 * 连接指定设备
	 * @param context
	 * @param blueToothService
	 * @param address
	 * @throws Exception
	 */
	public void connectToDevice(Context context,
			BlueToothService blueToothService, String address) throws Exception {

		// Same as the device overload, but it takes the address string directly.
		if (blueToothService.IsOpen()) {
			blueToothService.DisConnected();
			blueToothService.ConnectToDevice(address);
		} else {
			DialogView.toastShow(context, "蓝牙未打开,请到系统设置的蓝牙页面开启蓝牙");
			return;
		}
	}

	/**
	 * 连接到制定的设备
	 * @param deviceAddress
	 */
	public void connectToDevice(String deviceAddress) {
		// Connects without the open check or the disconnect done by the other overloads.
		blueToothService.ConnectToDevice(deviceAddress);
	}

	/**
	 * 创建绑定
	 * @param btClass
	 * @param btDevice
	 * @return
	 * @throws Exception
	 */
	public boolean createBond(Class btClass, BluetoothDevice btDevice)
			throws Exception {
		// Finds the public no-argument createBond method on btClass by reflection and calls it on
		// btDevice. It throws if the method is missing, and the Boolean result is unboxed.
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(btDevice);
	}

	/**
	 * 判断dialog是否已经显示
	 * @param dialog
	 * @return
	 */
	public boolean dialogIsShowing(Dialog dialog) {
		boolean flag = false;
		if (dialog != null) {
			if (dialog.isShowing()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 取消连接设备
	 */
	public void disConnected() {
		blueToothService.DisConnected();
	}
	/**
	 * Each {%key%} in the item's value replaces the whole value with element repeatPostion of the
	 * data's JSON array under key, so text around a placeholder is dropped and the last
	 * placeholder wins. For example, "{%name%}" with {"name":["A","B"]} at position 1 gives "B". A
	 * lookup that throws reaches printJsonTemplate's catch, which reports failure. Alignment then
	 * pads the value, and it is appended to sb, which is also returned.
	 */
	private StringBuilder fillTemplate(TemplateMenuItemBean item, com.alibaba.fastjson.JSONObject jsonObject, int repeatPostion, StringBuilder sb) throws Exception {
		String columnValue = item.getVal();
		// 表达式转换
		if(columnValue != null && !columnValue.isEmpty()) {	
			Pattern pattern = Pattern.compile("\\{\\%(.*?)\\%\\}");
			Matcher matcher = pattern.matcher(columnValue);
			while (matcher.find()) {
				String key = matcher.group(1);
				columnValue = jsonObject.getJSONArray(key).getString(repeatPostion);
			}
		}
		// A null value from the item or the array is printed as an empty column.
		if(columnValue == null) {
			columnValue = "";
		}
		
		int start = item.getStart();
		String align = item.getAlign();
		if(align == null) {
			sb.append(columnValue);
		} else if(align.equals("left")) {
			
			// For left alignment the start offset becomes leading spaces before padding to len, so
			// the offset counts toward the column width.
			if(start > 0) {
				columnValue = new StringBuilder(columnValue).insert(0, getSpaces(start)).toString();
			}
			columnValue = StringUtils.rightPadSpaces(columnValue, item.getLen(), item.getOverLen());
			sb.append(columnValue);
		} else if(align.equals("center")) {
			columnValue = StringUtils.center(columnValue, item.getLen());
			sb.append(columnValue);
		} else if(align.equals("right")) {
			// For right alignment the start offset becomes trailing spaces, which keep the text
			// that far from the column's right edge.
			if(start > 0) {
				columnValue = columnValue + getSpaces(start);
			}
			columnValue = StringUtils.leftPadSpaces(columnValue, item.getLen());
			sb.append(columnValue);
		} else {
			sb.append(columnValue);
		}
		return sb;
	}

	/**
	 * 获取蓝牙打印服务类
	 * @return
	 */
	public BlueToothService getBlueToothService() {
		return blueToothService;
	}
	public void setBlueToothService(BlueToothService blueToothService) {
		this.blueToothService = blueToothService;
	}
	public Context getContext() {
		return context;
	}
	/**
	 * A count of zero or less yields an empty string.
	 */
	private String getSpaces(int spaceCount) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < spaceCount; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}	


	/**
	 * 检查是否存在可以匹配到的蓝牙设备
	 * @return
	 */
	public boolean hasDevice() {
		return blueToothService.HasDevice();
	}
	/**
	 * 初始化蓝牙一些参数（上下文和蓝牙服务），并启动订单打印线程
	 * @param context
	 */
	public void init(final Context context) {
		this.context = context;
		// The Handler is created with no Looper argument, so it binds to the Looper of the thread
		// calling init and its messages run there.
		blueToothHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				System.out.println("msg.what = " + msg.what
						+ ",msg.arg1 = " + msg.arg1);
				switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					switch (msg.arg1) {
					// 连接成功
					case 6: {

						// The address is saved only when auto-print is switched on in preferences
						// and a current device is known.
						if (SharedPreferencesHelp
								.getBlueAutoPrint(context)
								&& currentDevice != null) {
							String lastAddress = currentDevice
									.getAddress();
							SharedPreferencesHelp
									.setLastPrintDeviceAddress(context,
											lastAddress);
						}

						DialogView.toastShow(context, "蓝牙打印机设备连接成功！");
						break;
					}
					// 连接失败
					case 5: {
						DialogView.toastShow(context, "蓝牙打印机连接失败");
						break;
					}
					// 丢失连接
					case 4: {
						DialogView.toastShow(context, "蓝牙打印机丢失连接");
						break;
					}
					}
					// Every state-change message ends with the refresh broadcast, whatever its
					// arg1 value.
					context.sendBroadcast(new Intent("bluetooth_refresh_receiver"));
					context.sendBroadcast(new Intent("bluetooth_refresh_receiver"));
					break;
				}
			}
		};
		// A service passed in earlier through setBlueToothService is kept, and it does not get
		// this handler.
		if (blueToothService == null) {
			blueToothService = new BlueToothService(context,
					blueToothHandler);
		}
		// Each init call creates a new queue and worker thread; printJsonTemplate(String) feeds
		// only the newest one.
		printerOrderHelper = new PrinterOrderHelper(this);
		printerOrderHelper.start();
	}
	/**
	 * 蓝牙是否开启
	 * @return
	 */
	public boolean isOpen() {
		return blueToothService.IsOpen();
	}
   /**
    * 判断打印机是否已连接
    * @return
    */
	public boolean isPrinterConnected() {
		// Only service state 3 counts as connected.
		if(blueToothService.getState() == 3) {
			return true;
		}
		return false;
	}
   /**
    * 是否正在打印中
    */
	public boolean isPrintering() {
		return isPrintering;
	}
	public void setPrintering(boolean isPrintering) {
		this.isPrintering = isPrintering;
	}


	/**
	 * 打开蓝牙
	 */
	public void openDevice() {
		blueToothService.OpenDevice();
	}
	
	/**
	 * 打印二维码
	 * @param barcodeBitmap
	 * @param content
	 * @param size
	 * @return
	 */
	public boolean printBarcode(Bitmap barcodeBitmap, String content, int size) {
		
		
		// Returns false only when no printer is connected; otherwise it returns true even for a
		// null bitmap or a failed print, where the failure shows only a toast.
		if (!isPrinterConnected()) {
			return false;
		}
		
		if(barcodeBitmap != null) {
			try {
				int pix = BluetoothPrinterHelper.version * 8;
				// The size is used only when it lies strictly between 0 and 384; otherwise 384 is
				// used. With a 384x384 code and size 200, resizeImage scales the code to 200x200
				// and centres it on a 384x200 white canvas at x 92.
				int _length = size >= pix || size <= 0 || pix <=0 ? pix : size;
				Bitmap bmp = BluetoothPrinterHelper.resizeImage(barcodeBitmap,pix, _length);
				blueToothService.PrintImage(bmp, 1000);
				
				byte[] command1 = { 0x1B, 0x38, 0x02 };
				// The same three command bytes are sent before every text write in this class.
				blueToothService.write(command1);
				
				if(!StringUtils.isEmpty(content)) {
					blueToothService.PrintCharacters(content + "\r\n");
				} else {
					blueToothService.PrintCharacters("\r\n");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				DialogView.toastShow(context, "打印机不支持二维码打印！");
			}
		}

		return true;
	}
	
	/**
	 * 根据打印机的键值对式json构建模板打印
	 * @param jsonStr
	 */
	public void printJsonTemplate(String jsonStr) {
		printerOrderHelper.printerOrder(jsonStr);
	}
	
	/**
	 * 根据打印模板和数据打印，返回打印结果
	 * @param pmBean
	 * @param dataJsonObject
	 */
	public JSONObject printJsonTemplate(TemplatePrintMenuBean pmBean, JSONObject dataJsonObject) {
		// Returns a JSON object with a boolean "result" and a "message"; OrderPrinter adds the
		// order to it and broadcasts it.
		JSONObject json = new JSONObject();
		
		if (!isPrinterConnected()) {
			json.put("result", false);
			json.put("message", "蓝牙打印机设备暂未连接,请检查打印机状态");
			return json;
		}

		try {
			
			Barcode barcode = pmBean.getBarcode();
			
			List<String> pageList = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			
			// One page is built for each repeat, and j selects the array element for every
			// placeholder. A repeatCount of 0 builds no pages and still reports success.
			int repeatCount = pmBean.getRepeatCount();
			List<TemplateMenuItemBean> pmList = pmBean.getPrint();
			
			if(pmList == null || pmList.isEmpty()) {
				json.put("result", false);
				json.put("message", "当前账单打印内容为空，没必要打印");
				return json;
			}
			
			for(int j = 0; j < repeatCount; j++) {
				for (TemplateMenuItemBean item : pmList) {
					List<TemplateMenuItemBean> subList = item.getList();
					// An item with children prints those children side by side on one line and
					// ignores its own value; an item without children forms a line by itself.
					if(subList != null  && !subList.isEmpty()) {
						for(TemplateMenuItemBean menuItemBean : subList) {
							sb = fillTemplate(menuItemBean, dataJsonObject, j, sb);
						}
						sb.append("\n");
					} else {
						sb = fillTemplate(item, dataJsonObject, j, sb);
						sb.append("\n");
					}
					
				}
				pageList.add(sb.toString());
				System.out.println(sb.toString());
				// The builder is cleared after each page is stored, so pages never share text.
				sb.delete(0, sb.length());
			}

			
			Bitmap bitmap = null;
			for (int index = 0; index < pageList.size(); index++) {
				String msg = pageList.get(index);
				setPrintering(true);
				
				int byteLen = msg.getBytes("GBK").length;
				// The GBK byte length decides whether to split; a page longer than 2000 bytes goes
				// out as StringUtils.splitList pieces, with the command sent before each piece.
				if(byteLen > 2000) {
					List<String> list = StringUtils.splitList(msg, 2000);
					if(list != null && !list.isEmpty()) {
						for(String tmp : list) {
							// 先发送打印设置指令
				            byte[] command1 = { 0x1B, 0x38, 0x02 };
				            blueToothService.write(command1);
				            
							blueToothService.PrintCharacters(tmp);
						}
					}
				} else {
					// 先发送打印设置指令
		            byte[] command1 = { 0x1B, 0x38, 0x02 };
		            blueToothService.write(command1);
		            
					blueToothService.PrintCharacters(msg);
				}

				
				if (barcode != null) {
					String bcurl = barcode.getUrl();
					String contnet = barcode.getDescription();
					int size = barcode.getSize();
					List<Boolean> print = barcode.getPrint();
					Boolean pb = false;
					// A page gets the barcode only if the print list holds true at its index. With
					// [false, true] and three pages, only the second page is followed by a code.
					if (print != null && print.size() >= index + 1) {
						pb = print.get(index);
					}
					if (pb) {
						// 只生成一次二维码
						if(!StringUtils.isEmpty(bcurl)) {
							// The QR bitmap is encoded once per call at 384x384 and reused for
							// later pages.
							if(bitmap == null) {
								bitmap = BarcodeCreater.encode2dAsBitmap(bcurl, 384, 384, 2);
							}
						}
						if (bitmap != null) {
							// 延时后打印二维码图片
							try {
								// Waits five seconds after the text before sending the image.
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							printBarcode(bitmap, contnet, size);
						}
					}
				}
			}
			json.put("result", true);
			json.put("message", "打印成功");
			setPrintering(false);
		} catch (Exception e) {
			e.printStackTrace();
			json.put("result", false);
			json.put("message", "打印失败,请检查订单数据格式是否正确");
		}
		// The flag is cleared on both the success and exception paths, so the worker can move on
		// to the next order.
		setPrintering(false);
		return json;
	}
	
	/**
	 * 取消绑定
	 * @param btClass
	 * @param btDevice
	 * @return
	 * @throws Exception
	 */
	public boolean removeBond(Class btClass, BluetoothDevice btDevice)
			throws Exception {
		// Mirrors createBond, calling the removeBond method found by reflection.
		Method removeBondMethod = btClass.getMethod("removeBond");
		return (Boolean) removeBondMethod.invoke(btDevice);

	}
	
	/**
	 * 扫描蓝牙设备
	 */
	public void scanDevice() {
		blueToothService.ScanDevice();
	}


	/**
	 * Both broadcasts carry the result JSON as the "data" extra and need init to have set context.
	 */
	public void sendPrintCallBackFaile(String data) {
		Intent intent = new Intent("BLUETOOTH_RECEIVE_PRINT_CALLBACK_FAILE");
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}
	
	public void sendPrintCallBackSuccess(String data) {
		Intent intent = new Intent("BLUETOOTH_RECEIVE_PRINT_CALLBACK_SUCCESS");
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 停止扫描
	 */
	public void stopScan() {
		blueToothService.StopScan();
	}
}
