/*
 * Holds a city name with its sort key as two mutable String fields with plain accessors; both
 * start as null.
 */
package com.norvivex.smartpower.bean;

/**
 * 存放城市数据的 javabean
 */
public class CityModel {

    private String CityName;
    private String NameSort; // 名字对应的首字母

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getNameSort() {
        return NameSort;
    }

    public void setNameSort(String nameSort) {
        NameSort = nameSort;
    }
}
