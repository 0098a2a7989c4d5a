/*
 * Turns instruction strings sent from web-page JavaScript into native actions. Each entry point
 * strips its command tag with replaceFirst, usually parses the rest as JSON with fastjson, and
 * then either starts an activity, shows a dialog, or calls a JavaScript function back through the
 * WebView with a "javascript:" URL. Activities started for a result use their own request codes,
 * and the results come back through the calling activity's onActivityResult. openTel shows a
 * context menu whose choices reach MyHandler, which holds the number and name. share reuses this
 * path to choose between the system share chooser and ShareActivity.
 */
package com.privovel.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.CalendarView;
import com.privovel.app.activity.ChooseFileActivity;
import com.privovel.app.activity.DialogPlayRecord;
import com.privovel.app.activity.FileDonwActivity;
import com.privovel.app.activity.ShareActivity;
import com.privovel.app.activity.TimePickActivity;
import com.privovel.app.activity.UploadImageActivity;
import com.privovel.app.activity.VoiceUploadActivity;
import com.privovel.app.activity.WriteDrawActivity;
import com.privovel.app.activity.contact.ContactInfoActivity;
import com.privovel.app.activity.matter.MaterialAddActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.upload.mulimage.SelectPicActivity;
import com.privovel.app.view.MyContextMenu;
import com.privovel.app.view.WebView_CustomView;
import com.privovel.app.view.dialog.DialogView;
import com.google.zxing.client.android.QrActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 跟web的js进行交互

public class JSBridgeUtil {
    /**
     * Menu ids given to MyContextMenu.addMenu in openTel and matched against msg.what in
     * MyHandler.handleMessage, so all four values must stay distinct or one choice would run
     * another's case.
     */
    final static int MessagePosition = 14232;

    final static int SystemPhonePosition = 14233;
    final static int SharePosition = 14234;
    final static int AddToPhonePosition = 1433;

    /**
     * Passes the JSON after the CALENDARVIEW_CHOOSE tag to CalendarView unparsed as "initData",
     * and starts it with request code 233 so the caller can pick out its result.
     */
    public static void calendarViewChoose(IBaseActivity thiz, String Instruction) {

        Intent intent = new Intent(thiz.getActivity(),
                CalendarView.class);
        intent.putExtra("initData", Instruction.replaceFirst("CALENDARVIEW_CHOOSE", ""));
        thiz.getActivity().startActivityForResult(intent, 233);

    }

    /**
     * Sends MaterialAddActivity the whole JSON text and also the parsed artid, type and title
     * fields, with request code 303. A body that is not valid JSON makes parseObject throw before
     * anything starts.
     */
    public static void createArt(String jsStr, IBaseActivity activity) {
        Intent intent = new Intent(activity.getActivity(), MaterialAddActivity.class);
        jsStr = jsStr.replaceFirst("CREATE_ART", "");
        intent.putExtra("initData", jsStr);
        JSONObject jo = JSONObject.parseObject(jsStr);
        intent.putExtra("artid", jo.getString("artid"));
        intent.putExtra("type", jo.getString("type"));
        intent.putExtra("title", jo.getString("title"));
        activity.getActivity().startActivityForResult(intent, 303);
    }

    /**
     * Replies to the page by calling the JavaScript function named in "callback" with either a
     * guest object or the current user's info. A null WebView is ignored, because there is nowhere
     * to send the reply.
     */
    public static void getCurrentUser(WebView webView, String value) {
        if (webView == null)
            return;
        value = value.replaceFirst("GETUSER", "");
        JSONObject jb = JSONObject.parseObject(value);
        String call_back = jb.getString("callback");

        // The text returned by getInfo() is pasted in directly as the call's argument, so it has
        // to be a valid JavaScript expression for the callback to run.
        if (AccountUtil.isGuest(webView.getContext()))
            webView.loadUrl("javascript:" + call_back + "({name:'guest'});");
        else
            webView.loadUrl("javascript:" + call_back + "(" + AccountUtil.getUser(null).getInfo() + ");");
    }

