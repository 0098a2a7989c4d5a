/*
 * Lists the chat and notice message kinds, each pairing a short type code string, a Chinese
 * description and a numeric id. Constants are declared out of id order, so ordinal() differs from
 * id; ids run from 0 to 24 without repeats, with 18 and 19 unused.
 */
package com.privovel.app.enums;

/***
 * 消息type
 */
public enum MessageType {
    /**
     * 店铺订单管理
     */
    BuyMsg("BuyMsg", "店铺订单管理", 20),

    /***
     * 店铺订单管理(员工用)
     */
    BuyStaffMsg("BuyStaffMsg", "店铺订单管理(员工用)", 22),

    /**
     * 图片客服
     */
    ClientServiceImage("message_image", "图片客服消息", 9),

    /**
     * 文本客服
     */
    ClientServiceNormal("message", "文本客服消息", 7),

    /**
     * 语音客服
     */
    ClientServiceVoice("message_voice", "语音客服消息", 8),

    /**
     * 草稿
     */
    DraftChat("DF", "草稿", 14),

    /**
     * 推广
     */
    GroupAttention("GA", "推广", 4),

    /**
     * 客服/推广父类
     */
    GroupAttentionFather("GAF", "推广/客服父类型", 5),

    /**
     * 图片聊天
     */
    ImageChat("IC", "图片", 3),

    /**
     * 二级图片客服
     */
    NextClientServiceImage("next_message_image", "二级图片客服消息", 12),

    /**
     * 二级文本客服
     */
    NextClientServiceNormal("next_message", "二级文本客服消息", 10),

    /**
     * 二级语音客服
     */
    NextClientServiceVoice("next_message_voice", "二级语音客服消息", 11),

    /**
     * 二级推广
     */
    NextGroupAttention("next_GA", "推广二级", 6),

    /**
     * 普通聊天
     */
    NormalChat("NC", "普通聊天", 0),

    /**
     * 我的订单
     */
    SaleMsg("SaleMsg", "我的订单", 21),

    /**
     * 店铺预约管理
     */
    Service_BuyMsg("Service_BuyMsg", "店铺预约管理", 23),

    /**
     * 我的预约
     */
    Service_SaleMsg("Service_SaleMsg", "我的预约", 24),

    /**
     * 内容分享
     */
    ShareChat("SC", "内容分享", 2),

    /**
     * 分享位置
     */
    ShareLocation("SLT", "分享位置", 16),

    /**
     * 分享名片
     */
    ShareNameCard("SNC", "分享名片", 17),

    /**
     * 语音聊天
     */
    VoiceChat("VC", "语音聊天", 1),

    /**
     * 欢迎
     */
    WelComeChatByCome("WC", "欢迎", 13),

    /**
     * 通过好友请求
     */
    WelComeChatBySelf("WCS", "通过好友请求", 15),


    /**
     * Ends the constant list; any new constant goes above this semicolon and needs an id not
     * already taken.
     */
    ;

    public String description_;
    /**
     * Numeric code; for example, NormalChat has id 0 while its ordinal() is 13.
     */
    public int id;
    /**
     * String code that often differs from the constant's name(); for example, ClientServiceNormal
     * uses "message".
     */
    public String type_;

    MessageType(String type_, String description_, int id) {
        this.type_ = type_;
        this.description_ = description_;
        this.id = id;
    }

    public String getDescription_() {
        return description_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    public int getId() {
        return id;
    }

    /**
     * Enum constants are single shared instances, so any setter here changes the value everywhere
     * the constant is used, for the whole running program.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }


}
