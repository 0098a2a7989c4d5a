/*
 * Pages a ViewPager through saved login accounts, one page per mData entry, with the last entry
 * shown as an add-account page instead of a user page. Built pages are kept in views under
 * "P_"+position so destroyItem can find them. getItemPosition returns POSITION_NONE, so a
 * notifyDataSetChanged after setData rebuilds every page.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.privovel.app.fragment.framelayout.LoginAddFrameLayout;
import com.privovel.app.fragment.framelayout.LoginUserFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户选择界面
 */
public class LoginuiUserListAdapter extends PagerAdapter {
    Activity activity;
    List<Map<String, Object>> mData;
    Handler handler;
    Map<String,View> views = new HashMap<String, View>();
    public LoginuiUserListAdapter(Activity activity, List<Map<String, Object>> mData,   Handler handler) {
        super();
        this.activity = activity;
        this.mData = mData;
        this.handler = handler;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page stored for this position, which is the one most recently built for it.
        container.removeView(views.get("P_"+position));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View loginPwdView;
        // The final entry becomes the add page, and its map data is not passed on.
        if(position==mData.size()-1){
            loginPwdView =new LoginAddFrameLayout(activity);
            ((LoginAddFrameLayout)loginPwdView).setData(null,handler);
        }else{
            loginPwdView =new LoginUserFrameLayout(activity);
            ((LoginUserFrameLayout)loginPwdView).setData(mData.get(position),handler);
        }
        ((ViewPager)container).addView(loginPwdView);
        loginPwdView.setTag(position);
        // A rebuilt page overwrites the earlier entry for its position; destroyItem leaves entries
        // in the map.
        views.put("P_"+position,loginPwdView);
        return loginPwdView;
    }

    public void setData( List<Map<String, Object>> mData){
        this.mData=mData;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
