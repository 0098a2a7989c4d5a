/*
 * Backs a scene list that shows only scenes with at least one linked device, in an order saved per
 * user in shared preferences. getDates builds that ordered list on its first call and caches it in
 * sceneList2 until clearDates empties it; getCount, getItem and getView all read through it.
 * getView binds each row's name, plan-type title, current-scene colour and icon. Its button sends
 * message 457 to the supplied handler with the scene's linked device names, so the activity that
 * owns the handler shows them.
 */
package com.privovel.wsn.smarthome.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneItemObj;
import com.privovel.wsn.smarthome.ui.SceneInfoActivity;
import com.privovel.xb.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//实景list adapter
public class SceneAdapter extends BaseAdapter {

    /**
     * Used for the inflater, resources, the user lookup, the saved order and Glide loads.
     */
    Activity act;
    /**
     * Receives the message 457 that a row's linked-device button sends; this adapter never handles
     * it.
     */
    Handler handler;
    //排序后的场景列表
    List<SceneItemObj> sceneList2 = new ArrayList<SceneItemObj>();

    private LayoutInflater inflater;

    public SceneAdapter(Activity act, Handler handler) {
        super();
        this.act = act;
        inflater = LayoutInflater.from(act);
        this.handler = handler;
    }


    /**
     * Does not notify the view; the next getCount or getItem call rebuilds the list from the
     * helper's scenes and the saved order.
     */
    public void clearDates() {
        sceneList2.clear();
    }

    @Override
    public int getCount() {

        return getDates().size();
    }

    /**
     * Builds the list only when the cache is empty: it keeps scenes that have devices, puts them
     * in the saved id order, appends scenes the order lacks, then saves the merged order back.
     * Later calls return the cached list unchanged.
     */
    private List<SceneItemObj> getDates() {

        List<SceneItemObj> sceneList;
        if (sceneList2.isEmpty()) {
            sceneList = SmartHomeApp.getInstanceHelper().getSceneList();
            // With no scenes from the helper, the empty cache is returned and nothing is saved, so
            // the next call tries again.
            if (sceneList.size() == 0) {
                return sceneList2;
            }
            Map<String, SceneItemObj> sceneMap = new HashMap<String, SceneItemObj>();
            //只保留有联动设备的场景
            for (SceneItemObj obj : sceneList) {
                // Scenes with an empty device list never appear in the adapter. The "_" prefix
                // gives string keys that match the tokens split from the saved order.
                if (obj.getDeviceObjs().size() > 0) {
                    sceneMap.put("_" + obj.getSceneId(), obj);
                }
            }
            // The saved order is keyed by the logged-in user's number, so each account keeps its
            // own order.
            String id = AccountUtil.getUser(act).getNumber();
            String sort_info = SharedPreferencesHelp.getCacheSceneSortInfo(act, id);

            //按照sort_info保存的顺序
            sort_info = StringUtil.clear(sort_info, ",");
            // Example: saved order "3,1,7" with scenes 1, 3 and 5 gives [3, 1] here; 7 is skipped
            // because it has no scene, and 5 is added by the loop below.
            String[] sceneSorts = sort_info.split(",");
            for (int i = 0; i < sceneSorts.length; i++) {
                SceneItemObj temp = sceneMap.get("_" + sceneSorts[i]);
                if (null != temp) {
                    sceneList2.add(temp);
                }
            }
            //新增的加到后面
            Set<String> keysSet = sceneMap.keySet();


            // HashMap iteration order is unspecified, so scenes missing from the saved order are
            // appended in no set order.
            Iterator<String> it = keysSet.iterator();
            while (it.hasNext()) {
                String key = it.next();
                SceneItemObj obj = sceneMap.get(key);
                // sceneList2 holds the same instances taken from sceneMap, so this skips scenes
                // the saved order already placed.
                if (!sceneList2.contains(obj))
                    sceneList2.add(obj);

            }

            // The merged ids are joined with commas and passed through StringUtil.clear; nothing
            // is saved when that result is empty. Scenes missing from the saved order, and ids
            // with no scene left, are dropped from it.
            String json = "";
            StringBuffer buf = new StringBuffer();
            for (SceneItemObj obj : sceneList2) {
                buf.append(obj.getSceneId());
                buf.append(",");
            }

            //保存排序
            json = StringUtil.clear(buf.toString(), ",");
            if (!StringUtil.isEmpty(json))
                SharedPreferencesHelp.setCacheSceneSortInfo(act, id, json);
        }
        return sceneList2;
    }

