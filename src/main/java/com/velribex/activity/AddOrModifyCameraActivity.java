/*
 * Lets the user add a camera, or edit an existing one, by ID, name, account and password, then
 * registers it with the smart-home server and copies the result into a locally stored camera list.
 * onCreate picks the mode from the "device" intent extra. Without it, the screen shows the add
 * controls, a LAN search list and a scan shortcut; with it, the ID field is locked and QR-code and
 * clipboard actions appear. A search runs DeviceSDK.searchDevice on a worker thread, and each
 * found device arrives through CallBack_SearchDevice into the adapter. A delayed runnable hides
 * the loading dialog and refreshes the list after three seconds. Submitting validates the fields,
 * encrypts the password with the user's sign key and sends a signed request; on success it
 * rewrites the "CAMERA_DEVICES" setting and broadcasts a refresh.
 */
package com.velribex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.Utils;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.google.zxing.client.android.CaptureActivity;
import com.hjq.toast.ToastUtils;
import com.velribex.adapter.SearchListAdapter;
import com.velribex.bean.BaseResultBean;
import com.velribex.bean.SearchBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.helper.IPCamHelper;
import com.velribex.interfaces.SearchListener;
import com.velribex.service.BridgeService;
import com.velribex.util.KeyboardUtil;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dranenex.des3.Des3;

/**
 * Acts as its own click listener and as the SearchListener that onCreate registers with
 * BridgeService and onDestroy removes.
 */
public class AddOrModifyCameraActivity extends HttpBaseActivity implements View.OnClickListener, SearchListener {

    /**
     * 搜索等待时长
     */
    private final int SEARCH_TIME = 3 * 1000;
    /**
     * The listener and the request both carry this tag, so requests made by this screen can be
     * identified in the shared queue.
     */
    protected static final String REQUESTS_ADD_TAG = "RequestAdd";

    private ImageView cameraCapture = null;
    private Bitmap cameBitmap;
    private Button generateQRCodeButton;

    private EditText didEdit = null;

    private EditText nameEdit = null;

    /**
     * Non-null only when the intent carried a "device" extra, and its presence decides the mode
     * everywhere: the layout in onCreate, clipboard versus scanner on the image, and the branch in
     * requestSuccessHandle.
     */
    protected WsnCameraBean device;

    private EditText pwdEdit = null;

    private Button searchCamera;
    private Button addCamera;
    private Button cancelCamera;
    private Button modifyCamera;

    private ListView searchList;
    private SearchListAdapter searchAdapter = null;

    /**
     * Taken from the "userNumber" extra, or the logged-in user's number when that is empty; it is
     * sent as username and stored on newly added beans.
     */
    private String userNumber;

    @Override
    public void CallBack_SearchDevice(String result) {
        searchBean = JSON.parseObject(result, SearchBean.class);
        boolean isExist = searchAdapter.AddCamera(searchBean.getMac(), searchBean.getDeviceName(), searchBean.getDeviceID());
        if (isExist) {
        }

    }

    /**
     * Holds only the most recently parsed search result; each callback overwrites it.
     */
    private SearchBean searchBean;