    /**
     * Reads the contact id from the LOAD_CONTACT JSON and opens ContactInfoActivity. openUser does
     * the same but takes the id directly.
     */
    public static void loadContact(String value, Activity thiz) {

        JSONObject js = JSONObject
                .parseObject(value.replaceFirst("LOAD_CONTACT", ""));
        String id = js.getString("id");
        Intent intent = new Intent(thiz, ContactInfoActivity.class);
        intent.putExtra("id", id);
        thiz.startActivity(intent);
    }

    /**
     * Copies the scan settings from the OPEN_SCAN JSON into extras for QrActivity. Any failure,
     * including JSON that will not parse, is caught and reported through LogerUtil.post instead of
     * being thrown to the caller.
     */
    public static void openScan(WebViewActivity thiz, String informaion) {

        Activity activity = thiz.getActivity();
        try {
            Intent intent = new Intent(activity, QrActivity.class);
            JSONObject jo = JSONObject.parseObject(
                    informaion.replaceFirst("OPEN_SCAN", ""));
            intent.putExtra("title", jo.getString("title"));
            intent.putExtra("path", jo.getString("path"));
            intent.putExtra("info", jo.getString("info"));
            intent.putExtra("tarPath", jo.getString("tarPath"));
            intent.putExtra("type", jo.getString("type"));
            intent.putExtra("postUrl", jo.getString("postUrl"));
            intent.putExtra("listUrl", jo.getString("listUrl"));
            intent.putExtra("itemUrl", jo.getString("itemUrl"));
            intent.putExtra("parameter", jo.getString("parameter"));
            // getBooleanValue gives false when "useAlbum" is absent, so the album option stays off
            // unless the page asks for it.
            intent.putExtra("useAlbum", jo.getBooleanValue("useAlbum"));
            activity.startActivity(intent);
        } catch (Exception e) {

            LogerUtil.post(e, "openScan异常", activity);
        }

    }

    /**
     * Builds the phone-number menu from a JSON object whose "val" holds the number and whose
     * optional "un" holds the name. The four menu ids are handled later by MyHandler, which keeps
     * the cleaned number and the name.
     */
    public static void openTel(Context cx, JSONObject json) {
        String strTel = json.getString("val");
        // Every character that is not a digit is removed, so "tel:138-0000 0000" becomes
        // "13800000000". A leading "+" is also dropped.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(strTel);
        String mobile = m.replaceAll("").trim();
        String userName = json.getString("un");
        userName = userName == null ? "" : userName;// 有可能是空的
        MyHandler handler = new MyHandler(cx, mobile, userName);

        MyContextMenu menu = new MyContextMenu(cx, handler);
        menu.addMenu("拨打电话", SystemPhonePosition);
        menu.addMenu("发短信", MessagePosition);
        menu.addMenu("分享号码", SharePosition);
        menu.addMenu("添加到手机联系人", AddToPhonePosition);
        menu.setTitle("号码: " + mobile);
        menu.Show();
    }

    /**
     * Entry point for the raw OPENTEL instruction: strips the tag and parses the rest before
     * handing it to the JSON overload.
     */
    public static void openTel(Context cx, String string) {

        openTel(cx, JSONObject.parseObject(string.replaceFirst("OPENTEL", "")));
    }

    /**
     * Native callers use this overload. The "tel:" prefix added here is stripped again by the
     * digit filter in the JSON overload.
     */
    public static void openTel(Context cx, String userName, String tel) {

        JSONObject jo = new JSONObject();
        jo.put("val", "tel:" + tel);
        jo.put("un", userName);
        openTel(cx, jo);
    }

    public static void openUser(Activity thiz, String info) {
        Intent intent = new Intent(thiz, ContactInfoActivity.class);
        intent.putExtra("id", info);
        thiz.startActivity(intent);
    }

