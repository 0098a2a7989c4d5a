/*
 * Keeps the device position for the app and stores the results in LocalStorageDBHelp. It starts a
 * Baidu LocationClient, asks the Baidu IP-location service, and falls back to a fixed default
 * point, address and city. Auto-detected values (point, address, city) and manually chosen ones
 * are kept under separate keys. Auto values are only written while currentLocation is null, so
 * once setCurrentLocation stores an SDK fix, later IP results and defaults no longer overwrite the
 * stored auto values. The activity variant of startLocation arms a 2-second timer that broadcasts
 * "ACTION_GETLOCATION_FALIE" and hands that timer to the listener it registers.
 */
package com.privovel.app.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.listener.MyLocationListenner;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 定位帮助类
 *
 */
public class BaiduMapLocationUtil {

    private static BaiduMapLocationUtil baiduMapLocationUtil;

    /**
     * Null until setCurrentLocation is called; while it is non-null, isGetAutoLocation is true and
     * initFaileResult and the IP callback leave the stored auto values alone.
     */
    public BDLocation currentLocation;

    /**
     * Timer of the latest startLocation(IBaseActivity) call; each call cancels the previous one,
     * so at most one fallback broadcast from this field is pending.
     */
    static Timer timer;

    /**
     * Time in ms of the last client that started without an exception; 0 means none yet, so the
     * first call is never throttled.
     */
    static long lastrequestTime = 0;

    /**
     * 将"经度,纬度"格式的字符串转为百度Api坐标，格式错误时返回null
     */
    public static LatLng coverToBDLocation(String point) {
        // Input is "longitude,latitude" while LatLng takes latitude first, hence index 1 before 0:
        // "116.40,39.91" gives LatLng(39.91, 116.40). A null input, a string without a comma, or a
        // non-number all end in the catch and return null.
        LatLng mLatLng;
        try {
            String[] selfPoint = point.split(",");
            mLatLng = new LatLng(Double.parseDouble(selfPoint[1]), Double.parseDouble(selfPoint[0]));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException | NullPointerException e) {
            return null;
        }
        return mLatLng;
    }


    /**
     * Created lazily on first call; every caller shares this one instance and so shares its
     * currentLocation.
     */
    public static BaiduMapLocationUtil getInstant() {
        if (baiduMapLocationUtil == null) {
            baiduMapLocationUtil = new BaiduMapLocationUtil();
        }
        return baiduMapLocationUtil;
    }

    private static LocationClientOption getLocationOption() {
        LocationClientOption option = new LocationClientOption();
        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        // Timeout is 15000 ms per request.
        option.SetIgnoreCacheException(true);
        option.setTimeOut(15000);
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(1000);
        //设置是否使用gps
        option.setOpenGps(true);
        //设置是否当gps有效时输出GPS结果
        option.setLocationNotify(true);
        //设置是否需要POI结果
        option.setIsNeedLocationPoiList(false);
        //设置是否需要地址信息
        option.setIsNeedAddress(true);
        //设置是否允许GPS仿真结果
        option.setEnableSimulateGps(false);
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        return option;
    }

    /**
     * Writes the fixed default point, address and city, but only when no SDK fix has been stored.
     * Both the IP lookup's failure paths and the auto-value getters call it when a value is
     * missing.
     */
    public static void initFaileResult() {
        BaiduMapLocationUtil baiduMapLocationUtil = BaiduMapLocationUtil.getInstant();
        if (!baiduMapLocationUtil.isGetAutoLocation()) {
            baiduMapLocationUtil.setAutoLocation("116.4039030000,39.9142750000");
            baiduMapLocationUtil.setAutoLocationAddress("北京市东城区西长安街");
            baiduMapLocationUtil.setAutoLocationCity("北京");
        }
    }

    public interface IntGetAutoLocationByIpCallBack {
        void callBack(boolean isSuccess);
    }

