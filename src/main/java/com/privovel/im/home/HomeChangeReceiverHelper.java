/*
 * Holds broadcast action names as private static strings, each made of a placeholder prefix plus a
 * fixed suffix. Each getter rewrites its own field's prefix to the running app's package name the
 * first time it is called with a non-null context, and stores the result back in the field. Later
 * calls return that stored value. Senders and receivers must both get a name through its getter,
 * because intent actions match only on the exact string.
 */
package com.privovel.im.home;

import android.content.Context;

/**
 * Broadcast action names; the "package" prefix is replaced by the app's package name on first use.
 */
public class HomeChangeReceiverHelper {
    /**
     * Each getter tests for this placeholder and replaces it; replaceFirst reads it as a regular
     * expression, which works because the word has no special characters.
     */
    public static final String ACTION_PACKAGE = "package";

    /**
     * The action fields are non-final because each getter assigns the rewritten name back to its
     * field, so a field holds the placeholder form only until the first call with a context.
     */
    private static String ACTION_TOGGLE_SLIDING_UP_PANEL = ACTION_PACKAGE + ".ACTION_TOGGLE_SLIDING_UP_PANEL";
    private static String ACTION_SLIDING_UP_PANEL_EXPANDED = ACTION_PACKAGE + ".ACTION_SLIDING_UP_PANEL_EXPANDED";
    private static String ACTION_DISABLE_SLIDING_UP_PANEL = ACTION_PACKAGE + ".ACTION_DISABLE_SLIDING_UP_PANEL";
    private static String ACTION_ENABLE_SLIDING_UP_PANEL = ACTION_PACKAGE + ".ACTION_ENABLE_SLIDING_UP_PANEL";
    private static String ACTION_SMARTHOME_SHOW = ACTION_PACKAGE + ".SmartHomeMainViewActionShow";  //智能家居显示
    private static String ACTION_SHOW_HIDEN_CAMREA = ACTION_PACKAGE + ".ACTION_SHOW_HIDEN_CAMREA";
    private static String ACTION_TABLEMAIN_SHOW = ACTION_PACKAGE + ".TableMainNavigation_ACTION_SHOW";  //底部菜单显示
    private static String ACTION_TABLEMAIN_CLICK_BOTTOM = ACTION_PACKAGE + ".TableMainNavigation_click_bottom";
    private static String ACTION_TABLEMAIN_CLICK_COMPANY = ACTION_PACKAGE + ".TableMainNavigation_click_company";
    private static String ACTION_TABLEMAIN_CLICK_SMARTHOME = ACTION_PACKAGE + ".TableMainNavigation_click_smartHome";
    private static String ACTION_TABLEMAIN_REFRESH_SMARTHOME = ACTION_PACKAGE + ".TableMainNavigation_refresh_smartHome";
    private static String ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG = ACTION_PACKAGE + ".ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG";
    private static String ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG_F = ACTION_PACKAGE + ".ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG_F";
    private static String ACTION_SHOW_CAMEAR = ACTION_PACKAGE + ".ACTION_SHOW_CAMEAR";
    private static String ACTION_SHOW_EMPTY = ACTION_PACKAGE + ".ACTION_SHOW_EMPTY";
    private static String ACTION_SHOW_PW_LOGIN = ACTION_PACKAGE + ".ACTION_SHOW_PW_LOGIN";
    private static String ACTION_SHOW_SMARTHOME = ACTION_PACKAGE + ".ACTION_SHOW_SMARTHOME";
    private static String ACTION_SMARTHOME_PANEL_CHANGE = ACTION_PACKAGE + ".ACTION_SMARTHOME_PANEL_CHANGE";
    private static String ACTION_SMARTHOME_PW_SUCCESS = ACTION_PACKAGE + ".ACTION_SMARTHOME_PW_SUCCESS";  //智能家居密码输入成功

    private static String ACTION_CHANGE_PANEL_STATUS = ACTION_PACKAGE + ".ACTION_CHANGE_PANEL_STATUS";
    private static String ACTION_DEV_PULL_DOWN = ACTION_PACKAGE + ".ACTION_DEV_PULL_DOWN";  //设备列表显示下拉
    private static String ACTION_DEV_PULL_UP = ACTION_PACKAGE + ".ACTION_DEV_PULL_UP";  //设备列表隐藏收起


    private static String ACTION_CAMERAMAIN_SHOW = ACTION_PACKAGE + ".GridCameraFragment_action_show";
    private static String ACTION_COMPANY_SHOW = ACTION_PACKAGE + ".CompanyFragment_ACTION_SHOW";
    private static String ACTION_RELOAD_USER_STATUS = ACTION_PACKAGE + ".reloadUserStatus"; //刷新用户的状态信息




    //关闭 App
    private static String ACTION_shutDonwApp =  ACTION_PACKAGE + ".ACTION_shutDonwApp";


    private  static  String  EVENT_ASK_RELOAD_COMPANY_STATE = ACTION_PACKAGE + ".EVENT_ASK_RELOAD_COMPANY_STATE"; //询问刷新公司的状态
    private  static  String EVENT_LOAD_COMPANY_STATE_SUCCSSS = ACTION_PACKAGE + ".EVENT_LOAD_COMPANY_STATE_SUCCSSS";  //加载公司状态成功


