package com.privovel.print.io.printer;

public class PrinterOrderHelper {
	private OrderQueue queue = new OrderQueue();
	private OrderPrinter player;

	public PrinterOrderHelper(BluetoothPrinterHelper bluetoothPrinterHelper) {
		// 顺序打印订单
		player = new OrderPrinter(queue, bluetoothPrinterHelper);
	}

	public void printerOrder(String jsonStr) {
		queue.push(jsonStr);
	}

	public void setPrinterEnabled(boolean enabled) {
		player.setPlayEnabled(enabled);
		if (enabled)
			start();
	}

	/**
	 * Each call runs the same OrderPrinter on a new thread, and setPrinterEnabled(true) calls it
	 * too.
	 */
	public void start() {
		new Thread(player).start();
	}
}
