/*
 * Product record filled by fastjson, with several values kept under two names. Setters such as
 * setTitle and setProname, setImg and setPropic, setUrl and setProurl, and setDesc and setProprice
 * write both the JSON field and a @Transient twin, so either naming fills the same data.
 * getSmallImg turns an image key into a square thumbnail URL, which is cached in sdimg. getVprice
 * takes its price from the first SKU once and caches it.
 */
package com.privovel.app.model.product;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.NetStateUtil;
import com.privovel.app.util.UriUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Transient;

public class BusProModle implements Serializable {
    private String artid;
    int total;
    int totalstock;
    @JSONField(name = "unit_name")
    String unitName;
    String desc;
    String title;
    String imgSrc;
    String url;

    @JSONField(name = "pId")
    String pid;
    double price;

    String summary;
    List<ProductSKUModle> sku;

    @Transient
    String proname;

    @Transient
    String proprice;

    @Transient
    String propic;

    @Transient
    String prourl;

    String sdimg;

    /**
     * 缩略图 用于显示 图片大小根据网络状况变化
     */
    public static String getSmallImg(Context context, String key) {
        // A key without an http prefix gets the fixed image base prepended. The side is 50 dp on
        // mobile data and 80 dp on wifi, converted to pixels before the URL is built.
        String imgsrc = null;
        if (key == null)
            return null;
        imgsrc = key;
        if (!imgsrc.startsWith("http")) {
            imgsrc = "http://3g.mobile-shop.example/images/" + key;
        }
        int size = 50;
        if (NetStateUtil.isWifiConnection(context)) {
            size = 80;
        }
        size = DensityUtil.dip2px(context, size);
        return ImageDisplayUtil.getSquareSize(imgsrc, size, size, "c");
    }

    public BusProModle() {
    }

    public String getArtid() {
        return artid;
    }

    public void setArtid(String artid) {
        this.artid = artid;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    /**
     * Both desc and proprice get the raw text, unlike setProprice, which adds a prefix.
     */
    public void setDesc(String proprice) {
        desc = this.proprice = proprice;
    }

    public String getImg_default() {
        return imgSrc;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String img) {
        imgSrc = img;
    }

    public String getImgSrc(Context context) {
        // Recomputed on every call, overwriting the cached sdimg with a size for the current
        // network.
        sdimg = getSmallImg(context, imgSrc);
        return sdimg;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    private int saletimes = 0;

    public int getSaletimes() {
        return saletimes;
    }

    public void setSaletimes(int saletime) {
        this.saletimes = saletime;
    }

    public String getSDimg() {
        // Computed once using the application as context, so the network state at the first call
        // fixes the thumbnail size.
        if (sdimg == null) {
            sdimg = getSmallImg(PrivovelApp.getInstance(), imgSrc);
        }
        return sdimg;
    }

    public List<ProductSKUModle> getSku() {
        return sku;
    }

    public void setSku(List<ProductSKUModle> sku) {
        this.sku = sku;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        proname = this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalstock() {
        return totalstock;
    }

    public void setTotalstock(int totalstock) {
        this.totalstock = totalstock;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUrl() {
        // The stored url stays raw; the conversion is applied on every read.
        return UriUtil.changeCmsPatp(url);
    }

    public void setUrl(String url) {
        this.url = prourl = url;
    }

    @JSONField(serialize = false)
    BigDecimal vprice;

    public BigDecimal getVprice() {
        try {
            // Built once from the first SKU. Any exception, for example a null or empty sku list,
            // caches 0 instead.
            if (vprice == null) {
                vprice = new BigDecimal(getSku().get(0).getVprice());
            }
        } catch (Exception ex) {
            vprice = new BigDecimal(0);
        }
        return vprice;
    }

    public void setImg(String img) {
        propic = imgSrc = img;
    }

    public void setProname(String title) {
        this.title = proname = title;

    }

    public void setPropic(String img) {
        propic = imgSrc = img;

    }

    public void setProprice(String proprice) {
        // Example: "9.9" is stored as "价格:9.9" in both proprice and desc, so getDesc returns the
        // prefixed text.
        this.proprice = "价格:" + proprice;
        desc = this.proprice;
    }

    public void setProurl(String proURL) {
        prourl = url = proURL;

    }

}
