/*
 * Shows last month's power use for the device on the first channel in the inherited boxChannel.
 * intiView stops early if the base setup finished the screen, if there are no channels, or if the
 * first channel has no mac. Otherwise it queues getBoxMonthPower and attaches an EleAdapter that
 * starts with no data. The response callback fills that adapter, using defaults built from
 * boxChannel when the server returns nothing. getChannelName and getChannelPower turn a channel
 * addr string into a label or a power value using boxChannel, with "0" standing for the total.
 */
package com.norvivex.smartpower.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.print.util.CalendarField;
import com.privovel.print.util.DateUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.adapter.EleAdapter;
import com.norvivex.smartpower.bean.BoxPower;
import com.norvivex.smartpower.bean.ChannelData;
import com.norvivex.smartpower.utils.BoxUtils;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxElectricQuantityActivity extends BoxMainBoxBaseActivity{

    /**
     * Tag shared by the listener and the request for the monthly power query.
     */
    private static final String REQUESTS_BOX_MONTH_POWER_TAG="requestsBoxMonthPower";

    RecyclerView ele_recycler;

    private EleAdapter adapter;

    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void intiView() {
        super.intiView();
        // super.intiView may already have finished the screen, and then nothing else here should
        // run.
        if (isFinishing()) return;

        // get(0) below needs at least one channel. The mac is taken from the first channel only
        // and is used for every query.
        if(boxChannel.getData().size()==0){
            finish();
            return;
        }
        if(TextUtils.isEmpty((mac = boxChannel.getData().get(0).getMac()))){
            finish();
            return;
        }
        // Any exception while building the request is only printed, and the adapter is still set
        // up with an empty list.
        try {
            getBoxMonthPower();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter starts with null data. The callback in getBoxMonthPower fills it through
        // setDatas once the response arrives.
        adapter = new EleAdapter(this,null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        ele_recycler.setLayoutManager(layoutManager);
        ele_recycler.setAdapter(adapter);
    }

    /**
     * 查询上个月的用电量
     */
    private void getBoxMonthPower() throws Exception {
        Date date = new Date();
        // Subtracts one month from now and formats the result as yyyy-MM, so the split gives
        // exactly two parts: the year and a two-digit month.
        String dateString  = DateUtils.date2String(DateUtils.dateAdd(CalendarField.MONTH,-1,date).getTime(), "yyyy-MM");
        String[] split     = dateString.split("-");

        // The sign is put after every other entry, so getSign works on the full parameter set; a
        // parameter added after it would not be part of what was signed.
        TreeMap<String, String> params = BoxUtils.getMap(access_token,"GET_BOX_MON_POWER");
        params.put("projectCode","YOUR_PROJECT_CODE");
        params.put("mac",mac);
        params.put("year",split[0]);
        params.put("month",split[1]);

        params.put("sign", BoxUtils.getSign(params));

        // Method 1 with the params map, sent to the address returned by Constant.changeIP.
        CustomStringRequest request = new CustomStringRequest(1, Constant.changeIP("http://open.snd02.com/invoke/router.as"), params,
                new CustomListener<String>(this,requestQueue,REQUESTS_BOX_MONTH_POWER_TAG,false) {
                    @Override
                    public void onSuccess(String response) {
                        if(isFinishing()){
                            return ;
                        }
                        // The expiration check runs on the raw response before it is parsed.
                        boxHttpResponseExpirationCheck(response);
                        BoxPower power  = JSON.parseObject(response, BoxPower.class);
                        if(power.isSuccess()) {
                            List<BoxPower.Data> datas = power.getData();
                            // An empty or null result falls back to default rows built from
                            // boxChannel. Either list is then ordered against boxChannel before it
                            // reaches the adapter.
                            if(datas==null||datas.isEmpty()){
                                datas = power.getDefaultPower(boxChannel);
                            }
                            List<BoxPower.Data> datas1 = power.getSortPower(boxChannel,datas);

                            adapter.setDatas(datas1);
                        }else{
                            ToastUtils.show(power.getMessage());
                        }
                    }
                });
        request.setTag(REQUESTS_BOX_MONTH_POWER_TAG);
        requestQueue.add(request);
    }

    /**
     * Resolves a display name for addr. null gives "". Text with a comma is returned as it is.
     * Without boxChannel, or with an empty channel list, addr itself is returned. "0" gives the
     * total label. Otherwise the title of the first channel whose addr equals the number is used,
     * or addr if none matches. For example, "3" with a channel at addr 3 titled Kitchen gives
     * Kitchen. Text that is not a number and has no comma makes Integer.valueOf throw
     * NumberFormatException.
     */
    public String getChannelName(String addr) {
        if(addr ==null){
            return "";
        }else{
            if(addr.contains(",")){
                return addr;
            }else{
                if(boxChannel ==null){
                    return addr;
                }else{
                    List<ChannelData> datas = boxChannel.getData();
                    if(datas!=null&&!datas.isEmpty()){
                        String name = String.valueOf(addr);
                        if(name.equals("0")){
                            return  "总电量";
                        }else{
                            for (ChannelData data : datas) {
                                if(data.getAddr()== Integer.valueOf(addr)){
                                    name = data.getTitle();
                                    break;
                                }
                            }
                            return name;
                        }
                    }else{
                        return String.valueOf(addr);
                    }
                }
            }
        }
    }

    /**
     * Returns 0 for null, for text with a comma, without boxChannel, and when the channel list is
     * empty. "0" sums the power of every channel whose gatherAddr is -1; for example, two such
     * channels at 1.5 and 2.0 give 3.5. Any other addr returns the power of the first channel with
     * that addr, or 0 if none matches.
     */
    public float getChannelPower(String addr) {
        if(addr ==null){
            return (float) 0.0;
        }else{
            if(addr.contains(",")){
                return (float) 0.0;
            }else{
                if(boxChannel ==null){
                    return (float) 0.0;
                }else{
                    List<ChannelData> datas = boxChannel.getData();
                    float power = 0;
                    if(datas!=null&&!datas.isEmpty()) {
                        if (addr.equals("0")) {
                            for (ChannelData data : datas) {
                                if (data.getGatherAddr() == -1) {
                                    power += data.getPower();
                                }
                            }
                            return power;
                        } else {
                            for (ChannelData data : datas) {
                                if (data.getAddr() == Integer.valueOf(addr)) {
                                    power = data.getPower();
                                    break;
                                }
                            }
                        }
                    }
                    return power;
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_electric;
    }

    @Override
    public String getToolBarTitleText() {
        return "电量";
    }
}