    /**
     * Opens a URL either in the current WebView or in a new WebViewActivity. Nothing happens when
     * "url" is missing, and the "id" field decides which of the two is used.
     */
    public static void openWebView(IBaseActivity thiz, String value, String id) {
        value = value.replaceFirst("HWEB_OPEN", "");
        JSONObject js = JSONObject.parseObject(value);
        if (js.containsKey("url")) {
            String openId = "";
            if (js.containsKey("id"))
                openId = js.getString("id");
            // When the requested id matches the caller's own id, the page is reloaded in place. A
            // failure to get the current WebView is ignored.
            if (id != null && id.equals(openId)) {
                try {
                    thiz.getCurrentWebView().loadUrl(js.getString("url"));
                } catch (Exception e) {

                }
            } else {
                String url = js.getString("url");
                // The cast requires the IBaseActivity implementation to also be a Context, which
                // an Activity is.
                Intent intent = new Intent((Context) thiz, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("id", openId);

                // swipeclose is forwarded only when present, so the default of WebViewActivity
                // applies otherwise.
                if (js.containsKey("swipeclose"))
                    intent.putExtra("swipeclose", js.getBoolean("swipeclose"));
                thiz.startActivity(intent);
                // With autoClose true the calling screen finishes after launching the new one. It
                // stays open when the flag is missing, because getBooleanValue gives false.
                if (js.getBooleanValue("autoClose"))
                    thiz.finish();
            }
        }

    }

    /**
     * Builds, but does not start, an ACTION_VIEW intent for the URL. It throws when the JSON has
     * no "url" or no intent could be made, so the caller must catch that and start the returned
     * intent itself.
     */
    public static Intent openWithSysWebBrower(String value, Context thiz) throws Exception {

        // Both tags are stripped in turn, so WEB_OPEN and APP_INSTALL instructions share this
        // parser.
        JSONObject js = JSONObject.parseObject(
                value.replaceFirst("WEB_OPEN", "").replaceFirst("APP_INSTALL", ""));
        String url = null;
        if (js.containsKey("url"))
            url = js.getString("url");
        Intent intent = null;
        if (url != null) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Uri uri = Uri.parse(url);
            try {
                intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            } catch (Exception e) {
                // Used only if the plain ACTION_VIEW intent throws. It targets the stock browser
                // component with a new-task flag, and logs through LogerUtil if that also fails.
                try {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    ComponentName cn = new ComponentName("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } catch (Exception e2) {

                    LogerUtil.post(e2, "打开外部浏览器失败", thiz);
                }
            }
        }

        if (intent == null)
            throw new Exception("空 intent");
        else
            return intent;
    }

    /**
     * Starts WriteDrawActivity with request code 1104 only when the JSON names a callback, so the
     * result has a JavaScript function to go back to.
     */
    public static void openWriteDrawActivity(String attachments, Activity activity) {
        JSONObject jb = JSONObject.parseObject(
                attachments.replaceFirst("OPEN_WRITE_DRAW", ""));

        if (jb.containsKey("callback")) {
            Intent intent = new Intent(activity, WriteDrawActivity.class);
            intent.putExtra("callback", jb.getString("callback"));

            activity.startActivityForResult(intent, 1104);
        }

    }

    /**
     * Strips POP_MENU and lets DialogView.popMenu parse and show the menu JSON.
     */
    public static void popMenu(String strJson, Activity activity) {
        strJson = strJson.replaceFirst("POP_MENU", "");
        DialogView.popMenu(activity, strJson);
    }

    /**
     * Closes the screen directly when closeActivity is true. Otherwise it steps back one page in
     * the current WebView's history, and finishes only when there is no history or no WebView can
     * be obtained.
     */
    public static void removeHiddenWebView(IBaseActivity activity, boolean closeActivity) {

        if (closeActivity)
            activity.finish();
        else {
            WebView_CustomView webView = null;
            try {
                // 判断当前WebView
                webView = activity.getCurrentWebView();

            } catch (Exception e) {
            }
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    activity.finish();
            } else
                activity.finish();
        }
    }

