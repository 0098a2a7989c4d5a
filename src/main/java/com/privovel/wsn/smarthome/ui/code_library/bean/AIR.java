package com.privovel.wsn.smarthome.ui.code_library.bean;

/**
 * 空调的当前状态，以及按状态生成空调按键码。
 * <p>
 * 状态值：power 0关 1开；mode 1自动 2制冷 3除湿 4送风 5制热；windRate 1自动 2低 3中 4高；
 * windDir 1~3；autoWindDir 0关 1开；temp 为摄氏度。
 * <p>
 * An air conditioner's remote sends its whole state with every key, so the code stored for an air
 * key is the code-library data of that key followed by a state frame (see {@link #Search}).
 */
public class AIR {
    /**
     * 空调按键码的范围：0xC001(电源)到0xC00D(温度-)，步长为2
     */
    private static final int KEY_FIRST = 0xC001;
    private static final int KEY_LAST = 0xC00D;

    private byte power = 0;
    private byte mode = 1;
    private byte temp = 25;
    private byte windRate = 1;
    private byte windDir = 1;
    private byte autoWindDir = 0;

    public byte GetPower() {
        return power;
    }

    public void SetPower(byte power) {
        this.power = power;
    }

    public byte GetMode() {
        return mode;
    }

    public void SetMode(byte mode) {
        this.mode = mode;
    }

    public byte GetTemp() {
        return temp;
    }

    public void SetTemp(byte temp) {
        this.temp = temp;
    }

    public byte GetWindRate() {
        return windRate;
    }

    public void SetWindRate(byte windRate) {
        this.windRate = windRate;
    }

    public byte GetWindDir() {
        return windDir;
    }

    public void SetWindDir(byte windDir) {
        this.windDir = windDir;
    }

    public byte GetAutoWindDir() {
        return autoWindDir;
    }

    public void SetAutoWindDir(byte autoWindDir) {
        this.autoWindDir = autoWindDir;
    }

    /**
     * 风量状态，随空调状态一起保存在DeviceAirStatus的airRate中(再由SetWindRate读回)
     */
    public byte GetState() {
        return windRate;
    }

    /**
     * 生成空调按键码：码库中该键的数据后面接上7个字节的状态帧
     * [电源, 模式, 温度, 风量, 风向, 自动风向, 按键序号]，按键序号为1(电源)~7(温度-)。
     * The state itself is not changed; the device reports its new state after executing the code.
     *
     * @param key  空调按键码，0xC001~0xC00D
     * @param data 码库中该键的数据
     * @return 按键码；数据为空或不是空调按键时返回null
     */
    public byte[] Search(int key, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        if (key < KEY_FIRST || key > KEY_LAST || ((key - KEY_FIRST) % 2) != 0) {
            return null;
        }
        byte keyIndex = (byte) ((key - KEY_FIRST) / 2 + 1);
        byte[] frame = new byte[]{power, mode, temp, windRate, windDir, autoWindDir, keyIndex};
        byte[] result = new byte[data.length + frame.length];
        System.arraycopy(data, 0, result, 0, data.length);
        System.arraycopy(frame, 0, result, data.length, frame.length);
        return result;
    }
}
