/*
 * Checks the ordering and section index of the brand list of the code library. Five brands are
 * added to the library's models under one device type, and a code-library remote joins the home.
 * The code-select screen is opened on the first code device with select 1. The test reads the
 * names in the adapter's order, then queries the adapter as a SectionIndexer for the sections of
 * positions and the positions of letters.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.ui.code_library.bean.AdapterPYinItem;
import com.privovel.wsn.smarthome.ui.code_library.util.CodeDeviceUtil;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.CodeLib;

/** The TV brands of the code library, in pinyin order under their first letters (长虹 is read chang-). */
public class BrandListTest extends HomeTestCase {

    @Test
    public void brandsAreGroupedByTheirPinyinInitial() throws Exception {
        // The brands are added in an order different from the expected one, so the order shown
        // must come from the list's own sorting.
        for (String brand : new String[] { "TCL", "海信", "长虹", "创维", "3D影院" })
            CodeLib.addModel(0x2000, brand, brand + "-1", Collections.emptyMap());
        signInWithHome("我的家");
        int id = addDevice(65, "码库遥控");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeSelectActivity.class);
        intent.putExtra("device", CodeDeviceUtil.getInstance().getCodeDevices().get(0));
        intent.putExtra("select", "1");
        intent.putExtra("deviceObj", helper().getDevices().stream().filter(d -> d.getDeviceId() == id).findFirst().get());
        CodeSelectActivity a = open(intent, CodeSelectActivity.class);
        ListView list = a.findViewById(R.id.device_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.add(((AdapterPYinItem) list.getAdapter().getItem(i)).getName());
        // 3D影院 does not start with a letter and comes first. 长虹 (chang) sorts before 创维 (chuang),
        // both under C, then 海信 under H, then TCL.
        assertEquals(java.util.Arrays.asList("3D影院", "长虹", "创维", "海信", "TCL"), shown);
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        // The name at position 0 starts with a digit, so it falls in section '#'.
        assertEquals('#', index.getSectionForPosition(0));
        // Section C starts at 长虹, position 1, and H at 海信, position 3. Z has no brand, so its
        // lookup returns -1.
        assertEquals(1, index.getPositionForSection('C'));
        assertEquals(3, index.getPositionForSection('H'));
        assertEquals(-1, index.getPositionForSection('Z'));
    }
}