    /**
     * Needs both "title" and "content", and does nothing if either is missing. With no "img" it
     * uses the system share chooser; with one it opens ShareActivity.
     */
    public static void share(String value, Context thiz) {
        JSONObject js = JSONObject.parseObject(value.replaceFirst("WEB_SHARE", ""));
        String title = js.getString("title");
        String content = js.getString("content");
        String url = "";
        // The leading space separates the URL from the content once shareBySystemApi joins the
        // parts into one text.
        if (js.containsKey("url"))
            url = " " + js.getString("url");
        String img = null;
        if (js.containsKey("img"))
            img = js.getString("img");
        if (title != null && content != null)
            if (img == null) {

                shareBySystemApi(title, content, url, thiz);
            } else {
                startShareActivity(title, content, img, url, thiz);

            }
    }

    public static void shareBySystemApi(String title, String content, String url, Context context) {
        Intent vIntent = new Intent();
        vIntent.setAction(Intent.ACTION_SEND);
        vIntent.setType("*/*");
        vIntent.putExtra(Intent.EXTRA_SUBJECT, "来自" + context.getString(R.string.app_name) + "的分享:");
        vIntent.putExtra(Intent.EXTRA_TEXT, title + " " + content + " " + url);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context, such as the one
        // MyHandler holds. createChooser makes the picker appear even if a default share app is
        // set.
        vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vIntent = Intent.createChooser(vIntent, "分享");
        context.startActivity(vIntent);
    }

    /**
     * Hands the raw JSON to ChooseFileActivity without parsing it, uses request code 5874, and
     * swaps in a fade transition right after the start.
     */
    public static void startChooseFileActivity(String strJson, Activity activity) {
        Intent intent = new Intent(activity, ChooseFileActivity.class);
        intent.putExtra("json", strJson);
        activity.startActivityForResult(intent, 5874);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Inputs that are null or shorter than five characters, such as "{}", are ignored, so no
     * download screen opens for an empty request.
     */
    public static void startDownloadFileActivity(String strJson, Activity activity) {
        if (strJson != null && strJson.length() >= 5) {
            Intent intent = new Intent(activity, FileDonwActivity.class);
            intent.putExtra("json", strJson);
            activity.startActivity(intent);
        }

    }

    /**
     * Opens UploadImageActivity with request code 1735 when the JSON names a callback. A missing
     * or blank title falls back to the default prompt, and "maxsize" defaults to "500".
     */
    public static void startImageChooseActivity(String instruction, final Activity activity) {
        JSONObject js = JSONObject
                .parseObject(instruction.replaceFirst("UPLOAD_IMAGES", ""));
        if (js.containsKey("callback")) {
            Intent intent = new Intent();
            intent.setClass(activity, UploadImageActivity.class);
            Bundle data = new Bundle();
            String title = "请选择要上传的文件";
            if (js.containsKey("title")) {
                title = js.getString("title").trim();
                if (title.length() == 0)
                    title = "请选择要上传的文件";
            }
            data.putString("title", title);
            data.putString("callback", js.getString("callback"));
            data.putString("resultCode", js.getString("resultCode"));
            if (js.containsKey("width"))
                data.putString("width", js.getString("width"));
            if (js.containsKey("height"))
                data.putString("height", js.getString("height"));

            // The crop sizes go through Integer.parseInt, so a value that is not numeric throws
            // NumberFormatException out of this method.
            if (js.containsKey("crop_width"))
                data.putInt("crop_width", Integer.parseInt(js.getString("crop_width")));
            if (js.containsKey("crop_height"))
                data.putInt("crop_height", Integer.parseInt(js.getString("crop_height")));

            if (js.containsKey("xid"))
                data.putString("xid", js.getString("xid"));

            if (js.containsKey("maxsize"))
                data.putString("maxsize", js.getString("maxsize"));
            else
                data.putString("maxsize", "500");

            boolean hasPermission = true;
            // Only the presence of "camaraOnly" is checked, so even a false value turns on
            // camera-only mode.
            if (js.containsKey("camaraOnly")) {

                data.putBoolean("camaraOnly", true);
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)// 如果无拍照权限
                {

                    hasPermission = false;
                    // Without camera permission this only asks for it, using the same code 1735,
                    // and the picker is not opened by this call. The grant is delivered to the
                    // activity's onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA}, 1735);

                }
            }

            intent.putExtras(data);
            if (hasPermission)
                activity.startActivityForResult(intent, 1735);
        }
    }

