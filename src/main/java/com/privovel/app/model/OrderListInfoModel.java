/*
 * Holds one order filled through its setters and turns its numeric-string codes into Chinese
 * display labels. Static helpers each take raw codes and return a label. Instance getters such as
 * getStatus, getPaystate, getPstate and getFbstate pass the stored fields to those helpers, while
 * getStatusDefault and getPstateDefault return the raw codes. Pay type "2" means paying in person
 * throughout: it fixes the payment label, rules out refunds and picks the status-0 wording. The
 * helpers call Integer.parseInt, so a null or non-numeric code throws.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Transient;

public class OrderListInfoModel {

    /**
     * Shared by every instance and filled by the instance initializer, so it stays empty until the
     * first order is constructed. Each later construction puts the same 16 pairs again,
     * overwriting them with equal values. id, status, pstate, siteid, val_money and the coupon
     * fields have no caption.
     */
    public static Map<String, String> keyMap = new HashMap<String, String>();

    String buyeraddr;
    String buyername;
    String buyerremark;
    String buyertelephone;
    String callcount;
    String coupon_name;
    String coupon_price;
    String coupon_state;
    String createdate;
    String distribution;
    String fbstate;// 用户评论:0未评论,1已评论
    String id;
    List<OrderListInfoItemsModel> items;
    @Transient
    String itemsStr;
    String orderno;
    String paystate;
    String paytype;
    String price;
    String pstate;// 打印状态
    String qcode;
    String sendgoodate;// 送货时间
    String sendtype;// 配送方式:0送货到家,其余到店消费
    String siteid;
    // 状态码:0待处理,2已发货,3已取消,5已收货,6卖家拒绝,7超时取消(未发货),8超时取消(未支付)
    String status;
    String val_money;

    {
        keyMap.put("buyeraddr", "收货地址");
        keyMap.put("sendgoodate", "期待送达时间");

        keyMap.put("buyername", "客户名");
        keyMap.put("buyerremark", "备注");
        keyMap.put("buyertelephone", "电话");
        keyMap.put("callcount", "催单次数");
        keyMap.put("createdate", "订单日期");
        keyMap.put("distribution", "配送费");
        keyMap.put("sendtype", "配送方式");
        keyMap.put("fbstate", "评论状态");
        keyMap.put("orderno", "订单号");
        keyMap.put("paystate", "支付状态");
        keyMap.put("paytype", "付款类型");
        keyMap.put("price", "商品价格");
        keyMap.put("itemsStr", "商品");
        keyMap.put("qcode", "今日单序");
    }

    /**
     * Maps 0 and 1 to the not-commented and commented labels. Any other integer, such as "4",
     * comes back unchanged, and a null or non-numeric code throws.
     */
    public static String getFbstate(String fbstate0) {
        String fbstate = fbstate0;

        switch (Integer.parseInt(fbstate0)) {
            case 0:
                fbstate = "未评论";
                break;
            case 1:
                fbstate = "已评论";
                break;
            default:
                break;
        }
        return fbstate;
    }

    /**
     * Pay type "2" returns the in-person label before paystate is parsed, so paystate is not
     * checked then. Otherwise 0 to 3 become unpaid, paid, refunding and refunded; for example
     * ("1", "2") gives "退款中". Other integers return unchanged, and a null paytype throws.
     */
    public static String getPaystate(String paytype, String paystate0) {
        String paystate = paystate0;
        if (paytype.equals("2")) {
            return "当面付款";
        }
        switch (Integer.parseInt(paystate0)) {
            case 0:
                paystate = "未支付";
                break;
            case 1:
                paystate = "已支付";
                break;
            case 2:
                paystate = "退款中";
                break;
            case 3:
                paystate = "退款成功";
                break;
            default:
                break;
        }
        return paystate;
    }

    /**
     * Only code 2 keeps the in-person label. Every other integer, including 0 and 1, becomes
     * online payment, so this helper never returns the raw code.
     */
    public static String getPaytype(String paytype_) {
        String paytype = "当面付款";

        switch (Integer.parseInt(paytype_)) {
            case 2:
                break;

            default:
                paytype = "在线支付";
                break;
        }
        return paytype;
    }

    /**
     * Maps 0, 1 and 2 to not printed, printed and print failed; other integers return the code
     * itself.
     */
    public static String getPstate(String pstate0) {
        String pstate = pstate0;

        switch (Integer.parseInt(pstate0)) {
            case 0:
                pstate = "未打印";
                break;
            case 1:
                pstate = "打印成功";
                break;
            case 2:
                pstate = "打印失败";
                break;

            default:
                break;
        }
        return pstate;
    }

    /**
     * Only the exact string "0" means home delivery. Any other value, even "" or "00", gives the
     * in-store label, and null throws.
     */
    public static String getSendtype(String sendtype0) {
        return sendtype0.equals("0") ? "送货到家" : "到店消费";
    }

    /**
     * istopbuyer picks between two wordings for codes 0, 2, 3 and 5. Codes 6, 7 and 8 read the
     * same either way, and unknown codes such as "4" return unchanged. For status 0, ("0", "0",
     * "1", true) gives "等待买家付款" because the order is online and unpaid. ("0", "0", "2", true)
     * gives "正等待处理" because in-person orders never wait for payment.
     */
    public static String getStatus(String status0, String paystate, String paytype, boolean istopbuyer) {
        String sstatus = status0;

        switch (Integer.parseInt(status0)) {
            case 0:
                if (paystate.equals("0") && !paytype.equals("2")) {
                    sstatus = istopbuyer ? "等待买家付款" : "待付款";
                } else {
                    sstatus = istopbuyer ? "正等待处理" : "等待卖家发货";
                }
                break;
            case 2:
                sstatus = istopbuyer ? "已发货" : "卖家已发货";
                break;
            case 3:

                sstatus = istopbuyer ? "买家取消" : "已取消";
                break;
            case 5:
                sstatus = istopbuyer ? "买家已收货" : "已收货";

                break;
            case 6:
                sstatus = "卖家拒绝";

                break;
            case 7:
                sstatus = "超时取消(未发货)";
                break;
            case 8:
                sstatus = "超时取消(未支付)";
                break;

            default:
                break;
        }
        return sstatus;
    }

    public String getBuyeraddr() {
        return buyeraddr;
    }

    public String getBuyername() {
        return buyername;
    }

    /**
     * Replaces a null remark with "" and stores it, so callers can append the result without a
     * null check.
     */
    public String getBuyerremark() {
        if (buyerremark == null) {
            buyerremark = "";
        }
        return buyerremark;
    }

    public String getBuyertelephone() {
        return buyertelephone;
    }

    /**
     * Wraps the raw count in caption text; a null count shows as the text "null".
     */
    public String getCallcount() {
        return " 催单:" + callcount + " 次";
    }

    /**
     * Returns the three-line coupon summary only when name, description and amount are all
     * non-null. If any of them is missing, the result is an empty string rather than a partial
     * summary.
     */
    public CharSequence getCoupon_intro() {
        if (getCoupon_name() != null && getCoupon_state() != null && getCoupon_price() != null) {
            return "优惠名称:" + getCoupon_name() + "\n优惠说明:" + getCoupon_state() + "\n订单金额:" + getCoupon_price();
        } else {
            return "";
        }
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getCoupon_state() {
        return coupon_state;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getFbstate() {
        return getFbstate(fbstate);
    }

    public String getId() {
        return id;
    }

    public List<OrderListInfoItemsModel> getItems() {
        return items;
    }

    /**
     * Kept out of fastjson output, so serializing an order never calls this or touches items. An
     * empty items list yields "".
     */
    @JSONField(serialize = false)
    public String getItemsStr() {
        // Builds an HTML fragment with one line per item, indented by three &#12288; entities. It
        // overwrites itemsStr, and null items throws.
        StringBuffer buf = new StringBuffer();
        for (OrderListInfoItemsModel i : items) {
            String price = i.getPrice();
            String count = i.getCount();
            // Each item price must be a decimal string; a non-numeric price throws before that
            // item's line is appended.
            BigDecimal p1 = new BigDecimal(price);
            String subtotal;
            BigDecimal b0 = new BigDecimal(0);
            int countInt;
            // A zero or negative price blanks the price and uses "面议" as the subtotal, without
            // parsing count. Otherwise the subtotal is price times count at the price's scale; for
            // example "2.50" and "3" give "2.50x3=7.50".
            if (p1.compareTo(b0) <= 0) {
                price = "";
                subtotal = "面议";
            } else {
                countInt = Integer.parseInt(count);
                subtotal = p1.multiply(new BigDecimal(countInt)).toString();
            }
            buf.append("<br/>&#12288;&#12288;&#12288;");
            buf.append(i.getName());
            buf.append("&#12288;&#12288;");
            buf.append(price);
            buf.append("x");
            buf.append(count);
            buf.append("=");
            buf.append(subtotal);
        }
        itemsStr = buf.toString();
        return itemsStr;
    }

    /**
     * Uses the same line prefix as getItemsStr but writes names only, with no price parsing. It
     * also overwrites itemsStr.
     */
    @JSONField(serialize = false)
    public String getItemsStrName() {
        StringBuffer buf = new StringBuffer();
        for (OrderListInfoItemsModel i : items) {
            buf.append("<br/>&#12288;&#12288;&#12288;");
            buf.append(i.getName());
        }
        itemsStr = buf.toString();
        return itemsStr;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getPaystate() {
        return getPaystate(paytype, paystate);
    }

    public String getPaytype() {
        return getPaytype(paytype);
    }

    public String getPrice() {
        return price;
    }

    public String getPstate() {
        return getPstate(pstate);
    }

    public String getPstateDefault() {
        return pstate;
    }

    public String getQcode(){
        return qcode;
    }

    public String getSendgoodate() {
        return sendgoodate;
    }

    public String getSendtype() {
        return getSendtype(sendtype);
    }

    public String getSiteid() {
        return siteid;
    }

    /**
     * Always uses the buyer-side wording, because istopbuyer is true.
     */
    public String getStatus() {
        return getStatus(status, paystate, paytype, true);
    }

    /**
     * Compares the raw code exactly. A null argument gives false, and a null stored status throws.
     */
    public boolean getStatus(String status) {
        return this.status.equals(status);
    }

    /**
     * Builds the service-style wording from status alone and ignores payment. Only 0, 2, 3, 5 and
     * 6 are mapped, so 7 and 8 come back as raw codes here even though getStatus labels them.
     */
    public CharSequence getStatus_service() {
        String sstatus = status;

        switch (Integer.parseInt(status)) {
            case 0:
                sstatus = "待处理";
                break;
            case 2:
                sstatus = "已确认预约";

                break;
            case 3:

                sstatus = "顾客取消";
                break;
            case 5:
                sstatus = "完成的订单";

                break;
            case 6:
                sstatus = "拒绝服务";

                break;

            default:
                break;
        }
        return sstatus;
    }

    public String getStatusDefault() {
        return status;
    }

    public int getStatusInt() {
        return Integer.parseInt(status);
    }

    public String getVal_money() {
        return val_money;
    }

    /**
     * True only for the exact code "1"; a null fbstate throws.
     */
    public boolean hasFbstate() {
        return fbstate.equals("1");
    }

    /**
     * In-person orders (pay type "2") never count as refunds, and their paystate is not parsed.
     * For other orders, paystate 2 (refunding) or 3 (refunded) returns true.
     */
    public boolean isRefund() {
        if (paytype.equals("2")) {
            return false;
        } else {
            int paystateInt = Integer.parseInt(paystate);
            return paystateInt == 2 || paystateInt == 3;
        }
    }

    /**
     * These predicates compare raw strings, so "0" and "00" differ. For status "0", this method is
     * the in-person case, and the next two split online orders by paystate "0" or "1". An online
     * order with paystate "2" matches none of the three.
     */
    @JSONField(serialize = false)
    public boolean isStatus0_payType2() {
        return status.equals("0") && paytype.equals("2");
    }

    public boolean isStatus0_payTypeN2_payState0() {
        return status.equals("0") && !paytype.equals("2") && paystate.equals("0");
    }

    public boolean isStatus0_payTypeN2_payState1() {
        return status.equals("0") && !paytype.equals("2") && paystate.equals("1");
    }

    public boolean isStatus2() {
        return status.equals("2");
    }

    /**
     * Splits status "2" by pay type: in person here, any other pay type in the next method.
     */
    public boolean isStatus2_payType2() {
        return status.equals("2") && paytype.equals("2");
    }

    public boolean isStatus2_payTypeN2() {
        return status.equals("2") && !paytype.equals("2");
    }

    public boolean isStatus5() {
        return status.equals("5");
    }

    public void setBuyeraddr(String buyeraddr) {
        this.buyeraddr = buyeraddr;
    }

    public void setBuyername(String buyername) {
        this.buyername = buyername;
    }

    public void setBuyerremark(String buyerremark) {
        this.buyerremark = buyerremark;
    }

    public void setBuyertelephone(String buyertelephone) {
        this.buyertelephone = buyertelephone;
    }

    public void setCallcount(String callcount) {
        this.callcount = callcount;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public void setCoupon_state(String coupon_state) {
        this.coupon_state = coupon_state;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public void setFbstate(String fbstate) {
        this.fbstate = fbstate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<OrderListInfoItemsModel> items) {
        this.items = items;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setPaystate(String paystate) {
        this.paystate = paystate;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPstate(String pstate) {
        this.pstate = pstate;
    }

    public void setQcode(String qcode){
        this.qcode=qcode;
    }

    public void setSendgoodate(String sendgoodate) {
        this.sendgoodate = sendgoodate;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVal_money(String val_money) {
        this.val_money = val_money;
    }
}
