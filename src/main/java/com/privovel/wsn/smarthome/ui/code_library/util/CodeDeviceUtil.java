/*
 * Lazily built, process-wide singleton holding a fixed catalogue of twelve device categories. The
 * private constructor fills the list once, in insertion order, and gives each entry a numeric id,
 * a ks value, a short English tag, a Chinese display name and a drawable resource. getInstance
 * guards construction with double-checked locking. getCodeDevices hands out that same list.
 */
package com.privovel.wsn.smarthome.ui.code_library.util;

import com.privovel.wsn.smarthome.ui.code_library.bean.CodeDevice;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.List;

public class CodeDeviceUtil {
    /**
     * volatile makes the fully constructed object visible to threads that read instance outside
     * the lock; without it a thread could see a partly built catalogue.
     */
    private static volatile CodeDeviceUtil instance;
    /**
     * Filled only by the constructor, so index positions follow the order in which the entries are
     * added below.
     */
    private List<CodeDevice> codeDevices = new ArrayList<>();

    private CodeDeviceUtil() {
        // One CodeDevice variable is reused, but each block assigns a new object before setting
        // fields, so entries already in the list are not overwritten.
        CodeDevice codeDevice = new CodeDevice();
        codeDevice.setId(0x2000);
        codeDevice.setKs(0x19);
        codeDevice.setEn("tv");
        codeDevice.setName("电视");
        codeDevice.setRes(R.drawable.ic_device_tv);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x4000);
        codeDevice.setKs(0x17);
        codeDevice.setEn("stb");
        codeDevice.setName("机顶盒");
        codeDevice.setRes(R.drawable.ic_device_stb);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x6000);
        codeDevice.setKs(0x13);
        codeDevice.setEn("dvd");
        codeDevice.setName("影碟机");
        codeDevice.setRes(R.drawable.ic_device_dvd);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x8000);
        codeDevice.setKs(0x16);
        codeDevice.setEn("fans");
        codeDevice.setName("风扇");
        codeDevice.setRes(R.drawable.ic_device_fans);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0xA000);
        codeDevice.setKs(0x16);
        codeDevice.setEn("pjt");
        codeDevice.setName("投影仪");
        codeDevice.setRes(R.drawable.ic_device_pjt);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0xC000);
        codeDevice.setKs(0x07);
        codeDevice.setEn("air");
        codeDevice.setName("空调");
        codeDevice.setRes(R.drawable.ic_device_air);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x2100);
        codeDevice.setKs(0x17);
        codeDevice.setEn("iptv");
        codeDevice.setName("数字电视");
        codeDevice.setRes(R.drawable.ic_device_iptv);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x2300);
        codeDevice.setKs(0x01);
        codeDevice.setEn("dc");
        codeDevice.setName("数码相机");
        codeDevice.setRes(R.drawable.ic_device_dc);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x2700);
        codeDevice.setKs(0x12);
        codeDevice.setEn("ap");
        codeDevice.setName("空气净化器");
        codeDevice.setRes(R.drawable.ic_device_ap);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x2900);
        codeDevice.setKs(0x12);
        codeDevice.setEn("audio");
        codeDevice.setName("音响");
        codeDevice.setRes(R.drawable.ic_device_audio);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x2F00);
        codeDevice.setKs(0x0A);
        codeDevice.setEn("hw");
        codeDevice.setName("热水器");
        codeDevice.setRes(R.drawable.ic_device_hw);
        codeDevices.add(codeDevice);

        codeDevice = new CodeDevice();
        codeDevice.setId(0x3100);
        codeDevice.setKs(0x15);
        codeDevice.setEn("robot");
        codeDevice.setName("扫地机");
        codeDevice.setRes(R.drawable.ic_device_robot);
        codeDevices.add(codeDevice);
    }

    public static CodeDeviceUtil getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building a catalogue.
        if (instance == null) {
            synchronized (CodeDeviceUtil.class) {
                if (instance == null)
                    instance = new CodeDeviceUtil();
            }
        }
        return instance;
    }

    /**
     * Returns the singleton's own list, not a copy, so any add, remove or reorder by a caller is
     * seen by every later caller.
     */
    public List<CodeDevice> getCodeDevices() {
        return codeDevices;
    }
}
