/*
 * Holds seven template menu label strings as public static, non-final fields. Reassigning one
 * changes it for every reader.
 */
package com.privovel.wsn.smarthome.bean;

public class RCTemplateMenu {
    public static String addTemplateMenu = "添加模板";
    public static String selectTemplateMenu = "选择模板";
    public static String templateSettingMenu = "模板设置";
    public static String templateKeyStudyMenu = "按键学习";
    public static String templateKeyDeleteMenu = "按键删除";
    public static String templateCameraToggleMenu = "显示/隐藏摄像头";
    public static String templateCameraSettingMenu = "摄像头设置";


}
