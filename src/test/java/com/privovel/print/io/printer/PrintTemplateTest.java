/*
 * Checks the template layout rules against RecordingPrinter, which reports itself connected and
 * records every byte and image instead of sending them. A fresh helper and printer are made before
 * each test, so each test compares only its own output. Each rule is checked from a single small
 * order.
 */
package com.privovel.print.io.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.bluetoothprinter.BlueToothService;
import com.privovel.host.AppTestCase;
import com.privovel.print.bean.TemplatePrintMenuBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The template printing rules the print job rests on: pages, columns, long pages, errors, the QR code. */
public class PrintTemplateTest extends AppTestCase {

    private BluetoothPrinterHelper helper;
    private RecordingPrinter printer;

    @Before
    public void connectPrinter() {
        helper = new BluetoothPrinterHelper();
        printer = new RecordingPrinter(RuntimeEnvironment.getApplication());
        helper.setBlueToothService(printer);
    }

    /**
     * The order is parsed twice: into the bean holding repeatCount and the lines, and as raw JSON,
     * from which each {%key%} placeholder takes the array of that key.
     */
    private JSONObject print(String order) {
        return helper.printJsonTemplate(JSON.parseObject(order, TemplatePrintMenuBean.class), JSON.parseObject(order));
    }

    @Test
    public void eachPageTakesItsOwnItemsAndALeftColumnIsCutWithoutSplittingACharacter() {
        // repeatCount 2 gives two pages, and page n takes item[n]. Start 2 and len 7 count GBK
        // bytes from the line's start: 2 spaces, then 苹果 as 4 bytes; 汁 would end at byte 9, so it
        // is dropped whole and one space pads to 7. 茶 is 2 bytes and gets 3 spaces.
        JSONObject reply = print("{\"repeatCount\":2,\"print\":[{\"val\":\"{%item%}\",\"align\":\"left\",\"start\":2,\"len\":7}],"
                + "\"item\":[\"苹果汁饮料\",\"茶\"]}");

        assertTrue(reply.getBooleanValue("result"));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.writeBytes(RecordingPrinter.page("  苹果 \n"));
        expected.writeBytes(RecordingPrinter.page("  茶   \n"));
        assertArrayEquals(expected.toByteArray(), printer.sent.toByteArray());
    }

    @Test
    public void aPageOverTwoThousandBytesGoesInPiecesEachAfterTheSetUpCommand() {
        // 1500 characters of two GBK bytes each plus one more byte make 3001 bytes, sent as a
        // 2000-byte piece and a 1001-byte piece, each behind the 3 command bytes, so the second
        // command starts at offset 2003.
        char[] line = new char[1500];
        Arrays.fill(line, '好');
        print("{\"repeatCount\":1,\"print\":[{\"val\":\"" + new String(line) + "\"}]}");

        byte[] sent = printer.sent.toByteArray();
        assertEquals(3 + 2000 + 3 + 1001, sent.length);
        assertArrayEquals(new byte[]{0x1B, 0x38, 0x02}, Arrays.copyOfRange(sent, 2003, 2006));
    }

    @Test
    public void anOrderIsRefusedWithoutAPrinterWithoutLinesAndWithDataMissing() {
        BluetoothPrinterHelper alone = new BluetoothPrinterHelper();
        // A plain BlueToothService, unlike RecordingPrinter, is not reported connected here, so
        // the order is refused before any layout.
        alone.setBlueToothService(new BlueToothService(RuntimeEnvironment.getApplication(), null));
        String order = "{\"repeatCount\":1,\"print\":[{\"val\":\"{%name%}\"}]}";
        assertEquals("蓝牙打印机设备暂未连接,请检查打印机状态",
                alone.printJsonTemplate(JSON.parseObject(order, TemplatePrintMenuBean.class), JSON.parseObject(order)).getString("message"));

        assertEquals("当前账单打印内容为空，没必要打印", print("{\"repeatCount\":1,\"print\":[]}").getString("message"));

        // No "name" array backs {%name%}, so the layout fails, and the helper must not be left
        // marked as printing afterwards.
        JSONObject missing = print(order);
        assertFalse(missing.getBooleanValue("result"));
        assertEquals("打印失败,请检查订单数据格式是否正确", missing.getString("message"));
        assertFalse(helper.isPrintering());
    }

    @Test
    public void aQrCodeNarrowerThanThePaperIsCentredOnTheWholeWidthWithItsCaptionBelow() {
        // A 384-pixel square asked for at size 200 comes out 384 wide and 200 high: it keeps the
        // full width and is placed within it rather than shrunk to 200 wide.
        Bitmap code = Bitmap.createBitmap(384, 384, Bitmap.Config.ARGB_8888);

        assertTrue(helper.printBarcode(code, "扫码评价", 200));

        Bitmap sent = printer.images.get(0);
        assertEquals(384, sent.getWidth());
        assertEquals(200, sent.getHeight());
        assertArrayEquals(RecordingPrinter.page("扫码评价\r\n"), printer.sent.toByteArray());
    }

    @Test
    public void aQrCodeWithoutASizeIsPrintedOnTheWholeWidth() {
        // Size 0 means no size was given, and the code keeps its full 384-pixel width.
        Bitmap code = Bitmap.createBitmap(384, 384, Bitmap.Config.ARGB_8888);

        assertTrue(helper.printBarcode(code, "扫码评价", 0));

        assertEquals(384, printer.images.get(0).getWidth());
        assertArrayEquals(RecordingPrinter.page("扫码评价\r\n"), printer.sent.toByteArray());
    }
}
