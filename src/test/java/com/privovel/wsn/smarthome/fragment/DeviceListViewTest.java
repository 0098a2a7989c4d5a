package com.privovel.wsn.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privovel.app.activity.TableMainActivity;
import com.privovel.xb.R;

import org.junit.Test;

public class DeviceListViewTest extends MainViewTestCase {

    /**
     * The second light shown in its space is switched on by a tap; the gateway's state comes back.
     * A curtain is closed from its dialog: when its state comes back, the dialog plays the closing.
     * A window's wind-and-rain sensing, off, switched from its dialog, is on once the window reports it.
     */
    @Test
    public void aTapSwitchesALightOn() throws Exception {
        TableMainActivity main = enterMyHome();
        int[] light = { 0, 0, 0 };
        awayAndBack(main, () -> {
            addDevice(1, "客厅灯");
            light[0] = addDevice(1, "餐厅灯");
            light[1] = addDevice(112, "卧室窗帘");
            light[2] = addDevice(98, "阳台推窗");
        });
        waitFor(() -> shows(main, "客厅灯") && shows(main, "餐厅灯") && shows(main, "默认空间"));
        assertEquals("00", device(light[0]).getOpValue());
        clickText(main.getWindow().getDecorView(), "餐厅灯");
        waitFor(() -> "01".equals(device(light[0]).getOpValue()));
        waitFor(() -> "命令发送成功".equals(toast()));

        Thread.sleep(200);
        clickText(main.getWindow().getDecorView(), "卧室窗帘");
        clickText(dialog(), "关");
        waitFor(() -> "01".equals(device(light[1]).getOpValue()));
        waitFor(() -> dialog().findViewById(R.id.device_image).getBackground() instanceof AnimationDrawable);

        View curtain = dialog();
        clickText(curtain, "取消");
        // a tap on a tile that the list redraws at that moment is lost: tapped until the window's dialog opens
        waitFor(() -> {
            if (dialog() == curtain)
                clickText(main.getWindow().getDecorView(), "阳台推窗");
            return dialog() != curtain;
        });
        click(dialog().findViewById(R.id.toggle_wr_cancle));
        waitFor(() -> device(light[2]).getWindRainEnable() == 1);
    }

    /** A device whose name has an apostrophe: a long press on its tile opens its menu. */
    @Test
    public void aLongPressOpensTheMenuOfANameWithAnApostrophe() throws Exception {
        TableMainActivity main = enterMyHome();
        awayAndBack(main, () -> addDevice(1, "Amy's lamp"));
        waitFor(() -> shows(main, "Amy's lamp"));
        View tile = textView(main.getWindow().getDecorView(), "Amy's lamp");
        while (!(tile.getParent() instanceof AdapterView))
            tile = (View) tile.getParent();
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        int position = grid.getPositionForView(tile);
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, position, grid.getItemIdAtPosition(position));
        assertTrue(dialogShows("设备【Amy's lamp】操作"));
    }

    private static View textView(View v, String text) {
        if (!v.isShown())
            return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = textView(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }
}
