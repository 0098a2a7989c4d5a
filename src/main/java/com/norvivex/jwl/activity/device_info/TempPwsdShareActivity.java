/*
 * Shows a bottom panel for sharing a temporary door password as text. initView reads the start
 * time, end time, password and type from the launching intent's extras and builds a fastjson share
 * object whose title holds those values plus usage steps. dateInit then adds one button per
 * ShareItem from getShareList to layBtns. onClick switches on a tapped button's tag and passes the
 * share object to ShareUtil.sendWX when the WeChat package is installed. When type is "2", the
 * activity registers itself with OpenActivityManager in initView and removes itself in finish.
 */
package com.norvivex.jwl.activity.device_info;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.ShareUtil;
import com.privovel.xb.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.OpenActivityManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class TempPwsdShareActivity extends BasicFinalActivity implements View.OnClickListener, IWeiboHandler.Response {
    /**
     * Shared between initView, which fills in the text fields, and onClick, which adds the
     * toFriends flag just before sending.
     */
    JSONObject shareObject = new JSONObject();
    @ViewInject(id = R.id.layBtns)
    LinearLayout layBtns;
    @ViewInject(id = R.id.layContent)
    LinearLayout layContent;
    @ViewInject(click = "cancelAndClose", id = R.id.btnCancel)
    Button btnCancel;
    /**
     * Copied from the intent extras in initView; a type of "2" also decides whether the activity
     * is registered with OpenActivityManager.
     */
    private String startTime, endTime, pass,type;
    /**
     * Stays null until getTencent creates it, then is reused for the life of the activity.
     */
    private Tencent tencent;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jwl_activity_temp_share);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }

    /**
     * Runs from onCreate after setContentView, so layBtns already exists when dateInit adds
     * buttons to it.
     */
    private void initView() {
        bundle = getIntent().getExtras();
        // Without extras there is nothing to share, so the activity closes at once; the return
        // keeps the following lines from reading a null bundle.
        if (bundle == null) {
            finish();
            return;
        }
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        pass = bundle.getString("pass");
        type = bundle.getString("type");
        if (type.equals("2")){
            // Paired with the removal in finish, which checks the same "2" value.
            OpenActivityManager.getInstance().addActivity(this);
        }
        shareObject.put("type","text");
        // The values are joined with newlines so the shared text reads as separate lines: start
        // time, end time, password, then the steps for using it at the lock.
        shareObject.put("title","临时密码:\n开始时间:" + startTime + "\n结束时间:" + endTime + "\n临时密码:" + pass + "\n使用方式:先按999#,听见语音提示后输入临时密码即可开门");
        shareObject.put("fromWX",false);
        shareObject.put("description", "临时密码信息");
        // Element 0 of the array returned by DensityUtil.getDeviceInfo becomes the width of every
        // share button.
        int width = DensityUtil.getDeviceInfo(this)[0];
        dateInit(width);
    }


    /**
     * 数据初始化
     */
    private void dateInit(int width) {
        // Each ShareItem yields one button whose tag is the item's index, which onClick switches
        // on.
        ArrayList<ShareItem> shareList = getShareList();
        for (int index = 0; index < shareList.size(); index++) {
            Button btn = new Button(this);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            btn.setLayoutParams(param);
            // Adds 8dp of vertical padding, converted to pixels for the current density.
            btn.setPadding(0, DensityUtil.dip2px(getResources(), 8), 0, DensityUtil.dip2px(getResources(), 8));
            ShareItem shareItem = shareList.get(index);
            btn.setTag(shareItem.getTag());
            // Puts the icon in the top drawable slot so it sits above the label.
            btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(shareItem.getImg()), null, null);
            btn.setCompoundDrawablePadding(DensityUtil.dip2px(getResources(), 5));
            btn.setText(shareItem.getName());
            btn.setOnClickListener(this);
            btn.setTextColor(getResources().getColor(R.color.B_black_85));
            // An alpha of 0 hides the default button background, so only the icon and label show.
            btn.getBackground().setAlpha(0);// 0~255透明度值
            layBtns.addView(btn);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Comparing against the literal first means a null type, as after initView's early exit,
        // simply skips the removal.
        if ("2".equals(type)){
            OpenActivityManager.getInstance().removeActivity(this);
        }

    }

    /**
     * 退出带动画
     */
    public void cancelAndClose(View v) {
        // Plays the slide-out animation on layContent and waits for onAnimationEnd to finish, so
        // the panel leaves the screen before the activity closes.
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.translate_bottom_out);
        layContent.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                TempPwsdShareActivity.this.finish();
            }
        });

    }

    /**
     * 数据项
     *
     */
    class ShareItem {
        /** 图标 */
        private int img;
        /** 标题 */
        private String name;
        /**
         * The item's index in getShareList; it is stored as the button's view tag and read back in
         * onClick.
         */
        private int tag;

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

    /**
     * 底部数据
     */
    private ArrayList<ShareItem> getShareList() {
        // Icons and names are paired by index, and the loop runs over the names array, so one item
        // is built here, with tag 0 and the first icon.
        int[] img = {R.drawable.more_weixin_btn,
                R.drawable.more_qq_btn};
        String[] name = {"微信好友"};
        ArrayList<ShareItem> list = new ArrayList<ShareItem>();
        for (int i = 0; i < name.length; i++) {
            ShareItem shareItem = new ShareItem();
            shareItem.setImg(img[i]);
            shareItem.setName(name[i]);
            shareItem.setTag(i);
            list.add(shareItem);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ShareItem index set in dateInit; the cast to Integer relies on this
        // listener being attached only to those buttons.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0://微信好友

                if (isWeixinAvilible(this)) {
                    // The flag goes into the shared object just before sending, so the same object
                    // serves every tap.
                    shareObject.put("toFriends",false);
                    ShareUtil.sendWX(shareObject, null, this);
                } else {
                    // When WeChat is missing, only a toast is shown and the panel stays open.
                    MyToast.setToast(this, "请先安装微信客服端!");
                }
                break;
            case 1://QQ好友
                MyToast.setToast(this, "暂不支持QQ分享!!");
                if (isQQClientAvailable(this)) {
                    finish();
                }
                break;
        }
    }

    /**
     * Creates the Tencent instance on the first call and returns that same instance afterwards.
     */
    public Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("QQ_APP_ID", this);
        }
        return tencent;
    }

    /**
     * The summary is built from the fields set in initView, so this must run after initView has
     * read the extras.
     */
    private Bundle getShareToQQParams() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title","小吧可视智能锁临时密码");
        params.putString("targetUrl","http://www.baidu.com");
        params.putString("summary", startTime + "\n" +endTime  + "\n临时密码:" + pass + "\n使用方式:先按999#,听见语音提示后输入临时密码即可开门");
        params.putInt("cflag", 2);
        return params;
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {
    }
    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks the name of every installed package looking for the WeChat package; a null list or
        // no match gives false.
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断QQ是否安装
     */
    public static boolean isQQClientAvailable(Context context) {
        // Accepts either of two QQ package names, ignoring case, and returns true on the first
        // match.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
