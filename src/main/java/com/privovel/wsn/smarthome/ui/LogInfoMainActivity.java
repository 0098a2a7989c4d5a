/*
 * Hosts two log fragments in a ViewPager, with page 0 a RelationHomeLogFragment and page 1 a
 * CurrentHomeLogFragment, and keeps a RadioGroup in step with the pager in both directions.
 * Opening the screen cancels every notification the app has posted. The activity owns one
 * LogSerchInfoObj filter, which starts with log code LOG_HOME_ALL. The toolbar search item sends
 * this filter to LogSearchActivity, and getLogSerchInfoObj and setLogSerchInfoObj expose it. A
 * search result or a new intent makes each page that is a BaseLogInfoFragment reset.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.privovel.wsn.smarthome.adapter.HomePagerAdapter;
import com.privovel.wsn.smarthome.fragment.BaseLogInfoFragment;
import com.privovel.wsn.smarthome.fragment.CurrentHomeLogFragment;
import com.privovel.wsn.smarthome.fragment.RelationHomeLogFragment;
import com.privovel.wsn.smarthome.obj.LogSerchInfoObj;
import com.privovel.xb.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogInfoMainActivity extends ToolBarBaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Used only to recognise this activity's own reply from LogSearchActivity in onActivityResult.
     */
    private static final int LOG_SEARCH_REQUEST_CODE = 555;

    private HomePagerAdapter homeAdapter;
    private RadioGroup mainTabRadioGroup;
    private ViewPager mainViewPager;
    private LogSerchInfoObj logSerchInfoObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all notifications the app has posted as soon as this screen is created.
        notificationManager.cancelAll();
        initResourcesView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOG_SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Serializable serializable = data.getSerializableExtra("loadLoghoder");
            if (serializable == null || !(serializable instanceof LogSerchInfoObj)) {
                return;
            }
            // The new filter is stored before the loop, so it is already in place when each page
            // resets.
            logSerchInfoObj = (LogSerchInfoObj) serializable;
            int count = homeAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment item = homeAdapter.getItem(i);
                if(item != null && item instanceof BaseLogInfoFragment){
                     ((BaseLogInfoFragment)item).reset();
                }
            }
        }
    }

    public void initResourcesView() {
        logSerchInfoObj = new LogSerchInfoObj();
        // The default log code, used until a search returns a different filter.
        logSerchInfoObj.setLogCode("LOG_HOME_ALL");
        mainTabRadioGroup = (RadioGroup) findViewById(R.id.log_tab_radio_group);
        mainViewPager = (ViewPager) findViewById(R.id.log_main_viewpager);
        toolbar.setTitle("全局日志查看");
        toolbar.inflateMenu(R.menu.log_main_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.log) {
                    Intent it = new Intent();
                    it.setClass(LogInfoMainActivity.this, LogSearchActivity.class);
                    it.putExtra("loadLoghoder",logSerchInfoObj);
                    startActivityForResult(it, LOG_SEARCH_REQUEST_CODE);
                }
                return false;
            }
        });
        initViewPager();
    }

    public void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        RelationHomeLogFragment relationHomeFragment = new RelationHomeLogFragment();
        CurrentHomeLogFragment currentHomeFragment = new CurrentHomeLogFragment();
        fragmentList.add(relationHomeFragment);
        fragmentList.add(currentHomeFragment);
        // List order fixes the page indices, 0 for relation and 1 for current, which
        // onCheckedChanged and onPageSelected both rely on.
        homeAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragmentList);
        mainViewPager.setAdapter(homeAdapter);
        mainViewPager.setCurrentItem(0);
        // The page listener checks a radio button and the radio listener moves the pager. The loop
        // stops because onCheckedChanged only moves the pager when the index differs.
        mainViewPager.setOnPageChangeListener(new ViewPagerChangeListner());
        mainTabRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Unlike onActivityResult, this keeps the current filter and only makes the pages reset.
        for (int i = 0; i < homeAdapter.getCount(); i++) {
            Fragment item = homeAdapter.getItem(i);
            if(item instanceof BaseLogInfoFragment){
                ((BaseLogInfoFragment)item).reset();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_info_main;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // radio_current_home maps to page 1; radio_relation_home and any other id map to page 0.
        int coser = 0;
        switch (i) {
            case R.id.radio_current_home:
                coser = 1;
                break;
            case R.id.radio_relation_home:
            default:
                coser = 0;
                break;
        }
        // Skipping when the pager is already on that page ends the round trip with onPageSelected.
        if (mainViewPager.getCurrentItem() != coser) {
            mainViewPager.setCurrentItem(coser);
        }
    }

    public class ViewPagerChangeListner implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // The radio selection follows the pager's current item; an index other than 0 or 1
            // leaves it unchanged.
            int currentItem = mainViewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    mainTabRadioGroup.check(R.id.radio_relation_home);
                    break;
                case 1:
                    mainTabRadioGroup.check(R.id.radio_current_home);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    public LogSerchInfoObj getLogSerchInfoObj(){
        return logSerchInfoObj;
    }

    public void setLogSerchInfoObj(LogSerchInfoObj logSerchInfoObj){
        this.logSerchInfoObj = logSerchInfoObj;
    }
}