    /**
     * 结果调用函数(已隐藏软键盘)
     */
    private void addOrModifyCamera() {
        closeKeyboard();
        // verification has already shown a toast for the failing field, so this just stops.
        boolean addorModifyFlag = verification();
        if (addorModifyFlag == false) {
            return;
        }
        List<String> params = new ArrayList<String>();
        String lng = null;
        String lat = null;
        // The location string is read as "lng,lat", so "12.5,40.1" gives lng 12.5 and lat 40.1; an
        // empty string or one that does not split into exactly two parts leaves both null.
        String locationStr = BaiduMapLocationUtil.getInstant().getAutoLocation();
        if (!StringUtils.isEmpty(locationStr)) {
            String[] strs = locationStr.split(",");
            if (strs != null && strs.length == 2) {
                lng = strs[0];
                lat = strs[1];
            }
        }
        String address = BaiduMapLocationUtil.getInstant().getAutoLocationAddress();
        if (address == null) {
            address = "";
        }

        // The typed ID is normalised through IPCamHelper and written back into the field, so both
        // the request parameter and the later cache lookup in requestSuccessHandle see the
        // converted form.
        String cameraNum = IPCamHelper.cameraIdConvert(didEdit.getText().toString());
        didEdit.setText(cameraNum);
        params.add("username=" + URLEncoderUtil.urlEncoder(userNumber));
        params.add("cameraId=" + URLEncoderUtil.urlEncoder(didEdit.getText().toString()));
        params.add("cameraName=" + URLEncoderUtil.urlEncoder(nameEdit.getText().toString()));
        params.add("account=" + URLEncoderUtil.urlEncoder(userEdit.getText().toString()));
        String passwordDes;
        try {
            // The password is encrypted with the user's sign key; if encryption throws, nothing is
            // sent and a toast reports the failure.
            passwordDes = Des3.encode(pwdEdit.getText().toString(), AccountUtil.getUser(getActivity()).getSignKeySH());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("密码加密失败，无法添加或修改");
            return;
        }
        // Final copy so the anonymous listener can hand the ciphertext to requestSuccessHandle,
        // which stores it as passwordEds.
        final String finalPasswordDes = passwordDes;

        params.add("passwordDes=" + URLEncoderUtil.urlEncoder(finalPasswordDes));
        params.add("version=2");
        // lat and lng are appended without encoding; when no location was parsed, string
        // concatenation makes them the literal text "null".
        params.add("lat=" + lat);
        params.add("lng=" + lng);
        params.add("instalAddress=" + URLEncoderUtil.urlEncoder(address));
        // createSign turns the parameter list, sign key and user number into the query string, so
        // every parameter must be added before this call to appear in the URL.
        String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/addOrUpdateCamera.json?"
                + SignKeyHelp.createSign(params, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
        // Only the success path is overridden here; the response text and the encrypted password
        // go on to requestSuccessHandle.
        CustomStringRequest mJsonObjRequest = new CustomStringRequest(0, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_ADD_TAG, true) {
            @Override
            public void onSuccess(String response) {
                requestSuccessHandle(response, finalPasswordDes);
            }
        });
        mJsonObjRequest.addHeader("Accept-Encoding", "gzip, deflate");
        mJsonObjRequest.setTag(REQUESTS_ADD_TAG);
        requestQueue.add(mJsonObjRequest);
    }

    /**
     * Closes the soft keyboard for each of the four fields in turn, since focus could be in any of
     * them.
     */
    private void closeKeyboard() {
        KeyboardUtil.closeKeyboard(getContext(), nameEdit);
        KeyboardUtil.closeKeyboard(getContext(), userEdit);
        KeyboardUtil.closeKeyboard(getContext(), pwdEdit);
        KeyboardUtil.closeKeyboard(getContext(), didEdit);
    }

