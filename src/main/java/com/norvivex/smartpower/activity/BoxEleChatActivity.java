/*
 * Screen whose toolbar title is the "title" extra plus a fixed suffix. getToolBarTitleText returns
 * an empty string, so the title comes only from intiView.
 */
package com.norvivex.smartpower.activity;

import android.os.Bundle;

import com.privovel.xb.R;

public class BoxEleChatActivity extends BoxBaseActivity{

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void intiView() {
        Bundle bundle = getIntent().getExtras();
        // A missing title extra gives "", so only the suffix is shown.
        title = bundle.getString("title","");
        toolbar.setTitle(title+"用电情况");
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_elechat;
    }

    @Override
    public String getToolBarTitleText() {
        return "";
    }
}
