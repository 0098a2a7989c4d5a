/*
 * Lets the user add, update or delete a device by its MAC, password, name and install city, using
 * GET requests whose query is built by SignKeyHelp.createSign. intiView reads the "type" extra and
 * sets up either add mode or update mode, and in update mode it also stores boxData. onClick uses
 * boxData to choose between the update and add requests. The scan and search screens both start
 * with request code 100, and the city list starts with CITY_REQUEST_CODE; onActivityResult writes
 * whatever they return back into the form. On a true result, each request's success handler shows
 * the server note, sets result code 101, 102 or 103 and finishes the activity.
 */
package com.norvivex.smartpower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.google.zxing.client.android.CaptureActivity;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.BoxData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BoxAddOrUpdateActivity extends BoxBaseActivity {
    /**
     * The city picker must finish with CITY_RESULT_CODE for onActivityResult to apply the chosen
     * city. Any other result code is ignored.
     */
    public static final int CITY_REQUEST_CODE = 2356;
    public static final int CITY_RESULT_CODE = 2357;
    /**
     * Each tag is passed both to its CustomListener and to request.setTag, which marks the add,
     * update and delete requests separately in requestQueue.
     */
    private static final String REQUESTS_ADD_BOX_TAG = "requestsAddBox";
    private static final String REQUESTS_UPDATE_BOX_TAG = "requestsUpdateBox";
    private static final String REQUESTS_DELETE_BOX_TAG = "requestsDeleteBox";

    /**
     * These fields are filled by the generated ViewBinder. They are null before bind and after
     * unbind.
     */
    EditText add_box_mac_edit;
    EditText add_box_pass_edit;
    EditText add_box_name_edit;
    Button add_box_city_edit;
    Button box_save;
    Button box_scan;
    Button box_search;
    TextView box_mac_text;
    Button box_delete;

    /**
     * type is "add" or "update". boxData is non-null only in update mode, and onClick tests
     * boxData rather than type to decide between update and add.
     */
    private String type;
    private BoxData boxData;

    @Override
    public int getLayout() {
        return R.layout.box_activity_add;
    }

    @Override
    public String getToolBarTitleText() {
        // The title is left empty here because intiView sets it for each mode.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan and search both use request code 100, so a result of 20 from either one fills the
        // MAC field from the "UUID" extra. All whitespace is stripped, so "AA BB CC" becomes
        // "AABBCC".
        if (requestCode == 100 && resultCode == 20) {
            String uuid = data.getExtras().getString("UUID");
            if (!StringUtils.isEmpty(uuid)) {
                uuid = uuid.replaceAll("\\s*", "");
                add_box_mac_edit.setText(uuid);
            }
        } else if (requestCode == CITY_REQUEST_CODE && resultCode == CITY_RESULT_CODE) {
            String cityName = data.getStringExtra("city");
            if (!StringUtils.isEmpty(cityName)) {
                add_box_city_edit.setText(cityName);
            }
        }
    }

    @Override
    public void intiView() {
        // If the "type" extra is missing or empty, the screen closes before any mode is set up.
        type = getIntent().getExtras().getString("type");
        if (TextUtils.isEmpty(type)) {
            finish();
            return;
        }
        if (type.equals("add")) {
            // In add mode the delete button and the read-only MAC label are hidden, and the MAC is
            // typed into add_box_mac_edit.
            toolbar.setTitle("添加配电箱");
            box_delete.setVisibility(View.GONE);
            box_mac_text.setVisibility(View.GONE);
        } else if (type.equals("update")) {
            // Update mode needs the serialized boxData extra and closes the screen without it.
            boxData = (BoxData) getIntent().getSerializableExtra("boxData");
            if (boxData == null) {
                finish();
                return;
            }
            toolbar.setTitle("修改配电箱");
            box_scan.setVisibility(View.GONE);
            box_search.setVisibility(View.GONE);

            // With no key listener the MAC edit field ignores typing. Save and delete read the MAC
            // from box_mac_text instead.
            add_box_mac_edit.setKeyListener(null);
            // Null fields in boxData are shown as empty text.
            box_mac_text.setText(boxData.getMac() == null ? "" : boxData.getMac());
            add_box_name_edit.setText(boxData.getName() == null ? "" : boxData.getName());
            add_box_city_edit.setText(boxData.getCity() == null ? "" : boxData.getCity());

        } else {
            // Any type other than "add" or "update" closes the screen.
            finish();
            return;
        }
    }

    /**
     * Each parameter is a "key=value" string. Name and city are URL-encoded as UTF-8 before the
     * list goes to createSign, so what is signed is the encoded form. The password is encoded the
     * same way. Username and MAC are added as they are.
     */
    private void addBoxDeviceHandle(String username, String mac, String pwd, String name, String installCity) throws UnsupportedEncodingException {
        // The user's sign key and number go into createSign, and its result becomes the whole
        // query string.
        User user = AccountUtil.getUser(this);
        List<String> list = new ArrayList<>();
        list.add("username=" + username);
        list.add("deviceMac=" + mac);
        list.add("pwd=" + URLEncoder.encode(pwd, "utf-8"));
        list.add("deviceName=" + URLEncoder.encode(name, "utf-8"));
        list.add("installCity=" + URLEncoder.encode(installCity, "utf-8"));
        String url = SmartHomeConstant.getHomeBaseHttp() + "/norvivex/electricpower/addDevice.json?" +
                SignKeyHelp.createSign(list, user.getSignKeySH(), user.getNumber());
        // Method 0 sends a GET with no body, so every parameter travels in the signed URL.
        CustomStringRequest request = new CustomStringRequest(0, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_ADD_BOX_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        // A response that arrives after the activity has started finishing is
                        // ignored, so the screen is not touched again.
                        if (BoxAddOrUpdateActivity.this.isFinishing()) {
                            return;
                        }
                        BaseBean result = JSON.parseObject(response, BaseBean.class);
                        ToastUtils.show(result.getNote());
                        // On failure the note is still shown and the screen stays open for another
                        // try. On success the caller gets result code 101.
                        if (result.getResult()) {
                            BoxAddOrUpdateActivity.this.setResult(101);
                            BoxAddOrUpdateActivity.this.finish();
                        }
                    }
                });
        request.setTag(REQUESTS_ADD_BOX_TAG);
        requestQueue.add(request);
    }

    /**
     * Same as the add request, but it calls updateDevice and a true result returns 102.
     */
    private void updeteBoxDeviceHandle(String username, String mac, String pwd, String name, String installCity) throws UnsupportedEncodingException {
        User user = AccountUtil.getUser(this);
        List<String> list = new ArrayList<>();
        list.add("username=" + username);
        list.add("deviceMac=" + mac);
        list.add("pwd=" + URLEncoder.encode(pwd, "utf-8"));
        list.add("deviceName=" + URLEncoder.encode(name, "utf-8"));
        list.add("installCity=" + URLEncoder.encode(installCity, "utf-8"));
        String url = SmartHomeConstant.getHomeBaseHttp() + "/norvivex/electricpower/updateDevice.json?" +
                SignKeyHelp.createSign(list, user.getSignKeySH(), user.getNumber());
        CustomStringRequest request = new CustomStringRequest(0, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_UPDATE_BOX_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        if (BoxAddOrUpdateActivity.this.isFinishing()) {
                            return;
                        }
                        BaseBean result = JSON.parseObject(response, BaseBean.class);
                        ToastUtils.show(result.getNote());
                        if (result.getResult()) {
                            BoxAddOrUpdateActivity.this.setResult(102);
                            BoxAddOrUpdateActivity.this.finish();
                        }
                    }
                });
        request.setTag(REQUESTS_UPDATE_BOX_TAG);
        requestQueue.add(request);
    }

    /**
     * Only the username and the MAC are signed, with no URL encoding. A true result returns 103.
     */
    private void deleteBoxDeviceHandle(String username, String mac) {
        User user = AccountUtil.getUser(this);
        List<String> list = new ArrayList<>();
        list.add("username=" + username);
        list.add("deviceMac=" + mac);
        String url = SmartHomeConstant.getHomeBaseHttp() + "/norvivex/electricpower/deleteDevice.json?" +
                SignKeyHelp.createSign(list, user.getSignKeySH(), user.getNumber());
        CustomStringRequest request = new CustomStringRequest(0, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_DELETE_BOX_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        if (BoxAddOrUpdateActivity.this.isFinishing()) {
                            return;
                        }
                        BaseBean result = JSON.parseObject(response, BaseBean.class);
                        ToastUtils.show(result.getNote());
                        if (result.getResult()) {
                            BoxAddOrUpdateActivity.this.setResult(103);
                            BoxAddOrUpdateActivity.this.finish();
                        }
                    }
                });
        request.setTag(REQUESTS_DELETE_BOX_TAG);
        requestQueue.add(request);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.box_save: {
                String username = AccountUtil.getUser(this).getNumber();
                // Update mode takes the MAC from the read-only label filled from boxData; add mode
                // takes it from the edit field. It is then upper-cased, so "aa:bb" becomes
                // "AA:BB".
                String mac = boxData != null ? box_mac_text.getText().toString() : add_box_mac_edit.getText().toString();
                mac = mac.toUpperCase();
                String pwd = add_box_pass_edit.getText().toString();
                String name = add_box_name_edit.getText().toString();
                String installCity = add_box_city_edit.getText().toString();
                // If any of the five values is empty, a toast is shown and nothing is sent. This
                // means the password is required in update mode as well.
                if (StringUtils.isEmpty(username) || StringUtils.isEmpty(mac) || StringUtils.isEmpty(pwd) ||
                        StringUtils.isEmpty(name) || StringUtils.isEmpty(installCity)) {
                    ToastUtils.show("参数错误");
                    return;
                }
                if (boxData != null) {
                    try {
                        updeteBoxDeviceHandle(username, mac, pwd, name, installCity);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this catch only
                        // exists to handle the checked exception. If it ever runs, no request is
                        // sent.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        addBoxDeviceHandle(username, mac, pwd, name, installCity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.add_box_city_edit:
                // The result comes back through the CITY_REQUEST_CODE branch of onActivityResult.
                startActivityForResult(new Intent(this, CityListActivity.class), CITY_REQUEST_CODE);
                break;
            case R.id.box_scan:
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                openCameraIntent.putExtra("smarthome",true);
                startActivityForResult(openCameraIntent, 100);
                break;
            case R.id.box_search:
                // Search shares request code 100 with scan, so its returned "UUID" fills the MAC
                // field in the same way.
                Intent intent = new Intent(context, BoxSearchUdpActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.box_delete:
                // The delete button is visible only in update mode, where box_mac_text holds the
                // MAC from boxData.
                deleteBoxDeviceHandle(AccountUtil.getUser(this).getNumber(), box_mac_text.getText().toString());
                break;
        }
    }

}
