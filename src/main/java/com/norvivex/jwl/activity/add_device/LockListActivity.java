/*
 * Lists the lock models named in the device_list string array in a vertical RecyclerView. For each
 * entry it keeps the text and a bitmap picked from characters 1 to 4 of that text. It then passes
 * both lists to LockListAdapter, so index i of mTexts and mBitmaps describes the same row.
 */
package com.norvivex.jwl.activity.add_device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.adapter.LockListAdapter;

import java.util.ArrayList;
import java.util.List;

// 增加锁列表
public class LockListActivity extends ToolBaseActivity {

    RecyclerView lock_recycler;
    private List<Bitmap> mBitmaps;// 显示的图
    private List<String> mTexts;// 显示的编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mBitmaps = new ArrayList<>();
        mTexts = new ArrayList<>();
        String CompanyInfoArray[] = getResources().getStringArray(R.array.device_list);
        for (int i = 0; i < CompanyInfoArray.length; i++) {
            mTexts.add(CompanyInfoArray[i]);
            // Each array entry needs at least five characters; an entry "XK1A0" maps to mipmap
            // add_lock_k1a0.
            String copy = CompanyInfoArray[i].substring(1, 5).toLowerCase();
            int resID = getResources().getIdentifier("add_lock_" + copy, "mipmap", context.getPackageName());
            // A null is added when no image exists, keeping both lists the same length so rows
            // stay aligned.
            if (resID != 0) mBitmaps.add(BitmapFactory.decodeResource(getResources(), resID));
            else mBitmaps.add(null);
        }
        lock_recycler.setLayoutManager(new LinearLayoutManager(this));
        LockListAdapter adapter = new LockListAdapter(this, mBitmaps, mTexts);
        lock_recycler.setAdapter(adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_lock_list;
    }

    @Override
    public String getToolBarTitleText() {
        return "添加智能锁";
    }
}
