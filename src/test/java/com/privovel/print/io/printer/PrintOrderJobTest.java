package com.privovel.print.io.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.concurrent.atomic.AtomicReference;

/** Print job 2: an order printed from a JSON template through the app's shared printer helper. */
public class PrintOrderJobTest extends AppTestCase {

    @Test
    public void anOrderIsPrintedAsItsTemplateLaysItOutAndReportedPrinted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothPrinterHelper helper = PrivovelApp.getInstance().getPrinterHelper(app);
        RecordingPrinter printer = new RecordingPrinter(app);
        helper.setBlueToothService(printer);
        AtomicReference<String> printed = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                printed.set(intent.getStringExtra("data"));
            }
        }, new IntentFilter("BLUETOOTH_RECEIVE_PRINT_CALLBACK_SUCCESS"));

        helper.printJsonTemplate("{\"repeatCount\":1,\"print\":["
                + "{\"val\":\"小吧超市\",\"align\":\"center\",\"len\":16},"
                + "{\"list\":[{\"val\":\"{%name%}\",\"align\":\"left\",\"len\":10},"
                + "{\"val\":\"{%price%}\",\"align\":\"right\",\"len\":8}]}],"
                + "\"name\":[\"牛奶\"],\"price\":[\"12.50\"]}");

        Wait.until("the order printed", () -> printed.get() != null);
        JSONObject reply = JSONObject.parseObject(printed.get());
        assertEquals("打印成功", reply.getString("message"));
        assertEquals("牛奶", reply.getJSONObject("ORDER_PRINTER").getJSONArray("name").getString(0));
        assertArrayEquals(RecordingPrinter.page("    小吧超市    \n牛奶         12.50\n"), printer.sent.toByteArray());
    }
}