    /**
     * Like the single-image picker but opens SelectPicActivity with request code 1125, always sets
     * clearCahceChoose, and has no camera or crop options.
     */
    public static void startMulImageChooseActivity(String instruction, final Activity activity) {
        JSONObject js = JSONObject
                .parseObject(instruction.replaceFirst("UPLOAD_MULT_IMAGES", ""));
        if (js.containsKey("callback")) {
            Intent intent = new Intent(activity, SelectPicActivity.class);
            Bundle data = new Bundle();
            String title = "请选择要上传的图片";
            if (js.containsKey("title")) {
                title = js.getString("title").trim();
                if (title.length() == 0)
                    title = "请选择要上传的图片";
            }

            data.putBoolean("clearCahceChoose", true);
            data.putString("title", title);
            data.putString("callback", js.getString("callback"));
            data.putString("resultCode", js.getString("resultCode"));

            if (js.containsKey("width"))
                data.putString("width", js.getString("width"));
            if (js.containsKey("height"))
                data.putString("height", js.getString("height"));
            if (js.containsKey("maxsize"))
                data.putString("maxsize", js.getString("maxsize"));
            else
                data.putString("maxsize", "500");
            // "imagesLimit" is read as an array whose first element is the minimum and second the
            // maximum number of images, for example [1,9].
            if (js.containsKey("imagesLimit")) {
                JSONArray arr = js.getJSONArray("imagesLimit");
                data.putInt("limitMin", arr.getIntValue(0));
                data.putInt("limitMax", arr.getIntValue(1));

            }

            intent.putExtras(data);
            activity.startActivityForResult(intent, 1125);
        }
    }

