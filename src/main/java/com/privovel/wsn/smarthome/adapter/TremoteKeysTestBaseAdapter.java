/*
 * Shows remote-control keys as rows under sticky headers grouped by key id, each with a
 * learned/not-learned status, a selection radio and delete and test buttons. Both buttons ask the
 * owning activity for the key's command through findCommand, mark it as a single test and send it
 * through getHELPER().sendHomeCmd; delete also changes the command's code first. One lastTime
 * field throttles every button on every row together, blocking clicks less than 200 ms after the
 * last accepted one. Selection lives in currentPosition, which only the caller changes through
 * setCurrentPosition, and getCurrentItem reads it back.
 */
package com.privovel.wsn.smarthome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersAdapter;
import com.privovel.wsn.smarthome.ui.TremoteKeysTestActivity;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class TremoteKeysTestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Typed as the concrete activity because the button handlers call its findCommand and
     * getHELPER.
     */
    private TremoteKeysTestActivity context;
    private LayoutInflater layoutInflater;
    private List<RCKeyObj> rcKeyObjs;
    /**
     * -1 means nothing is selected; the adapter never changes it on its own.
     */
    private int currentPosition = -1;   //当前选中的位置
    /**
     * Shared by both buttons on all rows, so a click on one row can throttle a click on another.
     */
    private long lastTime = 0;   //最后一次单击的时间

    class ViewHolder
    {
        TextView keyName;
        TextView keyStatus;
        RadioButton keySelected;
        Button keyDelete;
        Button keyTest;
    }

    class HeaderViewHolder
    {
        TextView headName;
    }

    public TremoteKeysTestBaseAdapter(TremoteKeysTestActivity context, List<RCKeyObj> rcKeyObjs) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.rcKeyObjs = rcKeyObjs;
    }

    @Override
    public int getCount() {
        // No null guard here, so the list must be non-null whenever the adapter is queried.
        return this.rcKeyObjs.size();
    }

    @Override
    public Object getItem(int i) {
        return this.rcKeyObjs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null)
        {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.tremote_keys_test_item, viewGroup, false);
            holder.keyName = (TextView) view.findViewById(R.id.tremote_key_name);
            holder.keyStatus = (TextView) view.findViewById(R.id.tremote_key_status);
            holder.keySelected = (RadioButton) view.findViewById(R.id.tremote_key_selected);
            holder.keyDelete = (Button) view.findViewById(R.id.tremote_key_delete);
            holder.keyTest = (Button) view.findViewById(R.id.tremote_key_test);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        final RCKeyObj rcKeyObj = rcKeyObjs.get(i);
        holder.keyName.setText(rcKeyObj.getKeyName());
        // A positive code id means the key has been learned; both branches set colour and text so
        // recycled rows are fully overwritten.
        if (rcKeyObj.getCodeId() > 0)
        {
            holder.keyStatus.setTextColor(context.getResources().getColor(R.color.door_lock_on));
            holder.keyStatus.setText("学习状态：已学习");
        }
        else
        {
            holder.keyStatus.setTextColor(context.getResources().getColor(R.color.door_lock_off));
            holder.keyStatus.setText("学习状态：未学习");
        }

        // Listeners are replaced on every bind, so a recycled row's buttons act on the item now
        // bound, captured in the final rcKeyObj.
        holder.keyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only learned keys can be deleted; an unlearned key just shows a toast and sends
                // nothing.
                if (rcKeyObj.getCodeId() > 0)
                {
                    // The throttle is checked before the command is built, so a blocked click
                    // sends nothing.
                    if (!isTimeLimitInter())
                    {
                        BaseRCCommand cmd = context.findCommand(rcKeyObj);
                        // Deleting differs from testing only in this code change on the command
                        // returned by findCommand.
                        cmd.setRcCode("OP_RC_CODE_DELETE");
                        cmd.setSingleTest(true);
                        context.getHELPER().sendHomeCmd(cmd);
                    }
                }
                else
                {
                    ToastUtils.show("按键为空，无法删除");
                }
            }
        });
        holder.keyTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as delete: an unlearned key only gets a toast.
                if (rcKeyObj.getCodeId() > 0)
                {
                    if (!isTimeLimitInter())
                    {
                        BaseRCCommand cmd = context.findCommand(rcKeyObj);
                        cmd.setSingleTest(true);
                        context.getHELPER().sendHomeCmd(cmd);
                    }
                }
                else
                {
                    ToastUtils.show("按键还未学习，无法测试");
                }
            }
        });
        // The radio reflects the adapter's selection, not the item's data, and is reset on every
        // bind for recycled rows.
        if (currentPosition == i)
        {
            holder.keySelected.setChecked(true);
        }
        else
        {
            holder.keySelected.setChecked(false);
        }

        return view;
    }

    /**
     * Returns true and shows a toast when under 200 ms have passed since the last accepted click;
     * lastTime moves only on accepted clicks. For example, accepted at 1000 ms, a click at 1150
     * gives 150, is blocked, and lastTime stays 1000; a click at 1210 gives 210 and is accepted.
     * Because lastTime starts at 0, the first click is always accepted.
     */
    private boolean isTimeLimitInter()
    {
        boolean isLimit = false;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) < 200L)
        {
            ToastUtils.show("短时间内操作过快，慢点吧！");
            isLimit = true;
        }
        else
        {
            lastTime = currentTime;
        }

        return isLimit;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder = null;
        if (view == null)
        {
            holder = new HeaderViewHolder();
            view = layoutInflater.inflate(R.layout.tremote_keys_test_group, viewGroup, false);
            holder.headName = (TextView) view.findViewById(R.id.tremote_head_name);
            view.setTag(holder);
        }
        else
        {
            holder = (HeaderViewHolder) view.getTag();
        }

        holder.headName.setText(getKeyGroupName(rcKeyObjs.get(i).getKeyId()));

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Key id is the header id, so adjacent rows with the same key id share one header.
        return rcKeyObjs.get(i).getKeyId();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        // Does not redraw the list; the caller must notify the adapter so the radios update.
        this.currentPosition = currentPosition;
    }

    public RCKeyObj getCurrentItem()
    {
        // Returns null for no selection (-1) or a position past the end; for example, with three
        // items, position 3 gives null.
        if (currentPosition == -1 || currentPosition > (rcKeyObjs.size() - 1))
        {
            return null;
        }
        else
        {
            return rcKeyObjs.get(this.currentPosition);
        }
    }

    public List<RCKeyObj> getRcKeyObjs() {
        return rcKeyObjs;
    }

    public void setRcKeyObjs(List<RCKeyObj> rcKeyObjs) {
        this.rcKeyObjs = rcKeyObjs;
    }

    /**
     * Unlike the download adapter's mapping, this one also labels id 13 and has no -1 case;
     * unmatched ids keep the default label.
     */
    private String getKeyGroupName(int keyId)
    {
        String keyName = "未知键";
        switch (keyId)
        {
            case 1:
                keyName = "开/关";
                break;
            case 2:
                keyName = "温度(制冷)";
                break;
            case 13:
                keyName = "温度(制热)";
                break;
            case 3:
                keyName = "风速";
                break;
            case 4:
                keyName = "功能选择/模式";
                break;
            case 5:
                keyName = "定时";
                break;
            case 6:
                keyName = "摆风/停摆";
                break;
            case 7:
                keyName = "风向";
                break;
            case 8:
                keyName = "睡眠";
                break;
            case 9:
                keyName = "强劲";
                break;
            case 10:
                keyName = "清洁";
                break;
            case 11:
                keyName = "数显";
                break;
            case 12:
                keyName = "经济";
                break;
        }
        return keyName;
    }
}
