/*
 * Bottom popup that shows setup progress on a WifiSetActivity. It is built like Popuwindow but has
 * no dismiss listener and turns off focus and outside touches, so it closes only through
 * closePopowindow. After showPopuwindow binds the views, the host drives it with getBar,
 * setJindutiao and setOK, and calls setClick to arm the ok button, which goes back to
 * MainActivity.
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.MainActivity;
import com.norvivex.jwl.activity.add_device.WifiSetActivity;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.WindowUtil;

public class ProgressPopu {

    protected int width,height;
    protected Context mContext;
    protected PopupWindow popupWindow = null;
    private WifiSetActivity activity;
    public ProgressPopu(Context context,int width,int height){
        this.mContext=context;
        this.width=width;
        this.height=height;
        // The context must be a WifiSetActivity, otherwise this cast throws ClassCastException.
        activity=(WifiSetActivity)mContext;

    }
    public void showPopuwindow(View parent,int upDown) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View cponentLayout = inflater.inflate(getLayout(), null,false);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(cponentLayout, width, height);
        }
        // 设置动画效果
        popupWindow.setAnimationStyle(upDown);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        showLoaction(parent);
        //设置背景颜色
        setLightOn();
        setOnClick(cponentLayout);
    }
    public PopupWindow getPopupWindow(){
        return  popupWindow;
    }
    public void showLoaction(View parent) {
        // The popup sits above the bottom edge by a third of the height WindowUtil reports minus
        // the navigation bar. With 1920 and 120 the offset is (1920 - 120) / 3 = 600 px.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,
                (WindowUtil.getHeight(mContext)-WindowUtil.getNavigationBar(mContext))/3);
    }
    private void setLightOff() {
        WindowUtil.light(activity, 1f);
    }
    private void setLightOn() {
        WindowUtil.light(activity, 0.5f);
    }
    public void closePopowindow(){
        if(popupWindow!=null){
            setLightOff();
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    /**
     * These stay null until showPopuwindow has run setOnClick, so the popup must be shown before
     * the methods below that use them are called.
     */
    private ProgressBar bar;
    private  TextView title,message,ok;
    private ImageView jindutiao;
    private void setOnClick(View v) {
        bar=v.findViewById(R.id.bar);
        title=v.findViewById(R.id.title);
        message=v.findViewById(R.id.message);
        jindutiao=v.findViewById(R.id.jindutiao);
        ok=v.findViewById(R.id.ok);
    }

    private int getLayout() {
        return R.layout.jwl_progress_view;
    }
    public void setClick(){
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first restores the light. Finishing the activity after starting
                // MainActivity takes WifiSetActivity off the back stack.
                closePopowindow();
                ActivityIntent.intent(mContext, MainActivity.class);
                activity.finish();
            }
        });
    }

    public ProgressBar getBar() {
        return bar;
    }
    public void setJindutiao(int resId){
        jindutiao.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId));
    }
    public void setOK(){
        // Swaps the progress views for the finished state: the bar and image are hidden, and the
        // message and ok button are shown.
        bar.setVisibility(View.GONE);
        jindutiao.setVisibility(View.GONE);
        title.setText("O\u4e3fO");
        message.setVisibility(View.VISIBLE);
        message.setText("设置完成");
        ok.setVisibility(View.VISIBLE);
    }
}