    /**
     * Passes the raw JSON to DialogPlayRecord unparsed, with request code 223456.
     */
    public static void startPlayVoice(String strJson, Activity activity) {
        Intent intent = new Intent(activity, DialogPlayRecord.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("strJson", strJson);
        activity.startActivityForResult(intent, 223456);
    }

    private static void startShareActivity(String title, String content, String img, String url,
            Context context) {
        Intent intent = new Intent(context, ShareActivity.class);
        // The literal text "null" is turned into an empty string, which is what arrives when
        // JavaScript sends a null joined into a string. img and url are passed through as they
        // are.
        intent.putExtra("title", title.equals("null") ? "" : title);
        intent.putExtra("content", content.equals("null") ? "" : content);
        intent.putExtra("img", img);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Opens VoiceUploadActivity with request code 1335. The callback is always copied, even if
     * null, while the title is copied only when present.
     */
    public static void startVoiceActivity(String params, Activity activity) {

        JSONObject jb = JSONObject
                .parseObject(params.replaceFirst("VOICE_UPLOAD", ""));

        Intent intent = new Intent(activity, VoiceUploadActivity.class);
        intent.putExtra("callback", jb.getString("callback"));
        if (jb.containsKey("title"))
            intent.putExtra("title", jb.getString("title"));
        activity.startActivityForResult(intent, 1335);
    }

    /**
     * Shows a date-picker dialog and, on confirm, calls the JSON's "callback" function with the
     * chosen date as a quoted string. The confirm button's tag holds the current choice between
     * the picker and the click handler.
     */
    public static void timeChoose(final IBaseActivity activity, String Instruction) {
        final String json = Instruction.replaceFirst("TIME_CHOOSE", "");
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final JSONObject j = JSONObject.parseObject(json);
        final Dialog commonDialog = new Dialog(activity.getActivity(), R.style.dialog);
        View view = commonDialog.getLayoutInflater().inflate(R.layout.dialog_time_choose, null);
        commonDialog.setContentView(view);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
        final Button confirmBtn = (Button) view.findViewById(R.id.confirmBtn);
        String initDate = j.getString("initDate");
        Calendar calendar = Calendar.getInstance();

        // Accepts only digit-dash-digit-dash-digit text. Anything else, including a missing
        // initDate, is replaced with today's date formatted as yyyy-MM-dd.
        initDate = (initDate == null || !initDate.matches("\\d+\\-\\d+\\-\\d+"))
                ? format.format(calendar.getTime()) : initDate;

        String[] info = initDate.split("-");
        // The first tag keeps the initial date exactly as sent, unpadded, so the page gets that
        // text back if the user confirms without changing the date.
        confirmBtn.setTag(info[0] + "-" + info[1] + "-" + info[2]);
        // DatePicker months start at zero, so month 3 in the text becomes index 2.
        datePicker.init(Integer.parseInt(info[0]), Integer.parseInt(info[1]) - 1,
                Integer.parseInt(info[2]), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        Calendar cl = Calendar.getInstance();
                        cl.set(year, monthOfYear, dayOfMonth);
                        // After any change the tag is reformatted through the yyyy-MM-dd pattern,
                        // which zero-pads, so month index 2 becomes "03".
                        confirmBtn.setTag(format.format(cl.getTime()));

                    }

                });

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                datePicker.clearFocus();
                try {
                    // A failure to reach the WebView is swallowed so that the dialog is still
                    // dismissed.
                    activity.getCurrentWebView().loadClearUrl("javascript:" + j.getString("callback")
                            + "('" + confirmBtn.getTag() + "')");
                } catch (Exception e) {
                }

                commonDialog.dismiss();
            }
        });

        // Touching outside the dialog does not close it, but the back key still cancels it without
        // calling back.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancelable(true);
        commonDialog.show();
    }

    /**
     * Sends the text after TIME_Picker to TimePickActivity unparsed as "initTime", with request
     * code 1644.
     */
    public static void timePick(IBaseActivity activity, String Instruction) {

        Intent intent = new Intent(activity.getActivity(), TimePickActivity.class);
        intent.putExtra("initTime", Instruction.replaceFirst("TIME_Picker", ""));
        activity.getActivity().startActivityForResult(intent, 1644);
    }

    /**
     * Carries the digits-only number and the contact name from openTel, plus a Context to start
     * activities with. It runs the action that matches the chosen menu id.
     */
    public static class MyHandler extends Handler {

        Context context;
        String strMobile;
        String strUserName;

        public MyHandler(Context cx, String strMb, String userName) {

            context = cx;
            strMobile = strMb;
            strUserName = userName;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case (SystemPhonePosition):

                    // The digit filter removed the scheme, so it is added back for ACTION_DIAL,
                    // which opens the dialer without placing the call. The prefixed value is
                    // stored back into strMobile.
                    if (!strMobile.startsWith("tel:"))
                        strMobile = "tel:" + strMobile;
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse(strMobile));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialIntent);
                    break;
                case (SharePosition):
                    try {
                        // Builds a WEB_SHARE instruction and sends it through share. Because img
                        // is set, it goes to ShareActivity. encode declares
                        // UnsupportedEncodingException, which has to be caught even though UTF-8
                        // is always available.
                        JSBridgeUtil.share(
                                "WEB_SHARE{title:'电话分享',content:'" + strMobile + "',url:'"
                                        + Constant.server_gd
                                        + "txtView.html?txt="
                                        + URLEncoder.encode(strMobile, "utf-8") + "',img:'"+Constant.SHARE_LOGO+"'}",
                                context);
                    } catch (UnsupportedEncodingException e) {
                    }
                    break;
                case (MessagePosition):
                    // The smsto: URI opens a messaging app with the number filled in. The new-task
                    // flag is needed because the context may not be an Activity.
                    Uri smsToUri = Uri.parse("smsto:" + strMobile);
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sendIntent);

                    break;

                case (AddToPhonePosition):

                    // Opens the system insert-contact screen with the name and number filled in
                    // through the "name", "phone" and "phone_type" extras.
                    Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
                    addContactIntent.setType("vnd.android.cursor.dir/person");
                    addContactIntent.setType("vnd.android.cursor.dir/contact");
                    addContactIntent.setType("vnd.android.cursor.dir/raw_contact");
                    addContactIntent.putExtra("name", strUserName);
                    addContactIntent.putExtra("phone_type", 2);
                    addContactIntent.putExtra("phone", strMobile);
                    context.startActivity(addContactIntent);
                    break;

            }
        }

    }

}