    @Override
    public SceneItemObj getItem(int position) {
        // Returns null for an empty list or a position at or past the end.
        List<SceneItemObj> date = getDates();
        if (date.size() == 0 || date.size() <= position) {
            return null;
        }
        return date.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its holder in the view tag, so the finds run only once per inflated
        // row.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gridview_item, null);

            viewHolder.scene_intro_text = (TextView) convertView.findViewById(R.id.scene_intro_text);
            viewHolder.scene_item_text = (TextView) convertView.findViewById(R.id.scene_item_text);
            viewHolder.linkdeviceslistbtn = (LinearLayout) convertView.findViewById(R.id.linkdeviceslistbtn);

            viewHolder.scene_image = (CircleImageView) convertView.findViewById(R.id.scene_image);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
        final SceneItemObj sceneItemObj = getItem(position);
        String sceneName = sceneItemObj.getSceneName();
        final int sceneId = sceneItemObj.getSceneId();
        viewHolder.scene_item_text.setText(sceneName);
        String title = sceneItemObj.getPlanTypcode();
        viewHolder.scene_intro_text.setText(SceneInfoActivity.getPlanTypeCodeTitle(title, sceneItemObj));

        // The current scene id for the home; a match turns the name green and picks the "open"
        // icon variant.
        int id = minaHelper.getCurrentSceneName(minaHelper.getHomeId());

        Resources res = act.getResources();
        if (sceneId == id) {// 当前情景模式
            viewHolder.scene_item_text.setTextColor(res.getColor(R.color.green));
        } else {
            viewHolder.scene_item_text.setTextColor(Color.parseColor("#323232"));
        }

        String iconUrl = sceneItemObj.getIcon();

        // Glide.clear stops an earlier URL load on this recycled image view, so the built-in
        // drawable set below is not overwritten by it.
        if (TextUtils.isEmpty(iconUrl)) {
            Glide.clear(viewHolder.scene_image);
            // The name checks run in a fixed order and the first match wins; a name matching none
            // gets the normal icon.
            if (sceneId == id) {
                if (minaHelper.isLiveMode(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_live_open);
                } else if (minaHelper.isAwayModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_away_open);
                } else if (minaHelper.isSleepModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_sleep_open);
                } else if (minaHelper.isGiveUpModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_getup_open);
                } else if (minaHelper.isCandlelightModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_candlelight_open);
                } else if (minaHelper.isCinemaModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_cinema_open);
                } else {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_normal_open);
                }
            } else {
                if (minaHelper.isLiveMode(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_live_close);
                } else if (minaHelper.isAwayModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_away_close);
                } else if (minaHelper.isSleepModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_sleep_close);
                } else if (minaHelper.isGiveUpModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_getup_close);
                } else if (minaHelper.isCandlelightModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_candlelight_close);
                } else if (minaHelper.isCinemaModel(sceneName)) {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_cinema_close);
                } else {
                    viewHolder.scene_image
                            .setImageResource(R.drawable.scene_normal_close);
                }
            }
        } else {
            // Spaces in the icon URL become '+' before Glide loads it.
            String newUrl = iconUrl.replace(" ", "+");

            Glide.with(act)
                    .load(newUrl)
                    .into(viewHolder.scene_image);
        }

        // A final copy lets the click listener send the row view as msg.obj.
        final View finalConvertView = convertView;

        viewHolder.linkdeviceslistbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 联动设备列表
                 */
                Message msg = new Message();
                // 457 is the what code the handler gets for a linked-device list request.
                msg.what = 457;
                StringBuffer devices = new StringBuffer();
                List<DeviceObj> deviceObjs = sceneItemObj.getDeviceObjs();

                // The device list is read when the button is clicked, so it reflects the scene
                // object at that moment; an empty list sends the "no linked devices set" text
                // instead.
                if (deviceObjs.size() == 0) {
                    devices.append("未设置联动设备");
                } else {
                    Iterator<DeviceObj> iterator = deviceObjs.iterator();
                    while (iterator.hasNext()) {
                        DeviceObj deviceObj = iterator.next();
                        devices.append(deviceObj.getDeviceName());
                        // Names are joined with newlines and none follows the last one, e.g.
                        // "Lamp\nFan".
                        if (iterator.hasNext()) {//如果有下一个元素，添加分隔符;否则不添加
                            devices.append("\n");
                        }
                    }
                }


                Bundle data = new Bundle();       //准备数据
                // Sends the scene name with a linked-device label, the joined names and the row
                // position.
                data.putString("sceneName", sceneItemObj.getSceneName() + " 联动设备:");
                data.putString("str", devices.toString());
                data.putInt("position", position);

                msg.setData(data);
                msg.obj = finalConvertView;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift when the order changes.
        return position;
    }

    /**
     * Caches one row's views; getView keeps it in the row's tag.
     */
    public class ViewHolder {


        TextView scene_item_text;// 场景名称
        TextView scene_intro_text;// 方案类型
        LinearLayout linkdeviceslistbtn;
        CircleImageView scene_image;// 场景图标

    }
}
