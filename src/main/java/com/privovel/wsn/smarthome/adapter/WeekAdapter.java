/*
 * Fills each week-day row's radio button with a day label and checks it from the item's status
 * flag.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.widget.RadioButton;

import com.privovel.wsn.smarthome.app.WeekDayEnum;
import com.privovel.wsn.smarthome.obj.SceneWeekItem;
import com.privovel.xb.R;

import java.util.List;

public class WeekAdapter extends CommonAdapter<SceneWeekItem> {

    public WeekAdapter(Context context, List<SceneWeekItem> mdatas, int itemLayoutId) {
        super(context, mdatas, itemLayoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, SceneWeekItem t, int position) {
        RadioButton rb_week_day = (RadioButton) holder.getView(R.id.rb_week_day);
        // The item's day is looked up in WeekDayEnum to get its description.
        WeekDayEnum wde = WeekDayEnum.forWeekDayId(t.getDay());
        // When the lookup gives null, the raw day value is shown instead.
        if (wde != null)
        {
            rb_week_day.setText(wde.getDescription());
        }
        else
        {
            rb_week_day.setText(t.getDay());
        }
        rb_week_day.setChecked(t.isStatus());
    }
}
