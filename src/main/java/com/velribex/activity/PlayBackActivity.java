/*
 * Plays back one recorded camera file on a native session and lets the user pause, seek or switch
 * between the day's files. NativeCaller starts and stops the stream, video is drawn by MyRender on
 * the GLSurfaceView, and audio frames are queued in a CustomBuffer that AudioPlayer drains.
 * Callbacks from BridgeService update receiveSize and lastLiveStreamTime, and playProgressHandler
 * then redraws the seek bar on the UI thread. Stream commands run as TimeConnRunnable tasks on a
 * Timer, and the mVideoTimeOut watchdog restarts a stalled stream or closes the screen.
 * receiveSize, isTracking, lastLiveStreamTime and restartCount are shared by the callback, timer
 * and UI threads.
 */
package com.velribex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.app.util.SystemUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.adapter.PlayBackListAdapter;
import com.velribex.bean.CustomBuffer;
import com.velribex.bean.CustomBufferData;
import com.velribex.bean.CustomBufferHead;
import com.velribex.bean.PlayBackBean;
import com.velribex.interfaces.RecorderListener;
import com.velribex.service.BridgeService;
import com.velribex.view.MyRender;
import com.velribex.voice.AudioPlayer;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayBackActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, RecorderListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message code for playProgressHandler; the other four constants are the values stored in
     * type, which tells TimeConnRunnable which stream command to run.
     */
    private static final int playProgress = 1000;
    private static final int reStart = 800;
    private static final int playRecordPos = 600;
    private static final int stopStream = 300;
    private static final int startPlay = 500;
    Timer timer;
    private int childCount;
    private int selectposion;
    /**
     * Time of the last accepted list, previous or next switch; the three switch paths share it, so
     * taps within 200 ms of each other across all three are ignored.
     */
    private long lastSwitchTime;
    private List<PlayBackBean> arrayList;
    private TextView textTimeStamp;
    private TextView startText;
    private TextView endText;
    private SeekBar playSeekBar;
    private TextView currentinfo;
    private TextView tv_pause;
    private ListView listview;
    private ImageButton button_back;
    private ToggleButton onPausePlay;
    private GLSurfaceView myGlSurfaceView;
    private boolean isHSLCamera;
    /**
     * Index the user sees; when isHSLCamera is set, the list index actually played is childCount -
     * position - 1.
     */
    private int position;
    private long userId;
    private PlayBackBean playBean;
    /**
     * True while paused; onStopTrackingTouch and playNextFile clear it and uncheck the toggle
     * before they start a new stream.
     */
    private boolean playStatus;//是否处于暂停状态
    private String strFilePath;
    private PlayBackListAdapter playBackListAdapter;
    private ImageView playNext;//上一项
    private ImageView playPre;//下一项
    /**
     * Debounce timestamp for the pause toggle only, kept apart from lastSwitchTime.
     */
    private long currenttime;
    private MyRender myRender;
    private CustomBuffer AudioBuffer = null;
    private boolean activityIsRun = false;
    private AudioPlayer audioPlayer = null;
    /**
     * Set before any new stream request so the next progress callback hides the loading dialog.
     */
    private boolean isLoading = false;
    private boolean isOneShow = true;
    private Boolean isPlay = false;
    /**
     * While true, audio frames and position callbacks are dropped and the watchdog skips its
     * checks; seeking, pausing, switching and the stopStream task set it.
     */
    private boolean isTracking = false;
    /**
     * Current playback position in the record, in the same units as totalSize; StartPlayRecord
     * resumes from it.
     */
    private int receiveSize = 0;
    /**
     * Counts watchdog restarts since the last position callback, which resets it to 0.
     */
    private int restartCount = 0;
    /**
     * Time of the last sign of a live stream, used by the watchdog to detect stalls.
     */
    private long lastLiveStreamTime;


    public void BackTo(View view) {
        finish();
    }

    public void ReturnOnClick(View view) {
        finish();
    }

    @Override
    public void callBackAudioData(long sessionId, byte[] pcm, int size) {
        if (isFinishing()) {
            return;
        }

        if (activityIsRun && !isTracking) {
            if (sessionId == userId) {
                CustomBufferHead head = new CustomBufferHead();
                CustomBufferData data = new CustomBufferData();

                head.length = size;
                data.head = head;
                data.data = pcm;

                AudioBuffer.addData(data);
            }
        }
    }

    @Override
    public void callBack_RecordPlayPos(long sessionID, int recordPos) {
        if (isFinishing()) {
            return;
        }
        if (activityIsRun && !isTracking) {
            lastLiveStreamTime = System.currentTimeMillis();
            restartCount = 0;
            this.receiveSize = recordPos;
            playProgressHandler.sendEmptyMessage(playProgress);
        }
    }

    /**
     * Length of the current file as reported by PlayBackBean; it is the seek bar maximum, and the
     * end label shows it divided by 1000.
     */
    private int totalSize = 0;

    /**
     * 初始化控件
     */
    private void findView() {
        // Needs arrayList, playBean and totalSize to be set and AudioBuffer to exist, so onCreate
        // calls this only after reading the intent.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigation = (NavigationView) findViewById(R.id.navigation);
        playBackListAdapter = new PlayBackListAdapter(this, isHSLCamera);
        playBackListAdapter.setArraylist(arrayList);
        listview = (ListView) findViewById(R.id.lst_menu_items);
        rlPlay = (RelativeLayout) findViewById(R.id.rlplaystatues);
        button_back = (ImageButton) findViewById(R.id.login_top_back);
        textTimeStamp = (TextView) findViewById(R.id.textTimeStamp);
        endText = (TextView) findViewById(R.id.endtext);
        startText = (TextView) findViewById(R.id.starttext);
        tv_pause = (TextView) findViewById(R.id.tv_pause);
        startText.setText("0");
        endText.setText(totalSize / 1000 + "");
        onPausePlay = (ToggleButton) findViewById(R.id.play_pause);
        onPausePlay.setOnCheckedChangeListener(this);
        playNext = (ImageView) findViewById(R.id.play_next);
        playPre = (ImageView) findViewById(R.id.play_pre);
        myGlSurfaceView = (GLSurfaceView) findViewById(R.id.myhsurfaceview);
        myRender = new MyRender(myGlSurfaceView);
        myGlSurfaceView.setRenderer(myRender);
        playSeekBar = (SeekBar) findViewById(R.id.playback_seekbar);
        //设置最大值
        playSeekBar.setMax(totalSize);
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                AudioBuffer.ClearAll();
                receiveSize = seekBar.getProgress();
                startText.setText((receiveSize / 1000 + 1) + "");
                if (playStatus) {
                    playStatus = false;
                    tv_pause.setText("暂停");
                    // setChecked(false) also fires onCheckedChanged, which, outside its 200 ms
                    // guard, issues its own StartPlayRecord from receiveSize.
                    onPausePlay.setChecked(false);

                }
                isLoading = true;
                DialogView.loadingShow(PlayBackActivity.this,"玩命加载中...");
                NativeCaller.StartPlayRecord(userId, strFilePath, receiveSize);
                // Cleared only after the new request is issued, so callbacks from the old position
                // stay blocked until then.
                isTracking = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                //手动拖拽状态
                isTracking = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

            }
        });


        currentinfo = (TextView) findViewById(R.id.lst_menu_items_title);
        currentinfo.setText("当前文件:" + playBean.getStartDate());

        myGlSurfaceView.setOnTouchListener(this);
        playNext.setOnClickListener(this);
        playPre.setOnClickListener(this);
        button_back.setOnClickListener(this);
        listview.setAdapter(playBackListAdapter);
        listview.setSelection(selectposion);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The first click ever only records the time; after that, a click within 200 ms of
                // the last accepted one returns without switching.
                if (0 == lastSwitchTime) {
                    lastSwitchTime = System.currentTimeMillis();
                } else {
                    if (Math.abs(System.currentTimeMillis() - lastSwitchTime) <= 200) {
                        return;
                    } else {
                        lastSwitchTime = System.currentTimeMillis();
                    }
                }

                PlayBackActivity.this.position = position;
                // Maps the tapped row to the stored list order; with childCount 10, row 0 plays
                // arrayList index 9.
                if (isHSLCamera) {
                    playNextFile(childCount - PlayBackActivity.this.position - 1);
                } else {
                    playNextFile(PlayBackActivity.this.position);
                }


            }
        });
    }

    @Override
    public void finish() {
        try {
            activityIsRun = false;
            BridgeService.removeRecorderListener(this);
            /**
             * 销毁线程
             */
            if (timer != null) {
                timer.cancel();
            }
            if (timerCir != null) {
                timerCir.cancel();
            }

            /**
             * 关闭播放
             */
            NativeCaller.StopPlayRecord(userId, strFilePath);
            audioPlayer.AudioPlayStop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    /**
     * 隐藏输入键盘
     */
    protected void hideSoftKeyboard() {
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean sortSlide = true;
    public boolean isSortSlide() {
        return sortSlide;
    }

    public void setSortSlide(boolean sortSlide) {
        this.sortSlide = sortSlide;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // A checked toggle pauses playback by stopping the record and blocking callbacks, and an
        // unchecked toggle resumes from receiveSize.
        switch (compoundButton.getId()) {
            case R.id.play_pause://播放和暂停
                if (0 == currenttime) {
                    currenttime = System.currentTimeMillis();
                } else {
                    // Within 200 ms of the previous accepted change, the toggle keeps its new
                    // checked state but no stream command is sent.
                    if (Math.abs(System.currentTimeMillis() - currenttime) <= 200) {
                        return;
                    } else {
                        currenttime = System.currentTimeMillis();
                    }
                }
                if (b) {
                    isPlay = true;
                    tv_pause.setText("播放");
                    playStatus = true;

                    AudioBuffer.ClearAll();
                    isTracking = true;
                    NativeCaller.StopPlayRecord(userId, strFilePath);
                } else {
                    isPlay = false;
                    tv_pause.setText("暂停");
                    playStatus = false;
                    // Refreshing the stall timer here keeps the watchdog from restarting the
                    // stream before the resumed stream has reported.
                    lastLiveStreamTime = System.currentTimeMillis();
                    NativeCaller.StartPlayRecord(userId, strFilePath, receiveSize);
                    isTracking = false;
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // play_pre moves to the next higher index and play_next to the next lower one, with
            // bounds 0 and arrayList.size() - 1.
            case R.id.play_pre:



                if (0 == lastSwitchTime) {
                    lastSwitchTime = System.currentTimeMillis();
                } else {
                    if (Math.abs(System.currentTimeMillis() - lastSwitchTime) <= 200) {
                        return;
                    } else {
                        lastSwitchTime = System.currentTimeMillis();
                    }
                }

                isLoading = true;
                if (position < arrayList.size() - 1) {
                    position = position + 1;
                    DialogView.loadingShow(PlayBackActivity.this,"播放第"+position+"个文件..");
                    if (isHSLCamera) {
                        playNextFile(childCount - position - 1);
                    } else {
                        playNextFile(position);
                    }
                    listview.setSelection(position);

                } else {
                    ToastUtils.show("已是当天最靠后的文件了");
                }
                break;
            case R.id.play_next:

                if (0 == lastSwitchTime) {
                    lastSwitchTime = System.currentTimeMillis();
                } else {
                    if (Math.abs(System.currentTimeMillis() - lastSwitchTime) <= 200) {
                        return;
                    } else {
                        lastSwitchTime = System.currentTimeMillis();
                    }
                }

                isLoading = true;

                if (position > 0) {
                    position = position - 1;
                    DialogView.loadingShow(PlayBackActivity.this,"播放第"+position+"个文件..");
                    if (isHSLCamera) {
                        playNextFile(childCount - position - 1);
                    } else {
                        playNextFile(position);
                    }
                    listview.setSelection(position);
                } else {
                    ToastUtils.show("已是当天最新的文件了");
                }
                break;
            case R.id.login_top_back:
                showExitDialogPlay();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback);
        activityIsRun = true;
        Intent intent = getIntent();
        arrayList = (ArrayList<PlayBackBean>) intent.getSerializableExtra("playBeanlist");
        position = intent.getIntExtra("position", 0);
        userId = intent.getLongExtra("userId", 0);
        isHSLCamera = intent.getBooleanExtra("isHSLCamera", false);
        childCount = intent.getIntExtra("childCount", 0);
        selectposion = intent.getIntExtra("selectposition", 0);
        if (isHSLCamera) {
            playBean = arrayList.get(childCount - position - 1);
        } else {
            playBean = arrayList.get(position);
        }
        strFilePath = playBean.getFilename();
        totalSize = playBean.getSize();
        // The first TimeConnRunnable reads this value, so the first scheduled task starts playback
        // at receiveSize 0.
        type = startPlay;
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);

        findView();
        startAudio();

        timerCir = new Timer();
        NativeCaller.SetRecordRender(userId, myRender);
        timer = new Timer();
        DialogView.loadingShow(PlayBackActivity.this,getString(R.string.connecting));
        timer.schedule(new TimeConnRunnable(), 100);

        // The watchdog first runs after 10 s and then every 10 s until finish() cancels timerCir.
        timerCir.schedule(new mVideoTimeOut(), 10000, 10000);

        BridgeService.addRecorderListener(this);


    }

    @Override
    protected void onDestroy() {
        hideSoftKeyboard();
        BridgeService.removeRecorderListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first; otherwise it asks for confirmation, and in both cases
        // the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //侧边抽屉菜单打开时先关闭
            if (mDrawerLayout.isDrawerOpen(navigation)) {
                mDrawerLayout.closeDrawers();
                return true;
            }

            showExitDialogPlay();

            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换前后台插入界面
     */
    @Override
    protected void onPause() {
        SystemUtil.onWindowFocusChanged(this, false, SystemUtil.APP_close_time_long);
        super.onPause();
        // Closes the drawer so it is not left open when the screen comes back.
        if (mDrawerLayout.isDrawerOpen(navigation)) {
            mDrawerLayout.closeDrawers();
        }
    }
    @Override
    protected void onResume() {
        SystemUtil.onWindowFocusChanged(this, true, SystemUtil.APP_close_time_long);
        super.onResume();

    }

    /**
     * Touch coordinates on the video view; all four are reset to 0 after each ACTION_UP.
     */
    private float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
    private RelativeLayout rlPlay;
    private NavigationView navigation;
    private DrawerLayout mDrawerLayout;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下

                x1 = event.getX();//获取X1,Y1
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();//获取结束时的X2,Y2
                y2 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Show or hide the controls only when the last move point stays within 25 px of
                // the down point on both axes.
                if (Math.abs(x1 - x2) < 25 && Math.abs(y1 - y2) < 25) {
                    if (rlPlay.getVisibility() == View.VISIBLE) {//如果已经是显示状态那么点击就隐藏
                        button_back.setVisibility(View.GONE);
                        rlPlay.setVisibility(View.GONE);
                    } else {
                        button_back.setVisibility(View.VISIBLE);
                        rlPlay.setVisibility(View.VISIBLE);
                    }
                }
                x1 = 0;
                x2 = 0;
                y1 = 0;
                y2 = 0;
                break;
        }
        return true;
    }

    /**
     * 切换到指定文件播放
     */
    private void playNextFile(int pos) {
        isTracking = true;
        receiveSize = 0;
        playSeekBar.setProgress(0);
        p2pHandler.sendEmptyMessageDelayed(1, 20);
        // Drops progress updates still queued from the old file so they cannot move the seek bar
        // that was just reset.
        playProgressHandler.removeCallbacksAndMessages(null);
        PlayBackBean bean = arrayList.get(pos);
        strFilePath = bean.getFilename();
        totalSize = bean.getSize();
        playSeekBar.setMax(totalSize);

        startText.setText("0");
        endText.setText(totalSize / 1000 + "");
        currentinfo.setText("当前文件:" + bean.getStartDate());
        if (playStatus) {
            playStatus = false;

            tv_pause.setText("暂停");
            onPausePlay.setChecked(false);
        }
        p2pHandler.sendEmptyMessageDelayed(2, 20);

    }

    /**
     * Created with no Looper argument while the activity is being built, so its messages are
     * handled on the main thread.
     */
    Handler playProgressHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            playProgressHandler(msg);
        }
    };

    private String timeShow = " ";

    /**
     * 播放进度
     *
     * @param msg
     */
    private void playProgressHandler(android.os.Message msg) {
        if (isFinishing()) {
            return;
        }
        try {
            if (msg.what == playProgress) {
                // The loading dialog is hidden at the first progress report after startup or after
                // any new stream request.
                if (isOneShow == true || isLoading == true) {
                    DialogView.loadingHide();
                    isOneShow = false;
                    isLoading = false;
                }
                textTimeStamp.setText(timeShow);
                // Clamps the reported position so the seek bar never goes past its maximum.
                if (receiveSize > totalSize) {
                    receiveSize = totalSize;
                }
                playSeekBar.setProgress(receiveSize);//更新进度

                if (receiveSize == 0) {
                    startText.setText(0 + "");
                } else {
                    // Shows whole units rounded up past zero: position 1 shows "1" and 4500 shows
                    // "5".
                    startText.setText((receiveSize / 1000 + 1) + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler p2pHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages that arrive after finish() has started are ignored.
            if (!activityIsRun) {
                return;
            }

            switch (msg.what) {
                // Replaces the timer instead of reusing it, so tasks from the old file that have
                // not run yet are cancelled before the stop is scheduled.
                case 1:
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    type = stopStream;
                    timer = new Timer();
                    timer.schedule(new TimeConnRunnable(), 100);
                    break;
                case 2:
                    // Cases 2 and 3 reuse the timer that case 1 created and do nothing if there is
                    // no timer.
                    if (timer != null) {
                        type = startPlay;
                        isLoading = true;
                        timer.schedule(new TimeConnRunnable(), 100);
                    }
                    break;
                case 3:
                    if (timer != null) {
                        type = playRecordPos;
                        timer.schedule(new TimeConnRunnable(), 100);
                    }
                    break;
            }
        }
    };
    /**
     * TimeConnRunnable reads type when it is created, so changing type later does not change
     * what an already scheduled task does.
     */
    private int type = stopStream;
    /**
     * Watchdog timer, kept apart from timer so that replacing timer for stream commands does not
     * cancel it.
     */
    private Timer timerCir;

    /**
     * 显示退出对话框
     */
    public void showExitDialogPlay() {
        // Only the confirm button closes the screen; cancelling just dismisses the dialog.
        new PromptMessageDialog.Builder(PlayBackActivity.this).setTitle("退出摄像头回放").setMessage("确认退出吗 ?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        }).setNegativeButton("取消", null).create().show();


    }

    public void showSimpleMyDialog(String title, String msg) {
        new AlertDialog.Builder(PlayBackActivity.this).setTitle(title).setMessage(msg).setPositiveButton("确定", null).create().show();
    }

    /**
     * Clears any queued PCM before playback starts, so AudioPlayer begins with an empty buffer.
     */
    private void startAudio() {
        try {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAudio() {
        try {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on timerCir's thread and posts its check to the UI thread, so the shared fields and
     * finish() are used on the main thread.
     */
    private class mVideoTimeOut extends TimerTask {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!activityIsRun) {
                            return;
                        }
                        if (isTracking) {
                            return;
                        }
                        // Gives up after more than 10 restarts or 90 000 ms without a live report;
                        // a restart does not refresh lastLiveStreamTime, so a silent stream
                        // usually reaches the time limit first.
                        if (restartCount > 10 || (Math.abs(System.currentTimeMillis() - lastLiveStreamTime)) >= (30000 * 3)) {
                            ToastUtils.show("抱歉，无法开启回放,请退出回放列表界面重进下");
                            finish();
                        } else {
                            // A gap of 5000 ms or more counts as a stall; the timer is replaced so
                            // that pending commands are cancelled before the restart task is
                            // queued.
                            if ((Math.abs(System.currentTimeMillis() - lastLiveStreamTime)) >= (5000)) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                type = reStart;
                                timer = new Timer();
                                timer.schedule(new TimeConnRunnable(), 100);
                                restartCount++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 远程连接计时器
     */
    class TimeConnRunnable extends TimerTask {
        /**
         * runType keeps the type value read when the task was created.
         */
        private final int runType = type;
        @Override
        public void run() {

            // The stop path blocks callbacks and empties the audio queue so that frames from the
            // stopped stream are not played.
            if (stopStream == runType) {
                try {
                    isTracking = true;
                    NativeCaller.StopStream(userId);
                    AudioBuffer.ClearAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (startPlay == runType) {
                if (!activityIsRun) {
                    return;
                }
                // Refreshing the timestamp before starting gives the new stream a full 5000 ms
                // before the watchdog counts it as stalled.
                lastLiveStreamTime = System.currentTimeMillis();
                NativeCaller.StartPlayRecord(userId, strFilePath, receiveSize);
                isTracking = false;
            } else if (playRecordPos == runType) {
                if (!activityIsRun) {
                    return;
                }

                // Seeks within the open record instead of restarting it, and then lets callbacks
                // through again.
                NativeCaller.PlayRecordPos(userId, strFilePath, receiveSize);
                isTracking = false;
            } else if (reStart == runType) {
                // The restart stops and reopens the record at receiveSize but leaves isTracking
                // and lastLiveStreamTime as they are, so only a real position callback can clear
                // the stall.
                NativeCaller.StopStream(userId);
                AudioBuffer.ClearAll();
                NativeCaller.StartPlayRecord(userId, strFilePath, receiveSize);
            }
        }
    }
}
