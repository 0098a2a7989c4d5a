package com.privovel.wsn.smarthome.interfaces;

import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.List;

/**
 * 描述：遥控器模板库当前模板按键获取接口
 */

public interface RCLibTemplateKeys {

    /**
     * @return 获取当前模板按键
     */
    List<RCLibTemplateKeyItem> getKeys();
}
