/*
 * Lets the user pick phone contacts, chosen by the "type" extra: either send them as alarm
 * contacts for a device, or hand one number back to the add-user screen. initView checks the
 * extras, then reads contacts on a ContactThread once READ_CONTACTS is held, asking for it first
 * if needed; onRequestPermissionsResult resumes the same load. The thread posts its list to the
 * handler, which builds or refreshes the ContactAdapter on the main thread. The toolbar's complete
 * item reads the adapter's checked flags in selectContacts, and the search action filters or
 * reloads that same adapter.
 */
package com.norvivex.jwl.activity.device_info;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.activity.device_open.WarnPersonActivity;
import com.norvivex.jwl.adapter.ContactAdapter;
import com.norvivex.jwl.bean.PhoneInfo;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.DialogUtils;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.OpenActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */

public class ContactsActivity extends JWLBaseActivity implements TextView.OnEditorActionListener {

    /**
     * Request code for the contacts permission; onRequestPermissionsResult only acts when this
     * value comes back.
     */
    private static final int READ_CONTACTS = 2;

    EditText search_edit;

    RecyclerView contact_recycler;

    private Dialog dialog;

    /**
     * Message codes the ContactThread posts to the handler: CONTACT carries the list in obj,
     * NOT_CONTACT carries nothing.
     */
    private static final int NOT_CONTACT = 1;
    private static final int CONTACT = 0;

    /**
     * Mode from the launching intent. "1" and "2" send alarm contacts and need deviceId, id and
     * pfId below; "3" returns a single phone number.
     */
    private String type;

    private String deviceId;

    private String id;

    private String pfId;

    private ContactAdapter adapter;

