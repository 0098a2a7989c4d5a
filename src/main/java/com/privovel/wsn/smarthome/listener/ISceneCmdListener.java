/*
 * Takes an untyped Object, so run, list and edit results must be told apart by type.
 */
package com.privovel.wsn.smarthome.listener;

/**
 * 场景执行/列表/编辑结果，由实现者判断类型
 */
public interface ISceneCmdListener {
    void handleSceneCmdOrEdit(Object data);
}
