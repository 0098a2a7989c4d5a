/*
 * Converts a speed in knots to a km/h string rounded to two decimals.
 */
package com.privovel.smartcar.help;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SpeedUnitHelp {
    /**
     * 速度单位换算-节-->公里km/h
     * 1节=0.5144米/秒
     * @return DecimalFormat解析后注意 控制到2位小数+单位
     */
    public static String speedKnotUnitConversion(float knots) {
        // For example, 10 knots gives 10 × 0.5144 × 3600 = 18518.4 m/h. Dividing by 1000 gives
        // 18.5184, which formats to "18.52", so the result is "18.52km/h".
        double speed = knots * 0.5144 * 3600.0;//计算米每小时
        // Locale.US fixes '.' as the separator so Float.valueOf can parse the output. The ".00"
        // pattern rounds half-even.
        DecimalFormat df = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
        // Passing through Float drops trailing zeros, so 2.50 becomes "2.5km/h".
        return Float.valueOf(df.format((float) speed / 1000.0F)) + "km/h";
    }
}
