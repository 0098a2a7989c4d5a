/*
 * Shows up to four camera live streams in a two-by-two grid, with list index 0 at top right, 1 at
 * bottom right, 2 at top left and 3 at bottom left; the same order is used for every positionFlag.
 * onCreate reads the camera list from the intent, builds one CameHolder per slot and binds each
 * GLSurfaceView to a MyRender, and onStart starts or resumes each session through DeviceSDK on a
 * background thread. BridgeService callbacks drive the rest: each video frame stamps the slot's
 * lastLiveStreamTime and clears its overlays through parHandler, and device status events go
 * through connectionStatusHandler. A 10-second watchdog compares each slot's last frame time with
 * 5, 20 and 90 second limits and sets cameraStatus, which decides what a tap on that slot's start
 * button does. Finishing stops every play stream but closes only devices this screen created.
 */
package com.velribex.activity;

import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.ui.BaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.WsnCameraBean;
import com.velribex.helper.IPCamHelper;
import com.velribex.interfaces.DeviceStatusListener;
import com.velribex.interfaces.PlayListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ContentCommon;
import com.velribex.view.MyRender;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayForMultiviewActivity extends BaseActivity implements DeviceStatusListener, View.OnClickListener, PlayListener {
    /**
     * Set true in onStart and false in finish and onDestroy; it gates the start thread, the
     * watchdog, StartCameraPPPP and both BridgeService callbacks, so work queued before finishing
     * turns into a no-op.
     */
    private boolean activityIsRun = false;
    // 监控界面布局
    private FrameLayout topLeftFrame;// 左上角
    private FrameLayout topRightFrame;// 右上角
    private FrameLayout bottomLeftFrame;// 左下角
    private FrameLayout bottomRightFrame;// 右下角
    private ProgressBar parTl;// 左上角
    private ProgressBar parTr;// 右上角
    private ProgressBar parBl;// 左下角
    private ProgressBar parBr;// 右下角
    private TextView tvNameTl;// 左上角
    private TextView tvNameTr;// 右上角
    private TextView tvNameBl;// 左下角
    private TextView tvNameBr;// 右下角
    private TextView tvStateTl;// 左上角
    private TextView tvStateTr;// 右上角
    private TextView tvStateBl;// 左下角
    private TextView tvStateBr;// 右下角
    // 开始按钮
    private ImageView topLeft, topRight, bottomLeft, bottomRight;

    private GLSurfaceView videoSurfaceTr; // 视频显示
    private GLSurfaceView videoSurfaceBr; // 视频显示
    private GLSurfaceView videoSurfaceTl; // 视频显示
    private GLSurfaceView videoSurfaceBl; // 视频显示
    /**
     * Each render is tied to its surface in initOpenGL and then handed to DeviceSDK.setRender
     * together with the slot's session handle, so decoded frames for that handle are drawn in that
     * quarter of the screen.
     */
    private MyRender renderTl;
    private MyRender renderTr;
    private MyRender renderBr;
    private MyRender renderBl;

    /**
     * Filled once from the "cameras" intent extra; its order fixes which slot each camera lands
     * in, and entries past the fourth get no holder or view.
     */
    private List<WsnCameraBean> cameras = new ArrayList<WsnCameraBean>();
    /**
     * One holder per slot, left null when the list is too short for that slot; callbacks, the
     * watchdog and the click handler all null-check before use.
     */
    private CameHolder cameHolderTR;
    private CameHolder cameHolderBR;
    private CameHolder cameHolderTL;
    private CameHolder cameHolderBL;

    /**
     * Camera id to list index; a duplicated id keeps the index of its last occurrence.
     */
    private Map<String, Integer> cameraPositionMap;

    /**
     * Kept from initOpenGL, where each is switched to RGB_565.
     */
    private SurfaceHolder playHolderBr = null;
    private SurfaceHolder playHolderTl = null;
    private SurfaceHolder playHolderBl = null;
    private SurfaceHolder playHolderTr = null;

    /**
     * Per-slot session state, shared between the UI thread (watchdog, handlers, clicks) and the
     * SDK callbacks.
     */
    class CameHolder {
        String cameraId;
        String account;
        String password;
        /**
         * Native session handle; 0 means no session yet. Callbacks are routed to a slot by
         * comparing this value with their nPlayHandler or nUserId.
         */
        long userId;
        /**
         * Raised by each reconnect attempt and by each CONNECTED event, and reset to 0 by the
         * first frame that clears the overlays; more than 5 makes the watchdog give up on the
         * slot.
         */
        int reconnectionCount;// 摄像头重新连接次数
        /**
         * Written from the frame callback and read by the watchdog on the UI thread, so writes
         * must be visible across threads.
         */
        volatile long lastLiveStreamTime;// 最后刷新的视频流时间
        /**
         * 0 after a frame clears the slot, 550 when the watchdog wants only a reconnect, 560 when
         * it wants the session stopped and reopened; startClick reads it.
         */
        int cameraStatus;// 摄像头状态
        /**
         * Last status code from receiveDeviceStatus, compared against ContentCommon constants by
         * setCameraRunning; reClientCamera resets it to 0.
         */
        int connectionStatus;// 连接状态
        /**
         * Read by closeCreatedDevice, so sessions that came in with the bean or from the helper
         * are left open when the screen closes.
         */
        boolean createdHere;// device created by this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance (for example after the process was killed) is closed rather than
        // rebuilt; at this point every holder is still null, so the stop thread started by finish
        // has nothing to stop.
        if(savedInstanceState != null){
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.playfourlayout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The unchecked cast assumes the extra is a List of WsnCameraBean; any other Serializable
        // type would throw here.
        Serializable serializableExtra = getIntent().getSerializableExtra("cameras");
        if (serializableExtra != null) {
            cameras.addAll((List<WsnCameraBean>) serializableExtra);
        }

        // With no cameras there is nothing to show, so the screen closes before any view or
        // listener is set up.
        if(cameras.isEmpty()){
            finish();
            return;
        }

        // Holders must exist before the start thread and callbacks run, and initOpenGL must bind
        // the views before showLayout and invisibleFrame touch them.
        addCameraPosition();

        initOpenGL();
        showLayout();
        invisibleFrame();
        // Both listeners are removed again in onDestroy; from here on frames and status events can
        // arrive for this screen.
        BridgeService.addPlayListener(this);
        BridgeService.addDeviceStatusListener(this);

        // First watchdog pass 10 s after creation; the runnable then reschedules itself every 10
        // s.
        parHandler.postDelayed(pppLiveConnRunnable, 10000);
        // Seeds the frame time with now so the watchdog measures from screen creation; a leftover
        // 0 would make the age look like decades and flag the slot as failed on the first pass.
        if (null != cameHolderTR) {
            cameHolderTR.lastLiveStreamTime = System.currentTimeMillis();
        }
        if (null != cameHolderBR) {
            // cameHolderTR is never null here because the list is non-empty, so the other slots
            // copy its timestamp.
            cameHolderBR.lastLiveStreamTime = cameHolderTR.lastLiveStreamTime;
        }
        if (null != cameHolderTL) {
            cameHolderTL.lastLiveStreamTime = cameHolderTR.lastLiveStreamTime;
        }
        if (null != cameHolderBL) {
            cameHolderBL.lastLiveStreamTime = cameHolderTR.lastLiveStreamTime;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityIsRun = true;
        // Runs on every start, so returning to the screen re-runs startCamera; slots that already
        // hold a handle then only restart their play stream.
        startCamerasThread();
    }

    private void startCamerasThread() {
        new Thread() {
            @Override
            public void run() {
                // onStart set the flag, but finish may clear it before this thread runs.
                if (!activityIsRun) {
                    return;
                }
                // Slots are started one after another in TR, BR, TL, BL order, each call blocking
                // this thread while the SDK works.
                startCamera(cameHolderTR, renderTr);
                startCamera(cameHolderBR, renderBr);
                startCamera(cameHolderTL, renderTl);
                startCamera(cameHolderBL, renderBl);
            }
        }.start();
    }

    /**
     * A slot with userId 0 has no native session yet, so the device is created and opened.
     * Otherwise only the play stream is restarted on the existing session. The render is bound
     * to the session's handle once it is known.
     */
    private void startCamera(CameHolder cameHolder, MyRender render) {
        if (cameHolder == null)
            return;
        if (0 == cameHolder.userId) {
            cameHolder.userId = startCameraPPPP(cameHolder);
            // If createDevice fails, userId stays at 0 or below and createdHere is false, so the
            // next onStart tries creating again and stopCameraStream will not close it.
            cameHolder.createdHere = cameHolder.userId > 0;
            DeviceSDK.setRender(cameHolder.userId, render);
        } else {
            DeviceSDK.setRender(cameHolder.userId, render);
            // Same stream start call as the CONNECTED branch of connectionStatusHandler, made here
            // because the session already exists.
            DeviceSDK.startPlayStream(cameHolder.userId, 10, 1);
        }
    }

    /**
     * Returns the session handle to store in the holder, or 0 when the holder is null, its camera
     * id or account is empty, or the SDK throws.
     */
    public long startCameraPPPP(CameHolder cameHolder) {
        if (cameHolder == null)
            return 0;
        try {
            if (StringUtils.isEmpty(cameHolder.cameraId) || StringUtils.isEmpty(cameHolder.account)) {
                return 0;
            }
            if (0 == cameHolder.userId) {
                // The device is created from the holder's account, password and camera id; it is
                // opened only when the returned handle is positive, and that handle is returned
                // either way.
                long userId = DeviceSDK.createDevice(cameHolder.account, cameHolder.password, "", 0, cameHolder.cameraId, 1);
                if (userId > 0) {
                    DeviceSDK.openDevice(userId);
                }
                return userId;
            } else {
                // A holder that already has a handle is just reopened and keeps that handle.
                DeviceSDK.openDevice(cameHolder.userId);
                return cameHolder.userId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reopens a slot by camera id through IPCamHelper; run on a StartPPPPThread from
     * clientInitNativeCaller.
     */
    private void StartCameraPPPP(String did) {

        try {
            // Checked again here because this runs on a thread started earlier, and the bridge
            // service may have been unbound meanwhile.
            if (!activityIsRun) {
                return;
            }

            if (!PrivovelApp.getInstance().isBridgeServiceBind()) {
                return;
            }
            WsnCameraBean tempCamera = null;
            // Linear search by camera id; the first matching bean wins and an unknown id leaves
            // everything unchanged.
            for (WsnCameraBean camera : cameras) {
                if (did.equals(camera.getCameraId())) {
                    tempCamera = camera;
                    break;
                }
            }
            // The slot's holder takes the helper's handle (the helper already stores a new one on
            // the bean) with its render; the bean's userId is updated when it differs.
            if (tempCamera != null) {
                long userId = IPCamHelper.openCameraDevice(tempCamera);
				CameHolder holder = findHolder(did);
				if (holder != null && holder.userId != userId) {
					holder.userId = userId;
					holder.createdHere = false;
					DeviceSDK.setRender(userId, holder == cameHolderTR ? renderTr : holder == cameHolderBR ? renderBr : holder == cameHolderTL ? renderTl : renderBl);
				}
				if (tempCamera.getUserId() != userId) {
					tempCamera.setUserId(userId);
				} else {
					return;
				}
			} else {
				return;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike closeCreatedDevice, this closes the device whatever createdHere says; it is used only
     * by reClientCamera before a reopen.
     */
    private void StopCameraPPPP(CameHolder cameHolder) {
        try {
            if (!PrivovelApp.getInstance().isBridgeServiceBind()) {
                return;
            }
            DeviceSDK.stopPlayStream(cameHolder.userId);
            DeviceSDK.closeDevice(cameHolder.userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies id, handle and credentials from the first four beans into the slot holders; a bean
     * with a non-zero userId brings an existing session that startCamera will reuse.
     */
    private void addCameraPosition() {
        if (cameras.size() > 0) {
            cameHolderTR = new CameHolder();
            cameHolderTR.cameraId = cameras.get(0).getCameraId();
            cameHolderTR.userId = cameras.get(0).getUserId();
            cameHolderTR.password = cameras.get(0).getPassword();
            cameHolderTR.account = cameras.get(0).getAccount();
        }
        if (cameras.size() > 1) {
            cameHolderBR = new CameHolder();
            cameHolderBR.cameraId = cameras.get(1).getCameraId();
            cameHolderBR.userId = cameras.get(1).getUserId();
            cameHolderBR.password = cameras.get(1).getPassword();
            cameHolderBR.account = cameras.get(1).getAccount();
        }
        if (cameras.size() > 2) {
            cameHolderTL = new CameHolder();
            cameHolderTL.cameraId = cameras.get(2).getCameraId();
            cameHolderTL.userId = cameras.get(2).getUserId();
            cameHolderTL.password = cameras.get(2).getPassword();
            cameHolderTL.account = cameras.get(2).getAccount();
        }
        if (cameras.size() > 3) {
            cameHolderBL = new CameHolder();
            cameHolderBL.cameraId = cameras.get(3).getCameraId();
            cameHolderBL.userId = cameras.get(3).getUserId();
            cameHolderBL.password = cameras.get(3).getPassword();
            cameHolderBL.account = cameras.get(3).getAccount();
        }

        cameraPositionMap = new HashMap<String, Integer>();
        if (cameraPositionMap.size() > 0) {
            cameraPositionMap.clear();
        }
        // Covers every camera in the list, including any beyond the fourth that have no slot.
        for (int i = 0; i < cameras.size(); i++) {
            cameraPositionMap.put(cameras.get(i).getCameraId(), i);
        }
    }

    /**
     * Makes a frame visible, shows its progress bar and name, and wires its start button for each
     * slot that has a camera; list indices of 4 or more match no branch.
     */
    private void showLayout() {
        for (int i = 0; i < cameras.size(); i++) {
            if (i == 2) {
                parTl.setVisibility(View.VISIBLE);
                tvNameTl.setText(cameras.get(i).getCameraName());
                topLeftFrame.setVisibility(View.VISIBLE);
                // Click listeners are attached only for slots that got a holder, so onClick never
                // receives a button for a null slot.
                topLeft.setOnClickListener(this);
            } else if (i == 0) {
                parTr.setVisibility(View.VISIBLE);
                String cameraName = cameras.get(i).getCameraName();
                tvNameTr.setText(cameraName);
                topRightFrame.setVisibility(View.VISIBLE);
                topRight.setOnClickListener(this);
            } else if (i == 3) {
                parBl.setVisibility(View.VISIBLE);
                String cameraName = cameras.get(i).getCameraName();
                tvNameBl.setText(cameraName);
                bottomLeftFrame.setVisibility(View.VISIBLE);
                bottomLeft.setOnClickListener(this);
            } else if (i == 1) {
                parBr.setVisibility(View.VISIBLE);
                String cameraName = cameras.get(i).getCameraName();
                tvNameBr.setText(cameraName);
                bottomRightFrame.setVisibility(View.VISIBLE);
                bottomRight.setOnClickListener(this);
            }
        }
    }

    /**
     * Hides the frames that showLayout left without a camera; for example with 2 cameras the two
     * left frames (slots 2 and 3) are hidden, and a list of 4 or more changes nothing.
     */
    private void invisibleFrame() {
        switch (cameras.size()) {
            case 4:
                break;
            case 3:
                bottomLeftFrame.setVisibility(View.INVISIBLE);
                break;
            case 2:
                topLeftFrame.setVisibility(View.INVISIBLE);
                bottomLeftFrame.setVisibility(View.INVISIBLE);
                break;
            case 1:
                topLeftFrame.setVisibility(View.INVISIBLE);
                bottomLeftFrame.setVisibility(View.INVISIBLE);
                bottomRightFrame.setVisibility(View.INVISIBLE);
            default:
                break;
        }
    }

    /**
     * Switches a slot from its start button to its spinner while a reconnect runs.
     */
    private void displayProgressBar(int positionFlag) {
        switch (positionFlag) {
            case 0:
                // isShown also requires every ancestor to be visible, while the progress bar
                // checks use getVisibility on the view alone.
                if (topRight.isShown()) {
                    topRight.setVisibility(View.INVISIBLE);
                }
                if (parTr.getVisibility() != View.VISIBLE) {
                    parTr.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (bottomRight != null) {
                    if (bottomRight.isShown()) {
                        bottomRight.setVisibility(View.INVISIBLE);
                    }
                    if (parBr.getVisibility() != View.VISIBLE) {
                        parBr.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                if (topLeft != null) {
                    if (topLeft.isShown()) {
                        topLeft.setVisibility(View.INVISIBLE);
                    }
                    if (parTl.getVisibility() != View.VISIBLE) {
                        parTl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                if (bottomLeft != null) {
                    if (bottomLeft.isShown()) {
                        bottomLeft.setVisibility(View.INVISIBLE);
                    }
                    if (parBl.getVisibility() != View.VISIBLE) {
                        parBl.setVisibility(View.VISIBLE);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Reverse of displayProgressBar: hides the spinner and offers the start button so the user can
     * trigger the recovery that cameraStatus names.
     */
    private void displayStartImage(int positionFlag) {
        if (positionFlag == 0) {
            if (parTr.getVisibility() == View.VISIBLE) {
                parTr.setVisibility(View.INVISIBLE);
            }
            if (!topRight.isShown()) {
                topRight.setVisibility(View.VISIBLE);
            }
        } else if (positionFlag == 1 && bottomRight != null) {
            if (parBr.getVisibility() == View.VISIBLE) {
                parBr.setVisibility(View.INVISIBLE);
            }
            if (!bottomRight.isShown()) {
                bottomRight.setVisibility(View.VISIBLE);
            }
        } else if (positionFlag == 2 && topLeft != null) {
            if (parTl.getVisibility() == View.VISIBLE) {
                parTl.setVisibility(View.INVISIBLE);
            }
            if (!topLeft.isShown()) {
                topLeft.setVisibility(View.VISIBLE);
            }
        } else if (positionFlag == 3 && bottomLeft != null) {
            if (parBl.getVisibility() == View.VISIBLE) {
                parBl.setVisibility(View.INVISIBLE);
            }
            if (!bottomLeft.isShown()) {
                bottomLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used when the watchdog gives up on a slot: both the button and the spinner go, leaving only
     * the status text, so a tap cannot start a retry; the text stays until a frame for that slot
     * arrives.
     */
    private void hideStartImage(int positionFlag) {
        if (positionFlag == 0) {
            if (topRight.isShown()) {
                topRight.setVisibility(View.INVISIBLE);
            }
            parTr.setVisibility(View.INVISIBLE);
        } else if (positionFlag == 1) {
            if (bottomRight.isShown()) {
                bottomRight.setVisibility(View.INVISIBLE);
            }
            parBr.setVisibility(View.INVISIBLE);
        } else if (positionFlag == 2) {
            if (topLeft.isShown()) {
                topLeft.setVisibility(View.INVISIBLE);
            }
            parTl.setVisibility(View.INVISIBLE);
        } else if (positionFlag == 3) {
            if (bottomLeft.isShown()) {
                bottomLeft.setVisibility(View.INVISIBLE);
            }
            parBl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up every view of the four slots and gives each video surface its own MyRender; all
     * four surfaces are set up even when fewer cameras are shown.
     */
    private void initOpenGL() {
        topLeftFrame = (FrameLayout) findViewById(R.id.topLeftFrame);
        parTl = (ProgressBar) findViewById(R.id.showpptopLeft);
        tvNameTl = (TextView) findViewById(R.id.shownametopLeft);
        tvStateTl = (TextView) findViewById(R.id.state_topleft);
        topRightFrame = (FrameLayout) findViewById(R.id.topRightFrame);
        parTr = (ProgressBar) findViewById(R.id.showpptopRight);
        tvNameTr = (TextView) findViewById(R.id.shownametopRight);
        tvStateTr = (TextView) findViewById(R.id.state_topright);
        bottomLeftFrame = (FrameLayout) findViewById(R.id.bottomLeftFrame);
        parBl = (ProgressBar) findViewById(R.id.showppbottomLeft);
        tvNameBl = (TextView) findViewById(R.id.shownamebottomLeft);
        tvStateBl = (TextView) findViewById(R.id.state_bottomLeft);
        bottomRightFrame = (FrameLayout) findViewById(R.id.bottomRightFrame);
        parBr = (ProgressBar) findViewById(R.id.showppbottomright);
        tvNameBr = (TextView) findViewById(R.id.shownamebottomRight);
        tvStateBr = (TextView) findViewById(R.id.state_bottomright);

        videoSurfaceTr = (GLSurfaceView) findViewById(R.id.showimagetopRight);
        renderTr = new MyRender(videoSurfaceTr);
        // A GLSurfaceView accepts setRenderer only once, so this must run a single time per view.
        videoSurfaceTr.setRenderer(renderTr);
        playHolderTr = videoSurfaceTr.getHolder();
        // The surface pixel format is set through its SurfaceHolder before any frame is drawn.
        playHolderTr.setFormat(PixelFormat.RGB_565);
        videoSurfaceTr.setLongClickable(true);
        videoSurfaceBr = (GLSurfaceView) findViewById(R.id.showimagebottomRight);
        renderBr = new MyRender(videoSurfaceBr);
        videoSurfaceBr.setRenderer(renderBr);
        playHolderBr = videoSurfaceBr.getHolder();
        playHolderBr.setFormat(PixelFormat.RGB_565);
        videoSurfaceBr.setLongClickable(true);
        videoSurfaceTl = (GLSurfaceView) findViewById(R.id.showimagetopLeft);
        renderTl = new MyRender(videoSurfaceTl);
        videoSurfaceTl.setRenderer(renderTl);
        playHolderTl = videoSurfaceTl.getHolder();
        playHolderTl.setFormat(PixelFormat.RGB_565);
        videoSurfaceTl.setLongClickable(true);
        videoSurfaceBl = (GLSurfaceView) findViewById(R.id.showimagebottomLeft);
        renderBl = new MyRender(videoSurfaceBl);
        videoSurfaceBl.setRenderer(renderBl);
        playHolderBl = videoSurfaceBl.getHolder();
        playHolderBl.setFormat(PixelFormat.RGB_565);
        videoSurfaceBl.setLongClickable(true);

        topLeft = (ImageView) findViewById(R.id.starttopleft);
        topRight = (ImageView) findViewById(R.id.starttopright);
        bottomLeft = (ImageView) findViewById(R.id.startbottomLeft);
        bottomRight = (ImageView) findViewById(R.id.startbottomright);

    }

    @Override
    public void finish() {
        try {
            // Cleared before the stop thread starts so the watchdog, callbacks and pending start
            // threads bail out instead of reopening streams that are being stopped.
            activityIsRun = false;
            // Stopping streams calls into the native SDK, so it runs off the UI thread while the
            // activity finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopCameraStream();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        activityIsRun = false;
        BridgeService.removePlayListener(this);
        BridgeService.removeDeviceStatusListener(this);
        // The watchdog reschedules itself, so it has to be removed explicitly or it would keep
        // running after destruction.
        parHandler.removeCallbacks(pppLiveConnRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.exit) + getResources().getString(R.string.camera_app_name));
            builder.setMessage("确认退出当前监控吗 ?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
            // Consuming the event keeps the default back handling from closing the screen without
            // the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the play streams; devices created by this screen are also closed.
     */
    public void stopCameraStream() {
        if (null != cameHolderTR) {
            DeviceSDK.stopPlayStream(cameHolderTR.userId);
            closeCreatedDevice(cameHolderTR);
        }
        if (null != cameHolderBR) {
            DeviceSDK.stopPlayStream(cameHolderBR.userId);
            closeCreatedDevice(cameHolderBR);
        }
        if (null != cameHolderTL) {
            DeviceSDK.stopPlayStream(cameHolderTL.userId);
            closeCreatedDevice(cameHolderTL);
        }
        if (null != cameHolderBL) {
            DeviceSDK.stopPlayStream(cameHolderBL.userId);
            closeCreatedDevice(cameHolderBL);
        }
    }

    /**
     * Only devices this screen created through startCamera are closed, so sessions it was handed
     * stay open for the rest of the app.
     */
    private void closeCreatedDevice(CameHolder cameHolder) {
        if (cameHolder.createdHere) {
            DeviceSDK.closeDevice(cameHolder.userId);
        }
    }

    /**
     * Returns the first slot whose camera id matches, checked in TR, BR, TL, BL order, or null.
     */
    private CameHolder findHolder(String did) {
        for (CameHolder holder : new CameHolder[]{cameHolderTR, cameHolderBR, cameHolderTL, cameHolderBL}) {
            if (holder != null && did.equals(holder.cameraId)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Wraps StopCameraPPPP so reClientCamera can run it off the UI thread.
     */
    class StopPPPPThread implements Runnable {
        private CameHolder cameHolder;

        private StopPPPPThread(CameHolder cameHolder) {
            this.cameHolder = cameHolder;
        }

        @Override
        public void run() {
            try {
                StopCameraPPPP(cameHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps StartCameraPPPP for a camera id, skipping it if the activity is already finishing by
     * the time the thread runs.
     */
    class StartPPPPThread implements Runnable {
        private String did;

        public StartPPPPThread(String did) {
            this.did = did;
        }

        @Override
        public void run() {
            try {
                if (isFinishing()) {
                    return;
                } else {
                    StartCameraPPPP(did);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recovery for cameraStatus 560: stop and close the session, show the spinner, reopen through
     * the helper, and restart the watchdog clock. The stop and the later start each run on their
     * own thread with no join between them. The same holder is returned.
     */
    private CameHolder reClientCamera(CameHolder cameraHolder, int positionFlag) {
        new Thread(new StopPPPPThread(cameraHolder)).start();
        displayProgressBar(positionFlag);
        clientInitNativeCaller(cameraHolder.cameraId);
        // With a fresh timestamp and connectionStatus 0, the slot gets the full 5, 20 and 90 s
        // windows again before the watchdog acts.
        cameraHolder.lastLiveStreamTime = System.currentTimeMillis();
        cameraHolder.connectionStatus = 0;// 无连接状态
        // Counts toward the limit of 5 in setCameraRunning; the sixth attempt without a frame
        // makes the next watchdog pass give up.
        cameraHolder.reconnectionCount++;
        return cameraHolder;
    }

    /**
     * Starts the reopen thread only while the bridge service is bound and the activity is not
     * finishing.
     */
    public void clientInitNativeCaller(String did) {
        if (!PrivovelApp.getInstance().isBridgeServiceBind()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        new Thread(new StartPPPPThread(did)).start();
    }

    /**
     * Recovery for cameraStatus 550: shows the spinner and counts the attempt; it makes no SDK
     * call itself and returns the same holder.
     */
    private CameHolder reconnectCamera(CameHolder cameraHolder, int positionFlag) {
        displayProgressBar(positionFlag);
        cameraHolder.reconnectionCount++;
        return cameraHolder;
    }

    /**
     * Watchdog rule for one slot, judged on frame age. More than 5 reconnects or an age of 90 s or
     * more shows the failure text and hides the button. From 20 s the button is offered, and the
     * last connection status picks 550 or 560 or adds an offline or invalid-id text. From 5 s the
     * button is offered only if connected. For example, an age of 25 s with connectionStatus 0
     * sets 560, so a tap runs reClientCamera.
     */
    private void setCameraRunning(CameHolder cameraHolder, int positionFlag) {
        if (cameraHolder.reconnectionCount > 5
                || Math.abs(System.currentTimeMillis() - cameraHolder.lastLiveStreamTime) >= 90000) {
            setStatusText(positionFlag, "抱歉，" + cameraHolder.cameraId + "无法开启视频流，请检查摄像头网络连接是否正常");
            hideStartImage(positionFlag);
        } else if (Math.abs(System.currentTimeMillis() - cameraHolder.lastLiveStreamTime) >= 20000) {
            Log.i("PLAY", "摄像头超过20000，则重新建立连接");
            // A connected session only needs its stream restarted, so the lighter 550 path is
            // chosen.
            if (ContentCommon.NET_EVENT_CONNECTED == cameraHolder.connectionStatus) {
                cameraHolder.cameraStatus = 550; // 重连
                displayStartImage(positionFlag);
            } else if (ContentCommon.NET_EVENT_P2P_NOT_ON_LIN == cameraHolder.connectionStatus) {
                displayStartImage(positionFlag);
                setStatusText(positionFlag, "抱歉，" + cameraHolder.cameraId + "不在线，请检查摄像头网络连接是否正常");
            } else if (ContentCommon.NET_EVENT_ERROR_INVALID_ID == cameraHolder.connectionStatus) {
                displayStartImage(positionFlag);
                setStatusText(positionFlag, "抱歉，" + cameraHolder.cameraId + "无效,请检查摄像头ID是否输入正确");
            } else {
                // Any other status, including 0 after reClientCamera, takes the full
                // stop-and-reopen path.
                cameraHolder.cameraStatus = 560;// 重连接
                displayStartImage(positionFlag);
            }
        } else if (Math.abs(System.currentTimeMillis() - cameraHolder.lastLiveStreamTime) >= 5000) {
            Log.i("PLAY", "摄像头重新启动视频流");
            if (ContentCommon.NET_EVENT_CONNECTED == cameraHolder.connectionStatus) {
                cameraHolder.cameraStatus = 550; // 重连
                displayStartImage(positionFlag);
            }
        }
    }

    /**
     * Shows a message under the slot; parHandler hides it again when a frame arrives for that
     * slot.
     */
    private void setStatusText(int positionFlag, String statusText) {
        switch (positionFlag) {
            case 0:
                tvStateTr.setText(statusText);
                tvStateTr.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvStateBr.setText(statusText);
                tvStateBr.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvStateTl.setText(statusText);
                tvStateTl.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvStateBl.setText(statusText);
                tvStateBl.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it delivers on
     * the main thread's looper; frame callbacks post to it to touch views safely.
     */
    private Handler parHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            parHandler(msg);
        }
    };

    /**
     * Runs the watchdog rule on every present slot every 10 s; once activityIsRun is false it
     * returns without rescheduling, which ends the cycle.
     */
    private Runnable pppLiveConnRunnable = new Runnable() {
        @Override
        public void run() {
            if (!activityIsRun) {
                return;
            }

            if (cameHolderTR != null) {
                setCameraRunning(cameHolderTR, 0);
            }

            if (cameHolderBR != null) {
                setCameraRunning(cameHolderBR, 1);
            }

            if (cameHolderTL != null) {
                setCameraRunning(cameHolderTL, 2);
            }
            if (cameHolderBL != null) {
                setCameraRunning(cameHolderBL, 3);
            }
            parHandler.postDelayed(this, 10000);
        }
    };

    /**
     * Audio data is not played on this screen.
     */
    @Override
    public void callBackAudioData(long nPlayHandler, byte[] pcm, int size) {

    }

    @Override
    public void callBackVideoData(long nPlayHandler, byte[] yuv, int length, int videoDataType) {
        // Runs for every decoded frame. lastLiveStreamTime moves on every frame. A message is
        // posted only while the slot's progress bar, start button or status text is showing.
        if (!activityIsRun || isFinishing()) {
            return;
        }
        // The callback's handle is matched against each slot's userId in TR, BR, TL, BL order; a
        // frame for an unknown handle changes nothing.
        if (cameHolderTR != null && cameHolderTR.userId == nPlayHandler) {
            cameHolderTR.lastLiveStreamTime = System.currentTimeMillis();
            // Once all three overlays are hidden, no message is posted, so steady playback does
            // not flood the main thread with one message per frame.
            if (!(parTr.getVisibility() == View.VISIBLE || topRight.isShown() || tvStateTr.isShown())) {
                return;
            }
            Message msg = parHandler.obtainMessage();
            msg.what = 0;
            msg.sendToTarget();
        } else if (cameHolderBR != null && cameHolderBR.userId == nPlayHandler) {
            cameHolderBR.lastLiveStreamTime = System.currentTimeMillis();
            if (!(parBr.getVisibility() == View.VISIBLE || bottomRight.isShown() || tvStateBr.isShown())) {
                return;
            }
            Message msg = parHandler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        } else if (cameHolderTL != null && cameHolderTL.userId == nPlayHandler) {
            cameHolderTL.lastLiveStreamTime = System.currentTimeMillis();
            if (!(parTl.getVisibility() == View.VISIBLE || topLeft.isShown() || tvStateTl.isShown())) {
                return;
            }
            Message msg = parHandler.obtainMessage();
            msg.what = 2;
            msg.sendToTarget();
        } else if (cameHolderBL != null && cameHolderBL.userId == nPlayHandler) {
            cameHolderBL.lastLiveStreamTime = System.currentTimeMillis();
            if (!(parBl.getVisibility() == View.VISIBLE || bottomLeft.isShown() || tvStateBl.isShown())) {
                return;
            }
            Message msg = parHandler.obtainMessage();
            msg.what = 3;
            msg.sendToTarget();
        }
    }

    /**
     * RGB frames, parameter results, snapshots and smart alarm results are not used on this
     * screen.
     */
    @Override
    public void callBack_RGB(long nPlayHandler, byte[] rgb, int width, int height, int rgbType) {

    }

    @Override
    public void cameraGetParamsResult(long nPlayHandler, String nResultBuf) {

    }

    @Override
    public void handleIpCamClientBSSnapshotNotify(long userId, String imgPath, byte[] imgData, int len) {
    }

    @Override
    public void smartAlarmNotify(long nPlayHandler, String nResultBuf) {
    }

    @Override
    public void smartAlarmCodeGetParamsResult(long nPlayHandler, String nResultBuf) {
    }

    /**
     * Runs on the main thread for the first frame seen while a slot's overlay is up: marks the
     * slot as viewing (cameraStatus 0), resets its reconnect count and timestamp, and hides
     * spinner, start button and status text. msg.what is the slot index.
     */
    private void parHandler(Message msg) {
        switch (msg.what) {
            case 0:
                cameHolderTR.lastLiveStreamTime = System.currentTimeMillis();
                cameHolderTR.cameraStatus = 0;// 可以查看状态
                cameHolderTR.reconnectionCount = 0;// 当重连次数设 为0
                if (parTr.getVisibility() == View.VISIBLE) {
                    parTr.setVisibility(View.INVISIBLE);
                }
                if (topRight.isShown()) {
                    topRight.setVisibility(View.INVISIBLE);
                }
                if (tvStateTr.isShown()) {
                    tvStateTr.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                cameHolderBR.lastLiveStreamTime = System.currentTimeMillis();
                cameHolderBR.cameraStatus = 0;// 可以查看状态
                cameHolderBR.reconnectionCount = 0;// 当重连次数设 为0
                if (parBr.getVisibility() == View.VISIBLE) {
                    parBr.setVisibility(View.INVISIBLE);
                }
                if (bottomRight.isShown()) {
                    bottomRight.setVisibility(View.INVISIBLE);
                }
                if (tvStateBr.isShown()) {
                    tvStateBr.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                cameHolderTL.lastLiveStreamTime = System.currentTimeMillis();
                cameHolderTL.cameraStatus = 0;// 可以查看状态
                cameHolderTL.reconnectionCount = 0;// 当重连次数设 为0
                if (parTl.getVisibility() == View.VISIBLE) {
                    parTl.setVisibility(View.INVISIBLE);
                }
                if (topLeft.isShown()) {
                    topLeft.setVisibility(View.INVISIBLE);
                }
                if (tvStateTl.isShown()) {
                    tvStateTl.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                cameHolderBL.lastLiveStreamTime = System.currentTimeMillis();
                cameHolderBL.cameraStatus = 0;// 可以查看状态
                cameHolderBL.reconnectionCount = 0;// 当重连次数设 为0
                if (parBl.getVisibility() == View.VISIBLE) {
                    parBl.setVisibility(View.INVISIBLE);
                }
                if (bottomLeft.isShown()) {
                    bottomLeft.setVisibility(View.INVISIBLE);
                }
                if (tvStateBl.isShown()) {
                    tvStateBl.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns status events into toasts; only NET_EVENT_CONNECTED does work, by starting the play
     * stream. Events that arrive after finishing are dropped.
     */
    private Handler connectionStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing() || !activityIsRun) {
                return;
            }
            // msg.what carries the raw SDK status code; codes not listed here are ignored.
            switch (msg.what) {
                case ContentCommon.NET_EVENT_ERROR_INVALID_ID:
                    // 无效
                    ToastUtils.show(R.string.pppp_status_invalid_id);
                    Log.i("PLAY", "---------无效UUID----------");
                    break;
                case ContentCommon.NET_EVENT_P2P_NOT_ON_LIN:
                    // 设备不在线
                    ToastUtils.show(R.string.device_not_on_line);
                    Log.i("PLAY", "---------不在线----------");
                    break;
                case ContentCommon.NET_EVENT_CONNECT_TIMEOU:
                    // 连接超时
                    ToastUtils.show(R.string.pppp_status_connect_timeout);
                    Log.i("PLAY", "---------连接超时----------");
                    break;
                case ContentCommon.NET_EVENT_CONNECTED:
                    // CONNECT_STATUS_ONLINE
                    Log.i("PLAY", "---------摄像头在线，开启视频流----------");
                    // receiveDeviceStatus puts the matching slot's holder in msg.obj.
                    final CameHolder cameHolder = (CameHolder) msg.obj;
                    // A successful connect also counts as an attempt; the first frame that clears
                    // the overlays sets the count back to 0.
                    cameHolder.reconnectionCount++;
                    // The native stream start is kept off the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            DeviceSDK.startPlayStream(cameHolder.userId, 10, 1);
                        }
                    }.start();
                    break;
                case ContentCommon.NET_EVENT_CONNECT_ERROR:
                    // 密码错误
                    ToastUtils.show(R.string.pppp_status_pwd_error);
                    Log.i("PLAY", "---------连接错误----------");
                    break;
            }
        }
    };

    /**
     * Called by BridgeService for device status changes; it records the status on the matching
     * slot for the watchdog and forwards it to connectionStatusHandler.
     */
    @Override
    public void receiveDeviceStatus(long nUserId, int nDeviceStatus, String cameraId) {
        try {
            if (!activityIsRun) {
                return;
            }
            // If no slot owns nUserId the message is obtained but never sent.
            Message msg = connectionStatusHandler.obtainMessage();
            msg.what = nDeviceStatus;
            // Slots are checked in BR, TR, TL, BL order and the first match wins.
            if (null != cameHolderBR && cameHolderBR.userId == nUserId) {
                cameHolderBR.connectionStatus = nDeviceStatus;
                msg.obj = cameHolderBR;
                msg.sendToTarget();
            } else if (null != cameHolderTR && cameHolderTR.userId == nUserId) {
                cameHolderTR.connectionStatus = nDeviceStatus;
                msg.obj = cameHolderTR;
                msg.sendToTarget();
            } else if (null != cameHolderTL && cameHolderTL.userId == nUserId) {
                cameHolderTL.connectionStatus = nDeviceStatus;
                msg.obj = cameHolderTL;
                msg.sendToTarget();
            } else if (null != cameHolderBL && cameHolderBL.userId == nUserId) {
                cameHolderBL.connectionStatus = nDeviceStatus;
                msg.obj = cameHolderBL;
                msg.sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start-button taps route to startClick with the slot index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.starttopright:
                // startClick returns either null or the same holder it received, so the field ends
                // up unchanged in both cases.
                CameHolder cameHolderTR1 = startClick(cameHolderTR, 0);
                if (cameHolderTR1 != null) {
                    cameHolderTR = cameHolderTR1;
                    break;
                } else {
                    break;
                }
            case R.id.startbottomright:
                CameHolder cameHolderBR1 = startClick(cameHolderBR, 1);
                if (cameHolderBR1 != null) {
                    cameHolderBR = cameHolderBR1;
                    break;
                } else {
                    break;
                }

            case R.id.starttopleft:
                CameHolder cameHolderTL1 = startClick(cameHolderTL, 2);
                if (cameHolderTL1 != null) {
                    cameHolderTL = cameHolderTL1;
                    break;
                } else {
                    break;
                }

            case R.id.startbottomLeft:
                CameHolder cameHolderBL1 = startClick(cameHolderBL, 3);
                if (cameHolderBL1 != null) {
                    cameHolderBL = cameHolderBL1;
                    break;
                } else {
                    break;
                }
        }
    }

    /**
     * Picks the recovery the watchdog chose: 550 only re-shows the spinner and counts, 560 stops
     * and reopens the session; any other status, such as 0 while viewing, does nothing and returns
     * null.
     */
    private CameHolder startClick(CameHolder cameHolder, int positionFlag) {
        if (550 == cameHolder.cameraStatus) {
            return reconnectCamera(cameHolder, positionFlag);
        } else if (560 == cameHolder.cameraStatus) {
            return reClientCamera(cameHolder, positionFlag);
        }
        return null;
    }
}
