/*
 * Shows the current user's cameras in a list the user can reorder by dragging, then posts the new
 * order. onCreate builds the adapter with an empty list, attaches the drag helper and calls
 * loadCameraSort, whose reply replaces the adapter's data. saveCameraSort sends the adapter's list
 * in its current order as one JSON array. Both requests sign the username with SignKeyHelp and the
 * user's key, and both go through the shared requestQueue under their own tags.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.hjq.toast.ToastUtils;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.adapter.PersonalCameraSortListAdapter;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.wsn.smarthome.view.helper.SimpleItemTouchHelperCallback;
import com.privovel.xb.R;
import com.velribex.activity.CameraMainActivity;
import com.velribex.bean.CameraSortItem;
import com.velribex.bean.CameraSortRetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 个人摄像头排序：按住摄像头拖动调整顺序，保存后摄像头列表按这个顺序显示。
 * After a successful save the screen returns CameraMainActivity.CAMERA_SORT_RESULT_CODE, on which
 * the camera screens reload their list.
 */
public class PersonalCameraSortActivity extends HttpBaseActivity implements View.OnClickListener {
    private static final String REQUESTS_LOAD_CAMERA_SORT_TAG = "requestsLoadCameraSort";
    private static final String REQUESTS_SAVE_CAMERA_SORT_TAG = "requestsSaveCameraSort";

    private PersonalCameraSortListAdapter adapter;
    /**
     * Assigned after the adapter is built, but the adapter's drag listener reads it only when a
     * drag starts, and by then it is set.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_camera_sort;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("摄像头排序");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.camera_sort_list);
        // The anonymous listener reads the field when it runs, not when it is created, so creating
        // the helper a few lines later works.
        adapter = new PersonalCameraSortListAdapter(this, new ArrayList<CameraSortItem>(), new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Attaching the helper to this RecyclerView is what lets startDrag, called from the
        // adapter's listener, begin a drag on this list.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        findViewById(R.id.bt_save_sort).setOnClickListener(this);

        // Called last, after the adapter and list are wired, so the reply can fill the adapter
        // directly.
        loadCameraSort();
    }

    /**
     * 加载当前用户的摄像头及其顺序
     */
    private void loadCameraSort() {
        User user = AccountUtil.getUser(getActivity());
        List<String> params = new ArrayList<String>();
        // The query carries one signed parameter: "username=" followed by the user's number.
        // createSign also receives the sign key and the number.
        params.add("username=" + user.getNumber());
        String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/getPersonalCameraSort.json?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_CAMERA_SORT_TAG, true) {
                    @Override
                    public void onSuccess(String result) {
                        // The reply can arrive after the user has left. An activity that is
                        // already finishing is not updated.
                        if (isFinishing()) {
                            return;
                        }
                        CameraSortRetBean retBean = JSON.parseObject(result, CameraSortRetBean.class);
                        if (retBean != null && retBean.getResult()) {
                            List<CameraSortItem> items = retBean.getCameraSortItems();
                            // A null list from the server becomes an empty list, so the isEmpty
                            // checks here and in saveCameraSort never meet null.
                            adapter.setDatas(items != null ? items : new ArrayList<CameraSortItem>());
                            adapter.notifyDataSetChanged();
                            if (adapter.getDatas().isEmpty()) {
                                ToastUtils.show("暂无可排序的摄像头");
                            }
                        } else if (retBean != null) {
                            ToastUtils.show(retBean.getNote());
                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_CAMERA_SORT_TAG);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save_sort) {
            saveCameraSort();
        }
    }

    /**
     * 按列表当前的顺序保存，"data"为摄像头的数组，数组的顺序即显示顺序
     */
    private void saveCameraSort() {
        // Empty when loading failed, found no cameras, or has not returned yet. In each of these
        // cases no request is sent.
        List<CameraSortItem> items = adapter.getDatas();
        if (items.isEmpty()) {
            ToastUtils.show("当前数据为空,无需提交");
            return;
        }
        User user = AccountUtil.getUser(getActivity());
        List<String> params = new ArrayList<String>();
        params.add("username=" + user.getNumber());
        String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/savePersonalCameraSort.json?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        Map<String, String> postParam = new HashMap<String, String>();
        // Example: after dragging, items B then A are sent as a two-element JSON array with B
        // first. fastjson serializes each CameraSortItem from its getters.
        postParam.put("data", JSON.toJSONString(items));
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, postParam,
                new CustomListener<String>(this, requestQueue, REQUESTS_SAVE_CAMERA_SORT_TAG, true) {
                    @Override
                    public void onSuccess(String result) {
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        if (baseBean != null && baseBean.getResult()) {
                            ToastUtils.show("摄像头排序保存成功");
                            // No data intent goes back; the caller acts on the result code alone.
                            setResult(CameraMainActivity.CAMERA_SORT_RESULT_CODE);
                            finish();
                        } else if (baseBean != null) {
                            ToastUtils.show(baseBean.getNote());
                        }
                    }
                });
        request.setTag(REQUESTS_SAVE_CAMERA_SORT_TAG);
        requestQueue.add(request);
    }
}
