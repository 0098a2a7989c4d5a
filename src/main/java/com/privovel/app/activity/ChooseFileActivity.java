/*
 * Lets the user pick one file from local storage and upload it, then hands the uploaded file's
 * address back to the caller. onCreate requires a "json" extra (its optional "fileType" limits the
 * picker), the choose button either opens a popup menu of storage volumes or goes straight to
 * FilePickerActivity, and onActivityResult records the chosen path and reveals the upload button.
 * upload signs the request, runs FilePostUtil.doPost on a one-off background thread, and progress,
 * errors and the server reply come back as messages to postHandler. On success the activity
 * finishes with RESULT_OK carrying "url", "name" and the original "json".
 */
package com.privovel.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.util.ArrayList;

public class ChooseFileActivity extends BasicFinalActivity implements View.OnClickListener {


    /**
     * path_tv shows the chosen path, and name_tv holds the file name that is returned as "name"
     * after a successful upload.
     */
    TextView path_tv, name_tv;
    Button cancel_btn, choose_btn, upload_btn;

    /**
     * Path of the selected file; it is cleared when the choose button is pressed and set only once
     * the picker returns a file that exists.
     */
    String currentFilePath;
    /**
     * Comma-separated extension list from the caller's JSON; the exact value "*" means the picker
     * is not filtered.
     */
    String fileType = "*";

    /**
     * Raw "json" extra, kept so it can be sent back unchanged in the result intent.
     */
    String jsonStr = null;

    /**
     * Receives upload progress and outcome, updates the loading dialog, and on success sets the
     * activity result and finishes.
     */
    PostHandler postHandler = new PostHandler(this) {
        long total_size = 0;

        // Turns a byte count into a whole percent, e.g. now=512 of total_size=2048 gives
        // round(0.25*100)=25 and the text "已上传：25%"; reports are dropped while total_size is still
        // 0, which also avoids dividing by zero, so setPostDataSize must be called first.
        public void postStatusReport(long now) {
            if (total_size == 0) {
                return;
            }
            Message msg = Message.obtain();
            msg.obj = Math.round((float) now / total_size * 100F);
            msg.what = FilePostUtil.UPDATE_PROGRESS;
            postHandler.sendMessage(msg);
        }

        // Stores the total used by postStatusReport and switches the dialog to the "uploading"
        // text.
        public void setPostDataSize(long size) {
            total_size = size;
            sendEmptyMessage(FilePostUtil.UPDATE_START);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
                case FilePostUtil.UPDATE_PROGRESS: // 上传进度
                    DialogView.loadingShow(ChooseFileActivity.this, "已上传：" + msg.obj + "%");
                    break;
                case FilePostUtil.UPDATE_START: // 开始上传文件 setPostDataSize
                    DialogView.loadingShow(ChooseFileActivity.this, "正在上传文件...");
                    break;
                case FilePostUtil.UPDATE_ERROR: //上传失败
                    DialogView.loadingHide();
                    showMsg((String) msg.obj);
                    break;
                case FilePostUtil.UPDATE_SUCCESS: //上传成功
                    Log.i("上传地址", (String) msg.obj);
                    DialogView.loadingHide();

                    // The reply is expected to be JSON with a "url" field; a reply that fails to
                    // parse leaves url null and is treated as a failed upload.
                    String url = null;
                    try {
                        url = JSONObject.parseObject((String) msg.obj).getString("url");
                    } catch (Exception ee) {
                    }
                    if (url != null) {
                        DialogView.toastShow(getApplicationContext(), "文件上传成功");

                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.putExtra("name", name_tv.getText().toString());
                        intent.putExtra("json", jsonStr);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        DialogView.toastShow(getApplicationContext(), "文件上传失败");
                    }

                    break;
            }
        }

