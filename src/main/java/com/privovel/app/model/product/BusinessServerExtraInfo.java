/*
 * Store information with the same meaning as BusinessExtraInfo, but every field names its JSON key
 * explicitly. The delivery flag and starting price are exposed as go and fromDelivey, the isnew
 * key is not mapped, and categories are ProductServerCategory entries. getProductCategory is the
 * only method with logic and finds a category in the list by its id.
 */
package com.privovel.app.model.product;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BusinessServerExtraInfo {
    @JSONField(name = "site_notice")
    private String siteNotice;

    @JSONField(name = "sitename")
    private String sitename;

    @JSONField(name = "site_Id")
    private String siteId;

    @JSONField(name = "is_open")
    private boolean open;
    /**
     * 是否配送
     */
    @JSONField(name = "is_go")
    private int go;

    /**
     * 起步价
     */
    @JSONField(name = "from_delivey")
    private double fromDelivey;

    /**
     * May stay null when the key is absent; getProductCategory checks for that.
     */
    @JSONField(name = "catelist")
    private List<ProductServerCategory> catelist;

    @JSONField(name = "status")
    private int status;

    @JSONField(name = "tempid")
    private int tempid;

    @JSONField(name = "user_number")
    private String userNumber;

    public List<ProductServerCategory> getCatelist() {
        return catelist;
    }

    public void setCatelist(List<ProductServerCategory> catelist) {
        this.catelist = catelist;
    }

    public double getFromDelivey() {
        return fromDelivey;
    }

    public void setFromDelivey(double fromDelivey) {
        this.fromDelivey = fromDelivey;
    }

    public int getGo() {
        return go;
    }

    public void setGo(int go) {
        this.go = go;
    }

    /**
     * Same lookup as in BusinessExtraInfo: the first entry whose cid equals cids wins, and the
     * result is null when the list is null or nothing matches.
     */
    public ProductServerCategory getProductCategory(int cids) {
        if (catelist != null) {
            for (int i = 0; i < catelist.size(); i++) {
                if (catelist.get(i).getCid() == cids) {

                    return catelist.get(i);
                }
            }
        }
        return null;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getSiteNotice() {
        return siteNotice;
    }

    public void setSiteNotice(String siteNotice) {
        this.siteNotice = siteNotice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTempid() {
        return tempid;
    }

    public void setTempid(int tempid) {
        this.tempid = tempid;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
