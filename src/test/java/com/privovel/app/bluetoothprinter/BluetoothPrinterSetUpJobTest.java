/*
 * Opens the Bluetooth printer screen directly, with an empty JSON param, after signing in, and
 * sets Robolectric's Bluetooth shadows up first. Without Bluetooth support the device state reads
 * 未连接 and no 扫描设备 entry shows. Switching Bluetooth on then asks the system through
 * ACTION_REQUEST_ENABLE, and a cancelled answer turns the switch back off. With an enabled adapter
 * holding one bonded device, tapping that device's name connects it and shows its name and
 * address.
 */
package com.privovel.app.bluetoothprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** Set up a Bluetooth printer, from the "mine" menu's printer entry. */
public class BluetoothPrinterSetUpJobTest extends AppTestCase {

    @Test
    public void withoutBluetoothThePrinterStaysUnconnectedAndTheSwitchAsksTheSystem() throws Exception {
        Accounts.signIn();
        // This is set before launch, so the screen sees an adapter without support from its first
        // start.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);

        // the menu entry (openActivity with the class name) opens the screen
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BluetoothprinterManageActivity.class);
        open.putExtra("param", "{}");
        Activity screen = ProgramStart.launch(open);
        assertEquals("未连接", ((TextView) screen.findViewById(R.id.bluetooth_device_state)).getText().toString());
        assertFalse(ProgramStart.visibleTexts(screen).contains("扫描设备"));

        // the Bluetooth switch asks the system to turn Bluetooth on; refused, the switch goes back off
        CompoundButton bluetooth = screen.findViewById(R.id.bluetooth_state_switch);
        // setChecked fires the switch's change listener as a user toggle would, which starts the
        // enable request awaited next.
        bluetooth.setChecked(true);
        ShadowActivity.IntentForResult ask = Wait.startedForResult(screen);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // RESULT_CANCELED with no data is the system's refusal.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(bluetooth.isChecked());
        assertFalse(ProgramStart.visibleTexts(screen).contains("扫描设备"));
    }

    @Test
    public void aBondedPrinterTappedInTheListConnects() throws Exception {
        Accounts.signIn();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("小票打印机");
        // The adapter is enabled and given its bonded set before launch, so the printer's name is
        // there to tap right after the screen starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), BluetoothprinterManageActivity.class);
        open.putExtra("param", "{}");
        Activity screen = ProgramStart.launch(open);
        Ui.tap(screen, "小票打印机");
        TextView state = screen.findViewById(R.id.bluetooth_device_state);
        // Connecting completes later, so the state text is awaited instead of read right after the
        // tap.
        Wait.until("已连接", () -> "已连接".equals(state.getText().toString()));
        // The info line joins a fixed label with the device name and its address in parentheses.
        assertEquals("设备配对信息：小票打印机(00:11:22:33:44:55)", ((TextView) screen.findViewById(R.id.bluetooth_device_info)).getText().toString());
    }
}
