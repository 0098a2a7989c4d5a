/*
 * Shows the devices assigned to one space, named by the "spaceName" extra, and lets the user
 * change that set and save it. The device list comes from MinaHelper at creation, and the adapter
 * displays that same list object. The edit button opens a multi-choice dialog over all devices
 * from getDevicesForSpace, grouped by department id, with the current members preselected.
 * Confirming the dialog replaces the list contents in place. Saving sends
 * DepartmentHelper.resetDepartment with that list, and the OP_DEPARTMENT_RESET result comes back
 * through doSpace to the main-thread handler.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.privovel.app.PrivovelApp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.DeviceListAdapter;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.ExpandableStickyMultipleChoiceDialog;
import com.privovel.wsn.smarthome.helper.DepartmentHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.ISpaceListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseDepartmentEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class SpaceInfoActivity extends HomeBaseActivity implements ISpaceListener{
    public static final  int RESET_RECEIVE  = 0x9a;
    private List<DeviceObj> arrayList;
    private ListView listView ;
    private String spaceName;
    private DeviceListAdapter adapter;
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spaceName = getIntent().getStringExtra("spaceName");
        // This list is shared by the adapter, the dialog's sure callback and saveSpaceDevice, so
        // edits made in place show on screen and are also what gets saved.
        arrayList=HELPER.getSpaceDevices(spaceName);
        initView();
        MessageHelper.addSpaceListener(this);
    }
    @Override
    protected void onDestroy() {
        try{
            // Any exception from unregistering is printed and ignored, so super.onDestroy still
            // runs.
            MessageHelper.removeSpaceListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_info_space;
    }

    public void initView() {
    	toolbar.setTitle(spaceName);
    	toolbar.inflateMenu(R.menu.space_info_menu);
    	toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				if(id == R.id.save){
					saveSpaceDevice();
				}
				return false;
			}
		});
        listView = (ListView) findViewById(R.id.info_space_list);
        adapter = new DeviceListAdapter(this,arrayList);
        listView.setAdapter(adapter);
        findViewById(R.id.editSpace).setOnClickListener(new ResetDeviceOnClick());
    }

    public void saveSpaceDevice(){
        // Submits the current device list for this space. The loading dialog stays up until
        // handler receives RESET_RECEIVE.
        DepartmentHelper.resetDepartment(spaceName, arrayList);
        DialogView.loadingShow(this, "数据提交中,请稍等...");
    }
    private void showMulSelectDialog(String title,
                                     List<DeviceObj> arrayList, HashMap<Integer,Boolean> select) {
        new ExpandableStickyMultipleChoiceDialog<DeviceObj>(this,title,select,arrayList,new ExpandableStickyMultipleChoiceDialog.ExpandableStickyMultipleChoiceListener<DeviceObj>() {
            //提供数据分组id
            @Override
            public long getHeadId(DeviceObj listData, int pos) {
                // Using the department id as the header id groups devices under the space they
                // currently belong to.
                return listData.getDeptId();
            }
            //将空间id转换为空间名称
            @Override
            public void convertHeadItem(CommonViewHolder holder, DeviceObj listData, int pos) {
                int deptId = listData.getDeptId();
                // This local shadows the activity's spaceName field and holds the name for the
                // group's department id.
                String spaceName = HELPER.getSpaceNameById(deptId);
                holder.setText(R.id.sticky_head_name,spaceName);
            }

            @Override
            public void convertListItem(CommonViewHolder holder, DeviceObj listItem, int pos) {
                holder.setText(R.id.tv_device_name,listItem.getDeviceName());
            }

            @Override
            public void sure(List<DeviceObj> datas) {
                // Clearing and refilling the shared list, rather than replacing it, keeps the
                // adapter bound to the same object.
                SpaceInfoActivity.this.arrayList.clear();
                SpaceInfoActivity.this.arrayList.addAll(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    class ResetDeviceOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            List<DeviceObj> arrayList = HELPER.getDevicesForSpace();
            // With no devices at all there is nothing to choose from, so the dialog is not opened.
            if(arrayList.isEmpty()){
                ToastUtils.show("当前设备为空，无法编辑");
                return;
            }
            HashMap<Integer,Boolean> select = new HashMap<>();
            // Selection keys are indexes into the full device list. For example, with all devices
            // [A, B, C] and this space holding C, select becomes {2: true}; contains and indexOf
            // depend on DeviceObj equality.
            if(!(SpaceInfoActivity.this.arrayList == null || SpaceInfoActivity.this.arrayList.isEmpty())){
                for(DeviceObj device:SpaceInfoActivity.this.arrayList){
                    if(arrayList.contains(device)){
                        select.put(arrayList.indexOf(device), true);
                    }
                }
            }
            String spaceName = SpaceInfoActivity.this.spaceName;
            String title = "【"+ spaceName +
                    "】编辑";
            showMulSelectDialog(title, arrayList, select);
        }
    }


    @Override
    public void doSpace(Object spaceObj) {
        // Only department-reset results are forwarded to handler; other space events are ignored
        // here.
        if(spaceObj instanceof BaseDepartmentEdit){
            BaseDepartmentEdit  base = (BaseDepartmentEdit) spaceObj;
            if (OpDeviceEnum.OP_DEPARTMENT_RESET.name().equals(base.getEditDepartment())) {
                Message msg = new Message();
                msg.what = RESET_RECEIVE;
                // The boolean result is boxed into msg.obj and unboxed again in handler.
                msg.obj = base.isResult();
                handler.sendMessage(msg);
            }
        }
    }
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == RESET_RECEIVE){
                DialogView.loadingHide();
                boolean b = (boolean) msg.obj;
                if(b){
                    ToastUtils.show("重置成功");
                    // After a successful reset, the home connection is re-initialised with the
                    // current username and home id.
                    PrivovelApp.getInstance().initHomeConnection(HELPER.getUsername(), HELPER.getHomeId());
                }else {
                    ToastUtils.show("重置失败");
                }
            }
        }
    };
}