    /**
     * Created in a field initializer while the activity is constructed, so it is tied to the main
     * looper and runs the view updates that ContactThread cannot do on its own thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //有联系人
                case CONTACT:
                    List<PhoneInfo> list = (List<PhoneInfo>) msg.obj;

                    // The first result creates the adapter and layout manager; later loads, such
                    // as a reload after an empty search, only swap the list in.
                    if(adapter == null){
                        adapter = new ContactAdapter(context, list);
                        contact_recycler.setLayoutManager(new LinearLayoutManager(context));
                        contact_recycler.setAdapter(adapter);
                    }else{
                        adapter.setInfos(list);
                    }
                    break;
                //没有联系人
                case NOT_CONTACT:
                    MyToast.setToast(context, "查无联系人");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_contacts;
    }

    @Override
    public String getToolBarTitleText() {
        return "手机通讯录";
    }

    @Override
    public void initView() {
        search_edit.setOnEditorActionListener(this);

        // getExtras() must be non-null; a missing type stops the screen before any contacts are
        // read.
        type = getIntent().getExtras().getString("type");
        if(TextUtils.isEmpty(type)){
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
            return;
        }

        // Only the alarm modes need deviceId, id and pfId, since addAlarm sends them; mode "3"
        // skips this check.
        if(type.equals("1") || type.equals("2")){
            deviceId = getIntent().getExtras().getString("deviceId");
            id = getIntent().getExtras().getString("id");
            pfId = getIntent().getExtras().getString("pfId");
            if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(id) || TextUtils.isEmpty(pfId)){
                MyToast.setToast(context, "参数列表不能为空!");
                finish();
                return;
            }

            // Registered here and removed in finish under the same type test, so only alarm-mode
            // instances are tracked.
            OpenActivityManager.getInstance().addActivity(this);
        }

        //检查是否有读取联系人的权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Loading runs off the main thread; the dialog stays up until ContactThread cancels it
            // after posting its result.
            dialog = DialogUtils.getDialog(context);
            DialogUtils.showDialog(dialog);
            new ContactThread().start();
        } else {
            //请求权限
            ActivityCompat.requestPermissions(
                    this,
                    new String[] {
                            Manifest.permission.READ_CONTACTS
                    },
                    READ_CONTACTS
            );
        }

        toolbar.inflateMenu(R.menu.jwl_menu_complete);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                switch (id){
                    case R.id.complete:

                        selectContacts();

                        break;
                }
                // Returning false leaves the click unconsumed after selectContacts has run.
                return false;
            }
        });
    }

    /**
     * Builds the selection from two parallel lists, keeping infos.get(i) wherever isCheck.get(i)
     * is true; does nothing until the first load has created the adapter.
     */
    private void selectContacts(){
        if(adapter != null){
            List<PhoneInfo> infos = adapter.getInfos();
            List<Boolean> isCheck = adapter.getIsCheck();

            List<PhoneInfo> phoneInfos = new ArrayList<>();

            for(int i=0; i<isCheck.size(); i++){
                if(isCheck.get(i)){
                    phoneInfos.add(infos.get(i));
                }
            }
            if(phoneInfos.size() == 0){
                MyToast.setToast(context, "当前没有选中联系人");
            }else{
                if(type.equals("1") || type.equals("2")){

                    // Joins entries as name:phone with commas between them, with no trailing
                    // comma; e.g. two picks give "Ann:13800000000,Bob:13900000000".
                    String content = "";
                    for (int i=0; i<phoneInfos.size(); i++){
                        if(i<phoneInfos.size()-1){
                            content = content + phoneInfos.get(i).getName() + ":" + phoneInfos.get(i).getPhone() + ",";
                        }else{
                            content = content + phoneInfos.get(i).getName() + ":" + phoneInfos.get(i).getPhone();
                        }
                    }

                    addAlarm(content);

                }else if(type.equals("3")){
                    // Mode "3" needs exactly one pick; its phone goes to AddUserActivity under key
                    // "phone" with request code 1.
                    if(phoneInfos.size() > 1){
                        MyToast.setToast(context, "只能选中一个");
                    }else{
                        ActivityIntent.intentString1ReturnResult(context,
                                ContactsActivity.this, AddUserActivity.class, 1,
                                "phone", phoneInfos.get(0).getPhone());
                    }
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_CONTACTS:
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialog = DialogUtils.getDialog(context);
                    DialogUtils.showDialog(dialog);
                    new ContactThread().start();
                } else {
                    MyToast.setToast(context, "无权限获取联系人信息!");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }




    /**
     * Runs on ContactThread. It makes one query for all contact ids and names, then one phone
     * query per contact filtered by CONTACT_ID. It adds a separate PhoneInfo for every accepted
     * number, so a contact with two mobiles appears twice.
     */
    private List<PhoneInfo> getPhone(){
        //获取联系人信息的Uri
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        //获取ContentResolver
        ContentResolver contentResolver = getContentResolver();
        //查询数据，返回cursor
        Cursor cursor = contentResolver.query(uri, new String[]{ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME},
                null, null, null);
        List<PhoneInfo> infos = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PhoneInfo phoneInfo = new PhoneInfo();
                //获取联系人ID
                Long contractId = cursor.getLong(0);
                //获取联系人姓名
                String displayName = cursor.getString(1);
                //查询每个联系人的数据
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contractId, null, null);
                phoneInfo.setName(displayName);
                if (phones != null && phones.moveToFirst()) {
                    do {
                        //获取联系人手机号
                        String number = phones.getString(0);
                        // The length test is on the raw string, before spaces are stripped:
                        // "13800138000" passes, while "138 0013 8000" (13 characters) is skipped.
                        if(number.length() == 11){
                            number = number.replace(" ", "");
                            PhoneInfo numberInfo = new PhoneInfo();
                            numberInfo.setName(displayName);
                            numberInfo.setPhone(number);
                            infos.add(numberInfo);
                        }
                    } while (phones.moveToNext());
                }
                // Each per-contact cursor is closed inside the loop, so cursors are not held for
                // the whole scan.
                if (phones != null) {
                    phones.close();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return infos;
    }

    class ContactThread extends Thread{
        @Override
        public void run() {
            super.run();
            // An empty list posts NOT_CONTACT instead, so the handler never receives an empty list
            // to show.
            List<PhoneInfo> phones = getPhone();
            if(phones.size() != 0){
                Message message = new Message();
                message.obj = phones;
                message.what = CONTACT;
                handler.sendMessage(message);
            }else{
                handler.sendEmptyMessage(NOT_CONTACT);
            }
            //手动关闭
            DialogUtils.cancleDialog(dialog);

        }
    }

    /**
     * Sends the joined contact string under the method tag "addAlarmContacts", together with the
     * session userId and token and this screen's deviceId, pfId, id and type; on success it opens
     * WarnPersonActivity.
     */
    private void addAlarm(String contact){

        JWLHttpUtil.addAlarmContacts(context, this, "addAlarmContacts",
                new CallBack<String>() {
                    @Override
                    public void callSuccess(String data) {
                        ActivityIntent.intent(context, WarnPersonActivity.class);
                    }
                }, userId, token, deviceId, contact, pfId, id, type);
    }

    @Override
    public void successNotData(String msg) {

    }

    @Override
    public void error(String msg, String method) {
        // Shows the message rather than the method tag.
        MyToast.setToast(context, msg);
    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable e) {

    }

    @Override
    public void complete(String msg) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // On the keyboard's search action the keyboard is hidden. A non-empty query then narrows
        // the adapter to names containing it, while an empty query reloads all contacts from the
        // phone.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) search_edit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            if(!TextUtils.isEmpty(search_edit.getText().toString().trim())){
                if(adapter != null){
                    List<PhoneInfo> infos = adapter.getInfos();
                    List<PhoneInfo> phones = new ArrayList<>();
                    for(int i=0; i<infos.size(); i++){
                        // Matching is a case-sensitive substring test on the name, using the
                        // trimmed query.
                        if(infos.get(i).getName().contains(search_edit.getText().toString().trim())){
                            phones.add(infos.get(i));
                        }
                    }
                    adapter.setInfos(phones);

                }
            }else{

                DialogUtils.showDialog(dialog);

                new ContactThread().start();

            }


            return true;
        }

        // Other editor actions are reported as handled too.
        return true;
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish(). The try turns any error here into a printed stack
        // trace, such as type.equals when type is null after an early exit.
        super.finish();
        try {
            if(adapter != null){
                adapter = null;
            }
            if(dialog != null){
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                dialog = null;
            }

            if(type.equals("1") || type.equals("2")){
                OpenActivityManager.getInstance().removeActivity(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
