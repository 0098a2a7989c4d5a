/*
 * Holds the result of one remote-control key operation: which operation (rcKeysOp), which device,
 * a numeric operationResult with a message, and the code id and value concerned.
 */
package com.privovel.wsn.smarthome.obj;

public class BaseRCKeysOpHardwareResult {
    private String rcKeysOp;
    private String message;
    private int deviceId;
    /**
     * An int code, not a boolean; its values are not interpreted here, and it defaults to 0.
     */
    private int operationResult;
    // 编辑:newCodeId;添加,删除,获取键值时:codeId
    private int codeId;
    /**
     * String form of the key code, kept alongside codeId.
     */
    private String codeValue;

    public String getRcKeysOp() {
        return rcKeysOp;
    }

    public void setRcKeysOp(String rcKeysOp) {
        this.rcKeysOp = rcKeysOp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(int operationResult) {
        this.operationResult = operationResult;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public int getCodeId() {
        return codeId;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }
}