    /**
     * 初始化控件方法
     * 
     */
    public void init() {
        didEdit = (EditText) findViewById(R.id.editDID);
        cameraCapture = (ImageView) findViewById(R.id.camera_capture);
        nameEdit = (EditText) findViewById(R.id.editName);
        userEdit = (EditText) findViewById(R.id.editUser);
        pwdEdit = (EditText) findViewById(R.id.editPwd);
        searchCamera = (Button) findViewById(R.id.btn_searchCamera);
        cancelCamera = (Button) findViewById(R.id.btn_cancel_mofify_camera);
        addCamera = (Button) findViewById(R.id.btn_add_sure_Camera);
        modifyCamera = (Button) findViewById(R.id.btn_sure_modify_camera);
        generateQRCodeButton = (Button) findViewById(R.id.btn_add_qrcode);

        searchCamera.setOnClickListener(this);
        addCamera.setOnClickListener(this);
        cancelCamera.setOnClickListener(this);
        modifyCamera.setOnClickListener(this);

        searchList = (ListView) findViewById(R.id.search_list);
        searchAdapter = new SearchListAdapter(getContext());
        searchList.setAdapter(searchAdapter);
        // Tapping a search result copies its ID into the ID field. A name of "IPCAM" is replaced
        // by a fixed Chinese word for camera, any other name is kept, and the password field is
        // set to the fixed string "888888".
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position without content returns null, and the tap is then ignored.
                Map<String, Object> device = searchAdapter.getItemContent(position);
                if (device == null)
                    return;
                // 摄像机名
                String cameraName = (String) device.get("camera_name");
                // 摄像机ID
                String cameraID = (String) device.get("cameraid");
                didEdit.setText(cameraID);
                if ("IPCAM".equals(cameraName)) {
                    String postfix = "摄像头";
                    nameEdit.setText(postfix);
                } else {
                    nameEdit.setText(cameraName);
                }

                pwdEdit.setText("888888");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 20) {
            Bundle bundle = data.getExtras();
            String unformatUUID = bundle.getString("UUID");

            if (unformatUUID == null) {
                return;
            }
            String uuid = unformatUUID.replaceAll("-", "").trim();
            if (!StringUtils.isEmpty(uuid)) {
                didEdit.setText(uuid);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view ID. The add and modify buttons share addOrModifyCamera, and
        // camera_capture acts differently per mode.
        int id = v.getId();
        if (id == R.id.btn_searchCamera) {
            closeKeyboard();
            searchCamera();
        } else if (id == R.id.btn_cancel_mofify_camera) {
            finish();
        } else if (id == R.id.btn_add_sure_Camera) {
            // 添加摄像机
            addOrModifyCamera();
        } else if (id == R.id.btn_sure_modify_camera) {
            // 修改摄像机
            addOrModifyCamera();
        } else if (id == R.id.camera_capture) {
            // In modify mode the image shows a copy icon and offers to copy the ID; in add mode it
            // opens the QR scanner instead.
            if (device != null) {
                String[] strs = new String[] { "取消", "确定" };
                new PromptMessageDialog.Builder(this).setTitle("复制剪贴板").setMessage("设备ID是否复制到剪贴板？").setPositiveButton(strs[0], null).setNegativeButton(strs[1], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Before writing, it scans the existing clip items; if any already equals
                        // the ID, it shows the same toast without replacing the clip.
                        if (cmb.hasPrimaryClip()) {
                            String did = didEdit.getText().toString();
                            ClipData clipData = cmb.getPrimaryClip();
                            boolean exitColper = false;
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                CharSequence text = item.getText();
                                if (text != null && did.equals(text.toString())) {
                                    exitColper = true;
                                    break;
                                }
                            }
                            if (exitColper) {
                                ToastUtils.show("已复制到剪贴板");
                                return;
                            }
                        }
                        // Otherwise the current ID replaces the primary clip under the label
                        // "uud".
                        ClipData mClipData = ClipData.newPlainText("uud", didEdit.getText().toString());
                        cmb.setPrimaryClip(mClipData);
                        ToastUtils.show("已复制到剪贴板");
                    }
                }).create().show();
            } else {
                // 打开扫码界面
                Intent intent = new Intent(this, CaptureActivity.class);
                boolean hasSearchIcon = true;
                // Passes true under the "smarthome" key to the scanner activity.
                intent.putExtra("smarthome", hasSearchIcon);
                startActivityForResult(intent, 0x64);
                ToastUtils.show("二维码扫描！");
            }
        } else if (id == R.id.btn_add_qrcode) {
            // The QR button only gets a listener in modify mode, so device is set here; any
            // exception while building the popup is caught and logged.
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View windowView = layoutInflater.inflate(R.layout.cam_bar_code, null);
                ImageView qrImageView = (ImageView) windowView.findViewById(R.id.iv_qr_image);
                String content = device.getCameraId();
                // Builds a 350-pixel QR code from the camera ID; a blank ID or a null bitmap
                // leaves the popup without an image.
                if (content != null && content.trim().length() > 0) {
                    Bitmap recyclingVcodeIV = Utils.createQRCode(this, content, 350);
                    if (recyclingVcodeIV != null) {
                        qrImageView.setImageBitmap(recyclingVcodeIV);
                    }
                }
                PopupWindow mainPopupWindow = new PopupWindow(windowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 加载动画
                mainPopupWindow.setAnimationStyle(R.style.AnimationPreview);
                mainPopupWindow.setFocusable(true);
                mainPopupWindow.setOutsideTouchable(true);
                // A transparent background together with focusable and outside-touchable settings
                // lets a touch outside the popup dismiss it.
                mainPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                mainPopupWindow.showAtLocation(generateQRCodeButton, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Intent intent = getIntent();
        userNumber = intent.getStringExtra("userNumber");
        if (StringUtils.isEmpty(userNumber)) {
            userNumber = AccountUtil.getUser(getActivity()).getNumber();
        }
        // Any extra under "device" is cast to WsnCameraBean, so a different Serializable type
        // would throw ClassCastException here.
        Serializable cameraInfo = intent.getSerializableExtra("device");

        if (cameraInfo != null) {
            device = (WsnCameraBean) cameraInfo;
        }
        // Shows either the modify button row or the add button row, and sets the toolbar title to
        // match.
        if (cameraInfo != null) {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
            findViewById(R.id.mofify_linear).setVisibility(View.VISIBLE);
            toolbar.setTitle("修改摄像机");
        } else {
            findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.mofify_linear).setVisibility(View.GONE);
            toolbar.setTitle("添加摄像机");
        }

        if (device != null) {
            // In modify mode the ID field is disabled, because requestSuccessHandle finds the
            // cached entry by the ID text.
            didEdit.setEnabled(false);
            didEdit.setText(device.getCameraId());
            // Assumes the ID field sits in a RelativeLayout; its margins are zeroed in modify
            // mode.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) didEdit.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            didEdit.setLayoutParams(layoutParams);
            nameEdit.setText(device.getCameraName());
            userEdit.setText(device.getAccount());
            pwdEdit.setText(device.getPassword());
            generateQRCodeButton.setOnClickListener(this);
            searchList.setVisibility(View.GONE);
            cameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.copy);
            cameraCapture.setImageBitmap(cameBitmap);
        } else {
            generateQRCodeButton.setVisibility(View.GONE);
            didEdit.setEnabled(true);
            didEdit.setText("");
            nameEdit.setText("");
            searchList.setVisibility(View.VISIBLE);
        }
        cameraCapture.setOnClickListener(this);
        hideSoftKeyboard();
        // Registers for search callbacks and initialises the search SDK; onDestroy removes the
        // listener and uninitialises the SDK.
        BridgeService.addSearchListener(this);// 添加监听类
        DeviceSDK.initSearchDevice();// 初始化设备类
        DeviceSDK.setSearchCallback(this);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending updateThread and any queued refresh message so they cannot run after the
        // screen is gone.
        updateListHandler.removeCallbacksAndMessages(null);
        try {
            BridgeService.removeSearchListener(this);
            // The copy icon bitmap is only decoded in modify mode, so it may be null here.
            if (cameBitmap != null && !cameBitmap.isRecycled()) {
                cameBitmap.recycle();
                cameBitmap = null;
            }
            DeviceSDK.unInitSearchDevice();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Restarts location each time the screen resumes, so addOrModifyCamera can read an
        // up-to-date auto location and address.
        super.onResume();
        hideSoftKeyboard();
        BaiduMapLocationUtil.getInstant();
        BaiduMapLocationUtil.startLocation(this);
    }

    private void requestSuccessHandle(String message, String password) {
        // Parses the server reply; a null result does nothing, and a failed result shows the
        // server's error text.
        BaseResultBean result = JSON.parseObject(message, BaseResultBean.class);
        if (result != null && result.isSuccess()) {

            String joinState = LocalStorageDBHelp.getInstance().getItem("JOIN_SMARTHOME_STATE");
            String joincameraState = LocalStorageDBHelp.getInstance().getItem("JOIN_camera_STATE");

            // When both stored flags are exactly "false", the app marks "joinCompanyState" as
            // "refresh", opens TableMainActivity and finishes, skipping the cache update and the
            // broadcast.
            if (!StringUtils.isEmpty(joinState) && !StringUtils.isEmpty(joincameraState)) {
                if (joinState.equals("false") && joincameraState.equals("false")) {
                    ToastUtils.show("创建智能摄像头成功，应用程序正重启中,请稍等");
                    LocalStorageDBHelp instant = LocalStorageDBHelp.getInstance();
                    instant.setItem("joinCompanyState", "refresh");
                    Intent intent = new Intent(AddOrModifyCameraActivity.this, TableMainActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
            }

            // The cache is a WsnCameraList serialised as JSON under "CAMERA_DEVICES"; a missing or
            // empty value starts an empty list.
            String camdata = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
            List<WsnCameraBean> cameraBeans = null;
            if (!StringUtils.isEmpty(camdata)) {
                cameraBeans = JSON.parseObject(camdata, WsnCameraList.class).getCameras();
            }
            if (cameraBeans == null) {
                cameraBeans = new ArrayList<>();
            }

            String cameraId = didEdit.getText().toString();
            WsnCameraBean cameraBean = null;
            // Finds the cached entry whose ID matches the normalised ID, ignoring case.
            for (WsnCameraBean cameraBea : cameraBeans) {
                if (!cameraBea.getCameraId().equalsIgnoreCase(cameraId)) {
                    continue;
                }
                cameraBean = cameraBea;
                break;
            }
            // The broadcast carries the ID and opType: 1 for add, 2 for a modify that kept both
            // password and account, and 3 for a modify that changed either.
            Intent it = new Intent("refresh_camera_receiver");
            it.putExtra("uuid", cameraId);
            if (device != null) {// 修改
                // In modify mode, an ID that is not in the cache changes no entry, and the
                // broadcast goes out with no opType.
                if (cameraBean != null) {
                    cameraBean.setCameraName(nameEdit.getText().toString());
                    cameraBean.setAccount(userEdit.getText().toString());
                    cameraBean.setPassword(pwdEdit.getText().toString());
                    cameraBean.setPasswordEds(password);
                    if (pwdEdit.getText().toString().equals(device.getPassword()) && userEdit.getText().toString().equals(device.getAccount())) {// 修改其他，名称
                        it.putExtra("opType", 2);
                    } else {
                        it.putExtra("opType", 3);
                    }
                }
            } else {// 新增

                // In add mode, an existing entry with the same ID is overwritten in place instead
                // of being duplicated.
                if (cameraBean == null) {
                    cameraBean = new WsnCameraBean();
                    cameraBeans.add(cameraBean);
                }
                cameraBean.setUsername(userNumber);
                cameraBean.setCameraId(cameraId);
                cameraBean.setCameraName(nameEdit.getText().toString());
                cameraBean.setAccount(userEdit.getText().toString());
                cameraBean.setPassword(pwdEdit.getText().toString());
                cameraBean.setPasswordEds(password);
                cameraBean.setWifiPassword("");
                cameraBean.setWifiSsid("");
                it.putExtra("opType", 1);// 新增
            }
            // The whole list is re-serialised and saved before the broadcast, so receivers read
            // the updated cache; the screen then returns RESULT_OK and closes.
            WsnCameraList wsnCameraList = new WsnCameraList();
            wsnCameraList.setSuccess(true);
            wsnCameraList.setCameras(cameraBeans);
            String jsonString = JSON.toJSONString(wsnCameraList);
            PrivovelApp.getInstance().saveStringToSetting("CAMERA_DEVICES", jsonString);
            sendBroadcast(it);
            setResult(RESULT_OK);
            finish();

        } else if (result != null) {
            ToastUtils.show(result.getError());
        }
    }

    /**
     * 
     * 搜索设备线程
     */
    private class SearchThread implements Runnable {
        @Override
        public void run() {
            // 开始查询摄像机
            DeviceSDK.searchDevice();
        }
    }

    /**
     * Only message 1 is handled. It redraws the list and, when nothing was found, shows a "no
     * camera found" toast.
     */
    private Handler updateListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                searchAdapter.notifyDataSetChanged();
                // 当无法查找到摄像机时，提示信息
                if (searchAdapter.getCount() <= 0) {
                    ToastUtils.show(R.string.add_search_no);
                }
            }
        }
    };

    // 查询摄像机

    private void searchCamera() {
        startSearch();
    }

    /**
     * 启动查询
     */
    private void startSearch() {
        // 每次开始查询之前，先把上次的结果清空
        searchAdapter.ClearAll();
        DialogView.loadingShow(this, getString(R.string.searching_tip));
        new Thread(new SearchThread()).start();
        // 只让查询3秒
        updateListHandler.postDelayed(updateThread, SEARCH_TIME);
    }

    /**
     * Runs on updateListHandler after the delay, hides the loading dialog and posts message 1 to
     * refresh the list.
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            DialogView.loadingHide();
            // 发送消息更新列表
            Message msg = updateListHandler.obtainMessage();
            msg.what = 1;
            updateListHandler.sendMessage(msg);
        }

    };

    @Override
    public int getLayoutId() {
        // Layout resource for this screen.
        return R.layout.add_or_modify_camera;
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The ID is
     * upper-cased only for the checks, so "vstc123" passes the prefix test. The ID must contain no
     * space, so "VSTC 123" fails, and it must start with VSTA, VSTB, VSTC, HSL or WCAM. Name and
     * user are trimmed before their emptiness check.
     */
    private boolean verification() {

        String uid = didEdit.getText().toString().toUpperCase();
        if (uid.length() == 0) {
            ToastUtils.show("设备ID不能为空");
            return false;
        } else if (nameEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show("设备名不能为空");
            return false;
        } else if (userEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show("用户名不能为空");
            return false;
        } else if (uid.contains(" ") || (!uid.startsWith("VSTA") && !uid.startsWith("VSTB") && !uid.startsWith("VSTC") && !uid.startsWith("HSL") && !uid.startsWith("WCAM"))) {
            ToastUtils.show("无效ID，无法添加或修改");
            return false;
        }
        return true;
    }

    /**
     * Returns the activity itself, which the keyboard helper and the adapter use as their context.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Bound in init like the other fields; it supplies the account sent to the server and stored
     * in the cache.
     */
    private EditText userEdit = null;

}