        // Skipped while the activity is finishing so no dialog is shown on a closing window; the
        // dialog can only be dismissed with its OK button.
        protected void showMsg(String msg) {
            if(isFinishing()) {
                return;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(ChooseFileActivity.this)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }).create();
            alertDialog.setMessage(msg);
            alertDialog.show();
        }
    };

    /**
     * Every exit, whether cancel, success or a missing extra, uses the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Only a successful result for REQUEST_PICK_FILE whose "file_path" points to an existing file
     * is accepted; otherwise the upload button stays hidden, since choosing cleared the previous
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_FILE) {
                if (data.hasExtra("file_path")) {
                    File file = new File(data.getStringExtra("file_path"));
                    if (file.exists()) {
                        currentFilePath = file.getPath();
                        path_tv.setText("选择的文件:" + currentFilePath);
                        name_tv.setText(file.getName());
                        upload_btn.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Each volume becomes a menu entry whose param names openChooseFileListActivity
            // followed by its JSON argument, e.g. {"path":"<volume>"}; with no volumes the picker
            // opens at the external storage root via "{}".
            case R.id.choose_btn:

                // Reset first so a cancelled or failed pick cannot leave an older file ready to
                // upload.
                currentFilePath = "";
                upload_btn.setVisibility(View.GONE);


                String[] paths = FilePathUtils.getVolumePaths(ChooseFileActivity.this);

                if (paths.length > 0) {
                    JSONObject json = new JSONObject();
                    json.put("title", "选择磁盘");
                    JSONArray array = new JSONArray();
                    for (String path : paths) {
                        JSONObject menu = new JSONObject();
                        menu.put("title", path);
                        menu.put("action", "openFun");
                        menu.put("param", "openChooseFileListActivity{\"path\":\"" + path + "\"}");
                        array.add(menu);
                    }
                    json.put("menus", array);
                    JSBridgeUtil.popMenu(json.toJSONString(), this);
                } else {
                    openChooseFileListActivity("{}");
                }
                break;
            case R.id.upload_btn:
                upload(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Portrait is forced on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        }


        setContentView(R.layout.activity_choose_file);
        try {
            jsonStr = this.getIntent().getStringExtra("json");
        } catch (Exception ee) {

        }
        // Without the "json" extra there is nothing to return to the caller, so the activity
        // closes before any views are bound.
        if (jsonStr == null) {
            this.finish();
            return;
        }

        JSONObject json = JSONObject.parseObject(jsonStr);
        if (json.containsKey("fileType"))
            fileType = json.getString("fileType");

        path_tv = (TextView) findViewById(R.id.path_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        upload_btn = (Button) findViewById(R.id.upload_btn);
        upload_btn.setVisibility(View.GONE);
        choose_btn = (Button) findViewById(R.id.choose_btn);
        choose_btn.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    private static final int REQUEST_PICK_FILE = 1;


    /**
     * Builds the FilePickerActivity intent; a "path" key overrides the external storage root as
     * the start folder.
     */
    public void openChooseFileListActivity(String objStr) {
        JSONObject obj = JSONObject.parseObject(objStr);
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (obj.containsKey("path")) {
            filePath = obj.getString("path");
        }

        Intent intent = new Intent(this, FilePickerActivity.class);

        intent.putExtra("file_path", filePath);

        if (!fileType.equals("*")) {

            ArrayList<String> list = new ArrayList<String>();


            // Only tokens longer than one character are passed on, e.g. "pdf,x,doc" yields
            // ["pdf","doc"]; an empty list is still sent when every token is dropped.
            String[] types = fileType.split(",");
            for (String type : types) {
                if (type.length() > 1) {
                    list.add(type);
                }
            }

            intent.putExtra("accepted_file_extensions", list);
        }


        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /**
     * A file that has vanished since selection just hides the upload button; otherwise the upload
     * URL is the fixed base plus a signature over "action=add" made with the current user's key
     * and number.
     */
    public void upload(Context context) {

        File file = new File(currentFilePath);
        if (!file.exists()) {
            upload_btn.setVisibility(View.GONE);
            return;
        }

        ArrayList<String> paramList = new ArrayList<String>();
        paramList.add("action=" + "add");
        String str = SignKeyHelp.createSign(paramList, AccountUtil.getUser(getActivity()).getSignKeyGF(), AccountUtil.getUser(getActivity()).getNumber());
        final String PATH_UPLOAD_FILE = new StringBuffer(Constant.PATH_UPLOAD_FILE_URL).append(str).toString();


        // A new HandlerThread is started per upload and quits after doPost returns, so the network
        // work stays off the calling thread.
        final HandlerThread uploadThread = new HandlerThread("postFile");
        uploadThread.start();
        Handler handler = new Handler(uploadThread.getLooper());
        final String uploadPath = currentFilePath;
        handler.post(new Runnable() {

            @Override
            public void run() {

                // The path is the one checked when the button was pressed.
                FilePostUtil.doPost(postHandler, PATH_UPLOAD_FILE, uploadPath);
                uploadThread.quit();
            }

        });


    }


}
