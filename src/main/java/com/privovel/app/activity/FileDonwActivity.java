/*
 * Shows a file named by the JSON "url" and "name" extras, downloading it first when no copy exists
 * yet at the local download path. onCreate works out a local file name from the URL suffix, then
 * either shows the stored copy right away or adds a round progress bar and runs DownloadTask. The
 * task's handler messages drive the screen: 1 updates progress, 2 deletes the partial file and 3
 * shows the finished file. displayFileFromSdcard reveals the file details and sends the share,
 * open, search and icon clicks to onClick, which picks a MIME type from the URL suffix.
 */
package com.privovel.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.help.DownloadTask;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.view.RoundProgressBar;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;

public class FileDonwActivity extends BasicFinalActivity implements View.OnClickListener {
    protected RoundProgressBar mProgressBar;
    ImageView image_view;
    String url, name, suffix, downloadFilePath;
    File downloadFile;

    /**
     * The JSON extra must carry both "url" and "name"; the name gets the URL's extension if it
     * lacks one and is reduced to its last path part before the local path is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every release except API 26 (Build.VERSION_CODES.O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_download_file);

        image_view = (ImageView) findViewById(R.id.image_view);
        // The icon stays hidden until displayFileFromSdcard shows it, so it cannot be clicked
        // before a file exists.
        image_view.setVisibility(View.GONE);

        CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'文件下载',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
        JSONObject json = JSONObject.parseObject(getIntent().getStringExtra("json"));
        url = json.getString("url");
        name = json.getString("name");
        int i = url.lastIndexOf(".");
        suffix = i > url.lastIndexOf("/") ? url.substring(i) : "";
        // With an empty suffix endsWith("") is true, so nothing is appended; "report" plus ".pdf"
        // becomes "report.pdf".
        if (!name.endsWith(suffix)) {
            name += suffix;
        }
        // getName keeps only the last path part, so a name such as "x/y/report.pdf" cannot point
        // outside the download folder.
        name = new File(name).getName();
        downloadFilePath = FilePathUtils.getDownloadFilePath(name, this);
        downloadFile = new File(downloadFilePath);
        // On this early return mProgressBar is never created and stays null, which is why
        // displayFileFromSdcard checks it before hiding it.
        if (downloadFile.exists()) {
            displayFileFromSdcard(downloadFile);
            return;
        }
        mProgressBar = new RoundProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        Resources res = getResources();
        mProgressBar.setCricleColor(res.getColor(R.color.white));
        mProgressBar.setCricleProgressColor(res.getColor(R.color.B_black_75));
        mProgressBar.setTextColor(res.getColor(R.color.gray_888));
        // 200 by 200 pixels, centred both ways in the root RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mProgressBar.setLayoutParams(params);
        RelativeLayout lay = (RelativeLayout) findViewById(R.id.activity_download_file);
        lay.addView(mProgressBar);

        // The no-argument Handler is bound to the looper of the thread running onCreate, so
        // progress and completion messages touch the views on that thread; the URL is trimmed
        // before it is passed to the task.
        new DownloadTask(this, downloadFilePath, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // For code 1, obj carries the progress value as an Integer.
                        mProgressBar.setProgress((Integer) msg.obj);
                        break;
                    case 2://wrong
                        // Removes a partly written file, so the next visit downloads again instead
                        // of showing a broken copy.
                        downloadFile.delete();
                        break;
                    case 3://finished
                        displayFileFromSdcard(downloadFile);
                        break;
                }
            }
        }).execute(url.trim());
    }

    /**
     * 显示已下载文件的信息
     */
    private void displayFileFromSdcard(File tf) {
        image_view.setVisibility(View.VISIBLE);
        // Null when the file already existed and no download ran.
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        TextView name_tv = (TextView) findViewById(R.id.name_tv);
        TextView path_tv = (TextView) findViewById(R.id.path_tv);
        name_tv.setText(name);
        path_tv.setText(downloadFilePath);
        Button share_btn = (Button) findViewById(R.id.share_btn);
        Button open_btn = (Button) findViewById(R.id.open_btn);
        Button search_btn = (Button) findViewById(R.id.search_btn);
        // The listeners are attached only here, so the buttons do nothing until a file is in
        // place.
        share_btn.setOnClickListener(this);
        open_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        image_view.setOnClickListener(this);
    }

    /**
     * Returns the URL extension without its dot, since MimeTypeMap looks up bare extensions:
     * ".pdf" gives "pdf" and "" stays "".
     */
    private String getString() {
        String suff = suffix;
        if (suff.startsWith(".")) {
            suff = suff.substring(1);
        }
        return suff;
    }

    /**
     * Icon and open button share one path; unknown extensions give a null MIME type.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.share_btn:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(downloadFile));
                intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(getString()));//此处可发送多种文件
                intent = Intent.createChooser(intent, "分享");
                startActivity(intent);
                break;
            case R.id.image_view:
            case R.id.open_btn:
                Intent in = new Intent(Intent.ACTION_VIEW);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String type = mime.getMimeTypeFromExtension(getString());
                in.setDataAndType(Uri.fromFile(downloadFile), type);
                // NEW_TASK starts the viewer in its own task.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    DialogView.toastShow(this, "没有找到打开该文件的程序.", true);
                }
                break;
            case R.id.search_btn:
                JSONObject jsonObject = new JSONObject();
                // Sends the bare extension to a fixed web search address, opened in the system
                // browser through JSBridgeUtil; any failure to open it is ignored.
                jsonObject.put("url", "http://a.vmall.com/search?wd=" + getString());
                try {
                    startActivity(JSBridgeUtil.openWithSysWebBrower(jsonObject.toJSONString(), this));
                } catch (Exception e) {
                }
                break;
        }
    }
}