    /**
     * Worked example: with package name x.y.z, the first call turns
     * "package.ACTION_TOGGLE_SLIDING_UP_PANEL" into "x.y.z.ACTION_TOGGLE_SLIDING_UP_PANEL" and
     * stores it. For a package name that does not itself begin with the placeholder, later calls
     * skip the rewrite because the field no longer starts with it.
     */
    public static  String getToggleSlidingUpPanel(Context context){
        // The prefix test limits the rewrite to one time, and the null check makes a call without
        // a context return the placeholder form while leaving the field for a later call to
        // rewrite.
        if (ACTION_TOGGLE_SLIDING_UP_PANEL.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_TOGGLE_SLIDING_UP_PANEL = ACTION_TOGGLE_SLIDING_UP_PANEL.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_TOGGLE_SLIDING_UP_PANEL;
    }
    public static  String getSlidingUpPanelExpanded(Context context){
        if (ACTION_SLIDING_UP_PANEL_EXPANDED.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SLIDING_UP_PANEL_EXPANDED = ACTION_SLIDING_UP_PANEL_EXPANDED.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SLIDING_UP_PANEL_EXPANDED;
    }
    /**
     * A null context returns "package.ACTION_DISABLE_SLIDING_UP_PANEL", which differs from the
     * rewritten form, so a broadcast sent under that name won't match a receiver registered with
     * the rewritten one.
     */
    public static  String getDisableSlidingUpPanel(Context context){
        if (ACTION_DISABLE_SLIDING_UP_PANEL.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_DISABLE_SLIDING_UP_PANEL = ACTION_DISABLE_SLIDING_UP_PANEL.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_DISABLE_SLIDING_UP_PANEL;
    }
    public static  String getEnableSlidingUpPanel(Context context){
        if (ACTION_ENABLE_SLIDING_UP_PANEL.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_ENABLE_SLIDING_UP_PANEL = ACTION_ENABLE_SLIDING_UP_PANEL.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_ENABLE_SLIDING_UP_PANEL;
    }
    /**
     * The suffix here is .SmartHomeMainViewActionShow, not the field name, so the action text
     * can't be inferred from the constant's name; always take it from this getter.
     */
    public static  String getSmarthomeShow(Context context){
        if (ACTION_SMARTHOME_SHOW.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SMARTHOME_SHOW = ACTION_SMARTHOME_SHOW.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SMARTHOME_SHOW;
    }
    public static  String getShowHidenCamrea(Context context){
        if (ACTION_SHOW_HIDEN_CAMREA.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SHOW_HIDEN_CAMREA = ACTION_SHOW_HIDEN_CAMREA.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SHOW_HIDEN_CAMREA;
    }
    /**
     * The four TableMainNavigation getters share one suffix stem, but each rewrites and caches
     * only its own field, so calling one does not prepare the others.
     */
    public static  String getTablemainShow(Context context){
        if (ACTION_TABLEMAIN_SHOW.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_TABLEMAIN_SHOW = ACTION_TABLEMAIN_SHOW.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_TABLEMAIN_SHOW;
    }
    public static  String getTablemainClickBottom(Context context){
        if (ACTION_TABLEMAIN_CLICK_BOTTOM.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_TABLEMAIN_CLICK_BOTTOM = ACTION_TABLEMAIN_CLICK_BOTTOM.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_TABLEMAIN_CLICK_BOTTOM;
    }
    public static  String getTablemainClickCompany(Context context){
        if (ACTION_TABLEMAIN_CLICK_COMPANY.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_TABLEMAIN_CLICK_COMPANY = ACTION_TABLEMAIN_CLICK_COMPANY.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_TABLEMAIN_CLICK_COMPANY;
    }
    public static  String getTablemainClickSmarthome(Context context){
        if (ACTION_TABLEMAIN_CLICK_SMARTHOME.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_TABLEMAIN_CLICK_SMARTHOME = ACTION_TABLEMAIN_CLICK_SMARTHOME.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_TABLEMAIN_CLICK_SMARTHOME;
    }
    public static  String getTablemainRefreshSmarthome(Context context){
        if (ACTION_TABLEMAIN_REFRESH_SMARTHOME.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_TABLEMAIN_REFRESH_SMARTHOME = ACTION_TABLEMAIN_REFRESH_SMARTHOME.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_TABLEMAIN_REFRESH_SMARTHOME;
    }
    /**
     * This getter and the _F one below differ only by the trailing _F in the suffix, which gives
     * two separate action strings that receivers must register for separately.
     */
    public static  String getOpenSmarthomeChooseDailog(Context context){
        if (ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG = ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG;
    }
    public static  String getOpenSmarthomeChooseDailogF(Context context){
        if (ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG_F.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG_F = ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG_F.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_OPEN_SMARTHOME_CHOOSE_DAILOG_F;
    }
    public static  String getShowCamear(Context context){
        if (ACTION_SHOW_CAMEAR.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SHOW_CAMEAR = ACTION_SHOW_CAMEAR.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SHOW_CAMEAR;
    }
    public static  String getShowEmpty(Context context){
        if (ACTION_SHOW_EMPTY.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SHOW_EMPTY = ACTION_SHOW_EMPTY.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SHOW_EMPTY;
    }
    public static  String getShowPwLogin(Context context){
        if (ACTION_SHOW_PW_LOGIN.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SHOW_PW_LOGIN = ACTION_SHOW_PW_LOGIN.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SHOW_PW_LOGIN;
    }
    /**
     * This name is distinct from the one returned by getSmarthomeShow, so a receiver filtering on
     * one never gets broadcasts sent under the other.
     */
    public static  String getShowSmarthome(Context context){
        if (ACTION_SHOW_SMARTHOME.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SHOW_SMARTHOME = ACTION_SHOW_SMARTHOME.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SHOW_SMARTHOME;
    }
    public static  String getSmarthomePanelChange(Context context){
        if (ACTION_SMARTHOME_PANEL_CHANGE.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SMARTHOME_PANEL_CHANGE = ACTION_SMARTHOME_PANEL_CHANGE.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SMARTHOME_PANEL_CHANGE;
    }
    /**
     * Only the first occurrence of the placeholder is replaced, and that is at the start of the
     * string, so the suffix stays unchanged.
     */
    public static  String getSmarthomePwSuccess(Context context){
        if (ACTION_SMARTHOME_PW_SUCCESS.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_SMARTHOME_PW_SUCCESS = ACTION_SMARTHOME_PW_SUCCESS.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_SMARTHOME_PW_SUCCESS;
    }
    public static  String getChangePanelStatus(Context context){
        if (ACTION_CHANGE_PANEL_STATUS.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_CHANGE_PANEL_STATUS = ACTION_CHANGE_PANEL_STATUS.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_CHANGE_PANEL_STATUS;
    }
    /**
     * The pull-down and pull-up names differ only in their last word, so each receiver must filter
     * on the exact one it handles.
     */
    public static  String getDevPullDown(Context context){
        if (ACTION_DEV_PULL_DOWN.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_DEV_PULL_DOWN = ACTION_DEV_PULL_DOWN.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_DEV_PULL_DOWN;
    }
    public static  String getDevPullUp(Context context){
        if (ACTION_DEV_PULL_UP.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_DEV_PULL_UP = ACTION_DEV_PULL_UP.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_DEV_PULL_UP;
    }

    /**
     * The suffix keeps the lower-case GridCameraFragment_action_show spelling, and intent actions
     * compare case-sensitively, so a retyped name with other casing would not match.
     */
    public static  String getCameramainShow(Context context){
        if (ACTION_CAMERAMAIN_SHOW.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_CAMERAMAIN_SHOW = ACTION_CAMERAMAIN_SHOW.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_CAMERAMAIN_SHOW;
    }
    public static  String getCompanyShow(Context context){
        if (ACTION_COMPANY_SHOW.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_COMPANY_SHOW = ACTION_COMPANY_SHOW.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_COMPANY_SHOW;
    }
    /**
     * After the first rewrite the context argument is ignored, so a later call with a different
     * context still returns the name built from the first one.
     */
    public static  String getReloadUserStatus(Context context){
        if (ACTION_RELOAD_USER_STATUS.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_RELOAD_USER_STATUS = ACTION_RELOAD_USER_STATUS.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_RELOAD_USER_STATUS;
    }




    /**
     * The mixed-case field follows the same rule: it holds the placeholder until a non-null
     * context arrives, and then the package-qualified name for as long as the class stays loaded.
     */
    public static  String getShutDonwApp(Context context){
        if (ACTION_shutDonwApp.startsWith(ACTION_PACKAGE) && context != null) {
            ACTION_shutDonwApp = ACTION_shutDonwApp.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return ACTION_shutDonwApp;
    }


    /**
     * The two EVENT_ getters use the same rewrite as the ACTION_ ones, giving for example
     * x.y.z.EVENT_ASK_RELOAD_COMPANY_STATE.
     */
    public static String getEventAskReloadCompanyState(Context context) {
        if (EVENT_ASK_RELOAD_COMPANY_STATE.startsWith(ACTION_PACKAGE) && context != null) {
            EVENT_ASK_RELOAD_COMPANY_STATE = EVENT_ASK_RELOAD_COMPANY_STATE.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return EVENT_ASK_RELOAD_COMPANY_STATE;
    }
    /**
     * Nothing in this class ties this event to the ask event above; each name is built and cached
     * on its own, and calling one getter leaves the other field in placeholder form.
     */
    public static String getEventLoadCompanyStateSuccsss(Context context) {
        if (EVENT_LOAD_COMPANY_STATE_SUCCSSS.startsWith(ACTION_PACKAGE) && context != null) {
            EVENT_LOAD_COMPANY_STATE_SUCCSSS = EVENT_LOAD_COMPANY_STATE_SUCCSSS.replaceFirst(ACTION_PACKAGE, context.getPackageName());
        }
        return EVENT_LOAD_COMPANY_STATE_SUCCSSS;
    }

}
