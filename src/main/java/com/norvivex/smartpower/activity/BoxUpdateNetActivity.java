/*
 * Lets the user move a power box to a different WiFi network. onCreate reads the target box from
 * the intent, and intiView sets up the network list and starts a UDP search. receiveDevice waits
 * for the box with the matching MAC, stops the search and asks the box for its WiFi list over
 * HTTP, which fills the adapter. Tapping a network opens a password dialog whose input is posted
 * to the box, and a zero reply code closes the screen. The ip and port found by the search are
 * shared state that both HTTP calls depend on.
 */
package com.norvivex.smartpower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.print.util.StringUtils;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.BoxData;
import com.norvivex.smartpower.bean.BoxDevice;
import com.norvivex.smartpower.bean.WifiBean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class BoxUpdateNetActivity extends BoxUdpActivity {

    private BoxData boxData;
    private WifiListAdapter wifiListAdapter;
    String boxDeviceIp;
    String boxDevicePort;

    private static final String REQUESTS_LOAD_WIFI_TAG = "requestsLoadWifi";
    private static final String REQUESTS_SET_WIFI_TAG = "requestsSetWifi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If the extra is missing, boxData stays null and receiveDevice then ignores every box it
        // finds.
        Serializable boxDevice = intent.getSerializableExtra("boxData");
        if (boxDevice != null) {
            boxData = (BoxData) boxDevice;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_update_net;
    }


    @Override
    public String getToolBarTitleText() {
        return "修改电箱网络";
    }

    @Override
    public void intiView() {

        // The adapter starts with no list; getWifi supplies the rows later through setDatas.
        wifiListAdapter = new WifiListAdapter(this,null,R.layout.box_udp_search_item);
        boxWifiListView.setAdapter(wifiListAdapter);

        boxWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The dialog callback captures this item, so it always refers to the network that
                // was tapped.
                WifiBean.Data itemData = wifiListAdapter.getItem(position);

                ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(BoxUpdateNetActivity.this) {
                    @Override
                    protected void setItemRemark(String remark) {

                        // Empty input sends nothing; otherwise surrounding spaces are trimmed
                        // before sending.
                        if(StringUtils.isEmpty(remark)){
                            return;
                        }
                        remark = remark.trim();


                        // Sends the decoded name that convert cached on the item, together with
                        // the ip and port stored by receiveDevice.
                        setWifi(boxDeviceIp,boxDevicePort,itemData.getWifiConversion(),remark);
                    }
                };

                modifyItemNoteDialog.show();
                modifyItemNoteDialog.setTitle("WiFi【" + itemData.getWifiConversion() + "】密码");
                modifyItemNoteDialog.setContentHint("输入选中WiFi的密码");
            }

        });

        // Matching replies come back through receiveDevice.
        startSearchBox();

    }

    private class WifiListAdapter extends CommonAdapter<WifiBean.Data> {

        public WifiListAdapter(Context context, List<WifiBean.Data> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, WifiBean.Data item, int position) {
            // Each name is decoded once and cached on the item, so redrawn rows and the click
            // handler reuse the decoded text.
            String wifiConversion = item.getWifiConversion();
            if (wifiConversion == null) {
                wifiConversion = wifiFilter(item.getWifi());
                item.setWifiConversion(wifiConversion);
            }
            holder.setText(R.id.device_name, wifiConversion);
        }
    }

    /**
     * Decodes a WiFi name in which "\x" escapes were replaced by "&&&@9@":
     * the two hex digits after each marker become a raw byte, the rest is kept as is.
     */
    public String wifiFilter(String originalUdpData) {
        try {
            System.out.println("------------------wifi :" + originalUdpData + "------------------");
            if (StringUtils.isEmpty(originalUdpData)) {
                return "";
            }

            // For example, "ab&&&@9@e4xyz" splits into "ab" and "@9@e4xyz". The first piece keeps
            // its plain bytes; the second becomes StringUtil.string2byte("e4") followed by the
            // bytes of "xyz". A leading marker yields an empty first piece, which adds no bytes.
            if (originalUdpData.contains("&&&@9@")) {
                String[] b = originalUdpData.split("&&&");
                byte[] all = null;
                for (String s : b) {

                    System.out.println("------------------wifi item:" + s + "------------------");
                    byte[] s1;

                    if (s.contains("@9@")) {
                        s = s.replace("@9@", "");
                        // Only the two characters right after a marker are hex; the rest of the
                        // piece is plain text, encoded with the default charset.
                        if (s.length() > 2) {
                            byte[] allT = StringUtil.string2byte(s.substring(0, 2));
                            s1 = StringUtil.arrayMerge(allT, s.substring(2, s.length()).getBytes());
                        } else {
                            s1 = StringUtil.string2byte(s);
                        }
                    } else {
                        s1 = s.getBytes();
                    }

                    // The first piece seeds the array, so arrayMerge is only called with a
                    // non-null first argument.
                    if (all == null) {
                        all = s1;
                    } else {
                        all = StringUtil.arrayMerge(all, s1);
                    }
                }
                // The joined bytes are decoded as one string, so several escaped bytes can
                // together form a single multi-byte character.
                return new String(all);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This line is reached for names without the marker and after an exception.
        return originalUdpData;
    }


    Button deviceCurrentWifi;
    ListView boxWifiListView;
    Button sendUdp;

    @Override
    public void receiveDevice(BoxDevice box) {
        // Replies without a MAC, or from any other box, are ignored, and the search keeps running.
        String deviceId = box.getMac();
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        if (boxData == null) {
            return;
        }
        if (!boxData.getMac().equals(deviceId)) {
            return;
        }
        // The search stops once the target box answers; its address is then used for both HTTP
        // requests.
        closeSearchBox();
        boxDeviceIp = box.getIp();
        boxDevicePort = box.getPort();
        getWifi(boxDeviceIp, boxDevicePort);
    }

    private void getWifi(String ip, String port) {

        String url = "http://" + ip +":" + port + "/wifis.xml";

        // method 0 = GET
        CustomStringRequest stringRequest = new CustomStringRequest(0, url, null,

                new CustomListener<String>(BoxUpdateNetActivity.this, requestQueue, REQUESTS_LOAD_WIFI_TAG, true) {

                    @Override
                    public void onSuccess(final String response) {
                        // The reply may arrive after the screen is closing, so views are not
                        // touched then.
                        if (isFinishing()) {
                            return;
                        }

                        System.out.println("------------------wifi response :" + response + "------------------");
                        // Every backslash-x sequence in the reply is replaced with the marker that
                        // wifiFilter decodes, before the JSON is parsed.
                        WifiBean wifiBean = JSON.parseObject(response.replace("\\x", "&&&@9@"), WifiBean.class);


                        // Code 0 means success; any other code shows the box's message instead.
                        if (wifiBean.getCode() == 0) {
                            deviceCurrentWifi.setText("配电箱当前连接WIFI：" + wifiFilter(wifiBean.getCurwifi()));


                            List<WifiBean.Data> data = wifiBean.getData();
                            // The list keeps the raw names; convert decodes each one when its row
                            // is drawn.
                            wifiListAdapter.setDatas(data);
                            wifiListAdapter.notifyDataSetChanged();

                        } else {
                            ToastUtils.show(wifiBean.getMessage());
                        }
                    }

                });
        // This tag is the same one given to the listener above.
        stringRequest.setTag(REQUESTS_LOAD_WIFI_TAG);
        requestQueue.add(stringRequest);
    }


    private void setWifi(String ip, String port,String ssid,String pwd) {

        // The comparator uses plain natural string order, so the parameters are sorted as CMD,
        // pwd, ssid.
        TreeMap<String, String> param = new TreeMap<>(
                new Comparator<String>() {
                    public int compare(String obj1, String obj2) {
                        return obj1.compareTo(obj2);
                    }
                });

        param.put("CMD", "SETWIRELESS");
        param.put("ssid", ssid);
        param.put("pwd", pwd);

        String url = "http://" + ip + ":" + port + "/postctrl.htm";

        // method 1 = POST
        CustomStringRequest stringRequest = new CustomStringRequest(1, url, param,

                new CustomListener<String>(BoxUpdateNetActivity.this, requestQueue, REQUESTS_SET_WIFI_TAG, true) {

                    @Override
                    public void onSuccess(final String response) {
                        if (isFinishing()) {
                            return;
                        }
                        Bean bean = JSON.parseObject(response, Bean.class);

                        // Only success closes the screen; on failure the user stays here and can
                        // pick a network or retry the password.
                        if (bean.getCode() == 0) {
                            finish();
                            ToastUtils.show("WIFI配置成功");
                        } else {
                            ToastUtils.show(bean.getMessage());
                        }


                    }

                });
        stringRequest.setTag(REQUESTS_SET_WIFI_TAG);
        requestQueue.add(stringRequest);
    }

    public void onClick(View view) {
        // These two ids are the ones bound to this method in the view binder.
        switch (view.getId()) {

            case R.id.sendUdp:
                // The search is started again, so a box that did not answer the first search can
                // still be found.
                startSearchBox();
                break;

            case R.id.other_wifi_set:
                Intent intent = new Intent(context, BoxUpdateOtherNetActivity.class);
                // The same box is passed on, so the next screen works on the same device.
                intent.putExtra("boxData", boxData);
                context.startActivity(intent);
                break;

        }
    }


}
