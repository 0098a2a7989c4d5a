/*
 * Lets the user toggle days of the week and returns them as a comma-separated list. intiView reads
 * the weekDay extra, closes the screen if it is empty, and marks each day whose label can be
 * rebuilt from it. The adapter shows one checkbox row per day and flips the shared isSelect flags
 * on tap. Both the toolbar arrow and the back key go through forResult, which puts the checked
 * days into the week extra with result code 1 and finishes.
 */
package com.norvivex.smartpower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.List;

public class BoxTimeSelectActivity extends BoxBaseActivity {
    /**
     * Labels in display order, index 0 being Sunday; isSelect uses the same indices, and the
     * second character of each label is what goes into the result.
     */
    private String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六",};

    private List<Boolean> isSelect;
    private String weekDay;

    ListView time_list;

    private TimeSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_time_select;
    }

    @Override
    public String getToolBarTitleText() {
        return "选择周期";
    }

    @Override
    public void intiView() {
        weekDay = getIntent().getExtras().getString("weekDay");
        if (TextUtils.isEmpty(weekDay)) {
            finish();
            return;
        }

        // 选择列表
        isSelect = new ArrayList<>();
        for (int i = 0; i < week.length; i++) {
            isSelect.add(false);
        }

        String select = "";
        // Prefixing each character with the week prefix rebuilds full labels: weekDay '一,三' gives
        // '周一周,周三', which contains the Monday and Wednesday labels, so indices 1 and 3 are
        // checked; separators and any empty pieces only add text that matches no label.
        String[] weekDays = weekDay.split("");
        for (int m = 0, length1 = weekDays.length; m < length1; m++) {
            select += "周" + weekDays[m];
        }

        for (int i = 0, length = week.length; i < length; i++) {
            if (select.contains(week[i])) {
                isSelect.set(i, true);
            }
        }

        // 适配器
        adapter = new TimeSelectAdapter();
        time_list.setAdapter(adapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forResult();
            }
        });
    }

    private void forResult() {
        String select = "";
        for (int i = 0, length = isSelect.size(); i < length; i++) {
            if (isSelect.get(i)) {
                // With Sunday and Wednesday checked this builds '日,三,', and the trailing comma is
                // cut to give '日,三'; with nothing checked the empty string is sent as is.
                select += week[i].substring(1, 2) + ",";
            }
        }

        // 去掉末尾的逗号
        if (!TextUtils.isEmpty(select)) select = select.substring(0, select.lastIndexOf(","));

        // The intent only carries the result extra back to whichever activity started this one.
        Intent intent = new Intent(context, BoxAddTimerActivity.class);
        intent.putExtra("week", select);
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            forResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    private class TimeSelectAdapter extends BaseAdapter {
        private int select = 0;
        private LayoutInflater inflater;

        public TimeSelectAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return week.length;
        }

        @Override
        public Object getItem(int position) {
            return week[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TimeSelectHolder holder;
            if (convertView == null) {
                holder = new TimeSelectHolder();
                convertView = inflater.inflate(R.layout.box_time_select_adapter, parent, false);
                holder.time_adapter = (RelativeLayout) convertView.findViewById(R.id.time_adapter);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.time_select = (CheckBox) convertView.findViewById(R.id.time_select);

                convertView.setTag(holder);
            } else {
                holder = (TimeSelectHolder) convertView.getTag();
            }

            holder.time.setText(week[position]);

            holder.time_select.setChecked(isSelect.get(position));
            // The listener is set on every bind because rows are recycled, so it must capture the
            // position this row now shows; it flips that day's flag and redraws all rows so the
            // checkbox follows.
            holder.time_adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select = position;
                    if (isSelect.get(select)) {
                        isSelect.set(select, false);
                    } else {
                        isSelect.set(select, true);
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class TimeSelectHolder {
            RelativeLayout time_adapter;
            TextView time;
            CheckBox time_select;
        }
    }
}
