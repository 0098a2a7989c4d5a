/*
 * Shows every company menu item as a checkbox and remembers which ones the user picked for the
 * quick menu. Items come from the shared CompanyFragment.jsonArrayMenu, loaded from local storage
 * if it is not yet set, and each is labelled "group:item". A selection is stored as the MD5 of the
 * item's param inside a comma-joined string kept per user number in shared preferences, and every
 * change is written back at once.
 */
package com.privovel.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.fragment.CompanyFragment;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CompanyMenuSettingActivity extends ToolBarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_menu_setting;
    }


    ListView list;
    SharedPreferencesHelp pref;

    /**
     * Comma-joined MD5 hashes of the selected item params, loaded for the current user and updated
     * by the checkbox listener.
     */
    String cacheCMSortInfo;
    String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("选中添加到快捷菜单");
        list = (ListView) findViewById(R.id.list);
        number = AccountUtil.getUser(getActivity()).getNumber();
        cacheCMSortInfo = SharedPreferencesHelp.getCacheCMSortInfo(this, number, true);
        CompanyMenuSettingAdp adp = new CompanyMenuSettingAdp(getDate());
        list.setAdapter(adp);

    }


    /**
     * Falls back to the "JOIN_COMPANY_MENU" item in local storage and caches the parsed array in
     * the static field for later callers; with neither source an empty list is returned.
     */
    public List<CompanyMenuSettingAdpItem> getDate() {

        List<CompanyMenuSettingAdpItem> list = new ArrayList<CompanyMenuSettingAdpItem>();
        if (CompanyFragment.jsonArrayMenu == null) {
            String jsonStr = LocalStorageDBHelp.getInstance().getItem("JOIN_COMPANY_MENU");
            if (jsonStr != null) {
                CompanyFragment.jsonArrayMenu = JSONObject.parseArray(jsonStr);
            }
        }
        if (CompanyFragment.jsonArrayMenu == null) {
            return list;
        }
        int size = CompanyFragment.jsonArrayMenu.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // A group that fails to parse is abandoned from that point, keeping only its items
                // added before the error, and the loop continues with the next group.
                try {
                    JSONObject menu = (JSONObject) CompanyFragment.jsonArrayMenu.get(i);

                    JSONArray items = menu.getJSONArray("items");

                    String head = menu.getString("title");
                    for (int j = 0; j < items.size(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        String title = head + ":" + item.getString("title");
                        String param = item.getString("param");


                        CompanyMenuSettingAdpItem kv = new CompanyMenuSettingAdpItem();
                        kv.setTitle(title);
                        kv.setUrl(param);
                        list.add(kv);
                    }
                } catch (Exception ee) {
                }
            }
        }

        return list;
    }

    class CompanyMenuSettingAdpItem {
        String title;
        String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    class CompanyMenuSettingAdp extends BaseAdapter {

        List<CompanyMenuSettingAdpItem> date;

        public CompanyMenuSettingAdp(List<CompanyMenuSettingAdpItem> date) {
            super();
            this.date = date;
        }

        @Override
        public int getCount() {
            return date.size();
        }

        @Override
        public CompanyMenuSettingAdpItem getItem(int index) {
            return date.get(index);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }


        /**
         * Reuses the row view and its holder when one is passed in; the checked state is true when
         * the stored string contains the hash of this item's param.
         */
        @Override
        public View getView(final int index, View view, ViewGroup arg2) {
            AdpHolder item;
            if (view != null) {
                item = (AdpHolder) view.getTag();
            } else {
                item = new AdpHolder();
                view = getLayoutInflater().inflate(R.layout.adapter_company_menu_setting, null);
                item.tv = (CheckBox) view.findViewById(R.id.checkBox2);
                view.setTag(item);
            }
            final CompanyMenuSettingAdpItem kv = getItem(index);

            item.tv.setText(kv.getTitle());


            boolean isChecked = cacheCMSortInfo.contains(MD5Util.getMD5Str(kv.getUrl()));

            // The tag is updated before setChecked so the listener still attached from a recycled
            // row sees tag equal to the new state and returns without writing.
            item.tv.setTag(isChecked);
            item.tv.setChecked(isChecked);

            CheckBox.OnCheckedChangeListener listener = new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Ignores callbacks that do not change the state recorded in the tag.
                    if (buttonView.getTag().equals(isChecked)) {
                        return;
                    }
                    buttonView.setTag(isChecked);

                    // Wrapping in commas lets each hash be matched whole, e.g. "h1,h2" becomes
                    // ",h1,h2,"; adding h3 gives ",h1,h2,,h3," and removing h2 replaces ",h2,"
                    // with "," to give ",h1,".
                    cacheCMSortInfo = "," + cacheCMSortInfo + ",";
                    String url = "," + MD5Util.getMD5Str(kv.getUrl()) + ",";
                    if (isChecked) {
                        if (!cacheCMSortInfo.contains(url)) {
                            cacheCMSortInfo += url;
                            SharedPreferencesHelp.setCacheCMSortInfo(CompanyMenuSettingActivity.this, number, cacheCMSortInfo);
                        }
                    } else {
                        if (cacheCMSortInfo.contains(url)) {
                            cacheCMSortInfo = cacheCMSortInfo.replace(url, ",");
                            SharedPreferencesHelp.setCacheCMSortInfo(CompanyMenuSettingActivity.this, number, cacheCMSortInfo);
                        }
                    }


                }
            };
            item.tv.setOnCheckedChangeListener(listener);

            return view;
        }

        private class AdpHolder {
            private CheckBox tv;
        }

    }
}