    /**
     * Makes up to 3 retries with a 5000 ms timeout. The callback gets true only when the service
     * answers with status 0; any failure or other status writes the defaults (if no SDK fix) and
     * reports false.
     */
    public static void intGetAutoLocationByIp(final IntGetAutoLocationByIpCallBack callback) {
        FinalHttpTool finalHttpTool = new FinalHttpTool();
        finalHttpTool.configRequestExecutionRetryCount(3);
        finalHttpTool.configTimeout(5000);
        finalHttpTool.get("http://api.map.baidu.com/location/ip?ip=&ak=YOUR_BAIDU_AK&coor=bd09ll", new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                BaiduMapLocationUtil.initFaileResult();
                callback.callBack(false);
            }

            @Override
            public void onSuccess(String t) {
                JSONObject jsonObject = JSONObject.parseObject(t);
                int status = jsonObject.getInteger("status");
                if (status == 0) {
                    JSONObject jsonContent = jsonObject.getJSONObject("content");
                    JSONObject jsonPoint = jsonContent.getJSONObject("point");
                    String x = jsonPoint.getString("x");
                    String y = jsonPoint.getString("y");
                    BaiduMapLocationUtil baiduMapLocationUtil = BaiduMapLocationUtil.getInstant();
                    if (!baiduMapLocationUtil.isGetAutoLocation()) {
                        // Saved as "x,y", the same longitude,latitude order that coverToBDLocation
                        // reads back.
                        baiduMapLocationUtil.setAutoLocation(String.format("%s,%s", x, y));
                        baiduMapLocationUtil.setAutoLocationAddress(jsonContent.getString("address"));
                        JSONObject jsonAddressDetail = jsonContent.getJSONObject("address_detail");
                        String city = jsonAddressDetail.getString("city");
                        baiduMapLocationUtil.setAutoLocationCity(city);
                    }
                    // Reports true even when an existing SDK fix blocked the write above.
                    callback.callBack(true);
                } else {
                    BaiduMapLocationUtil.initFaileResult();
                    callback.callBack(false);
                }
            }
        });
    }

    public static void startLocation(final IBaseActivity act) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The task cancels its own captured timer rather than the static field, which a later call
        // may already have replaced.
        final Timer currentTimer = new Timer();
        timer = currentTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_GETLOCATION_FALIE");
                act.getActivity().sendBroadcast(intent);
                currentTimer.cancel();
            }
        }, 2000);

        long currentTime = System.currentTimeMillis();

        // A call within 2000 ms of the last started client gets no new client, but the timer armed
        // above stays scheduled.
        if (currentTime - lastrequestTime < 2000) {
            return;
        }

        LocationClient locClient;
        try {
            locClient = new LocationClient(act.getActivity());
            MyLocationListenner mm = new MyLocationListenner(act.getActivity(), act, locClient);
            mm.setTimer(timer);
            locClient.registerLocationListener(mm);
            locClient.setLocOption(getLocationOption());
            locClient.start();
            // Set only after start() returns, so a call that threw does not throttle the next one.
            lastrequestTime = currentTime;
        } catch (Exception e) {
            LogerUtil.post(e, "定位初始化异常", act.getActivity());
        }
    }

    /**
     * Variant with no fallback timer and no throttling; it uses the application context and gives
     * the listener a null activity.
     */
    public static void startLocation(Context context) {
        LocationClient locClient;
        try {
            locClient = new LocationClient(context.getApplicationContext());
            locClient.registerLocationListener(new MyLocationListenner(context, null, locClient));
            locClient.setLocOption(getLocationOption());
            locClient.start();
        } catch (Exception e) {
            LogerUtil.post(e, "定位初始化异常", context);
        }
    }

    public String getAutoLocation() {
        // If the key is missing, the defaults are written and the key is read again. The result
        // can still be null when an SDK fix is set but nothing was ever stored.
        String temp = LocalStorageDBHelp.getInstance().getGItem("selfPoint");
        if (temp == null) {
            BaiduMapLocationUtil.initFaileResult();
            temp = LocalStorageDBHelp.getInstance().getGItem("selfPoint");
        }
        return temp;
    }

    public void setAutoLocation(String selfPoint) {
        LocalStorageDBHelp.getInstance().setGItem("selfPoint", selfPoint);
    }

    public String getAutoLocationAddress() {
        String temp = LocalStorageDBHelp.getInstance().getGItem("selfPointAddress");
        if (temp == null) {
            BaiduMapLocationUtil.initFaileResult();
            temp = LocalStorageDBHelp.getInstance().getGItem("selfPointAddress");
        }
        return temp;
    }

    public void setAutoLocationAddress(String selfPointAddress) {
        LocalStorageDBHelp.getInstance().setGItem("selfPointAddress", selfPointAddress);
    }

    public String getAutoLocationCity() {
        String temp = LocalStorageDBHelp.getInstance().getGItem("selfCity");
        if (temp == null) {
            BaiduMapLocationUtil.initFaileResult();
            temp = LocalStorageDBHelp.getInstance().getGItem("selfCity");
        }
        return temp;
    }

    public void setAutoLocationCity(String city) {
        LocalStorageDBHelp.getInstance().setGItem("selfCity", city);
    }

    /**
     * Manual values use getItem/setItem rather than the G variants and have no default, so they
     * return null until set.
     */
    public String getManualLocation() {
        return LocalStorageDBHelp.getInstance().getItem("selCityG");
    }

    public void setManualLocation(String point) {
        LocalStorageDBHelp.getInstance().setItem("selCityG", point);
    }

    public String getManualLocationAddress() {
        return LocalStorageDBHelp.getInstance().getItem("selAddress");
    }

    public void setManualLocationAddress(String address) {
        LocalStorageDBHelp.getInstance().setItem("selAddress", address);
    }

    public String getManualLocationCity() {
        return LocalStorageDBHelp.getInstance().getItem("selCity");
    }

    public void setManualLocationCity(String city) {
        LocalStorageDBHelp.getInstance().setItem("selCity", city);
    }

    @Deprecated
    public String getSelfPoint() {
        // Same read as getAutoLocation but without the default fallback, so it can return null.
        return LocalStorageDBHelp.getInstance().getGItem("selfPoint");
    }

    public boolean isGetAutoLocation() {
        return currentLocation != null;
    }

    public void setCurrentLocation(BDLocation currentLocation) {
        this.currentLocation = currentLocation;
    }
}
