/*
 * Carries socket traffic as an envelope: a type string, usually one of the constants below, sender
 * and target talk ids, and an arbitrary payload. Each construction assigns a new msgID from
 * UuidUtil. toString writes the whole envelope as fastjson JSON, and the static helpers turn a
 * payload back into a typed object.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.app.util.UuidUtil;

import java.io.Serializable;
import java.net.URLDecoder;

public class SocketMessage implements Serializable{
    
    public static final String MESSAGE_TPYE_ClIENT_SERVICE = "csmsg_";
    public static final String MESSAGE_TPYE_GETMSG = "getMsg";
    public static final String MESSAGE_TPYE_PUSH = "push";
    public static final String MESSAGE_TPYE_PUSH_SMART_HOME = "pushSH";
    public static final String MESSAGE_TPYE_MESSAGE = "message";
    public static final String MESSAGE_TPYE_SEARCH = "search_";
    public static final String MESSAGE_TPYE_TEST = "test";
    public static final String MESSAGE_TPYE_GETMSG_NO_QUIT = "getMsg_noquit";
    public static final String MESSAGE_TPYE_DEL_MSG = "delMsg";
    public static final String MESSAGE_TPYE_QUIT_USER = "quit";
    public static final String MESSAGE_TPYE_REGEDIT = "regedit";
    public static final String MESSAGE_TPYE_LOGIN = "login";
    public static final String CLOSE = "close";
    
    @JSONField(serialize = false)
    private static final long serialVersionUID = 1L;
    private String msgID;
    String tempCacheMsgID;
    /**
     * Defaults to the plain message type when the no-arg constructor is used.
     */
    String type = MESSAGE_TPYE_MESSAGE;
    String myTalkId;
    String tarTalkId;
    Object message;
    
    public SocketMessage() {
        super();
        // fastjson also builds parsed messages through this constructor. A parsed message
        // therefore gets a fresh id first, and the setter replaces it only when the JSON carries a
        // msgID.
        msgID = UuidUtil.getUUID();
    }

    public SocketMessage(String type) {
        super();
        this.type = type;
        msgID = UuidUtil.getUUID();
    }
    
    /**
     * Parses the payload's toString text, so it works when the payload is a JSON string or a
     * fastjson JSONObject. A null payload throws.
     */
    public static <T> T getMessage(Object objmsg,Class<T> t){
        String msg2 = objmsg.toString();
        return JSONObject.parseObject(msg2, t);
    }
    
    /**
     * Tries URL-decoding as UTF-8 and then parsing. On any failure it prints the trace and parses
     * objmsg as it stands: the raw text if decoding failed, or the decoded text if parsing failed.
     */
    public static <T> T getMessageEncode(String objmsg,Class<T> t){
        try {
            objmsg = URLDecoder.decode(objmsg, "utf-8");
            return JSONObject.parseObject(objmsg, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg2 = objmsg.toString();
        return JSONObject.parseObject(msg2, t);
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMyTalkId() {
        return myTalkId;
    }

    public void setMyTalkId(String myTalkId) {
        this.myTalkId = myTalkId;
    }

    public String getTarTalkId() {
        return tarTalkId;
    }

    public void setTarTalkId(String tarTalkId) {
        this.tarTalkId = tarTalkId;
    }

    public String getTempCacheMsgID() {
        return tempCacheMsgID;
    }

    public void setTempCacheMsgID(String tempCacheMsgID) {
        this.tempCacheMsgID = tempCacheMsgID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
    
}
