/*
 * Maps short weekday codes to constants with Chinese labels, and forWeekDayId looks a constant up
 * by its code.
 */
package com.privovel.wsn.smarthome.app;

public enum WeekDayEnum {
    Monday("mon", "星期一"),
    Tuesday("tue", "星期二"),
    Wednesday("wed", "星期三"),
    Thursday("thurs", "星期四"),
    Friday("fri", "星期五"),
    Saturday("sat", "星期六"),
    Sunday("sun", "星期日");


    private String weekDay;
    private String description;

    WeekDayEnum(String weekDay, String description) {
        this.weekDay = weekDay;
        this.description = description;
    }

    /**
     * Exact, case-sensitive match: Thursday's code is "thurs", so "thu" or "Mon" returns null, as
     * does a null argument, since equals with null is false.
     */
    public static WeekDayEnum forWeekDayId(String weekDay) {
        for (WeekDayEnum weekDayEnum : WeekDayEnum.values()) {
            if (weekDayEnum.getWeekDay().equals(weekDay))
                return weekDayEnum;
        }
        return null;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public String getDescription() {
        return description;
    }
}
