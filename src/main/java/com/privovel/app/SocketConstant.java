/*
 * Process-wide static chat state: whether a chat screen or the client service screen is showing,
 * and which user is being chatted with. It also holds two fixed notification ids, and clear resets
 * all three state fields together.
 */
package com.privovel.app;

public class SocketConstant {
    public static final String PRIVOVEL_SYSTEM_TIME = "@PRIVOVEL_SYSTEM_TIME@";
    public static final int NoticID_ClientServiceActivity = 11030638;
    public static final int NoticID_ClientServiceCustomActivity = 11030639;
    public static boolean inClientServiceActivity = false;
    public static boolean isInChat = false;// 判断现在是否是在chat聊天界面

    private static String chat_current_user_id;

    public static void clear() {
        setChat_current_user_id(null);
        isInChat = false;
        inClientServiceActivity = false;
    }

    public static String getChat_current_user_id() {
        return chat_current_user_id;
    }

    public static void setChat_current_user_id(String chat_current_user_id) {
        SocketConstant.chat_current_user_id = chat_current_user_id;
    }
}
