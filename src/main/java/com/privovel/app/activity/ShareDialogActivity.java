/*
 * Shows a confirmation dialog before shared content is sent or a message is forwarded to contacts.
 * onCreate reads the extras and checks the "transmit" value, and init fills either a forward view,
 * for one contact found by Number or a list from Numbers, or a preview of title, content and
 * image. Confirm returns the typed note: as the activity result when there is no Numbers list,
 * otherwise as a broadcast limited to this package that carries the original extras plus
 * etContent.
 */
package com.privovel.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.giftext.GifText;

import java.util.List;

/**
 * 分享跳转Activity
 * 1.接受图文信息
 * Bundle bundle = new Bundle();
 * bundle.putString("title", "首页标题内容");
 * bundle.putString("content", "首页内容");
 * bundle.putString("img", "首页图片");
 * bundle.putString("url", "http://www.baidu.com/");
 * 2.转发消息到指定人
 */
public class ShareDialogActivity extends BasicFinalActivity implements View.OnClickListener {

    TextView tvTitle;//标题
    ImageView imgShare;//图标头像
    GifText tvShareContent;//内容
    TextView tvTransmit;//转发对象
    TextView tvTransmitNum;//更多转发对象数
    EditText etContent;//留言
    Button btnConfirm, btnCannel;
    LinearLayout layTransimit, layDialog;

    Bundle bundle;
    String type;
    String title, content, img, url;
    String userId;
    /**
     * Null when there is no "Numbers" extra; that choice decides between result and broadcast in
     * Confirm.
     */
    List<ContactBaseBean> listSelect;
    boolean isLive = false;

    /**
     * Looked up in init from ContactDBHelper by the current account's number and userId.
     */
    ContactBaseBean user;
    /**
     * Full display width, set in onCreate and applied to layDialog in init.
     */
    private int width = 0;

    protected void Cannel() {
        finish();
    }

    protected void Confirm() {
        // With no contact list, the caller gets RESULT_OK on its own intent, and blank text
        // becomes "".
        if (listSelect == null) {
            Intent i = getIntent();
            i.putExtra("etContent", StringUtil.isEmpty(etContent.getText().toString()) ? "" : etContent.getText().toString());
            setResult(RESULT_OK, i);
        } else {
            // setPackage keeps the broadcast inside this app; it carries every original extra plus
            // the typed note.
            Intent intent = new Intent("share_resuinitlt");
            intent.setPackage(getPackageName());
            intent.putExtras(bundle);
            intent.putExtra("etContent", StringUtil.isEmpty(etContent.getText().toString()) ? "" : etContent.getText().toString());
            sendBroadcast(intent);
        }


        // Both branches close the dialog once the result or broadcast is out.
        finish();
    }

    protected void init() {

        // Widens the dialog to the full screen width measured in onCreate.
        LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) layDialog.getLayoutParams();
        layParams.width = width;
        layDialog.setLayoutParams(layParams);
        // Null when userId is missing or unknown, which sends transmit mode to the list branch.
        user = ContactDBHelper.getInstance(this)._getContact(AccountUtil.getUser(getActivity()).getNumber(), userId, "USER");
        if (type.equals("transmit")) {


            layTransimit.setVisibility(View.VISIBLE);
            tvShareContent.setVisibility(View.GONE);
            tvTitle.setText(getTransmitTitle());
            if (user != null) {
                imgShare.setVisibility(View.VISIBLE);
                tvTransmitNum.setText("");
                // A blank user name falls back to the user id.
                tvTransmit.setText(user.getUserName().equals("") ? user.getUserId() : user.getUserName());
                ImageDisplayUtil.getAvatar(this, imgShare, user != null ? user.getUserHeadImageUrl() : "");
            } else {
                imgShare.setVisibility(View.GONE);
                // This branch needs a Numbers list. For example, a contact named A and a
                // blank-named one with id 42 show "(2)" and "A,42".
                tvTransmitNum.setText("(" + listSelect.size() + ")");
                String string = "";
                for (int i = 0; i < listSelect.size(); i++) {
                    string += listSelect.get(i).getUserName().equals("") ? listSelect.get(i).getUserId() : listSelect.get(i).getUserName();
                    if (i != listSelect.size() - 1) {
                        string += ",";
                    }
                }
                tvTransmit.setText(string);
            }
        } else {
            // In share mode an empty title becomes the default heading and the image goes in
            // imgShare.
            tvTitle.setText(StringUtil.isEmpty(title) ? "分享" : title);
            layTransimit.setVisibility(View.GONE);
            tvShareContent.setVisibility(View.VISIBLE);
            tvShareContent.setMyTextNoShowWebLine(content, this);
            ImageDisplayUtil.getAvatar(this, imgShare, img);
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        tvShareContent = (GifText) findViewById(R.id.tvShareContent);
        tvTransmit = (TextView) findViewById(R.id.tvTransmit);
        etContent = (EditText) findViewById(R.id.etContent);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCannel = (Button) findViewById(R.id.btnCannel);
        layTransimit = (LinearLayout) findViewById(R.id.layTransimit);
        tvTransmitNum = (TextView) findViewById(R.id.tvTransmitNum);
        layDialog = (LinearLayout) findViewById(R.id.layDialog);
        btnCannel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCannel:
                Cannel();
                break;
            case R.id.btnConfirm:
                Confirm();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog_item1);
        width = getWindowManager().getDefaultDisplay().getWidth();
        bundle = getIntent().getExtras();
        // A missing "transmit" extra (ChatActivity's forward sets it) becomes "", so the equals
        // checks here and in init never see null.
        type = bundle.getString("transmit", "");
        initView();
        if (type.equals("transmit")) {
            etContent.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgShare.getLayoutParams();
            // Forward mode hides the note field and fixes the avatar at 80 by 80 px.
            params.width = 80;
            params.height = 80;
            imgShare.setLayoutParams(params);
        }
        title = bundle.getString("title");
        content = bundle.getString("content");
        img = bundle.getString("img");
        url = bundle.getString("url");
        userId = bundle.getString("Number");
        // Unchecked cast of the serialized contact list; null when absent.
        listSelect = (List<ContactBaseBean>) bundle.getSerializable("Numbers");

        init();
    }

    @Override
    protected void onDestroy() {
        isLive = false;
        super.onDestroy();
    }

    protected String getTransmitTitle() {
        return "确定转发到:";
    }

}
