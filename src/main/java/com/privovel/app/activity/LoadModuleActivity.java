/*
 * Makes sure the local web module behind a page URL is on disk, downloading and unpacking it when
 * it is missing, and returns the outcome as an activity result. After an intro animation onCreate
 * checks the page file; if it is absent it takes the module key from the URL, finds a download
 * address, asks before using a non-wifi connection and binds UpdateModuleService to download. The
 * service reports through downloadModuleHander with numeric codes, and each path ends in goNext,
 * whose exit animation sets the result code in MyAnimListener and finishes. The static downloadIng
 * flag keeps a second instance from starting while one is active.
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.handler.BaseHandler;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.help.AppModuleDBHelp;
import com.privovel.app.service.UpdateModuleService;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.NetStateUtil;
import com.privovel.app.view.dialog.DialogView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

public class LoadModuleActivity extends BasicFinalActivity {
    List<Integer> data;
    @ViewInject(id = R.id.layContent)
    LinearLayout layContent;
    @ViewInject(id = R.id.smoothProgressBar1)
    SmoothProgressBar progressBar;
    @ViewInject(id = R.id.tvMessage)
    TextView tvMessage;
    String moudleKey;
    /**
     * "%1$d" takes the percentage and "%%" prints a literal percent sign, so arg1 42 shows as
     * "(42%)" after the loading text.
     */
    private String strForm = "加载中(%1$d%%)";// 百分比

    Display dis;
    UpdateModuleService.MoudleBinder binder;
    ServiceConnection conn;
    String moduleDownloadUrl;
    String zipSavePath;
    com.privovel.app.model.Module module;

    /**
     * On wifi the download starts at once; otherwise a confirm dialog either starts it or clears
     * downloadIng and closes the screen, whether the user cancels or taps outside.
     */
    private void checkNetState() {
        if (!NetStateUtil.isWifiConnection(this)) {
            try {
                DialogView.confirm(this, "下载请求", "使用当前功能需要更新模块." + "您正在使用非wifi连接,请问是否继续下载?",
                        "继续下载", "暂不下载", new OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(Dialog dialog, View button, String tag) {
                                super.onConfirmClick(dialog, button, tag);
                                DownAction();
                            }

                            @Override
                            public void onCancelClick(Dialog dialog, View button, String tag) {
                                downloadIng = false;
                                super.onCancelClick(dialog, button, tag);
                                LoadModuleActivity.this.finish();
                            }

                            @Override
                            public void onClickOutSide(Dialog dialog) {
                                downloadIng = false;
                                super.onClickOutSide(dialog);
                                LoadModuleActivity.this.finish();
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DownAction();
        }
    }

    /**
     * The connection is kept in conn so finish() can unbind it; the handler is attached to the
     * binder before startDown is called with the download URL, zip path and module key.
     */
    private void DownAction() {
        Intent intent = new Intent(LoadModuleActivity.this, UpdateModuleService.class);
        bindService(intent, conn = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        binder.setBaseHandler(null);
                        binder = null;
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        binder = (UpdateModuleService.MoudleBinder) service;
                        binder.setBaseHandler(downloadModuleHander);
                        binder.startDown(moduleDownloadUrl, zipSavePath, moudleKey);
                    }
                }, Context.BIND_AUTO_CREATE);

    }

    /**
     * Codes: 1525 progress with the percentage in arg1, 1545 and 1565 passed straight to goNext,
     * 140925 initialisation done, 181409 unzip step.
     */
    BaseHandler downloadModuleHander = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1525://下载中
                    String downText = String.format(strForm, msg.arg1);
                    tvMessage.setText(downText);
                    // At 100 the percentage text is replaced by the initialising string.
                    if (msg.arg1 == 100) {
                        tvMessage.setText(getResources().getString(R.string.initialize));
                    }
                    break;
                case 1545:
                case 1565:
                    goNext(msg.what, msg.arg1);
                    break;
                case 140925:
                    tvMessage.setText("初始化完成");
                    int state = 0;
                    if (url.startsWith("file:///")) {
                        String str = url.substring(7, url.lastIndexOf(".html") + 5);
                        // 页面文件不存在
                        if (!new File(str).exists()) {
                            state = 1;
                        }
                    }
                    // state 1 means the page file is still missing, which MyAnimListener turns
                    // into result 1545.
                    msg.arg1 = state;
                    goNext(msg.what, msg.arg1);
                    break;
                case 181409:
                    tvMessage.setText("正在解压，请稍后...");
                    // The handler is attached again before unzipping; with no bound service
                    // goNext(181409, ...) runs, and since MyAnimListener has no case for 181409
                    // the screen finishes without setting a result.
                    if (binder != null) {
                        binder.setBaseHandler(downloadModuleHander);
                        binder.startUnZip(zipSavePath, moudleKey);
                    } else {
                        goNext(msg.what, msg.arg1);
                    }
                    break;
            }
        }
    };
    /**
     * Static, so it is shared by every instance in the process: set in onCreate and cleared in
     * goNext or when the non-wifi download is declined.
     */
    static Boolean downloadIng = false;

    /**
     * Unbinds only when a connection was made; conn is set to null so a later finish(), for
     * example from the exit animation after a back press, does not unbind a second time, and a
     * failing unbind is ignored.
     */
    @Override
    public void finish() {
        try {
            if (conn != null)
                unbindService(conn);
            conn = null;
        } catch (Exception e) {
        }
        super.finish();
    }

    /**
     * The content fades out while the progress bar shrinks vertically to zero, both over 1000 ms;
     * only the fade carries the listener, so its end sets the result and closes the screen.
     */
    private void goNext(final int what, final int arg1) {
        downloadIng = false;
        Animation anim1 = new AlphaAnimation(1, 0);
        anim1.setDuration(1000);
        Animation anim2 = new ScaleAnimation(1f, 1f, 1f, 0f);
        anim2.setDuration(1000);

        anim1.setAnimationListener(new MyAnimListener(what, arg1));

        layContent.startAnimation(anim1);
        progressBar.startAnimation(anim2);
    }

    /**
     * Maps the goNext code to a result: 0 sets none, 1545 returns "errorNo" and "url", 1565
     * returns "url", and 140925 returns 1545 when the page file is missing or 181409 otherwise.
     * setResult is skipped once the activity is already finishing, and finish() always follows.
     */
    private class MyAnimListener implements AnimationListener {
        int what, arg1;

        MyAnimListener(int what, int arg1) {
            this.what = what;
            this.arg1 = arg1;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (what) {
                case 0:

                    break;
                case 1545:
                    if (!LoadModuleActivity.this.isFinishing()) {
                        Intent intent = new Intent();
                        intent.putExtra("errorNo", arg1);
                        intent.putExtra("url", url);
                        setResult(1545, intent);
                    }
                    break;
                case 1565:
                    if (!LoadModuleActivity.this.isFinishing()) {
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        setResult(1565, intent);
                    }
                    break;
                case 140925:
                    if (!LoadModuleActivity.this.isFinishing()) {
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        // 页面文件不存在时按失败返回
                        setResult(arg1 == 1 ? 1545 : 181409, intent);
                    }
                    break;
            }
            finish();
        }

    }

    /**
     * The page URL from the "url" extra, read by the handler, the intro listener and the result
     * intents.
     */
    private String url;

    /**
     * Starts the exit animation with code 0, so no result is set; super.onBackPressed finishes at
     * once and the animation end calls finish() again.
     */
    @Override
    public void onBackPressed() {
        goNext(0, 0);
        super.onBackPressed();
    }

    /**
     * When another instance is already working this one closes before any layout is set; otherwise
     * the flag is taken here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (downloadIng) {
            finish();
            return;
        } else
            downloadIng = true;
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.act_load_module);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The content fades in over 500 ms while the progress bar grows over 1500 ms; the module
        // check waits for the longer animation.
        Animation anim1 = new AlphaAnimation(0.1f, 1f);
        anim1.setDuration(500);
        Animation anim2 = new ScaleAnimation(1f, 1f, 0.1f, 1f);
        anim2.setDuration(1500);

        anim2.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int downCode = 1545;
                // With no URL nothing more happens and the screen stays open.
                if (url == null) {
                    return;
                }
                int start = 7;
                int end = url.indexOf("?");
                if (end == -1) {
                    end = url.length();
                }
                String str = url.substring(start, end);
                if (new File(str).exists()) {
                    goNext(0, 0);
                    return;
                }
                // 从地址中取出模块名
                Pattern patt = Pattern.compile("files/(.+)/WebContent");
                Matcher mat = patt.matcher(url);
                if (mat.find()) {
                    moudleKey = mat.group(1);
                    module = AppModuleDBHelp.getModule(moudleKey);
                    if (module == null) {
                        moduleDownloadUrl = LocalStorageDBHelp.getInstance().getGItem(moudleKey);
                    } else {
                        moduleDownloadUrl = module.getUrl();
                    }
                    // A missing or non-http address fails through the handler as 1545 with arg1 0,
                    // so the result carries errorNo 0.
                    if (moduleDownloadUrl == null || !moduleDownloadUrl.startsWith("http")) {
                        downloadModuleHander.sendEmptyMessage(downCode);
                        return;
                    }
                    zipSavePath = FilePathUtils.getWebZipPath(moduleDownloadUrl, LoadModuleActivity.this);
                    checkNetState();
                } else {
                    DialogView.toastShow(LoadModuleActivity.this, "模块地址错误，加载失败。", true);
                    goNext(0, 0);
                }
            }
        });

        layContent.startAnimation(anim1);
        progressBar.startAnimation(anim2);

    }
}
