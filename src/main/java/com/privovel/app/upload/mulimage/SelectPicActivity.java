/*
 * Multi-image picker over the local photo albums. onCreate checks the extras and may clear the
 * shared Bimp selection. initData then loads album buckets on a worker thread and posts
 * createAdapter to the handler, which fills the grid or falls back to the system picker when there
 * are no albums. The handler also receives ChangeCheckState, TakePhoto and outOfBount messages,
 * and is handed to ImageSelectAdapter too. Picks from the grid, the system picker or the camera go
 * into Bimp and end in send(), which a "show_send_dialog" broadcast can also trigger.
 */
package com.privovel.app.upload.mulimage;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.ChatActivity;
import com.privovel.app.activity.UploadImageActivity;
import com.privovel.app.adapter.ImageSelectAdapter;
import com.privovel.app.adapter.PhotoFolderSelectAdapter;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.util.BitmapUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.util.UriUtil;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.UUID;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import net.tsz.afinal.FinalBitmap;

/**
 * 本地相册多图选择
 *
 */
public class SelectPicActivity extends BasicFinalActivity implements
        View.OnClickListener {

    /**
     * View references bound in onCreate; laySelect is the folder-list overlay that open() and
     * close() slide in and out.
     */
    TextView textTitile;
    Button btnConfirm, moreAction;
    LinearLayout laySelect;
    ListView listView;
    GridView gridView;

    /**
     * Null until the worker thread in initData assigns it; the handler reads it only after that
     * thread posts createAdapter.
     */
    List<ImageBucket> listBucket;

    ImageSelectAdapter adapter;
    PhotoFolderSelectAdapter folderAdapter;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * The two request codes let onActivityResult tell a system-picker result from a camera result.
     */
    private static final int REQUEST_SELECT_PICTURE = 224;
    private static final int REQUEST_TAKE_PICTURE = 324;
    AlbumHelper helper;
    String fromActivity;

    /**
     * The launching extras are kept whole so send() can forward them unchanged to
     * UploadMulImageActivity.
     */
    public Bundle parmas;

    /**
     * Both limits are overwritten from the extras in onCreate; limitMax caps the Bimp size, and
     * when both are 1 a tap selects and sends at once.
     */
    private int limitMax = 9;
    private int limitMin = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy; any "show_send_dialog" broadcast
     * finishes the selection through send().
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().contentEquals(
                    "show_send_dialog")) {
                send();
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 关闭多选
     */
    private void close() {
        // The background turns transparent when the animation starts, so the dimming goes at once,
        // but the view becomes GONE only at the end so the slide stays visible.
        Animation mHiddenAction = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.translate_bottom_out);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                laySelect.setBackgroundColor(getResources().getColor(
                        R.color.transparent_background));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                laySelect.setVisibility(View.GONE);
            }
        });
        laySelect.startAnimation(mHiddenAction);
    }

    /**
     * Acts as a toggle: an open overlay is closed instead. The folder adapter is built only on the
     * first call, from whatever listBucket holds at that moment.
     */
    private void openChooseFolder() {
        // 打开多选
        if (laySelect.getVisibility() == View.VISIBLE) {
            close();
            return;
        }
        if (folderAdapter == null) {
            folderAdapter = new PhotoFolderSelectAdapter(
                    getApplicationContext(), listBucket);
            listView.setAdapter(folderAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    close();

                    // Tapping the folder that is already checked only closes the list, without
                    // reloading the grid.
                    if (folderAdapter.getCheckIndex() == position) {
                        return;
                    }

                    String text = folderAdapter.getItem(position).bucketName;
                    textTitile.setText(text);
                    DialogView.loadingShow(SelectPicActivity.this);
                    folderAdapter.setCheckIndex(position);
                    folderAdapter.notifyDataSetChanged();
                    // The grid adapter is switched with the same position, since both adapters
                    // index the same listBucket.
                    adapter.setNowIndex(position);
                    adapter.init();
                    adapter.notifyDataSetChanged();
                    // Loading is shown and hidden in the same main-thread call, around a
                    // synchronous re-init of the grid.
                    DialogView.loadingHide();
                }
            });
        }
        open();
    }

    /**
     * 显示多选
     */
    private void open() {
        // Made visible before the animation starts so the slide-in can be seen; it ends on the 50%
        // transparent background.
        laySelect.setVisibility(View.VISIBLE);
        Animation mShowAction = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.translate_bottom_in);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                laySelect.setBackgroundColor(getResources().getColor(
                        R.color.transparent_background));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                laySelect.setBackgroundColor(getResources().getColor(
                        R.color.transparent_background_50));
            }
        });
        laySelect.startAnimation(mShowAction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        parmas = intent.getExtras();
        // The clearCahceChoose key must be present even if false; otherwise the screen toasts and
        // finishes, and the return skips all further setup.
        if (parmas == null || !parmas.containsKey("clearCahceChoose")) {
            DialogView.toastShow(this, "SelectPicActivity clearCahceChoose 值没有传递", true);
            this.finish();
            return;
        }
        // True drops earlier picks; false keeps them, which is why the confirm button may start
        // enabled further down.
        if (intent.getBooleanExtra("clearCahceChoose", false)) {
            Bimp.clear();
        }
        // The crop folder is wiped each time this screen opens.
        FilePathUtils
                .deleteDirectory(UploadImageActivity.getCropFolder());
        // 除去标题 Activity 的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature just above has to run before setContentView, or Android rejects the
        // feature request.
        setContentView(R.layout.activity_image_bucket);

        this.textTitile = (TextView) findViewById(R.id.title);
        String titlename = parmas.getString("title");
        if (titlename == null) {
            titlename = "最新图片";
        }
        this.textTitile.setText(titlename);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerBoradcastReceiver();
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        // A missing key leaves fromActivity null, and send() then forwards to
        // UploadMulImageActivity.
        try {
            fromActivity = parmas.getString("fromActivity");

        } catch (Exception e) {
            fromActivity = null;
        }

        // Defaults of 9 and 0 apply when the caller passes no limits.
        limitMax = parmas.getInt("limitMax", 9);
        limitMin = parmas.getInt("limitMin", 0);

        laySelect = (LinearLayout) findViewById(R.id.laySelect);
        listView = (ListView) findViewById(R.id.listView);
        gridView = (GridView) findViewById(R.id.gridview);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        moreAction = (Button) findViewById(R.id.moreAction);

        // Enabled only when a selection was carried over from before, i.e. clearCahceChoose was
        // false.
        btnConfirm.setEnabled(Bimp.getSize() > 0);

        moreAction.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        initData();

    }

    /**
     * Album scanning runs off the main thread; views are touched only once the handler receives
     * message 0 (createAdapter) on the main thread.
     */
    private void initData() {
        DialogView.loadingShow(this);
        new Thread() {
            public void run() {
                listBucket = helper.getImagesBucketList(true);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Built during field initialisation on the main thread, so its messages run there; the same
     * instance is passed to ImageSelectAdapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case createAdapter://创建适配器
                    // The FinalBitmap cache is cleared before the grid is rebuilt with a fresh
                    // adapter.
                    FinalBitmap.create(getApplicationContext()).clearCache();
                    adapter = new ImageSelectAdapter(SelectPicActivity.this, listBucket, handler);
                    gridView.setAdapter(adapter);

                    // With no albums, the helper's build flag is reset and the system picker opens
                    // instead; its result comes back as REQUEST_SELECT_PICTURE.
                    if (listBucket.isEmpty()) {
                        // 没有相册时改用系统选图工具
                        helper.setHasBuildImagesBucketList(false);

                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(
                                Intent.createChooser(i, "请选择上传的图片"),
                                REQUEST_SELECT_PICTURE);
                    }
                    DialogView.loadingHide();
                    break;
                case outOfBount:
                    DialogView.toastShow(getApplicationContext(), "最多选择" + limitMax + "张图片");
                    break;
                case TakePhoto:
                    // Without camera permission a request with code 100 is made and the message is
                    // dropped; the user has to tap again after granting, as doSomething's toast
                    // says.
                    if (ContextCompat.checkSelfPermission(SelectPicActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionGen.with(SelectPicActivity.this)
                                .addRequestCode(100)
                                .permissions(Manifest.permission.CAMERA)
                                .request();
                        return;
                    }
                    // 初始化意图
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera intent is launched only if FileHelpUtil reports the DCIM/Camera
                    // folder; otherwise a failure toast is shown.
                    boolean result = FileHelpUtil.isFolderExists(Environment
                            .getExternalStorageDirectory() + "/DCIM/Camera");
                    if (result) {
                        // 以时间戳命名文件
                        File file1 = new File(Environment
                                .getExternalStorageDirectory()
                                + "/DCIM/Camera/", String.valueOf(System
                                .currentTimeMillis())
                                + ".jpg");
                        // The path is kept in a field because the camera result carries no file
                        // path; "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes
                        // to this file.
                        path = file1.getPath();
                        intent.putExtra("output", Uri.fromFile(file1));
                        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                    } else {
                        DialogView.toastShow(getApplicationContext(), "文件创建失败");
                    }
                    break;
                case ChangeCheckState:
                    // arg1 is an index into the grid adapter's current list.
                    int pos = msg.arg1;
                    ImageItem itemChg = adapter.getList().get(pos);
                    // Single-select mode adds the item and sends immediately, with no toggling,
                    // label or button update.
                    if (limitMax == 1 && limitMin == 1) {//单选
                        Bimp.addOne(itemChg);
                        send();
                        return;
                    }

                    // 当满了，需要检查状态处理为无选中状态
                    if (Bimp.getSize() < limitMax) {
                        itemChg.isSelected = !itemChg.isSelected;

                        if (itemChg.isSelected) {
                            Bimp.add(itemChg);
                        } else if (!itemChg.isSelected) {
                            Bimp.remove(itemChg);
                        }
                    } else if (Bimp.getSize() >= limitMax) {
                        if (itemChg.isSelected) {
                            // 若此时已经很大了则检查是否有选中的图片，有则是处理掉
                            itemChg.isSelected = !itemChg.isSelected;
                            Bimp.remove(itemChg);
                        } else {
                            handler.obtainMessage(SelectPicActivity.outOfBount).sendToTarget();
                        }
                    }
                    // Shows the count against the cap, for example "确定(3/9)".
                    btnConfirm.setText("确定" + "(" + Bimp.getSize() + "/"
                            + limitMax + ")");
                    // The button is enabled only while the count lies within limitMin to limitMax;
                    // with limitMin 2 and one image chosen it stays disabled.
                    if (Bimp.getSize() < limitMin || Bimp.getSize() > limitMax) {
                        btnConfirm.setEnabled(false);
                    } else {
                        btnConfirm.setEnabled(true);
                    }

                    adapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Camera output path set in the TakePhoto branch and read when REQUEST_TAKE_PICTURE returns.
     */
    private String path = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    // An item picked in the system picker gets a random id, and its file path is
                    // resolved from the returned Uri.
                    ImageItem item = new ImageItem();
                    item.imageId = UUID.randomUUID().toString();
                    item.imagePath = UriUtil.getFilePathFromUri(
                            SelectPicActivity.this, data.getData());
                    item.isSelected = true;
                    Bimp.add(item);
                    send();
                }
                break;
            case REQUEST_TAKE_PICTURE://拍照返回结果
                if (resultCode == RESULT_OK) {
                    try {
                        ImageItem item = new ImageItem();
                        item.imageId = UUID.randomUUID().toString();
                        item.imagePath = path;
                        item.isSelected = true;

                        // The photo is decoded at roughly screen size and written back over the
                        // same file, then added. A FileNotFoundException, or a cancelled camera,
                        // closes the screen.
                        Bitmap bitmap = BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path),
                                DensityUtil.getDeviceInfo(this)[0],
                                DensityUtil.getDeviceInfo(this)[1]);
                        BitmapUtil.saveImageToSD(bitmap, path);
                        bitmap.recycle();
                        Bimp.add(item);
                        send();
                    } catch (FileNotFoundException e) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

        // Reset after every result; the more-actions menu sets it to true before opening another
        // picker.
        SystemUtil.forceForeground = false;
    }

    public static final int TakePhoto = 112;
    public static final int ChangeCheckState = 122;
    public static final int createAdapter = 0;
    public static final int outOfBount = 1;

    /**
     * When opened from UploadImageActivity or ChatActivity, the selection is left in Bimp and this
     * screen just closes. fromActivity must be passed in Class.toString() form, such as "class
     * com.privovel.app.activity.ChatActivity". Any other caller gets UploadMulImageActivity with the
     * same extras.
     */
    public void send() {
        if (fromActivity != null
                && fromActivity.equals(UploadImageActivity.class.toString())) {
            finish();
            return;
        }
        if (fromActivity != null
                && fromActivity.equals(ChatActivity.class.toString())) {
            finish();
            return;
        }
        Intent intent = new Intent(this, UploadMulImageActivity.class);
        intent.putExtras(parmas);
        startActivity(intent);
        finish();
    }

    /**
     * onCreate can finish before registerBoradcastReceiver runs, and unregistering a receiver that
     * was never registered throws, so the exception is swallowed.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                send();
                break;
            case R.id.moreAction: //更多操作
                // Two menu entries whose param values, btnSelect and btnOpenPic, are matched in
                // the handler below.
                DialogView.popMenu(this, "{title:'选择操作',menus:[{title:'选择图库'," +
                                "action:'',param:'btnSelect'},{title:'使用其它选择工具'," +
                                "action:'',param:'btnOpenPic'}]}",
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                SystemUtil.forceForeground = true;
                                // The menu handler gets the chosen SystemMenu in msg.obj;
                                // btnSelect opens the folder list, and btnOpenPic opens the system
                                // picker, whose result comes back as REQUEST_SELECT_PICTURE.
                                String codeStr = ((SystemMenu) msg.obj).getParam();
                                if (codeStr.equals("btnSelect")) {
                                    openChooseFolder();
                                } else if (codeStr.equals("btnOpenPic")) {
                                    Intent i = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(
                                            Intent.createChooser(i, "请选择上传的图片"),
                                            REQUEST_SELECT_PICTURE);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the folder overlay and consumes the key; only when it is hidden does
        // the default back behaviour run.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (laySelect.getVisibility() == View.VISIBLE) {
                close();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen routes the result to the methods annotated with request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called when camera permission is refused; the take-photo request simply does nothing.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        DialogView.toastShow(this, "未授权摄像头权限.拍照功能无法使用");
    }

    /**
     * Called once permission is granted; the photo is not taken automatically, so the toast asks
     * the user to try again.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        DialogView.toastShow(this, "授权成功,请重新使用拍照");
    }


    /**
     * Listens only for the "show_send_dialog" action, which mBroadcastReceiver checks again before
     * calling send().
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("show_send_dialog");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
