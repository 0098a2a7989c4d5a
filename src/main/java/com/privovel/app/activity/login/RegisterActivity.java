/*
 * Drives phone-number registration: the user enters an 11-digit number, requests an SMS code,
 * types the code, sets and confirms a password, then submits. loadSendRegeditSMS asks the server
 * to send a code, keeps the hash the server returns in checkNum, and starts a 60-second countdown
 * in which a Timer posts ticks to handler. The TextWatchers set up by addListener compare the
 * typed code with checkNum and unlock btnSave. loadSaveUser checks every input again, posts the
 * registration, then makes a second signed request before saving the user locally and opening
 * AppFirstActivity. ChangeUI switches the code-entry widgets between four visibility states.
 */
package com.privovel.app.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.User;
import com.privovel.app.model.help.UserDBHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class RegisterActivity  extends BasicFinalActivity implements  View.OnClickListener{
    @ViewInject(id=R.id.etPhoneNum)
    EditText etPhoneNum;
    @ViewInject(id=R.id.etCheckNum)
    EditText etCheckNum;
    @ViewInject(id=R.id.etPassWord)
    EditText etPassWord;
    @ViewInject(id=R.id.reetPassWord)
    EditText reetPassWord;
    @ViewInject(id=R.id.btnCheckTime)
    Button btnCheckTime;
    @ViewInject(id=R.id.imgCheckSuccess)
    ImageView imgCheckSuccess;
    @ViewInject(id=R.id.tvCheckTip)
    TextView tvCheckTip;
    @ViewInject(id=R.id.btnCheck,click = "loadSendRegeditSMS")
    Button btnCheck;
    @ViewInject(id=R.id.btnCheckAgain,click = "loadSendRegeditSMS")
    Button btnCheckAgain;
    @ViewInject(id = R.id.btnSave,click = "loadSaveUser")
    Button btnSave;
    @ViewInject(click = "onClick", id = R.id.showpw)
    Button showpw;
    /**
     * Not injected; onCreate fills both with findViewById, so they are usable only after onCreate.
     * agreeStatus is read only when isNorviVex is true.
     */
    CheckBox agreeStatus;
    LinearLayout agreeRoot;

    @ViewInject(click ="ImmCancel",id=R.id.imgCancel)
    ImageView imgCancel;
    /**
     * Bound to imgCancel through the click attribute of its annotation. It needs imm, which
     * onCreate assigns.
     */
    public void ImmCancel(View view){
        imm.hideSoftInputFromWindow(etCheckNum.getWindowToken(),0);//强制隐藏键盘
    }
    private void addListener(){
        // A set activated flag marks a mismatch between the two password fields. Only edits to the
        // confirmation field run this comparison; loadSaveUser compares the passwords again before
        // submitting.
        reetPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String strPw=etPassWord.getText().toString();
                String strRePw =reetPassWord.getText().toString();
                if (strPw.equals(strRePw)){
                    reetPassWord.setActivated(false);
                }else {
                    reetPassWord.setActivated(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // strPhoneNum is updated on every edit, even when the text is not valid, and both
                // request URLs read it.
                strPhoneNum =s.toString();
                // matches() requires the whole text to be exactly 11 digits. "13800138000" enables
                // the send button with the label "发送至13800138000"; a 10-digit number or one with a
                // space disables it.
                Pattern pattern=Pattern.compile("\\d{11}$");
                Matcher matcher=pattern.matcher(strPhoneNum);
                if (matcher.matches()){
                    btnCheck.setActivated(false);
                    btnCheck.setEnabled(true);
                    btnCheck.setText(String.format(formSendForm,strPhoneNum));
                }else {
                    btnCheck.setActivated(true);
                    btnCheck.setEnabled(false);
                    btnCheck.setText("发送验证码");
                }

            }
        });
        etCheckNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // checkNum holds the hash the server returned for the sent code. The typed code
                // plus the salt is hashed and compared ignoring case, so upper- or lower-case hex
                // from the server both match. Before any code arrives, checkNum is null and the
                // else branch runs. On a match the field is locked so the verified code can't be
                // edited.
                if (checkNum!=null && checkNum.equalsIgnoreCase(MD5Util.getMD5Str(etCheckNum.getText().toString()+"CHECK_CODE_SALT"))){
                    ChangeUI(SHOW_CHECK_SUCCESS);
                    etCheckNum.setEnabled(false);
                    btnSave.setEnabled(true);
                    btnSave.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(etCheckNum.getWindowToken(),0);//强制隐藏键盘
                }else {
                    // Any text that does not match, including the empty text set by
                    // loadSendRegeditSMS, leaves save visible but disabled.
                    btnSave.setEnabled(false);
                    btnSave.setVisibility(View.VISIBLE);
                }
            }
        });


    }
    /**
     * Called from btnSave. It checks the agreement, the password length, that both passwords match
     * and the code, in that order, and stops at the first failure with a toast.
     */
    public void loadSaveUser(View view){
        if(SmartHomeApp.getInstanceHelper().isNorviVex() && !agreeStatus.isChecked()){
            ToastUtils.show("您还未同意相关协议");
            return;
        }

        String strPw=etPassWord.getText().toString();
        // toString never returns null here, so in practice only length counts: "12345" is rejected
        // and "123456" passes.
        if(StringUtil.isEmpty(strPw)||(strPw!=null&& strPw.length()<6)){
            DialogView.toastShow(getApplicationContext(), "请输入不少于6位的密码");
            return;
        }

        if(!strPw.equals(reetPassWord.getText().toString())){
            DialogView.toastShow(getApplicationContext(), "确认密码不一致,请再次输入密码");
            reetPassWord.setActivated(true);
            return ;
        }

        // Checked again because save could have been enabled by an earlier match, and checkNum may
        // have changed since.
        if (checkNum==null ||!checkNum.equalsIgnoreCase(MD5Util.getMD5Str(etCheckNum.getText().toString()+"CHECK_CODE_SALT"))){
            DialogView.toastShow(getApplicationContext(), "验证码错误,请检查");
            return;
        }
        final FinalHttpTool http=new FinalHttpTool();
        final long time=System.currentTimeMillis();
        // The signature is the MD5 of the Android id, phone, raw password, timestamp and salt. The
        // same time value is sent as t so the server can rebuild it. The password is URI-encoded
        // in the URL but hashed raw here.
        final String sign= MD5Util.getMD5Str(PrivovelApp.getAndroid_id(null)+strPhoneNum+strPw+time+"REGISTER_SIGN_SALT");
        final String pw=strPw;
        // Disabling the button stops a second tap from submitting again while the request is
        // pending; only postFaile enables it again.
        btnSave.setText("正在提交");
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setEnabled(false);
        // 20,000 ms timeout.
        http.configTimeout(1000*20);
        String url=Constant.server_gd+ "api/user/postRegeditV2.json?" +"id="+PrivovelApp.getAndroid_id(null)
                +"&mobile="+strPhoneNum
                +"&pw="+Uri.encode(pw)
                +"&t="+time
                +"&sign="+ sign +"&_="+ Math.random();
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject obj = JSONObject.parseObject(s);
                boolean success=obj.getBoolean("success");

                if(success){
                    // After the server accepts the registration, a second request goes to
                    // PATH_ACC_CHECK_USER_PW with the number and password. It is signed with the
                    // key and number of the stored user that AccountUtil returns, and retried up
                    // to 3 times. Its result is not read: success and failure both call
                    // jumpToAppFirst, so registration finishes either way.
                    String url = Constant.PATH_ACC_CHECK_USER_PW;
                    final JSONObject j = obj;
                    final FinalHttpTool http = new FinalHttpTool();
                    http.configRequestExecutionRetryCount(3);
                    List<String> params = new ArrayList<>();
                    params.add("usernumber=" + strPhoneNum);
                    params.add("pasw=" + pw);
                    String sign = SignKeyHelp.createSign(params, AccountUtil.getUser(getActivity()).getSignKeyGD(), AccountUtil.getUser(getActivity()).getNumber());
                    url += sign;
                    http.get(url, new AjaxCallBack<String>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            jumpToAppFirst(pw, j);
                        }

                        @Override
                        public void onSuccess(String t) {
                            jumpToAppFirst(pw, j);
                        }

                        // The "msg" from the registration response becomes the user number. It is
                        // stored as the current user in preferences and saved to the database
                        // along with the MD5 of the plain password. The new-task flag and finish()
                        // leave AppFirstActivity as the only screen of this flow.
                        public void jumpToAppFirst(String t, JSONObject j) {


                            String msg = j.getString("msg");
                            User user = new User();
                            user.setNumber(msg);
                            SharedPreferencesHelp.setCurrentUser(getActivity(), msg);
                            user.setPw(MD5Util.getMD5Str(t));
                            UserDBHelp.saveUser(user);
                            Intent i=new Intent(RegisterActivity.this, AppFirstActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                    });
                    // On this path btnSave stays disabled with its "submitting" label until the
                    // activity finishes.
                    return;
                }else{
                    try {
                        String msg=obj.getString("msg");
                        // The server refused the registration: its msg is shown in a dialog, and
                        // every way of closing the dialog restarts the form. Any exception while
                        // building the dialog is ignored.
                        DialogView.CreateDialog(RegisterActivity.this, "保存失败", msg, "确定", null, false, null, false, new OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(Dialog v, View vButton, String text) {
                                restart(v);
                            }

                            @Override
                            public void onCancelClick(Dialog v, View vButton, String text) {
                                restart(v);
                            }

                            @Override
                            public void onClickOutSide(Dialog v) {
                                restart(v);
                            }

                            // Finishes and restarts with the same intent and with animations
                            // turned off, so the form comes back empty with no visible transition.
                            private void restart(Dialog v) {
                                v.dismiss();
                                Intent mIntent = getIntent();
                                overridePendingTransition(0, 0);

                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(mIntent);
                            }
                        }).show();
                    } catch (Exception e) {
                    }
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network or timeout failure: the user gets a toast and save becomes a retry
                // button.
                postFaile("请求失败了,请检查网络");
            }
            private void postFaile(String text){
                DialogView.toastShow(RegisterActivity.this,text,true);
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setText("保存失败,请点击重试");
                btnSave.setEnabled(true);
            }
        });
    }

    /**
     * checkNum stays null until a code has been sent, and is cleared again when a send fails. time
     * counts seconds down from 60; the two request methods use a local variable of the same name,
     * so they must reach this field as RegisterActivity.this.time.
     */
    String strPhoneNum;
    String checkNum;
    final int TIMER_TASK=10324;
    int time=60;
    String formSendForm="发送至%s";
    String formTimeForm="%d秒";
    /**
     * Bound to both btnCheck and btnCheckAgain. Clearing etCheckNum fires its watcher with empty
     * text, which disables save until the new code is entered.
     */
    public void loadSendRegeditSMS(View view){
        if(SmartHomeApp.getInstanceHelper().isNorviVex() && !agreeStatus.isChecked()){
            ToastUtils.show("您还未同意相关协议");
            return;
        }

        btnCheck.setText("正在发送...");
        btnCheck.setEnabled(false);
        tvCheckTip.setText("正在发送验证码");
        etCheckNum.setText("");
        final FinalHttpTool http=new FinalHttpTool();

        final long time=System.currentTimeMillis();
        // The signature is the MD5 of phone + timestamp + salt; t carries the same timestamp.
        String url=Constant.server_gd+ "api/user/getRegeditSms.json?" +"mobile="+strPhoneNum
                +"&t="+time
                +"&sign="+ MD5Util.getMD5Str(strPhoneNum+time+"SMS_SIGN_SALT") +"&_="+ Math.random();
        http.configTimeout(1000*20);
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject obj= JSONObject.parseObject(s);
                boolean success=obj.getBoolean("success");
                if(success){
                    String msg=obj.getString("code");
                    tvCheckTip.setText("请输入验证码");
                    // "msg" carries the hashed code that the watcher and loadSaveUser compare
                    // against; the plain "code" is shown only in debug builds.
                    checkNum=obj.getString("msg");
                    ChangeUI(SHOW_CHECK_NUM_TIME);

                    // Sets the label before the first tick. With time 60 the text is "60秒", start
                    // is 0, and characters 0–2 turn red.
                    String text=String.format(formTimeForm, RegisterActivity.this.time);
                    int start=text.indexOf(String.valueOf(RegisterActivity.this.time));
                    SpannableStringBuilder builder=new SpannableStringBuilder(text);
                    builder.setSpan(new ForegroundColorSpan(Color.RED),start,start+String.valueOf(RegisterActivity.this.time).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    btnCheckTime.setText(builder);
                    // The task starts with no delay and repeats every 1000 ms. The first tick runs
                    // at once, so the label drops from 60 to 59 right away.
                    timer=new Timer();
                    if(task!=null){
                        task.cancel();
                    }
                    task=new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread, so it only posts a message; handler
                            // then changes the views on the main thread.
                            handler.sendEmptyMessage(TIMER_TASK);
                        }
                    };
                    timer.schedule(task,0,1000);
                    if(Constant.isDEBUG()){
                        tvCheckTip.setText(msg);
                    }
                }else{
                    // The server refused to send a code: the form goes back to the send state with
                    // a retry label and the server's msg in a toast.
                    btnCheck.setEnabled(true);
                    btnCheck.setText("发送失败,请重新发送");
                    tvCheckTip.setText("获取手机验证码");
                    ChangeUI(SHOW_SEND);
                    DialogView.toastShow(RegisterActivity.this, obj.getString("msg"));
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Clearing checkNum means no earlier code can still match. The countdown resets so
                // a later send starts again from 60.
                checkNum=null;
                RegisterActivity.this.time=60;
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
                btnCheck.setEnabled(true);
                btnCheck.setText("发送失败,请重新发送");
                tvCheckTip.setText("获取手机验证码");
                ChangeUI(SHOW_SEND);
            }
        });
    }

    /**
     * View states for ChangeUI: first send, countdown running, resend offered, code verified.
     */
    private static final int SHOW_SEND=1001;
    private static final int SHOW_CHECK_NUM_TIME=1002;
    private static final int SHOW_SEND_AGAIN=1003;
    private static final int SHOW_CHECK_SUCCESS=1004;
    /**
     * Each state sets the same five widgets. SHOW_SEND hides the code field with INVISIBLE, which
     * keeps its space in the layout. Any other value changes nothing.
     */
    private void ChangeUI(int ui){
        switch (ui){
            case SHOW_SEND:
                imgCheckSuccess.setVisibility(View.GONE);
                btnCheck.setVisibility(View.VISIBLE);
                btnCheckAgain.setVisibility(View.GONE);
                btnCheckTime.setVisibility(View.GONE);
                etCheckNum.setVisibility(View.INVISIBLE);
                break;

            case SHOW_CHECK_NUM_TIME:
                imgCheckSuccess.setVisibility(View.GONE);
                btnCheckTime.setVisibility(View.VISIBLE);
                etCheckNum.setVisibility(View.VISIBLE);
                btnCheckAgain.setVisibility(View.GONE);
                btnCheck.setVisibility(View.GONE);
                break;

            case SHOW_SEND_AGAIN:
                imgCheckSuccess.setVisibility(View.GONE);
                btnCheck.setVisibility(View.GONE);
                btnCheckAgain.setVisibility(View.VISIBLE);
                btnCheckTime.setVisibility(View.GONE);
                etCheckNum.setVisibility(View.VISIBLE);
                break;

            case SHOW_CHECK_SUCCESS:
                imgCheckSuccess.setVisibility(View.VISIBLE);
                btnCheck.setVisibility(View.GONE);
                btnCheckAgain.setVisibility(View.GONE);
                btnCheckTime.setVisibility(View.GONE);
                etCheckNum.setVisibility(View.VISIBLE);
                break;

            default:
                break;


        }

    }
    TimerTask task;
    Timer timer;
    /**
     * Created while the activity is built, so it runs on the main thread's looper. Each tick
     * lowers time by one. Because the first tick is immediate, time reaches 0 on the 60th tick,
     * about 59 seconds after sending; the countdown then stops, the resend button appears, and
     * time returns to 60.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==TIMER_TASK){
                time--;
                if(time==0){
                    timer.cancel();
                    timer=null;
                    ChangeUI(SHOW_SEND_AGAIN);
                    time=60;
                }else {
                    String text=String.format(formTimeForm, time);
                    int start=text.indexOf(String.valueOf(time));
                    SpannableStringBuilder builder=new SpannableStringBuilder(text);
                    builder.setSpan(new ForegroundColorSpan(Color.RED),start,start+ String.valueOf(time).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    btnCheckTime.setText(builder);
                }
            }
        }
    };
    /**
     * Stops the timer and drops queued ticks so handler does not touch views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        handler.removeMessages(TIMER_TASK);
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        // The button's label is what holds the state: "显示密码" means the text is hidden now, so both
        // fields switch to plain text and the label flips. Any other label hides both fields
        // again.
        if (v.getId() == R.id.showpw) {
            if (showpw.getText().equals("显示密码")) {
                showpw.setText("隐藏密码");
                HideReturnsTransformationMethod method=HideReturnsTransformationMethod.getInstance();
                etPassWord.setTransformationMethod(method);
                reetPassWord.setTransformationMethod(method);
            } else {
                showpw.setText("显示密码");
                PasswordTransformationMethod method=PasswordTransformationMethod.getInstance();
                etPassWord.setTransformationMethod(method);
                reetPassWord.setTransformationMethod(method);
            }
        }
    }
    private InputMethodManager imm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must be set before the user can tap imgCancel or enter a matching code, since both call
        // imm.
        imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        addListener();
        new Dashboard_close(this);
        // Builds a bar description with a single left-aligned back button and passes it to
        // CustomMenuUtil.
        StringBuffer buffer=new StringBuffer("CUSTOMTOPBAR{buttons:[");

        buffer.append("{id:'1','img':'glyphicons_224_chevron_left',title:'返回',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}");
        buffer.append("]}");
        CustomMenuUtil.initCustomMenuBar(getActivity(), null, buffer.toString());

        agreeStatus = findViewById(R.id.agree_status);
        agreeRoot = findViewById(R.id.agree_root);
        // The agreement row is shown only when isNorviVex is true, the same condition under which
        // both requests require agreeStatus to be checked.
        if(SmartHomeApp.getInstanceHelper().isNorviVex()) {
            agreeRoot.setVisibility(View.VISIBLE);
            TextView agreeContent = findViewById(R.id.agree_content);
            String content = "声明：本人已详细阅读并同意《隐私政策》。";
            SpannableString spanString = new SpannableString(content);
            // 可点击的《隐私政策》，打开隐私政策页面
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                    // Opens the policy page in WebViewActivity, passing its address in the "url"
                    // extra.
                    intent.putExtra("url", "http://www.app-vendor.example/xbk/norvivex_privacy_policy.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorPrimary));
                    ds.setUnderlineText(false);    //去掉下划线
                }
            };
            // The span covers the bracketed title: start is its index in content, and end adds its
            // 6 characters, so the title alone is clickable and colored.
            int start = content.indexOf("《隐私政策》");
            int end = start + "《隐私政策》".length();
            spanString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            //使TextView可点击
            agreeContent.setText(spanString);
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            agreeContent.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            agreeRoot.setVisibility(View.GONE);
        }
    }

}
