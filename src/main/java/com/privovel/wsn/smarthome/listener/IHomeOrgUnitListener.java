/*
 * Single-method callback that passes a BaseHomeOrgUnitAdmin result from a group operation.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseHomeOrgUnitAdmin;

/**
 * 家庭分组操作结果（homeOrgUnitCode）
 */
public interface IHomeOrgUnitListener {
    void handleHomeOrgUnit(BaseHomeOrgUnitAdmin admin);
}
