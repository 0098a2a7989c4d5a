/*
 * Shows shared location points on a Baidu map, keeping a marker per point, a swipeable pager of
 * detail cards and a list inside a sliding-up panel in step. onCreate wires the panel, pager, list
 * and marker listeners, then parses the launching intent's "shareLocationModle" JSON extra into
 * itemDatas and hands it to initMapOverlays, which builds markers and pager fragments. A page
 * swipe, a list tap and a marker tap all end in renderPointer, which resets every item marker and
 * highlights the chosen one. The markers map, keyed by the id given to each ItemData, links
 * markers to fragments and rows. A broadcast receiver draws the user's own position.
 */
package com.privovel.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.privovel.app.R;
import com.privovel.app.adapter.HomePagerAdapter;
import com.privovel.app.fragment.framelayout.MapShowItemFramelayout;
import com.privovel.app.help.NestedScrollableViewHelper;
import com.privovel.app.model.ShareLocationModle;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.Utils;
import com.privovel.app.util.UuidUtil;
import com.privovel.app.view.dialog.DialogView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapShowActivity extends AppCompatActivity {
    /**
     * One point shown on the map. Its id stays null until initMapOverlays assigns a UUID, and that
     * id is the key into markers and the value matched when looking for a pager page.
     */
    public class ItemData implements Serializable {
        public LatLng geoPoint;

        public String name;
        public String info;
        public String logoUrl;
        public String shopUrl;

        String id;

        public ItemData(String name, LatLng geoPoint, String info, String logourl, String shopUrl) {
            this.name = name;
            this.geoPoint = geoPoint;
            this.info = info;
            this.logoUrl = logourl;
            this.shopUrl = shopUrl;
        }
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }
    /**
     * Filled only by initMapOverlays and shared by reference with homePagerAdapter.
     */
    List<MapShowItemFramelayout> fragmentsList = new ArrayList<MapShowItemFramelayout>(); //ViewPager的数据源
    HomePagerAdapter homePagerAdapter;
    ViewPager vPager;
    BroadcastReceiver receiver;

    SlidingUpPanelLayout mSlidingUpPanelLayout;
    MapView bmapsView;
    /**
     * Highlight icon for the selected point; bitmapDescriptor_normal is the dot used for every
     * other point, and ico_map_pin2 marks the user's own location.
     */
    BitmapDescriptor bitmapDescriptor;
    BitmapDescriptor bitmapDescriptor_normal;

    BitmapDescriptor ico_map_pin2;
    /**
     * Kept so the previous self-location marker can be removed before a new one is drawn, leaving
     * at most one on the map.
     */
    Marker selfLocationMarker;

    BaiduMap map;
    private ListView listView_map_show;
    ArrayList<ItemData> itemDatas = new ArrayList<ItemData>();
    ListElAdapter adapter;
    /**
     * Holds only item markers, never the self-location marker, so renderPointer restyles item
     * markers alone.
     */
    Map<String, Marker> markers = new HashMap<String, Marker>();
    /**
     * Removes the existing item markers, then adds one marker and one pager fragment per item and
     * highlights the first. Ids are regenerated on every call, so any lookup by id must happen
     * after this returns.
     */
    private void initMapOverlays(List<ItemData> geoPoints){

        // 清除所有图层
        Set<String> keys = markers.keySet();
        for (String key : keys) {
            Marker overlay = markers.get(key);
            overlay.remove();
        }
        markers.clear();

        for (int i = 0; i < geoPoints.size(); i++) {
            ItemData item = geoPoints.get(i);

            item.setId(UuidUtil.getUUID());
            //创建Overlay
            MarkerOptions options = new MarkerOptions().icon(bitmapDescriptor_normal);
            // zIndex follows list order at first; renderPointer overwrites it on the first
            // highlight.
            options.position(item.geoPoint).zIndex(i);
            // Centre anchor suits the round dot icon, unlike the bottom-anchored pin.
            MarkerOptions markerOptions = options.anchor(0.5f, 0.5f);
            Marker overlay = (Marker)map.addOverlay(markerOptions);
            Bundle bundle = new Bundle();
            bundle.putString("id", item.getId());
            // The marker click listener reads this id back; markers without it, such as the
            // self-location pin, are ignored there.
            overlay.setExtraInfo(bundle);
            markers.put(item.getId(), overlay);
            // 增加fragment
            MapShowItemFramelayout fragment = new MapShowItemFramelayout();
            fragment.setmItemData(item);
            fragmentsList.add(fragment);

            // The first item is centred at zoom 17 and highlighted, so the map opens on it.
            if (i == 0) {
                renderPointer(overlay, 17);
            }

        }

        homePagerAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.putExtra("id", "MapShowActivity");
        setContentView(R.layout.act_map_show);
        // The right button's param matches the public method requestSelfLocation below.
        CustomMenuUtil.initCustomMenuBar(this, null,
                "CUSTOMTOPBAR{buttons:[" +
                        "{img:'glyphicons_224_chevron_left',title:'地图',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}" +
                        "{img:'loc_position_mid_icon',title:'我的位置',action:'openFun',param:'requestSelfLocation',type:'normal',algin:'right',enable:true}" +
                        "]}");
        mSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Tells the panel which child scrolls, so dragging inside the list scrolls it instead of
        // moving the panel.
        mSlidingUpPanelLayout.setScrollableView(findViewById(R.id.bottom_frame));
        mSlidingUpPanelLayout.setScrollableViewHelper(new NestedScrollableViewHelper());
        mSlidingUpPanelLayout.addPanelSlideListener( new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The pager card hides as soon as the panel moves past 1% of its travel, e.g.
                // offset 0.005 keeps it visible, 0.02 hides it, and it returns only when the panel
                // is back near collapsed.
                if (slideOffset > 0.01f ){
                    vPager.setVisibility(View.GONE);
                } else {
                    vPager.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }

        });


        bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_red_pointer);
        bitmapDescriptor_normal = BitmapDescriptorFactory
                .fromResource(R.drawable.unread_dot);
        ico_map_pin2 = BitmapDescriptorFactory
                .fromResource(R.drawable.ico_map_pin2);

        vPager = (ViewPager) findViewById(R.id.vPager);
        //设置适配器以及滑动监听事件
        homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(homePagerAdapter);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            	// 滑动状态：选中哪个界面
                MapShowItemFramelayout fragment = fragmentsList.get(position);
                ItemData data = fragment.getmItemData();
                Marker overlay = markers.get(data.getId());
                // Level 0 pans to the marker without changing the current zoom.
                renderPointer(overlay, 0);
                mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        bmapsView = (MapView) findViewById(R.id.bmapsView);
        listView_map_show = (ListView) findViewById(R.id.listView_map_show);
        adapter = new ListElAdapter(itemDatas, this);

        listView_map_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row position indexes itemDatas directly, because ListElAdapter wraps that same
                // list.
                ItemData data = itemDatas.get(position);
                Marker marker = markers.get(data.getId());
                renderPointer(marker, 0);

                mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                int currentIndex = 0;
                // Scans every fragment rather than stopping at the first match; if no id matches,
                // the page stays unchanged.
                for (MapShowItemFramelayout fragment : fragmentsList) {
                    if (fragment.getmItemData().getId().equals(data.getId())) {
                        vPager.setCurrentItem(currentIndex);
                    }
                    currentIndex++;
                }
            }

        });

        map = bmapsView.getMap();
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                // Returning true consumes the click, so markers without an id bundle do nothing.
                if (bundle == null) {
                    return true;
                }
                String id = bundle.getString("id");
                if (id == null) {
                    return true;
                }
                renderPointer(marker, 0);

				// 滑动到指定ID，显示相关的地点信息
                mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                int currentIndex = 0;
                for (MapShowItemFramelayout fragment : fragmentsList) {
                    if (fragment.getmItemData().getId().equals(id)) {
                        vPager.setCurrentItem(currentIndex);
                    }
                    currentIndex++;
                }
                return true;
            }
        });

        // Any exception while parsing or converting the shared location is swallowed, leaving the
        // map and list empty.
        try {
            String shareLocationModleStr = getIntent().getStringExtra("shareLocationModle");
            if (shareLocationModleStr != null) {
                ShareLocationModle shareLocationModle = JSON.parseObject(shareLocationModleStr, ShareLocationModle.class);
                String locationStr = shareLocationModle.getLocation();
                String address = shareLocationModle.getAddress();
                LatLng geoPoint1 = Utils.getLatLngFromString(locationStr);
                ItemData itemData = new ItemData("分享位置:", geoPoint1, address, null, null);
                itemDatas.add(itemData);
                initMapOverlays(itemDatas);
                // With a single point the list adds nothing beyond the pager card, so the panel is
                // disabled.
                if (itemDatas.size() <= 1) {
                    mSlidingUpPanelLayout.setEnabled(false);
                }
            }
        } catch (Exception e) {

        }

        // The adapter is attached after itemDatas has been filled so the first layout already
        // shows the rows.
        listView_map_show.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        IntentFilter filter = new IntentFilter();
        // These action strings must match the broadcaster's exactly, including the spelling of the
        // failure action.
        filter.addAction("ACTION_GETLOCATION_SUCCESS");
        filter.addAction("ACTION_GETLOCATION_FALIE");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("ACTION_GETLOCATION_SUCCESS")) {
                    //创建Overlay
                    MarkerOptions options = new MarkerOptions().icon(ico_map_pin2);
                    // Takes the most recent automatic location and converts it into a map LatLng.
                    LatLng geoPoint = BaiduMapLocationUtil.coverToBDLocation(
                            BaiduMapLocationUtil.getInstant().getAutoLocation());
                    options.position(geoPoint).zIndex(0);
                    // Bottom-centre anchor puts the pin's tip on the position.
                    MarkerOptions markerOptions = options.anchor(0.5f, 1.0f);
                    if (selfLocationMarker != null) {
                        selfLocationMarker.remove();
                    }
                    selfLocationMarker = (Marker) map.addOverlay(markerOptions);
                    MapStatusUpdate newLatLng = MapStatusUpdateFactory.newLatLng(geoPoint);
                    // Pans to the user without changing zoom.
                    map.animateMapStatus(newLatLng);
                } else if (action.equals("ACTION_GETLOCATION_FALIE")) {
                    DialogView.toastShow(MapShowActivity.this, "定位获取失败,请重试");
                }
            }
        };
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; the MapView needs its lifecycle calls forwarded
        // here and in onPause and onResume.
        unregisterReceiver(receiver);
        bmapsView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapsView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapsView.onResume();

    }

    /**
     * The marker must be non-null: its position is read at once. Level 17 from initMapOverlays
     * yields a pan-and-zoom update, while 0 yields a pan only.
     */
    private void renderPointer(Marker marker, int level) { // level = 0 means no zoom change
        MapStatusUpdate mapStatusUpdate= null;
        if (level > 0) {
            mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLngZoom(marker.getPosition(), level);
        } else {
            mapStatusUpdate = MapStatusUpdateFactory.newLatLng(marker.getPosition());
        }
        map.animateMapStatus(mapStatusUpdate);

        // Resets every item marker to the dot with centre anchor and zIndex counting from 100 in
        // HashMap iteration order; with three markers they get 100, 101 and 102.
        int i = 100;
        Set<String> keys = markers.keySet();
        for (String key : keys) {
            Marker pointer = markers.get(key);
            pointer.setZIndex(i);
            pointer.setIcon(bitmapDescriptor_normal);
            pointer.setAnchor(0.5f, 0.5f);
            i++;
        }

        // The chosen marker then gets the pointer icon, bottom anchor and zIndex 1, overriding the
        // reset above.
        marker.setIcon(bitmapDescriptor);
        marker.setZIndex(1);
        marker.setAnchor(0.5f, 1.0f);
    }


    public void requestSelfLocation () {
        // The instance returned here is discarded; startLocation is then given this activity.
        BaiduMapLocationUtil.getInstant();
        BaiduMapLocationUtil.startLocation(this);
    }

    /**
     * Row view cache stored in the row's tag so recycled rows skip findViewById.
     */
    class Holder {
        public ImageView imgHead;
        public TextView tvTitle;
        public TextView tvMessage;
        public TextView tvTime;
    }

    /**
     * Shares itemDatas by reference, so row positions equal the indices used by the item click
     * listener; notifyDataSetChanged must follow any change to the list.
     */
    class ListElAdapter extends BaseAdapter {
        Activity act;
        ArrayList<ItemData> list;

        public ListElAdapter(ArrayList<ItemData> list, Activity act) {
            this.act = act;
            this.list = list;
}

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ItemData getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since items have no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder myHolder = null;
            if (convertView != null) {
                // A recycled row already carries its Holder in the tag.
                myHolder = (Holder) convertView.getTag();
            } else {
                myHolder = new Holder();
                convertView = act.getLayoutInflater().inflate(
                        R.layout.adapter_map_show_item, null);
                myHolder.imgHead = (ImageView) convertView
                        .findViewById(R.id.imgHead);
                myHolder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                myHolder.tvMessage = (TextView) convertView
                        .findViewById(R.id.tvMessage);
                myHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(myHolder);
            }
            ItemData item = getItem(position);
            myHolder.tvTitle.setText(item.name);
            myHolder.tvMessage.setText(item.info);
            // The logo shows only for a non-empty URL; otherwise it is hidden, so a recycled row
            // never keeps another item's image. The shared location item passes null, so its logo
            // is hidden.
            if (item.logoUrl !=null && item.logoUrl.length() > 0) {
                myHolder.imgHead.setVisibility(View.VISIBLE);
                ImageDisplayUtil.getAvatar(MapShowActivity.this, myHolder.imgHead, item.logoUrl, 4);
            } else {
                myHolder.imgHead.setVisibility(View.GONE);
            }


            return convertView;
        }
    }

}
