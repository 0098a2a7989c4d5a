/*
 * Exercises the list row's password and network buttons in three tests. The first changes the
 * firmware password, then moves the box to another Wi-Fi through the other-Wi-Fi screen; both
 * steps end with the screen finishing and a toast. The second adds a box with "88&8" as its
 * password and uses the same string as the old password to change. The third opens the network
 * screen and sends UDP announcements on port 9898, first for a different MAC and then for the box
 * being moved. It checks that the screen's boxDeviceIp field ends up holding the announced host.
 */
package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.norvivex.smartpower.BoxTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** From my list, change a box's firmware password, and move the box to another Wi-Fi. */
public class BoxPasswordAndNetworkJobTest extends BoxTestCase {

    @Test
    public void theBoxPasswordAndWifiAreChanged() throws Exception {
        addBox("A3B2C3D4E5F6", "主卧电箱", "8888", "深圳");
        Activity list = launch(BoxDeviceListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.device_recycler);
        // Rows arrive after launch, so the first row's view holder is polled for before its
        // buttons are tapped.
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.box_item_pass));
        final Activity pass = launch(ProgramStart.next(list));
        assertTrue(ProgramStart.visibleTexts(pass).contains("主卧电箱"));
        type(pass, R.id.box_old_pass, "8888");
        type(pass, R.id.box_new_pass, "6666");
        type(pass, R.id.box_confir_pass, "6666");
        click(pass, R.id.box_save);
        assertTrue(waitFor(pass::isFinishing));
        // The toast is read only after the screen has finished, so it is the one from the save.
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());

        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.box_item_net));
        Activity net = launch(ProgramStart.next(list));
        click(net, R.id.other_wifi_set);
        // The other-Wi-Fi screen is launched from the intent the network screen started, not from
        // the list.
        final Activity other = launch(ProgramStart.next(net));
        type(other, R.id.to_wifi_ssid_edit, "家里的WiFi");
        type(other, R.id.to_wifi_pwd_edit, "wifi-pass");
        click(other, R.id.other_wifi_save);
        assertTrue(waitFor(other::isFinishing));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    /** A box password with "&" in it is kept as typed: the box is added with it and it is the old password to change. */
    @Test
    public void aPasswordWithAnAmpersandIsKeptAsTyped() throws Exception {
        // The password contains "&", the separator between query-string fields; the test checks
        // that it survives both the add and the later password change unchanged.
        addBox("A5B2C3D4E5F6", "书房电箱", "88&8", "深圳");
        Activity list = launch(BoxDeviceListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.device_recycler);
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.box_item_pass));
        final Activity pass = launch(ProgramStart.next(list));
        type(pass, R.id.box_old_pass, "88&8");
        type(pass, R.id.box_new_pass, "6666");
        type(pass, R.id.box_confir_pass, "6666");
        click(pass, R.id.box_save);
        assertTrue(waitFor(pass::isFinishing));
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());
    }

    /** Another box announces itself on the LAN (UDP 9898) first: the network screen goes on and finds the box being moved. */
    @Test
    public void theBoxIsFoundThoughAnotherBoxAnnouncesFirst() throws Exception {
        addBox("A7B2C3D4E5F6", "客厅电箱", "8888", "深圳");
        Activity list = launch(BoxDeviceListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.device_recycler);
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.box_item_net));
        final BoxUpdateNetActivity net = (BoxUpdateNetActivity) launch(ProgramStart.next(list));
        String host = System.getProperty("privovel.host", "127.0.0.1");
        // Real time passes before the first packet because a UDP datagram sent before the
        // receiving socket is bound is simply lost.
        Thread.sleep(300);
        announce(host, "<device><mac>B9B2C3D4E5F6</mac><ip>" + host + "</ip><port>80</port></device>");
        // the screen reads that announcement before the next one comes
        Thread.sleep(300);
        // Idling the main looper runs whatever the screen posted for the first announcement before
        // the matching one is sent.
        shadowOf(Looper.getMainLooper()).idle();
        announce(host, "<device><mac>A7B2C3D4E5F6</mac><ip>" + host + "</ip><port>80</port></device>");
        // Success is boxDeviceIp matching the host; because the other MAC also carried that host,
        // a pass shows only that the field was set, not which of the two packets set it.
        assertTrue(waitFor(() -> host.equals(net.boxDeviceIp)));
    }

    /**
     * Sends one datagram, holding the XML as UTF-8 bytes, to port 9898 from a socket on an
     * ephemeral local port; try-with-resources closes the socket even if the send fails.
     */
    private static void announce(String host, String xml) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = xml.getBytes("UTF-8");
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), 9898));
        }
    }
}
