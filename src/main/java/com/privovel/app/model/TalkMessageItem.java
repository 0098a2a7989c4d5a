/*
 * Represents one chat message, stored by afinal in the "message_item" table and sent as fastjson
 * JSON. Fields and getters marked serialize=false, such as id, ip, isl, iu, ic, mid and the image
 * paths, stay local; the rest form the sent message. The two sender-side constructors trim the
 * text, set ic to 0, set t to "@PRIVOVEL_SYSTEM_TIME@" and fill cid from AccountUtil. getTime
 * later reads that time text as 0.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.app.enums.MessageType;
import com.privovel.app.interfaces.IModel;
import com.privovel.app.util.AccountUtil;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="message_item")
public class TalkMessageItem implements IModel, Cloneable, Serializable {
    @JSONField(serialize = false)
    @Transient
    private static final long serialVersionUID = 1L;
    @JSONField(serialize = false)
    @Id
    private int id;

    // 以下是不序列化字段
    @JSONField(serialize = false)
    private int ip = 0;
    @JSONField(serialize = false)
    private int isl = 0;
    @JSONField(serialize = false)
    private int iu = 0;
    @JSONField(serialize = false)
    private int ic;
    // 以上是不序列化字段

    private String iurl;
    private String mid;
    private String m;
    private String t;// 时间
    private String mt;
    private String u;
    private int vl = 0;

    private String cid; // 发送者ID
    private String url;
    private String sc;

    @JSONField(serialize = false)
    private String img_cache_path;

    @JSONField(serialize = false)
    @Transient
    private String img_local_path;

    public TalkMessageItem() {
    }

    public TalkMessageItem(String uc, String c) {
        // Trimming makes a null text throw. Construction also depends on AccountUtil.getUser(null)
        // returning a user, because getNumber is called on the result.
        this.m = c.trim();
        this.ic = 0;
        // The fixed text "@PRIVOVEL_SYSTEM_TIME@" is used instead of a number; getTime returns 0
        // for it rather than parsing.
        this.t = "@PRIVOVEL_SYSTEM_TIME@";
        this.mt = MessageType.NormalChat.getType_();
        this.u = uc;
        // 这里的cid是发送者本人ID
        this.cid = AccountUtil.getUser(null).getNumber();
    }

    /**
     * Works like the two-argument constructor, except that the caller chooses mt instead of the
     * normal chat type.
     */
    public TalkMessageItem(String uc, String c, String messageType) {
        this.m = c.trim();
        this.ic = 0;
        this.t = "@PRIVOVEL_SYSTEM_TIME@";
        this.mt = messageType;
        this.u = uc;
        // 这里的cid是发送者本人ID
        this.cid = AccountUtil.getUser(null).getNumber();
    }

    /**
     * Copies by a JSON round trip, so only serialized fields carry over. The copy has id, ip, isl,
     * iu and ic at 0 and mid and both image paths null, and its text passes through setM and is
     * trimmed again.
     */
    @Override
    public TalkMessageItem clone() {
        String jsonString = JSONObject.toJSONString(this);
        return JSONObject.parseObject(jsonString, TalkMessageItem.class);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @JSONField(serialize = false)
    public int getIc() {
        return ic;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    @JSONField(serialize = false)
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @JSONField(serialize = false)
    public String getImg_cache_path() {
        return img_cache_path;
    }

    public void setImg_cache_path(String img_cache_path) {
        this.img_cache_path = img_cache_path;
    }

    @JSONField(serialize = false)
    public String getImg_local_path() {
        return img_local_path;
    }

    public void setImg_local_path(String img_local_path) {
        this.img_local_path = img_local_path;
    }

    @JSONField(serialize = false)
    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    @JSONField(serialize = false)
    public int getIsl() {
        return isl;
    }

    public void setIsl(int isl) {
        this.isl = isl;
    }

    @JSONField(serialize = false)
    public int getIu() {
        return iu;
    }

    public void setIu(int iu) {
        this.iu = iu;
    }

    public String getIurl() {
        return iurl;
    }

    public void setIurl(String iurl) {
        this.iurl = iurl;
    }

    public String getM() {
        return m;
    }

    /**
     * Trims on every set, including during JSON parsing; a null value throws.
     */
    public void setM(String c) {
        this.m = c.trim();
    }

    @JSONField(serialize = false)
    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMt() {
        return mt;
    }

    public void setMt(String messageType) {
        this.mt = messageType;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sessionCode) {
        this.sc = sessionCode;
    }

    public String getT() {
        return t;
    }

    public void setT(String timestamp) {
        this.t = timestamp;
    }

    @JSONField(serialize = false)
    public long getTime() {
        if (t == null) {
            t = "@PRIVOVEL_SYSTEM_TIME@";
        }
        if (!t.equals("@PRIVOVEL_SYSTEM_TIME@")) {
            return Long.parseLong(t);
        } else {
            return 0;
        }
    }

    public String getU() {
        return u;
    }

    public void setU(String uc) {
        this.u = uc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVl() {
        return vl;
    }

    public void setVl(int voiceLength) {
        this.vl = voiceLength;
    }
}
