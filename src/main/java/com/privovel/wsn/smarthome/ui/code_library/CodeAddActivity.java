/*
 * Shows a grid of code device types for the device passed in as deviceObj, and opens
 * CodeSelectActivity for the tapped one. onCreate first checks that extra, then loads the device
 * list from the CodeDeviceUtil singleton and attaches GridAdapter. The adapter reads that same
 * list for its count and its cells, so the list is set before the adapter is attached. Each click
 * forwards the chosen CodeDevice, the flag select=1 and the original deviceObj.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.ui.code_library.bean.CodeDevice;
import com.privovel.wsn.smarthome.ui.code_library.util.CodeDeviceUtil;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.MyToast;

import java.io.Serializable;
import java.util.List;

public class CodeAddActivity extends ToolBaseActivity {
    /**
     * Assigned by CodeAddActivity$$ViewBinder; it has to be bound before onCreate sets its
     * adapter.
     */
    GridView main_grid;
    /**
     * The device the new template belongs to; it is read once from the deviceObj extra and passed
     * on to CodeSelectActivity.
     */
    private DeviceObj obj;
    /**
     * Shared by the adapter and the click listener, so a grid position indexes directly into this
     * list.
     */
    private List<CodeDevice> codeDevices;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        obj = (DeviceObj) getIntent().getExtras().getSerializable("deviceObj");

        // Without a device there is nothing to attach a template to, so the screen closes before
        // the grid is set up.
        if (obj == null) {
            MyToast.setToast(context, "添加模板参数错误!");
            finish();
            return;
        }


        codeDevices = CodeDeviceUtil.getInstance().getCodeDevices();

        //设置图标数组到适配器
        main_grid.setAdapter(new GridAdapter(context));
        //设置监听适配器
        main_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, CodeSelectActivity.class);
                // The position is the same index the adapter used in getView, so the tapped cell
                // and the forwarded CodeDevice match. The cast to Serializable requires CodeDevice
                // to implement it at runtime.
                intent.putExtra("device", (Serializable) codeDevices.get(position));
                intent.putExtra("select", "1");
                intent.putExtra("deviceObj", obj);
                context.startActivity(intent);

            }
        });

    }


    @Override
    public int getLayout() {
        return R.layout.code_activity_add;
    }

    @Override
    public String getToolBarTitleText() {
        return "添加设备";
    }


    /**
     * Adapter over codeDevices that reuses recycled cells through a GridHolder kept in each cell
     * view's tag.
     */
    private class GridAdapter extends BaseAdapter {
        /**
         * 视图容器
         */
        private LayoutInflater mInflater;

        public GridAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of failing.
            return codeDevices == null ? 0 : codeDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return codeDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, which matches the id passed to onItemClick.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GridHolder holder;

            // A cell is inflated and its child views are looked up only once. Recycled cells take
            // the holder back from their tag, so scrolling reuses a cell without another
            // findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.code_add_grid_item, parent, false);
                holder = new GridHolder();

                holder.grid_device_image = (ImageView) convertView
                        .findViewById(R.id.grid_device_image);
                holder.grid_device_name = (TextView) convertView
                        .findViewById(R.id.grid_device_name);

                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            // Name and image are set on every call, for new and recycled cells alike, so a reused
            // cell never shows the previous device.
            CodeDevice device = codeDevices.get(position);
            holder.grid_device_name.setText(device.getName());
            holder.grid_device_image.setImageResource(device.getRes());
            return convertView;
        }

        /**
         * 元素管理器
         */
        private class GridHolder {
            /**
             * 元素的图像
             */
            private ImageView grid_device_image;

            /**
             * 元素的描述
             */
            private TextView grid_device_name;
        }
    }
}
