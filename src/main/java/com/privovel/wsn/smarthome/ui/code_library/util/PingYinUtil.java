/*
 * Returns pinyin for the input from ETPyin.Pyin called with mode 2, falling back to ETPyinEx.Pyin
 * when that throws UnsupportedEncodingException.
 */
package com.privovel.wsn.smarthome.ui.code_library.util;

import et.song.jni.ETPyin;
import et.song.jni.ETPyinEx;

import java.io.UnsupportedEncodingException;

public class PingYinUtil {

    /**获取汉字的拼音*/
    public static String getPingYin(String inputString){
        String s=null;
        try {
            s=ETPyin.Pyin(inputString,2);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            s=ETPyinEx.Pyin(inputString);
        }
        return s;
    }

}
