/*
 * Shows the brand or model list for one kind of device, sorted by pinyin, with a search box and a
 * letter side bar, and opens the next matching screen when a row is tapped. onCreate checks the
 * intent extras, sets up the views and calls getDevice. getDevice posts an asynchronous request
 * and hands the outcome to mHandler as message 0 (brands), 2 (models) or 1 (error text). The
 * handler closes the progress dialog and calls sortPinYin, which turns the names into
 * AdapterPYinItem entries, filters them by the search text and installs a new adapter. The select
 * extra decides which list is fetched, how the items are built and where a tap leads.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.ui.code_library.adapter.AdapterBrandList;
import com.privovel.wsn.smarthome.ui.code_library.bean.AdapterPYinItem;
import com.privovel.wsn.smarthome.ui.code_library.bean.CodeDevice;
import com.privovel.wsn.smarthome.ui.code_library.bean.DeviceBrand;
import com.privovel.wsn.smarthome.ui.code_library.bean.Product;
import com.privovel.wsn.smarthome.ui.code_library.util.CallBack;
import com.privovel.wsn.smarthome.ui.code_library.util.HandlerMessage;
import com.privovel.wsn.smarthome.ui.code_library.util.OkHttpUtils;
import com.privovel.wsn.smarthome.ui.code_library.util.PingYinUtil;
import com.privovel.wsn.smarthome.ui.code_library.util.PinyinComparator;
import com.privovel.wsn.smarthome.view.SideBar;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.LogUtil;
import com.norvivex.jwl.utils.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import com.privovel.app.Constant;

public class CodeSelectActivity extends ToolBaseActivity implements TextView.OnEditorActionListener {

    /**
     * These nine fields are filled by the view binder, stay null until it runs, and are set to
     * null again on unbind.
     */
    Button button_brand;
    Button button_fastex;
    ListView device_list;
    SideBar sideBar;
    TextView text_az;
    LinearLayout linear;
    TextView title_text;
    EditText search_edit;
    Button select_search;

    //设备类
    private CodeDevice device;
    //设备品牌类
    private DeviceBrand brand;
    //设备型号类
    private Product mProduct;
    //设备类型
    private int type;
    /**
     * "3" loads the brand list like "1" but hides the top bar and changes the title like "2".
     */
    private String select;//"1"是品牌选择，"2"是型号选择
    /**
     * Rebuilt from scratch on every sortPinYin call; it holds every converted entry, while the
     * adapter may get a filtered subset.
     */
    private ArrayList<AdapterPYinItem> items;
    /**
     * Passed on unchanged to each screen that this one opens.
     */
    private DeviceObj obj;
    //等待加载框
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are used below, so they must already be bound by the time super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        //获取device设备类对象
        device = (CodeDevice) getIntent().getSerializableExtra("device");
        select = getIntent().getExtras().getString("select");
        obj = (DeviceObj) getIntent().getExtras().getSerializable("deviceObj");

        // Any missing extra ends the screen after a toast; the else branch is needed because
        // finish alone does not stop the rest of onCreate from running.
        if (null == device || TextUtils.isEmpty(select) || obj == null) {
            MyToast.setToast(context, "添加模板参数错误!");
            finish();
        } else {
            // type holds the device id and picks the branch of the switch in sortPinYin.
            type = device.getId();
            items = new ArrayList<>();
            // The side bar is given the list and the letter view before any data arrives.
            sideBar.setListView(device_list, 0);
            sideBar.setTextView(text_az);
            // Both "2" and "3" hide the linear bar and replace the title hint.
            if (select.equals("2") || select.equals("3"))
                linear.setVisibility(View.GONE);
            if (select.equals("2") || select.equals("3"))
                title_text.setText("请在下面直接选择电器型号");
            search_edit.setOnEditorActionListener(this);

            // The dialog must exist before getDevice, which shows it at once; every case in
            // mHandler cancels it.
            mProgressDialog = new ProgressDialog(CodeSelectActivity.this.context);
            mProgressDialog.setMessage("数据加载中,请稍等......");
            mProgressDialog.setCanceledOnTouchOutside(false);
            getDevice();
            device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    //获得listview的item的点击对象
                    AdapterPYinItem pYinItem = (AdapterPYinItem) parent.getItemAtPosition(pos);
                    // Brand mode passes the item's pos, its index among the converted names before
                    // sorting. Model mode passes the server row under the same "pos" key.
                    if (select.equals("1")) {
                        // Uses context rather than this, so the new screen starts from the context
                        // field of the base activity.
                        Intent intent = new Intent(CodeSelectActivity.this.context, CodeSmartMatchActivity.class);
                        intent.putExtra("pos", pYinItem.getPos());
                        intent.putExtra("name", pYinItem.getName());
                        intent.putExtra("type", device.getId());
                        intent.putExtra("deviceObj", obj);
                        CodeSelectActivity.this.context.startActivity(intent);
                    } else if (select.equals("2")) {
                        Intent intent = new Intent(CodeSelectActivity.this.context, CodeModelMatchActivity.class);
                        intent.putExtra("pos", pYinItem.getRow());
                        intent.putExtra("name", pYinItem.getName());
                        intent.putExtra("type", device.getId());
                        intent.putExtra("deviceObj", obj);
                        CodeSelectActivity.this.context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 加载设备
     */
    private void getDevice() {
        // Shown before the request and closed only when mHandler gets a message, so each callback
        // below posts exactly one message.
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();

        // Both "1" and "3" ask for the brand list with cmd device_brand and the device id as a
        // decimal string.
        if (select.equals("1") || select.equals("3")) {
            params.put("cmd", "device_brand");
            params.put("id", device.getId() + "");

            // Constant.changeIP maps the fixed address before the call. The four callbacks only
            // post messages, so the list and dialog are changed on the handler's thread.
            OkHttpUtils.getInstance().asyncPost(Constant.changeIP("http://203.0.113.1:8080/cgi-bin/tttt.cgi"), params, new CallBack<DeviceBrand>() {
                @Override
                public void callFailed(Call call, IOException e) {
                    // A transport failure shows a fixed error text through message 1.
                    HandlerMessage.handlerObject(mHandler, "网络请求异常", 1);
                }

                @Override
                public void callSuccess(Call call, DeviceBrand deviceBrand) {
                    if (deviceBrand != null) {
                        // brand is stored before message 0 is posted, so sortPinYin finds it when
                        // the handler runs.
                        CodeSelectActivity.this.brand = deviceBrand;
                        LogUtil.e(TAG, "设备品牌数量:" + deviceBrand.getRoot().size());
                        HandlerMessage.handlerEmpty(mHandler, 0);
                    } else {
                        // A null body is treated like a failure and reported as message 1.
                        HandlerMessage.handlerObject(mHandler, "查询数据失败", 1);
                    }
                }

                @Override
                public void callError(Call call, String error) {
                    // Server-side error text and unsuccessful results are both shown as toasts via
                    // message 1.
                    HandlerMessage.handlerObject(mHandler, error, 1);
                }

                @Override
                public void callNotSuccess(String m) {
                    HandlerMessage.handlerObject(mHandler, m, 1);
                }
            });
        } else if (select.equals("2")) {
            // Model mode asks with cmd device_model and the same id parameter.
            params.put("cmd", "device_model");
            params.put("id", device.getId() + "");

            OkHttpUtils.getInstance().asyncPost(Constant.changeIP("http://203.0.113.1:8080/cgi-bin/tttt.cgi"), params, new CallBack<Product>() {
                @Override
                public void callFailed(Call call, IOException e) {
                    HandlerMessage.handlerObject(mHandler, "网络请求异常", 1);
                }

                @Override
                public void callSuccess(Call call, Product product) {
                    if (product != null) {
                        // mProduct is set before the message is sent; the handler reads the field,
                        // not msg.obj.
                        CodeSelectActivity.this.mProduct = product;
                        HandlerMessage.handlerObject(mHandler, product, 2);
                        LogUtil.e(TAG, "设备数量:" + product.getRoot().size());
                    } else {
                        HandlerMessage.handlerObject(mHandler, "数据查询失败!", 1);
                    }
                }

                @Override
                public void callError(Call call, String error) {
                    HandlerMessage.handlerObject(mHandler, error, 1);
                }

                @Override
                public void callNotSuccess(String m) {
                    HandlerMessage.handlerObject(mHandler, m, 1);
                }
            });
        }
    }

    /**
     * 按拼音排序并显示列表
     *
     * @param str 搜索关键字，为空时显示全部
     */
    private void sortPinYin(String str) {

        // items is cleared first, so an early return below leaves it empty and the adapter already
        // on the list stays as it was.
        items.clear();
        List<String> list = new ArrayList<>();
        // rows keeps each model's server row at the same index as its name in list.
        List<Integer> rows = new ArrayList<>();

        if (select.equals("1") || select.equals("3")) {
            // No data yet means nothing to rebuild, for example after a search typed before the
            // response arrived.
            if (null == brand)
                return;
            list = brand.getRoot();
        } else if (select.equals("2")) {
            if (null == mProduct)
                return;
            List<Product.Model> models = mProduct.getRoot();
            // Names and rows are copied in one loop so both lists keep equal length and order.
            for (int i = 0; i < models.size(); i++) {
                list.add(models.get(i).getModel());
                rows.add(models.get(i).getRow());
            }
        }
        AdapterPYinItem item;
        // Each device type has its own rules for adjusting pinyin readings; a type not listed here
        // adds no items, and the list stays unchanged.
        switch (type) {
            case 8192:
                if (select.equals("1") || select.equals("3")) {
                    // num counts only the names that converted. If the third of five names throws,
                    // the rest get pos 0, 1, 2, 3 for list indexes 0, 1, 3, 4.
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            // A reading that equals one of these two-spelling forms is replaced by
                            // the spelling in brackets. Each form here starts with "zh" and its
                            // replacement with "ch", so the item's reading moves from z to c.
                            if (pYin.toLowerCase(Locale.getDefault()).equals("zhangcheng(changcheng)"))
                                pYin = "changcheng";
                            else if (pYin.toLowerCase(Locale.getDefault()).equals("zhanghai(changhai)"))
                                pYin = "changhai";
                            else if (pYin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)"))
                                pYin = "changhong";
                            else if (pYin.toLowerCase(Locale.getDefault()).equals("zhangfei(changfei)"))
                                pYin = "changfei";
                            else if (pYin.toLowerCase(Locale.getDefault()).equals("zhangfeng(changfeng)"))
                                pYin = "changfeng";

                            // Brand items carry -1 as row, since only models have one.
                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("2")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            // Models use a looser contains test. Any reading holding that
                            // substring is replaced by the bare short form, so such models all
                            // share one reading no matter what model text follows.
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            // rows.get(i) uses the list index i, not num, so each row stays tied
                            // to its own name even after an earlier name was skipped.
                            item = new AdapterPYinItem(list.get(i), pYin, num, rows.get(i));
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 8448:
                // For this type "1" and "3" differ: "3" gets its own branch below, which uses the
                // contains test from model mode but no row.
                if (select.equals("1")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).equals("zhangcheng(changcheng)"))
                                pYin = "changcheng";
                            else if (pYin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)"))
                                pYin = "changhong";

                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("2")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            item = new AdapterPYinItem(list.get(i), pYin, num, rows.get(i));
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("3")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 8960:
            case 9984:
            case 10496:
            case 12032:
            case 12544:
                // These five types use the plain reading with no replacements in brand and model
                // mode alike.
                if (select.equals("1") || select.equals("3")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));

                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("2")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            item = new AdapterPYinItem(list.get(i), pYin, num, rows.get(i));
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 16384://机顶盒
                // Two exact forms are replaced here; the first also drops the bracketed suffix
                // text, leaving a single joined reading.
                if (select.equals("1") || select.equals("3")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).equals("zhanghongjidinghe(changhong stb)"))
                                pYin = "changhongjidinghe";
                            else if (pYin.toLowerCase(Locale.getDefault()).equals("zhongqing(chongqing)"))
                                pYin = "chongqing";
                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("2")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            item = new AdapterPYinItem(list.get(i), pYin, num, rows.get(i));
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 24576:
                // Brands get one exact replacement, and models get the usual contains test.
                if (select.equals("1") || select.equals("3")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)"))
                                pYin = "changhong";

                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("2")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            item = new AdapterPYinItem(list.get(i), pYin, num, rows.get(i));
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 32768:
                // Same split as the earlier type with a separate "3" branch: exact matches for
                // "1", a contains test for "2" and "3".
                if (select.equals("1")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).equals("zhangcheng(changcheng)"))
                                pYin = "changcheng";
                            else if (pYin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)"))
                                pYin = "changhong";

                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("2")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            item = new AdapterPYinItem(list.get(i), pYin, num, rows.get(i));
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("3")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 40960:
                // Brand readings are used as they are, while model readings still get the contains
                // test.
                if (select.equals("1") || select.equals("3")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));

                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("2")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            item = new AdapterPYinItem(list.get(i), pYin, num, rows.get(i));
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 49152:
                // Brands get two exact replacements; models get the contains test.
                if (select.equals("1") || select.equals("3")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)"))
                                pYin = "changhong";
                            else if (pYin.toLowerCase(Locale.getDefault()).equals("zhangling(changling)"))
                                pYin = "changling";
                            item = new AdapterPYinItem(list.get(i), pYin, num, -1);
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (select.equals("2")) {
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String pYin = PingYinUtil.getPingYin(list.get(i));
                            if (pYin.toLowerCase(Locale.getDefault()).contains("zhanghong"))
                                pYin = "changhong";
                            item = new AdapterPYinItem(list.get(i), pYin, num, rows.get(i));
                            items.add(item);
                            num++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            //不做处理
        }

        // An empty result, such as an unlisted type, leaves the current adapter in place.
        if (!items.isEmpty()) {
            if (TextUtils.isEmpty(str)) {
                // Empty search text shows every item, sorted with PinyinComparator and put into a
                // fresh adapter.
                Collections.sort(items, new PinyinComparator());
                AdapterBrandList adapterRoomList = new AdapterBrandList(context, items);
                device_list.setAdapter(adapterRoomList);
            } else {
                ArrayList<AdapterPYinItem> pYinItems = new ArrayList<>();
                //需要搜索
                for (int i = 0; i < items.size(); i++) {
                    // Matching is a case-sensitive substring test on the display name, not on the
                    // pinyin. With no match, an empty adapter is set and the list goes blank.
                    if (items.get(i).getName().contains(str)) {
                        pYinItems.add(items.get(i));
                    }
                }
                // The filtered copy is sorted, while items itself keeps build order for the next
                // call.
                Collections.sort(pYinItems, new PinyinComparator());
                AdapterBrandList adapterRoomList = new AdapterBrandList(context, pYinItems);
                device_list.setAdapter(adapterRoomList);
            }
        }
    }

    /**
     * Called by the binder's debounced listeners for the three buttons; other ids fall through and
     * do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_brand:
                // Reopens this same screen in model mode with the same device and object, then
                // finishes the current one so Back skips the brand list.
                Intent intent = new Intent(context, CodeSelectActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("select", "2");
                intent.putExtra("deviceObj", obj);
                context.startActivity(intent);
                finish();
                break;
            case R.id.button_fastex:
                // Opens the fast match screen with the device id as type and keeps this screen on
                // the back stack.
                Intent intent1 = new Intent(context, CodeMatchActivity.class);
                intent1.putExtra("type", device.getId());
                intent1.putExtra("deviceObj", obj);
                context.startActivity(intent1);
                break;
            case R.id.select_search:
                // Runs the same filter as the keyboard search action, with surrounding spaces
                // trimmed.
                sortPinYin(search_edit.getText().toString().trim());
                break;
        }
    }

    /**
     * Built as a field with the no-argument constructor, so it uses the looper of the thread that
     * constructs the activity. Network callbacks therefore reach the list and dialog only through
     * messages handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 品牌列表
                    mProgressDialog.cancel();
                    // The empty string rebuilds the full list; any text already typed in the
                    // search box is not reapplied.
                    sortPinYin("");
                    break;
                case 1://错误信息提示
                    mProgressDialog.cancel();
                    // The callbacks only post Strings under message 1, so the cast holds for them.
                    String str = (String) msg.obj;
                    MyToast.setToast(context, str);
                    break;
                case 2://型号列表信息
                    // Models are rebuilt the same way as brands; sortPinYin reads mProduct through
                    // select.
                    mProgressDialog.cancel();
                    sortPinYin("");
                    break;
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key triggers filtering, but true is returned for every action, so the
        // editor's other actions are consumed as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard using the focused view's window token before the filter
            // runs.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //搜索
            sortPinYin(search_edit.getText().toString().trim());
        }
        return true;
    }

    @Override
    public int getLayout() {
        // The layout that must contain every id the binder looks up.
        return R.layout.code_activity_select;
    }

    @Override
    public String getToolBarTitleText() {
        // Fixed title shown in the toolbar for both brand and model mode.
        return "设备选择";
    }
}
