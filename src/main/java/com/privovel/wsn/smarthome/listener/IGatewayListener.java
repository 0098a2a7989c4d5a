/*
 * Takes an untyped Object, so implementers must tell list results from edit results by type.
 */
package com.privovel.wsn.smarthome.listener;

/**
 * 网关列表/编辑结果，由实现者判断类型
 */
public interface IGatewayListener {
    void doListGateway(Object data);
}
