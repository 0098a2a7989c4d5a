/*
 * Prints one order end to end: the app's shared printer helper connects to a Bluetooth device,
 * lays out a JSON template, writes the bytes to the device's RFCOMM socket and announces success
 * by broadcast. The test waits first for the connection and then for that broadcast. Only after
 * both does it check the reply and read what reached the printer.
 */
package com.privovel.print.io.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.Wait;
import com.privovel.host.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** An order printed from a JSON template through the app's shared printer helper, to the printer connected over Bluetooth. */
public class PrintOrderJobTest extends AppTestCase {

    @Test
    public void anOrderIsPrintedAsItsTemplateLaysItOutAndReportedPrinted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothPrinterHelper helper = PrivovelApp.getInstance().getPrinterHelper(app);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        helper.connectToDevice(app, helper.getBlueToothService(), printer);
        Wait.until("the printer connected", helper::isPrinterConnected);
        AtomicReference<String> printed = new AtomicReference<>();
        // The receiver is registered before printJsonTemplate is called so the success broadcast
        // cannot pass unseen; its "data" extra carries the reply as JSON text.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                printed.set(intent.getStringExtra("data"));
            }
        }, new IntentFilter("BLUETOOTH_RECEIVE_PRINT_CALLBACK_SUCCESS"));

        // Widths count GBK bytes: the centred title is 8 bytes in 16, so 4 spaces go on each side;
        // 牛奶 is 4 bytes set left in 10, adding 6 spaces, and 12.50 is 5 bytes set right in 8,
        // adding 3 more, which gives the 9 spaces expected below.
        helper.printJsonTemplate("{\"repeatCount\":1,\"print\":["
                + "{\"val\":\"小吧超市\",\"align\":\"center\",\"len\":16},"
                + "{\"list\":[{\"val\":\"{%name%}\",\"align\":\"left\",\"len\":10},"
                + "{\"val\":\"{%price%}\",\"align\":\"right\",\"len\":8}]}],"
                + "\"name\":[\"牛奶\"],\"price\":[\"12.50\"]}");

        Wait.until("the order printed", () -> printed.get() != null);
        JSONObject reply = JSONObject.parseObject(printed.get());
        assertEquals("打印成功", reply.getString("message"));
        // ORDER_PRINTER in the reply carries the order back, so its name array is the one that was
        // sent.
        assertEquals("牛奶", reply.getJSONObject("ORDER_PRINTER").getJSONArray("name").getString(0));
        // the printer's end of the serial-port socket (the platform here has one RFCOMM socket)
        InputStream atPrinter = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        // available() is taken once, so only the bytes already in the sink by the time the success
        // reply came are compared.
        byte[] arrived = new byte[atPrinter.available()];
        atPrinter.read(arrived);
        assertArrayEquals(RecordingPrinter.page("    小吧超市    \n牛奶         12.50\n"), arrived);
    }
}
