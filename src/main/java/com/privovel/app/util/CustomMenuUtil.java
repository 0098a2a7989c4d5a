/*
 * Builds the custom top menu bar from a JSON description. The string form strips a leading
 * "CUSTOMTOPBAR" marker and falls back to DefaultJson when the text is empty or fails to parse.
 * For each button entry, it creates an image-only or titled button, styles it, and adds it to the
 * bar by alignment. A click on a normal button, or on an item in a "list" button's dropdown
 * dialog, becomes a SystemMenu that is sent to DashboardClickActionHandler.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.help.CustomMoreDialogItemData;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.model.CustomMenuJson;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.view.CustomMenuBar;
import com.privovel.app.view.CustomMenuButton;
import com.privovel.app.view.CustomMenuImageButton;
import com.privovel.app.view.CustomMoreDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuUtil {

    /**
     * Fallback menu: a single enabled, left-aligned button whose action is "openFun" with param
     * "finish" and whose title is an error text.
     */
    static String DefaultJson = "{buttons:[{id:1,img:'glyphicons_224_chevron_left', title:'未知错误'," +
            "action:'openFun',param:'finish', type:'normal',algin:'left',enable:true}]}";

    /**
     * 修改菜单按钮内容
     *
     * @param activity 当前Activity
     * @param view     当前View
     * @param index    索引
     * @param ico      按钮图标
     * @param title    按钮标题
     * @param infoStr  按钮信息
     */
    public static void changeMenuButton(Activity activity, View view, int index, String ico, String title, String infoStr) {
        // Requires a customMenuBar to exist in view (or in activity when view is null); otherwise
        // the call fails with a NullPointerException.
        getCustomMenuBar(activity, view).changeMenuButton(index, ico, title, infoStr);
    }

    /**
     * 按钮单击事件
     */
    public static void customMenuButtonOnClick(final Activity activity, final View view, final ICustomMenuButton mCustomMenuButton, final CustomMenuJson.MenuButtonParam param) {
        // type must be non-null. A "list" button opens a dropdown of its items instead of running
        // an action itself.
        if (param.getType().equals("list")) {
            final List<CustomMenuJson.ListItem> itemData = param.getItemData();
            List<CustomMoreDialogItemData> list = new ArrayList<CustomMoreDialogItemData>();
            for (CustomMenuJson.ListItem listItem : itemData) {
                list.add(new CustomMoreDialogItemData(listItem.getTitle(), listItem.getImg(), null));
            }

            // Alignment "left" maps to 1, and any other value, including "right", maps to 2.
            CustomMoreDialog dlg = new CustomMoreDialog(activity, getCustomMenuBar(activity, view), (View) mCustomMenuButton
                    , param.getAlgin().equals("left") ? 1 : 2, new CustomButtonStyle(), list, new CustomMoreDialog.MoreDialogItemOnClick() {
                @Override
                public void onClick(CustomMoreDialog dialog, View view, int position, CustomMoreDialogItemData data) {
                    dialog.cancel();
                    // position indexes itemData directly, which works because the dialog list was
                    // built from itemData in the same order.
                    CustomMenuJson.ListItem listItem = itemData.get(position);
                    SystemMenu systemMenu = new SystemMenu();
                    systemMenu.setAction(listItem.getAction());
                    systemMenu.setParam(listItem.getParam());
                    handlerClickAction(activity, systemMenu);
                }
            });
            dlg.show();

        } else {
            SystemMenu systemMenu = new SystemMenu();
            systemMenu.setAction(param.getAction());
            systemMenu.setParam(param.getParam());
            handlerClickAction(activity, systemMenu);
        }
    }

    public static View getButton(Activity activity, View view, String btnId) {
        return getCustomMenuBar(activity, view).getMenuButton(btnId);
    }

    /**
     * 获取自定义菜单对象
     */
    public static CustomMenuBar getCustomMenuBar(Activity activity, View view) {
        // When a view is given, only that view is searched; a view without the bar returns null
        // rather than falling back to the activity.
        if (view != null)
            return ((CustomMenuBar) view.findViewById(R.id.customMenuBar));

        return ((CustomMenuBar) activity.findViewById(R.id.customMenuBar));
    }

    /**
     * 处理点击事件
     */
    private static void handlerClickAction(Activity activity, SystemMenu systemMenu) {
        // A new handler is created for each click, and the menu is sent as message what 0 with the
        // SystemMenu as its obj.
        new DashboardClickActionHandler(activity, null).obtainMessage(0, systemMenu).sendToTarget();
    }

    /**
     * 初始化自定义菜单栏
     *
     * @param activity 当前Activity
     * @param view     当前View对象
     * @param jsonStr  自定义菜单Json
     */
    public static void initCustomMenuBar(final Activity activity, final View view, String jsonStr) {
        if (activity == null)
            return;

        CustomMenuBar customMenuBar = getCustomMenuBar(activity, view);
        if (customMenuBar == null)
            return;

        // Only the first marker is removed, so "CUSTOMTOPBAR" alone counts as empty and is
        // replaced by DefaultJson.
        if (jsonStr == null || jsonStr.replaceFirst("CUSTOMTOPBAR", "").length() == 0)
            jsonStr = DefaultJson;

        //清除自定义菜单标签
        jsonStr = jsonStr.replaceFirst("CUSTOMTOPBAR", "");

        CustomMenuJson customMenuJson = null;
        try {
            customMenuJson = JSONObject.parseObject(jsonStr, CustomMenuJson.class);
        } catch (Exception ex) {
            // Malformed JSON falls back to the default single-button menu rather than leaving the
            // bar unset.
            customMenuJson = JSONObject.parseObject(DefaultJson, CustomMenuJson.class);
        }

        initCustomMenuBar(activity, view, customMenuJson);
    }

    /**
     * 初始化顶部菜单
     *
     * @param activity       Activity
     * @param view           View
     * @param customMenuJson 菜单Json
     */
    public static void initCustomMenuBar(final Activity activity, final View view, CustomMenuJson customMenuJson) {
        CustomMenuBar customMenuBar = getCustomMenuBar(activity, view);
        if (customMenuBar == null) return;

        // An explicit empty button list clears the bar. A null list still goes through init below
        // but adds no buttons.
        if (customMenuJson.getButtons() != null && customMenuJson.getButtons().size() == 0) {
            customMenuBar.clear();
            return;
        }

        CustomButtonStyle style = customMenuJson.getStyle();

        customMenuBar.init(customMenuJson);

        if (customMenuJson.getButtons() == null) return;

        for (final CustomMenuJson.MenuButtonParam param : customMenuJson.getButtons()) {
            //自定义菜单按钮
            final ICustomMenuButton mCustomMenuButton;

            // Entries without a title get an image-only button; all others get a text button.
            if (!param.hasTitle()) {
                mCustomMenuButton = new CustomMenuImageButton(activity.getApplicationContext());
            } else {
                mCustomMenuButton = new CustomMenuButton(activity.getApplicationContext());
            }

            mCustomMenuButton.setViewStyle(style);
            mCustomMenuButton.setTag(param.getId());
            mCustomMenuButton.setStyle(param.getType());

            // ftitle, when non-null, is shown in place of title.
            String title = param.getFtitle() != null ? param.getFtitle() : param.getTitle();
            mCustomMenuButton.setContent(title, param.getImg(), param.getRightImg());
            mCustomMenuButton.setEnabled(param.isEnable());

            final Activity finalActivity = activity;
            mCustomMenuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same view (possibly null) is passed on, so the click looks up the bar
                    // the same way initialisation did.
                    customMenuButtonOnClick(finalActivity, view, mCustomMenuButton, param);
                }
            });

            // Buttons are added in JSON order, grouped by their algin value.
            customMenuBar.addCustomMenuButton(param.getAlgin(), mCustomMenuButton);
        }

    }


}
