/*
 * Worker that prints queued orders one at a time on its own thread. It pops a JSON string, parses
 * it both as a raw object and as a TemplatePrintMenuBean, and prints through
 * BluetoothPrinterHelper. The result, with the order attached, goes out as a success or failure
 * broadcast. PrinterOrderHelper passes in the queue it fills and starts this on a new thread
 * whenever the previous thread has ended.
 */
package com.privovel.print.io.printer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.print.bean.TemplatePrintMenuBean;

class OrderPrinter implements Runnable {
	/**
	 * The constructor replaces this queue with the one passed in, so pushes through
	 * PrinterOrderHelper reach this loop.
	 */
	private OrderQueue orderQueue = new OrderQueue();
	private BluetoothPrinterHelper bluetoothPrinterHelper;
	private volatile boolean printerEnabled = true;  
    public OrderPrinter(OrderQueue orderQueue,BluetoothPrinterHelper bluetoothPrinterHelper) {  
        this.orderQueue = orderQueue;  
        this.bluetoothPrinterHelper = bluetoothPrinterHelper;
    }
	public void run() {
		// The loop ends after setPlayEnabled(false) and the current pass finishes, or when the
		// thread is interrupted. While the helper is busy, it rechecks after a random wait under
		// one second.
		while (printerEnabled) {
			if (bluetoothPrinterHelper.isPrintering()) {
				try {
					Thread.sleep((int) (Math.random() * 1000));
					continue;
				} catch (InterruptedException e) {
					return;
				}
			}

			// 按顺序获取队列顶的订单
			String jsonStr = orderQueue.pop();
			// When pop returns null, the thread ends; PrinterOrderHelper.start can then launch a
			// new one, because this thread is no longer alive.
			if (jsonStr == null)
				return;
			// Parse exceptions are not caught in run, so malformed order JSON ends the thread.
			JSONObject dataJsonObject = JSONObject.parseObject(jsonStr);
			TemplatePrintMenuBean pmBean = JSON.parseObject(jsonStr, TemplatePrintMenuBean.class);
			JSONObject json = bluetoothPrinterHelper.printJsonTemplate(pmBean, dataJsonObject);
			
			// Attaching the original order lets broadcast receivers tell which order the result
			// belongs to.
			json.put("ORDER_PRINTER", dataJsonObject);
			
			String data = json.toJSONString();
			
			if(json.getBooleanValue("result")) {
				bluetoothPrinterHelper.sendPrintCallBackSuccess(data);
			} else {
				bluetoothPrinterHelper.sendPrintCallBackFaile(data);
			}
			// 打印延时
			try {
				Thread.sleep((int) (Math.random() * 1000));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void setPlayEnabled(boolean enabled) {
		this.printerEnabled = enabled;
	}
	
}
