/*
 * Describes control-panel keys: each key has an id, a label and two parallel arrays, where the hex
 * code at index i is shown with the text at index i.
 */
package com.privovel.wsn.smarthome.app;

public enum PanelKeyEnum {
    SWITCH(0x01, "开关", new String[]{"00", "01"}, new String[]{"关", "开"}),
    MODE(0x02, "模式", new String[]{"00", "01", "02", "03"}, new String[]{"制冷", "制热", "送风", "地暖"}),
    /**
     * Both arrays are empty, so this key has no fixed code list and an index lookup finds nothing.
     */
    ROOM_TEMPERATURE(0x03, "室内温度", new String[]{}, new String[]{}),
    /**
     * Codes are hex bytes: "0A" is 10 and pairs with "10°C", and "23" is 35 and pairs with "35°C",
     * giving 26 entries in each array.
     */
    SET_TEMPERATURE(0x04, "设定温度", new String[]{"0A", "0B", "0C", "0D", "0E", "0F", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "1A", "1B", "1C", "1D", "1E", "1F", "20", "21", "22", "23"}
            , new String[]{"10°C", "11°C", "12°C", "13°C", "14°C", "15°C", "16°C", "17°C", "18°C"
            , "19°C", "20°C", "21°C", "22°C", "23°C", "24°C", "25°C", "26°C", "27°C", "28°C", "29°C"
            , "30°C", "31°C", "32°C", "33°C", "34°C", "35°C"}),
    WIND_SPEED(0x05, "风速", new String[]{"00", "01", "02", "03"}, new String[]{"低", "中", "高", "自动"}),
    /**
     * "FF" sits outside the 00–02 run, yet it still pairs by index with the fourth label.
     */
    TIMING(0x06, "定时", new String[]{"00", "01", "02", "FF"}, new String[]{"定时关", "定时开", "无定时", "忽略定时"}),
    TIME(0x07, "时间", new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09"}, new String[]{"1h", "2h", "3h", "4h", "5h", "6h", "7h", "8h", "9h"});
    private int keyId;
    private String description;
    private String[] keyValues;
    private String[] subDescriptions;

    PanelKeyEnum(int keyId, String description, String[] keyValues, String[] subDescriptions) {
        this.keyId = keyId;
        this.description = description;
        this.keyValues = keyValues;
        this.subDescriptions = subDescriptions;
    }

    public int getKeyId() {
        return keyId;
    }

    public String getDescription() {
        return description;
    }

    public String[] getSubDescriptions() {
        return subDescriptions;
    }

    public String[] getKeyValues() {
        return keyValues;
    }
}
