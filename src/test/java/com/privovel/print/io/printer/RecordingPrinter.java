package com.privovel.print.io.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.bluetoothprinter.BlueToothService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A connected printer for the print tests: keeps the bytes the helper sends (commands as they are, text in
 * GBK as the printer takes it) and the images it prints.
 */
public class RecordingPrinter extends BlueToothService {

    public final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    public final List<Bitmap> images = new ArrayList<>();

    public RecordingPrinter(Context context) {
        super(context, null);
    }

    @Override
    public int getState() {
        return STATE_CONNECTED;
    }

    @Override
    public synchronized void write(byte[] data) {
        sent.write(data, 0, data.length);
    }

    @Override
    public synchronized void PrintCharacters(String text) {
        write(text.getBytes(Charset.forName("GBK")));
    }

    @Override
    public synchronized void PrintImage(Bitmap bitmap, int waitMs) {
        images.add(bitmap);
    }

    /** The bytes an ESC 8 2 command and then text make. */
    public static byte[] page(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x38);
        out.write(0x02);
        byte[] b = text.getBytes(Charset.forName("GBK"));
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
