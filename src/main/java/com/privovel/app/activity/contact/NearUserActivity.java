/*
 * Finds the device's position and lists the users near it. onCreate registers a LocationReceiver
 * and calls RefreshOnClick. That shows a loading dialog and either starts location or, if a
 * location is already held, posts LOCATION_SUCCESS at once. The receiver posts success or failure
 * to mHandler. On success the handler converts the stored location, calls searchNearUser and
 * passes the parsed ContactBaseBean list to NotifyListDataChanged.
 */
package com.privovel.app.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.privovel.app.httpApi.ContactHttpApi;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.receiver.LocationReceiver;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class NearUserActivity extends ContactListBaseAct {

    private static final int LOCATION_SUCCESS = 0;//定位成功
    private static final int LOCATION_FAILE = 1;//定位失败

    /**
     * Messages are dropped once the activity is finishing, so a late location result does not
     * touch closed UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            switch (msg.what) {
                case LOCATION_SUCCESS:
                    DialogView.loadingHide();
                    LatLng latlng = BaiduMapLocationUtil.coverToBDLocation(
                            BaiduMapLocationUtil.getInstant().getAutoLocation());
                    // Longitude is passed before latitude.
                    ContactHttpApi.searchNearUser(latlng.longitude, latlng.latitude, new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            t.printStackTrace();
                            DialogView.loadingHide();
                            DialogView.toastShow(getApplicationContext(), "请求失败了,请检查网络");
                        }

                        @Override
                        public void onSuccess(String t) {
                            List<ContactBaseBean> resultArr;
                            try {
                                resultArr = JSON.parseArray(t, ContactBaseBean.class);
                                NotifyListDataChanged(resultArr, true, false);
                            } catch (Exception e) {
                                // A JSON parse error goes through the same path as a network
                                // error, so the user gets the same toast.
                                onFailure(e, 0, e.getMessage());
                            }
                        }
                    });
                    break;
                case LOCATION_FAILE:
                    DialogView.loadingHide();
                    DialogView.toastShow(NearUserActivity.this, "自动定位失败,无法获取您附近的用户");
                    break;
            }
        }
    };

    private void RefreshOnClick() {
        DialogView.loadingShow(this, "正在定位…");
        // When a location is already held, no new fix is requested and the search runs on the
        // existing one.
        if (!BaiduMapLocationUtil.getInstant().isGetAutoLocation()) {
            BaiduMapLocationUtil.getInstant();
            BaiduMapLocationUtil.startLocation((Context) this);
        } else {
            mHandler.sendEmptyMessage(LOCATION_SUCCESS);
        }
    }

    LocationReceiver locationReceiver = new LocationReceiver() {

        @Override
        public void onLocationSuccess(Intent intent) {
            mHandler.sendEmptyMessage(LOCATION_SUCCESS);
        }

        @Override
        public void onLocationFail(Intent intent) {
            mHandler.sendEmptyMessage(LOCATION_FAILE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomMenuUtil.initCustomMenuBar(
                this,
                null,
                "CUSTOMTOPBAR{buttons:["
                        + "{img:'glyphicons_224_chevron_left',title:'附近的用户',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}"
                        + "]}");
        new Dashboard_close(this);

        // Registered with the application context and unregistered in onDestroy with that same
        // context.
        locationReceiver.registerReceiver(getApplicationContext());
        RefreshOnClick();
    }

    @Override
    protected void onDestroy() {
        locationReceiver.unregisterReceiver(getApplicationContext());
        super.onDestroy();
    }

}
