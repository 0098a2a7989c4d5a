/*
 * Builds an Android bottom bar of buttons from a JSON description and sends each button's clicks
 * to a DashboardClickActionHandler. createBottomBar fills the list field with one SystemMenu per
 * button, in the same order as the bar's children, and stores each button's index in its tag. The
 * handler and the sub-button listener both look entries up by that index, so the list and the
 * child order must stay aligned. Buttons with "subBtns" open a CustomMoreDialog, whose item clicks
 * call the same handler's doByAction. The bar view is looked up on every call, so the layout must
 * be set before createBottomBar runs.
 */
package com.privovel.app.activity;

import android.app.Activity;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.help.CustomMoreDialogItemData;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.view.CustomMoreDialog;
import com.privovel.app.view.WebView_CustomView;

import java.util.ArrayList;
import java.util.List;

public class ButtomBarBaseActivity extends BasicFinalActivity implements IBaseActivity {

    /**
     * Menu entries in bar order, one per button. The list is cleared and reused on each rebuild,
     * and the same instance is given to every new handler, so a handler from an earlier rebuild
     * sees the current entries.
     */
    List<SystemMenu> list;

    /**
     * Throws a NullPointerException on null input because replaceFirst is called on it. Only the
     * first "CUSTOMBAR" is removed before the rest is parsed as a JSON object.
     */
    public void createBottomBar(String bottomBarText) {
        getBottombar().removeAllViews();
        LinearLayout.LayoutParams menuButtomLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        // Every button that shares these params gets an equal share of the leftover width. The
        // margin is in pixels, so neighbouring buttons are 1 px apart.
        menuButtomLayoutParams.weight = 1.0f;
        menuButtomLayoutParams.leftMargin = 1;

        JSONObject jsonobj = JSONObject.parseObject(bottomBarText.replaceFirst(
                "CUSTOMBAR", ""));
        CustomButtonStyle btnstyle = null;
        // The bar-level style colours the bar and is used by any button that has no "style" of its
        // own.
        if (jsonobj.containsKey("style"))
            btnstyle = new CustomButtonStyle(jsonobj.getJSONObject("style"));
        else
            btnstyle = CustomButtonStyle.getDark();
        getBottombar().setBackgroundColor(btnstyle.getBar_bgCorlor());
        int menusize = 0;
        if (jsonobj.containsKey("buttons")) {
            JSONArray jsonarr = jsonobj.getJSONArray("buttons");
            // The existing list is cleared instead of replaced, so handlers built earlier keep
            // pointing at this same list.
            if (list == null)
                list = new ArrayList<SystemMenu>();
            else
                list.clear();
            // An empty or missing "buttons" array leaves this at 0, which hides the bar at the
            // end.
            menusize = jsonarr.size();
            final DashboardClickActionHandler btnlistHandler = new DashboardClickActionHandler(this,
                    list);
            // Used by plain buttons. Tags look like "2_true". When the tag contains "true", every
            // bar child is re-enabled and the clicked one is disabled, which marks it as the
            // selected button. With "2_false" the enabled states stay as they are. In both cases
            // index 2 is sent to the handler as message.obj.
            OnClickListener listener = new OnClickListener() {
                public void onClick(View v) {
                    String tag = (String) v.getTag();

                    if (tag.indexOf("true") > -1) {
                        for (int i = 0; i < getBottombar().getChildCount(); i++) {
                            getBottombar().getChildAt(i).setEnabled(true);
                        }

                        v.setEnabled(false);
                    }
                    Message message = new Message();
                    message.obj = Integer.parseInt(tag.split("_")[0]);
                    btnlistHandler.sendMessage(message);
                }
            };

            for (int i = 0; i < menusize; i++) {
                JSONObject item = jsonarr.getJSONObject(i);
                SystemMenu sysmenu = new SystemMenu();
                if (item.containsKey("action"))
                    sysmenu.setAction(item.getString("action"));
                if (item.containsKey("param"))
                    sysmenu.setParam(item.getString("param"));
                if (item.containsKey("img"))
                    sysmenu.setImg(item.getString("img"));
                if (item.containsKey("title"))
                    sysmenu.setTitle(item.getString("title"));
                // Sub-buttons replace any "action" given, so the button opens a dialog instead of
                // acting directly.
                if (item.containsKey("subBtns")) {
                    sysmenu.setSubBtns(item.getJSONArray("subBtns"));
                    sysmenu.setAction("buttomBarOpenSubBtns");
                }

                list.add(sysmenu);

                Button button = new Button(this);
                if (item.containsKey("textSize"))
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            item.getInteger("textSize"));
                else
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                CustomButtonStyle btnstyle2 = null;
                if (item.containsKey("style"))
                    btnstyle2 = new CustomButtonStyle(
                            item.getJSONObject("style"));
                else
                    btnstyle2 = btnstyle;

                button.setBackgroundDrawable(btnstyle2.getStateDrawable());
                button.setTextColor(btnstyle2.getText_color());

                // An "active" button starts disabled, which is the same state the hover logic uses
                // for the selected button.
                if (item.containsKey("active") && item.getBoolean("active")) {
                    button.setEnabled(false);
                }
                button.setText(sysmenu.getTitle());

                // The index before "_" must match this button's position in the list and in the
                // bar, because clicks parse it back out of the tag.
                if (item.containsKey("hover"))
                    button.setTag(i + "_" + item.getBoolean("hover"));
                else
                    button.setTag(i + "_" + "true");

                // The same params object is shared by every button until an item with "weight"
                // replaces it. Later items without "weight" reuse the new object, and a
                // "leftMargin" is applied to a copy so it moves only this button.
                if (item.containsKey("weight"))
                    menuButtomLayoutParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            item.getFloatValue("weight"));
                LinearLayout.LayoutParams buttonParams = menuButtomLayoutParams;
                if (item.containsKey("leftMargin")) {
                    buttonParams = new LinearLayout.LayoutParams(
                            menuButtomLayoutParams.width,
                            menuButtomLayoutParams.height,
                            menuButtomLayoutParams.weight);
                    // The copy keeps the width, height, weight and gravity of the shared params
                    // and changes only the margin.
                    buttonParams.gravity = menuButtomLayoutParams.gravity;
                    buttonParams.leftMargin = item
                            .getIntValue("leftMargin");
                }

                button.setLayoutParams(buttonParams);
                String gravitys = null;
                if (item.containsKey("gravity")) {
                    gravitys = item.getString("gravity");
                    if (gravitys != null && !gravitys.isEmpty()) {
                        // Tokens are split on "|" and each match is combined with the previous
                        // ones, so "left|top" ends up as LEFT | TOP. Unknown tokens are ignored.
                        String[] gravityarr = gravitys.split("\\|");
                        int gravity = 0;
                        for (String g1 : gravityarr) {
                            if ("left".equals(g1)) {
                                gravity |= Gravity.LEFT;
                            }
                            if ("right".equals(g1)) {
                                gravity |= Gravity.RIGHT;
                            }
                            if ("center".equals(g1)) {
                                gravity |= Gravity.CENTER;
                            }
                            if ("center_horizontal".equals(g1)) {
                                gravity |= Gravity.CENTER_HORIZONTAL;
                            }
                            if ("center_vertical".equals(g1)) {
                                gravity |= Gravity.CENTER_VERTICAL;
                            }
                            if ("top".equals(g1)) {
                                gravity |= Gravity.TOP;
                            }
                            if ("bottom".equals(g1)) {
                                gravity |= Gravity.BOTTOM;
                            }

                        }
                        // A result of 0 means no token matched, so the button keeps its default
                        // gravity.
                        if (gravity != 0)
                            button.setGravity(gravity);
                    }
                }
                button.setSingleLine();
                if (item.containsKey("drawablePadding"))
                    button.setCompoundDrawablePadding(DensityUtil.dip2px(this,
                            item.getIntValue("drawablePadding")));
                if (sysmenu.getAction().equals("buttomBarOpenSubBtns")) {
                    final CustomButtonStyle btnstyle3 = btnstyle2;
                    button.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reads the index from the tag at click time and uses it to find this
                            // button's sub-buttons in the shared list.
                            int index = Integer.parseInt(((String) v.getTag())
                                    .split("_")[0]);
                            JSONArray subBtnsJsonarr = list.get(index)
                                    .getSubBtns();

                            List<CustomMoreDialogItemData> cmdates = new ArrayList<CustomMoreDialogItemData>();
                            // Each sub-button entry is cast to a JSONObject and read for "action",
                            // "param" and "title". The dialog items get no icon.
                            for (Object o1 : subBtnsJsonarr) {
                                JSONObject json = (JSONObject) o1;
                                SystemMenu systemMenu = new SystemMenu();
                                systemMenu.setAction(json.getString("action"));
                                systemMenu.setParam(json.getString("param"));
                                cmdates.add(new CustomMoreDialogItemData(
                                        json.getString("title"), null,
                                        systemMenu));
                            }

                            // The dialog is anchored to the bar and to the clicked button, and
                            // uses the clicked button's effective style.
                            new CustomMoreDialog(
                                    getActivity(), getBottombar(), v, 3,
                                    btnstyle3, cmdates,
                                    new CustomMoreDialog.MoreDialogItemOnClick() {
                                        @Override
                                        public void onClick(
                                                CustomMoreDialog dialog,
                                                View buttonView, int position,
                                                CustomMoreDialogItemData data) {
                                            // Skips the action if the activity is already
                                            // finishing. The dialog is cancelled only after the
                                            // action has run.
                                            if (getActivity().isFinishing())
                                                return;
                                            btnlistHandler.doByAction(
                                                    ButtomBarBaseActivity.this,
                                                    data.getSystemMenu());
                                            dialog.cancel();
                                        }
                                    }).show();
                        }
                    });

                } else {
                    button.setOnClickListener(listener);
                }

                String imgrl = sysmenu.getImg();
                if (imgrl != null && imgrl.length() > 0) {
                    // The icon's placement comes from the button's effective style, which is
                    // either its own or the bar's.
                    ButtonIcoUtil.displayImg(btnstyle2.getPosition(), button,
                            imgrl, this);
                }
                // Buttons are added in loop order, so child index i holds the button for list
                // entry i.
                getBottombar().addView(button);

            }
        }
        // A bar with no buttons is hidden completely instead of being left empty.
        if (menusize == 0)
            getBottombar().setVisibility(View.GONE);
        else
            getBottombar().setVisibility(View.VISIBLE);
    }

    /**
     * Looked up on every call rather than cached. The cast assumes the view with this id is a
     * LinearLayout.
     */
    protected LinearLayout getBottombar() {
        return ((LinearLayout) this.findViewById(R.id.webview_bottomBar));
    }

    /**
     * The argument is a child position in the bar, not a view id, so 0 is the first button
     * created.
     */
    public View getButton(int id) {
        return getBottombar().getChildAt(id);
    }

    /**
     * Left empty, so this activity has nothing to reload.
     */
    @Override
    public void reloadCurrentWebView() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public WebView_CustomView getCurrentWebView() throws Exception {
        return null;
    }

}
