/*
 * Shows an inflated layout in a PopupWindow and ties its lifetime to the background light.
 * showPopuwindow inflates getLayout(), builds the window only when none exists, lets the subclass
 * place it through showLoaction, dims through setLightOn, and then hands the inflated view to
 * setOnClick for binding. A dismissal by an outside touch also goes through closePopowindow. That
 * method restores the light and drops the window, so the next show builds a fresh one.
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class Popuwindow {

    protected int width,height;
    protected Context mContext;
    protected PopupWindow popupWindow = null;
    public Popuwindow(Context context,int width,int height){
        this.mContext=context;
        this.width=width;
        this.height=height;
    }
    public void showPopuwindow(View parent,int upDown) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View cponentLayout = inflater.inflate(getLayout(), null,false);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(cponentLayout, width, height);
        }
        // 设置动画效果
        popupWindow.setAnimationStyle(upDown);
        // A background is set so the outside-touch dismissal configured below also takes effect on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击弹窗外隐藏自身
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        showLoaction(parent);
        //设置背景颜色
        setLightOn();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopowindow();
            }
        });
        setOnClick(cponentLayout);
    }
    public void closePopowindow(){
        if(popupWindow!=null){
            setLightOff();
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    public abstract int getLayout();
    public abstract void showLoaction(View parent);
    public abstract void setOnClick(View v);
    public abstract void setLightOn();
    public abstract void setLightOff();
}
