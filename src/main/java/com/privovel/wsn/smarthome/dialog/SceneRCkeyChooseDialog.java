/*
 * A full-screen dialog for choosing the remote-control keys of a scene, with three views: a
 * three-column grid of the scene's chosen keys, a list of key groups, and a list of the selected
 * group's keys. Tapping a group or a chosen key loads that group's keys into the right-hand list
 * and highlights the first scene key that belongs to the group. Tapping a key hands it to the grid
 * adapter to add or replace. Everything is wired in initView, called from onCreate, because the
 * views only exist after setContentView. OK turns the constructor's key list into SceneRCKey
 * objects for the listener.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privovel.wsn.smarthome.adapter.ItemTouchHelperCallback;
import com.privovel.wsn.smarthome.adapter.SceneRCKeysAdapter;
import com.privovel.wsn.smarthome.adapter.SceneRCTemplateAdapter;
import com.privovel.wsn.smarthome.adapter.SceneTagAdapter;
import com.privovel.wsn.smarthome.adapter.SpaceItemDecoration;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.obj.SceneRCKey;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景遥控键选择窗口
 */

public class SceneRCkeyChooseDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept so initView can build the grid layout manager and the adapters after construction.
     */
    private Context context;
    /**
     * 遥控键选择监听器
     */
    private SceneRCkeyChooseListener sceneRCkeyChooseListener;
    /**
     * 场景中已有的遥控键
     */
    private List<RCKeyObj> sceneTagDatas;
    /**
     * 遥控器组项
     */
    private List<RCKeyGroupItem> rcKeyGroupItems;
    /**
     * 场景选中遥控键
     */
    private RecyclerView sceneTagDatasRecycler;
    /**
     * 场景选中遥控键的适配器
     */
    private SceneTagAdapter sceneTagDatasAdatper;
    /**
     * 遥控器模板ListView
     */
    private ListView templateListView;
    /**
     * 遥控器按键的ListView
     */
    private ListView rcKeysListView;
    /**
     * 遥控器模板的适配器
     */
    private SceneRCTemplateAdapter sceneRCTemplateAdapter;
    /**
     * 遥控器按键的适配器
     */
    private SceneRCKeysAdapter sceneRCKeysAdapter;
    /**
     * 是否支持多选
     */
    private boolean multiple;
    /**
     * Attached to the chosen-key grid, routing its touch gestures to the grid adapter through
     * ItemTouchHelperCallback.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * templateKeyDatas becomes the grid's data and is also the list read on OK; a null group list
     * is swapped for an empty one, so rcKeyGroupItems is never null after construction.
     */
    public SceneRCkeyChooseDialog(Context context,List<RCKeyGroupItem> rcKeyGroupItemList,
                                  List<RCKeyObj> templateKeyDatas,boolean multiple, SceneRCkeyChooseListener listener) {
        super(context, R.style.dialog_fullscreen);
        this.context = context;
        this.sceneTagDatas = templateKeyDatas;
        this.multiple = multiple;
        if (rcKeyGroupItemList==null){
            this.rcKeyGroupItems = new ArrayList<>();
        }else{
            this.rcKeyGroupItems = rcKeyGroupItemList;
        }
        this.sceneRCkeyChooseListener  =listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, since Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scene_rckey_choose_dialog);
        initView();
    }

    private void initView(){
        sceneTagDatasRecycler = (RecyclerView)findViewById(R.id.tag_device_list);
        // Three columns, so the chosen keys wrap into rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
        sceneTagDatasRecycler.setLayoutManager(gridLayoutManager);
        sceneTagDatasAdatper = new SceneTagAdapter(context,sceneTagDatas,multiple);
        sceneTagDatasRecycler.setAdapter(sceneTagDatasAdatper);

        //添加空白间隔
        sceneTagDatasRecycler.addItemDecoration( new SpaceItemDecoration(20));
        templateListView = (ListView)findViewById(R.id.main_view);
        rcKeysListView = (ListView)findViewById(R.id.more_view);

        //初始化遥控器模板的适配器
        sceneRCTemplateAdapter = new SceneRCTemplateAdapter(context,rcKeyGroupItems);
        templateListView.setSelection(0);
        templateListView.setAdapter(sceneRCTemplateAdapter);
        templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a group rebuilds the right-hand list from that group, then highlights
                // the group and any key of it already in the scene.
                if(rcKeyGroupItems != null){
                    //初始化遥控器按键
                    RCKeyGroupItem item = rcKeyGroupItems.get(position);
                    int groupId = item.getGroupId();
                    List<RCKeyObj> rcKeyObjs = item.getAllRCKeyObj();
                    // This replaces sceneRCKeysAdapter with a new instance, so the key selection
                    // below must be set on the new adapter after this call.
                    initRCKeysAdapter(rcKeyObjs);

                    //选中某一组
                    sceneRCTemplateAdapter.setSelectItem(position);
                    sceneRCTemplateAdapter.notifyDataSetChanged();

                    //获取场景中所使用的本组的遥控器按键
                    List<RCKeyObj> templateSceneDatas = sceneTagDatasAdatper.getRcKeyObjs();
                    // Only the first scene key whose group id matches is highlighted, because of
                    // the break; for example, scene keys from groups 3, 5, 5 with group 5 tapped
                    // highlight the first group-5 key.
                    for(RCKeyObj rcKeyObj : templateSceneDatas){
                        if(rcKeyObj.getGroupId() == groupId){
                            //选中本场景所选该组遥控器某一个按键
                            int selectItemIndex = rcKeyObjs.indexOf(rcKeyObj);
                            sceneRCKeysAdapter.setSelectItem(selectItemIndex);
                            sceneRCKeysAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        //初始化遥控器按键
        initRCKeysAdapter();

        rcKeysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RCKeyObj rcKeyObj = sceneRCKeysAdapter.getItem(position);
                if(rcKeyObj != null){
                    //选中此按键
                    sceneRCKeysAdapter.setSelectItem(position);
                    sceneRCKeysAdapter.notifyDataSetChanged();
                    // Whether the key is appended or replaces an existing tag is decided inside
                    // SceneTagAdapter; this dialog only forwards the key.
                    sceneTagDatasAdatper.addOrReplaceTag(rcKeyObj);//添加或替换遥控键按键
                }
            }
        });

        // The callback wraps the grid adapter, so gestures on the grid act directly on the scene's
        // chosen keys.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(sceneTagDatasAdatper);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(sceneTagDatasRecycler);

        sceneTagDatasAdatper.setOnItemClickListener(new SceneTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(RCKeyObj rcKeyObj, int position) {
                // Tapping a chosen key jumps to its group by searching rcKeyGroupItems for a
                // matching group id; if no group matches, nothing changes.
                if(rcKeyObj != null && rcKeyGroupItems != null){
                    int groupId = rcKeyObj.getGroupId();
                    for(int i=0;i<rcKeyGroupItems.size();i++){
                        RCKeyGroupItem group = rcKeyGroupItems.get(i);
                        if(group.getGroupId() == groupId){
                            initRCKeysAdapter(group.getAllRCKeyObj());//重新初始化模板按键
                            sceneRCTemplateAdapter.setSelectItem(i);//选中该组
                            sceneRCTemplateAdapter.notifyDataSetChanged();

                            // initRCKeysAdapter has just assigned a new adapter, so this check
                            // always passes here.
                            if(sceneRCKeysAdapter != null){
                                //选中某一个按键
                                sceneRCKeysAdapter.setSelectItem(group.getAllRCKeyObj().indexOf(rcKeyObj));
                                sceneRCKeysAdapter.notifyDataSetChanged();
                            }

                            break;
                        }
                    }
                }
            }

            @Override
            public void onItemLongClickListener(RCKeyObj rcKeyObj, int position) {

            }
        });

        sceneTagDatasAdatper.setOnDeleteIconClickListener(new SceneTagAdapter.OnDeleteIconClickListener() {
            @Override
            public void onDeleteIconClick(RCKeyObj rcKeyObj, int position) {
                // The tag is removed first, and its group is then shown with no key highlighted,
                // so the removed key is not left looking selected.
                sceneTagDatasAdatper.removeData(position);
                if(rcKeyObj != null && rcKeyGroupItems != null){
                    int groupId = rcKeyObj.getGroupId();
                    for(int i=0;i<rcKeyGroupItems.size();i++){
                        RCKeyGroupItem group = rcKeyGroupItems.get(i);
                        if(group.getGroupId() == groupId){
                            initRCKeysAdapter(group.getAllRCKeyObj());//重新初始化模板按键
                            sceneRCTemplateAdapter.setSelectItem(i);//选中该组
                            sceneRCTemplateAdapter.notifyDataSetChanged();

                            //清除按键的选中状态
                            sceneRCKeysAdapter.setSelectItem(-1);
                            sceneRCKeysAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        findViewById(R.id.button_cancle).setOnClickListener(this);
        findViewById(R.id.button_sure).setOnClickListener(this);
    }

    /**
     * Loads the first group's keys and finds the index of the first scene key from that group;
     * with no groups the list is empty and selectItemIndex stays -1.
     */
    private void initRCKeysAdapter(){
        RCKeyGroupItem rcKeyGroupItem;
        List<RCKeyObj> rcKeyObjs;
        int selectItemIndex = -1;
        if(rcKeyGroupItems != null && !rcKeyGroupItems.isEmpty()){
            rcKeyGroupItem = rcKeyGroupItems.get(0);

            rcKeyObjs = rcKeyGroupItem.getAllRCKeyObj();
            //获取场景中所使用的第一组的遥控器按键
            List<RCKeyObj> templateSceneDatas = sceneTagDatasAdatper.getRcKeyObjs();
            for(RCKeyObj rcKeyObj : templateSceneDatas){
                if(rcKeyObj.getGroupId() == rcKeyGroupItem.getGroupId()){
                    //选中本场景所选该组遥控器某一个按键
                    selectItemIndex = rcKeyObjs.indexOf(rcKeyObj);
                    break;
                }
            }
        }else{
            rcKeyObjs = new ArrayList<>();
        }


        //初始化按键的列表
        initRCKeysAdapter(rcKeyObjs);
        // The selection is only set when a match was found; a fresh adapter otherwise starts with
        // nothing highlighted.
        if(selectItemIndex >= 0){
            sceneRCKeysAdapter.setSelectItem(selectItemIndex);
            sceneRCKeysAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化相应按键组的所有按键
     */
    private void initRCKeysAdapter(List<RCKeyObj> rcKeyObjs){
        //初始化按键的列表

        sceneRCKeysAdapter = new SceneRCKeysAdapter(context,rcKeyObjs);
        // A new adapter on each call drops any earlier highlight, which is why callers set the
        // selection again afterwards.
        rcKeysListView.setAdapter(sceneRCKeysAdapter);
        sceneRCKeysAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_cancle:
                // Cancel checks the listener for null, but the OK branch calls it directly, so OK
                // expects a non-null listener.
                if(sceneRCkeyChooseListener != null){
                    sceneRCkeyChooseListener.cancel();
                }
                this.dismiss();
                break;
            case R.id.button_sure:
                // Copies rcId, codeId and keyName of each key in order; a null or empty key list
                // yields an empty list, which is still passed to sure.
                List<SceneRCKey> sceneRKeys = new ArrayList<SceneRCKey>();
                if(sceneTagDatas != null && !sceneTagDatas.isEmpty()){
                    for(RCKeyObj rcKeyObj : sceneTagDatas){
                        SceneRCKey sceneRCKey = new SceneRCKey();
                        sceneRCKey.setRcId(rcKeyObj.getRcId());
                        sceneRCKey.setCodeId(rcKeyObj.getCodeId());
                        sceneRCKey.setKeyName(rcKeyObj.getKeyName());
                        sceneRKeys.add(sceneRCKey);
                    }
                }

                sceneRCkeyChooseListener.sure(sceneRKeys);
                this.dismiss();
                break;
        }
    }

    /**
     * Callbacks for the two buttons; sure receives the converted keys and cancel takes no
     * arguments, and the dialog dismisses itself after either.
     */
    public interface  SceneRCkeyChooseListener{
        void sure(List<SceneRCKey> sceneRCKeys);

        void cancel();
    }
}
