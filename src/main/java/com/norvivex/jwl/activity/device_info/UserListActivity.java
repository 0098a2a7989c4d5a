/*
 * Lists the users of one device, showing the administrator separately from the others, and offers
 * a local name search. initView reads deviceId from the intent, fills the letter list and calls
 * getUserList. That request's callback puts the type-1 user into admin_user and admin_toggle and
 * every other user into mDeviceUsers, which feeds DeviceUserAdapter. onEditorAction filters
 * mDeviceUsers by name when the search key is pressed, and onNewIntent reloads the list from the
 * server. The toolbar's add item opens AddUserActivity for the same device.
 */
package com.norvivex.jwl.activity.device_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseUserListBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.adapter.DeviceUserAdapter;
import com.norvivex.jwl.adapter.LetterAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends JWLBaseActivity implements TextView.OnEditorActionListener {

    //搜索控件
    EditText search_edit;

    //管理员控件
    TextView admin_user;

    //利用启动群按钮
    ToggleButton admin_toggle;

    //字母列表
    ListView letter_list;

    /**
     * Shows the non-admin users through DeviceUserAdapter, which is attached on the first
     * successful response.
     */
    RecyclerView user_recycler;

    /**
     * Identifies the device for every request and is passed on to the add-user screen.
     */
    private String deviceId;

    // 除管理员外的所有用户列表
    private List<ResponseUserListBean.Data.DeviceUsers> mDeviceUsers;

    /**
     * Replaced in initView by StringUtil.getLetter before being handed to LetterAdapter.
     */
    private List<String> letter_str = new ArrayList<>();

    private LetterAdapter adapter;


    /**
     * Stays null until the first successful response; later responses and searches only swap its
     * data.
     */
    private DeviceUserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        // The screen must be started with extras; an empty or missing deviceId shows a toast and
        // closes the screen.
        deviceId = extras.getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            MyToast.setToast(context,"参数列表不能为空!");
            this.finish();
            return;
        }

        //初始化字母列表
        letter_str = StringUtil.getLetter();

        adapter = new LetterAdapter(context,letter_str);

        letter_list.setAdapter(adapter);

        // Must exist before getUserList(), whose response clears and refills it.
        mDeviceUsers = new ArrayList<ResponseUserListBean.Data.DeviceUsers>();

        search_edit.setOnEditorActionListener(this);

        getUserList();

        toolbar.inflateMenu(R.menu.jwl_menu_add);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add:

                        // Passes deviceId on so the new user is added to this same device.
                        ActivityIntent.intentString1(context,AddUserActivity.class,"deviceId",deviceId);

                        break;
                }
                return false;
            }
        });


    }

    private void getUserList() {
        // Only the success case is handled in this callback; userId and token are inherited fields
        // sent along with deviceId.
        JWLHttpUtil.getDeviceUserList(context,this, "getDeviceUserList", new CallBack<List<ResponseUserListBean.Data.DeviceUsers>>() {
            @Override
            public void callSuccess(List<ResponseUserListBean.Data.DeviceUsers> users) {
                // Cleared on each response so a refresh replaces the list rather than appending to it.
                mDeviceUsers.clear();
                for (int i = 0; i < users.size(); i++) {
                    // Type 1 marks the administrator, who fills the header and toggle instead of
                    // joining the list; with several type-1 users, the last one processed wins.
                    if (users.get(i).getDeviceUserType() == 1) {

                        String name = users.get(i).getUser().getName();

                        // The marker substring is stripped from the name before it is shown; both
                        // branches append the same administrator suffix.
                        if (name.contains("xiaobazhineng")) {
                            name = name.replace("xiaobazhineng","");
                            admin_user.setText(name + "(管理员)");
                        } else {
                            admin_user.setText(name + "(管理员)");
                        }



                        // Any non-zero status checks the toggle; a status of 0 unchecks it.
                        if (users.get(i).getDeviceUserStatus() != 0) {
                            admin_toggle.setChecked(true);
                        } else {
                            admin_toggle.setChecked(false);
                        }

                    } else {
                        mDeviceUsers.add(users.get(i));
                    }

                }


                // The adapter and layout manager are set once. Later calls hand over the refreshed
                // list; for example, one admin and three others leave three entries.
                if (userAdapter == null) {
                    userAdapter = new DeviceUserAdapter(context,mDeviceUsers,userId,token,deviceId);
                    user_recycler.setLayoutManager(new LinearLayoutManager(context));
                    user_recycler.setAdapter(userAdapter);
                } else {
                    userAdapter.setDeviceUser(mDeviceUsers);
                }

            }
        }, userId, token, deviceId);
    }

    /**
     * Shows the error message, not the method tag.
     */
    @Override
    public void error(String msg, String method) {
        MyToast.setToast(context, msg);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_user_list;
    }

    @Override
    public String getToolBarTitleText() {
        return "用户列表";
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is acted on, but the method returns true for every action, so the
        // editor's default handling never runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏键盘
            InputMethodManager imm = ((InputMethodManager) search_edit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            //如果搜索控件为空,则显示全部用户列表
            if (TextUtils.isEmpty(search_edit.getText().toString().trim())) {
                // An empty query reloads from the server instead of restoring the cached list.
                getUserList();
                return true;
            }

            // 如果不为空,则进行过滤过滤
            List<ResponseUserListBean.Data.DeviceUsers> mData = new ArrayList<>();

            //在众数据里面找到符合关键词的
            if (userAdapter == null || userAdapter.getmDeviceUsers().size() == 0) {
               // Nothing to filter yet: either no response has arrived or the adapter holds no
               // users.
               return true;
            }



            // Filters the full cached list rather than the adapter's current one, so each search
            // starts from all non-admin users. A match is a case-sensitive substring of the name:
            // "an" keeps "Dan" but not "ANN".
            List<ResponseUserListBean.Data.DeviceUsers> mNowDeviceUser = mDeviceUsers;

            String search_str = search_edit.getText().toString().trim();

            for (int i = 0; i < mNowDeviceUser.size(); i++) {
                if (mNowDeviceUser.get(i).getUser().getName().contains(search_str)) {
                    mData.add(mNowDeviceUser.get(i));
                }
            }

            // With no match the adapter keeps showing what it showed before.
            if (mData.size() == 0) {
                return true;
            }

            userAdapter.setDeviceUser(mData);


        }
        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refetches the users whenever the activity receives a new intent.
        getUserList();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            if (userAdapter != null) {
                userAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void complete(String action) {

    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable responeThrowable) {

    }

    @Override
    public void successNotData(String message) {

    }


}
