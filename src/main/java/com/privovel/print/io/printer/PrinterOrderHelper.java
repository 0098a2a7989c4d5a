package com.privovel.print.io.printer;

public class PrinterOrderHelper {
	private OrderQueue queue = new OrderQueue();
	private OrderPrinter player;
	private Thread playerThread;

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
	 * Runs the OrderPrinter on a new thread unless its previous thread is still alive, and
	 * setPrinterEnabled(true) calls it too.
	 */
	public synchronized void start() {
		if (playerThread != null && playerThread.isAlive())
			return;
		playerThread = new Thread(player);
		playerThread.start();
	}
}
