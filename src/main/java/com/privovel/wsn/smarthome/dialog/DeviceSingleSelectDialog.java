/*
 * Shows a control dialog for one device. onCreate picks which buttons, progress row and image area
 * are visible from the numeric device type, fills them from the DeviceObj passed in, and sends
 * button and seek-bar events to the SelectOnItemClick callback, whose getOpen answer decides
 * whether the dialog closes. setChangeImage turns the device's op value or travel percentage into
 * a picture. It runs once at creation and again whenever a DeviceNotifiListener method fires,
 * which first reads a fresh DeviceObj from SmartHomeApp by device id. The two curtain animations
 * share one Handler and Runnable, which clear the device's animation flag once all frames have
 * played.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.view.CircleProgressImage;
import com.privovel.xb.R;
import com.norvivex.jwl.utils.WindowUtil;

import java.util.Arrays;

/**
 * 列表单项选择对话框
 */
public class DeviceSingleSelectDialog extends Dialog implements DeviceNotifiListener {
    private Context context;
    private String userNumber;// 用户编号
    private String title;
    /**
     * Numeric type code that selects the layout and picture rules, compared throughout against
     * fixed values such as 82, 84, 87, 89, 96, 98, 112 and 114.
     */
    private int deviceType;
    /**
     * Device given at construction. Its direction and percentage seed the seek bar, and its id is
     * used to look up fresh state on each notification. Those lookups never replace this field.
     */
    private DeviceObj device;
    private TextView seek_szie;// 进度条现实
    private Button open, close, stop, deblock, device_action_button; // 开、关、停、解锁
    private Button cancle_dialog;// 取消对话框
    private TextView dialog_title;// 对话框标题
    private SeekBar device_seek_bar;// 滚动条
    private ToggleButton toggle_cancle_dialog;// 对话框开关 记录状态
    private ToggleButton toggle_wr_cancle;// 风雨传感器控制开关
    private ImageView iv_wind_rain_tag;// 风雨传感器标签
    private RelativeLayout wr_layout;// 风雨传感器layout
    /**
     * Receives the user's actions. After most actions its getOpen result decides whether the
     * dialog dismisses itself.
     */
    private SelectOnItemClick onItemClick;
    private ImageView device_image;
    private RelativeLayout image_root_view;
    /**
     * Round progress picture used in place of device_image for types 89, 96, 98 and 114.
     */
    private CircleProgressImage statcodeimage;

    /**
     * Only stores its arguments. The view fields are found in onCreate, and setChangeImage and the
     * notifier methods use them.
     */
    public DeviceSingleSelectDialog(Context context, String title,
                                    DeviceObj device, int deviceType, String userNumber,
                                    SelectOnItemClick onItemClick) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.device = device;
        this.deviceType = deviceType;
        this.userNumber = userNumber;
        this.onItemClick = onItemClick;
    }

    /**
     * Row holding the seek bar. Only types 89, 96, 98 and 114 keep it visible.
     */
    private LinearLayout jindu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list_uuid2);

        dialog_title = (TextView) findViewById(R.id.dialog_title);// 对话框标题
        toggle_cancle_dialog = (ToggleButton) findViewById(R.id.toggle_cancle_dialog);
        toggle_wr_cancle = (ToggleButton) findViewById(R.id.toggle_wr_cancle);
        wr_layout = (RelativeLayout) findViewById(R.id.wr_layout);

        device_image = (ImageView) findViewById(R.id.device_image);
        image_root_view = (RelativeLayout) findViewById(R.id.image_root_view);
        statcodeimage = (CircleProgressImage) findViewById(R.id.statcodeimage);
        iv_wind_rain_tag = (ImageView) findViewById(R.id.iv_wind_rain_tag);
        open = (Button) findViewById(R.id.open);
        close = (Button) findViewById(R.id.close);
        stop = (Button) findViewById(R.id.stop);
        deblock = (Button) findViewById(R.id.deblock);
        jindu = (LinearLayout) findViewById(R.id.jindu);

        seek_szie = (TextView) findViewById(R.id.seek_szie);
        device_seek_bar = (SeekBar) findViewById(R.id.device_seek_bar);
        device_action_button = (Button) findViewById(R.id.device_action_button);
        cancle_dialog = (Button) findViewById(R.id.cancle_dialog);

        // Type 98 keeps both the wind/rain row and the progress row. Other types lose the
        // wind/rain row, and of those only 89, 96 and 114 keep the progress row.
        if (deviceType != 98) {
            wr_layout.setVisibility(View.GONE);
            if (deviceType != 89
                    && deviceType != 96
                    && deviceType != 114) {
                jindu.setVisibility(View.GONE);
            }
        }
        // Every type except 84 hides the fourth button and gives stop a 10 dp margin on each side.
        // WindowUtil.dip2px converts the 10 dp to pixels for the screen.
        if (deviceType != 84) {
            deblock.setVisibility(View.GONE);

            LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) stop
                    .getLayoutParams();
            pl.setMargins(WindowUtil.dip2px(context, 10), 0,
                    WindowUtil.dip2px(context, 10), 0);
            stop.setLayoutParams(pl);

        }
        // Percentage-driven types show the round progress picture. The rest show device_image,
        // whose background is chosen from the op value.
        if (deviceType == 89
                || deviceType == 96
                || deviceType == 98
                || deviceType == 114) {
            image_root_view.setVisibility(View.VISIBLE);
            device_image.setVisibility(View.GONE);
            // The wind/rain tag appears only for type 98 with op code 0x21. It shows the on or off
            // icon according to the device's wind/rain flag.
            if (deviceType == 98 && device.getOpCode() == 0x21) {
                iv_wind_rain_tag.setVisibility(View.VISIBLE);
                iv_wind_rain_tag
                        .setImageResource(device.getWindRainEnable() == 1 ? R.drawable.wind_cloud_on
                                : R.drawable.wind_cloud_off);
            } else {
                iv_wind_rain_tag.setVisibility(View.GONE);
            }

        } else {
            image_root_view.setVisibility(View.GONE);
            device_image.setVisibility(View.VISIBLE);
        }

        // Type 84 gives open, close and stop its own fixed labels. Their click handling stays the
        // same.
        if (deviceType == 84) {
            open.setText("\u4e0a\u9501");
            close.setText("\u5e38\u5f00");
            stop.setText("\u5185\u5f00");
        }

        dialog_title.setText(title);// 对话框标题
        // With direction 0 and pgPct 30 the bar starts at 70; with direction 1 it starts at 30.
        // setChangeImage uses the same rule, so the bar and the picture agree.
        device_seek_bar.setProgress(device.getDirection() > 0 ? device
                .getPgPct() : 100 - device.getPgPct());// 进度条初始化
        // Shows the starting value as text. The seek-bar listener is attached later, so this first
        // value never reaches the callback's setProgress.
        seek_szie.setText(device_seek_bar.getProgress() + "");

        // 对话框开关状态判断
        if (SharedPreferencesHelp.getOpenDialog(context, userNumber))
            toggle_cancle_dialog
                    .setBackgroundResource(R.mipmap.kaiguan_open);
        else
            toggle_cancle_dialog
                    .setBackgroundResource(R.mipmap.kaiguan_close);

        // The wind/rain toggle background follows the device flag for every type, even when its
        // row is hidden.
        if (device.getWindRainEnable() == 1) {
            toggle_wr_cancle.setBackgroundResource(R.mipmap.kaiguan_open);
        } else {
            toggle_wr_cancle.setBackgroundResource(R.mipmap.kaiguan_close);
        }

        // 初始化图片
        setChangeImage(device);

        // 按钮事件监听
        DialogListener dialogListener = new DialogListener();
        // A single listener instance serves all eight clickable views and tells them apart by view
        // id.
        open.setOnClickListener(dialogListener);
        close.setOnClickListener(dialogListener);
        stop.setOnClickListener(dialogListener);
        deblock.setOnClickListener(dialogListener);
        device_action_button.setOnClickListener(dialogListener);
        cancle_dialog.setOnClickListener(dialogListener);
        toggle_cancle_dialog.setOnClickListener(dialogListener);
        toggle_wr_cancle.setOnClickListener(dialogListener);

        // Only progress changes are forwarded, whether from the user or from code, so the label
        // can follow dragging. The device itself is only driven when device_action_button is
        // pressed.
        device_seek_bar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        onItemClick.setProgress(seek_szie, progress);
                    }
                });

        try {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager.LayoutParams pl = getWindow().getAttributes();
                getWindow().setAttributes(pl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置image图片内容
    private void setChangeImage(DeviceObj device) {
        // A null device, such as a failed lookup by id, leaves the current picture untouched.
        if (device != null) {
            String value = device.getOpValue();
            int typeId = device.getOpCode();
            // Types 82 and 87 turn the op value into bytes with StringUtil.string2byte and compare
            // it with one-byte arrays. Any value other than 0x00, 0x01, 0x02 or 0x0f falls back to
            // the off picture.
            if (deviceType == 82
                    || deviceType == 87) {
                if (Arrays.equals(new byte[]{0x00},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.telescopic_door_off);
                } else if (Arrays.equals(new byte[]{0x01},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.telescopic_door_on);
                } else if (Arrays.equals(new byte[]{0x02},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.telescopic_door_stop);
                } else if (Arrays.equals(new byte[]{0x0f},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.telescopic_door_error);
                } else {
                    device_image
                            .setBackgroundResource(R.drawable.telescopic_door_off);
                }
            } else if (deviceType == 89
                    || deviceType == 96
                    || deviceType == 98) {
                statcodeimage.setShowShadowAndProgressForZero(false);
                // Direction decides whether pgPct is used as it is or counted from the other end,
                // as in the seek bar set up in onCreate.
                int dir = device.getDirection();
                int percent = device.getPgPct();// 进度

                percent = dir > 0 ? percent : 100 - percent;// 计算进度
                // Only type 98 also refreshes the wind/rain tag here, so its icon stays current on
                // every redraw.
                if (deviceType == 98) {
                    iv_wind_rain_tag
                            .setImageResource(device.getWindRainEnable() == 1 ? R.drawable.wind_cloud_on
                                    : R.drawable.wind_cloud_off);
                }

                // Buckets of ten pick one of eleven frames. Zero or below shows closed, 1 to 10
                // shows process1, and above 90 shows process10. For example, pgPct 65 with
                // direction 0 gives 35, which falls in 31 to 40 and shows process4.
                if (percent <= 0) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_close);
                } else if (percent > 0 && percent <= 10) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process1);
                } else if (percent > 10 && percent <= 20) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process2);
                } else if (percent > 20 && percent <= 30) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process3);
                } else if (percent > 30 && percent <= 40) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process4);
                } else if (percent > 40 && percent <= 50) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process5);
                } else if (percent > 50 && percent <= 60) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process6);
                } else if (percent > 60 && percent <= 70) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process7);
                } else if (percent > 70 && percent <= 80) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process8);
                } else if (percent > 80 && percent <= 90) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process9);
                } else if (percent > 90) {
                    statcodeimage
                            .setImageResource(R.drawable.telescopic_windows_process10);
                }
                // The ring gets the same directed percentage that chose the frame.
                statcodeimage.setProgress(percent);
            } else if (deviceType == 114) {
                // Type 114 uses the same direction rule and buckets as above with the curtain
                // picture set, and has no wind/rain tag to update.
                statcodeimage.setShowShadowAndProgressForZero(false);
                int dir = device.getDirection();
                int percent = device.getPgPct();// 进度
                percent = dir > 0 ? percent : 100 - percent;// 计算进度

                if (percent <= 0) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_close);
                } else if (percent > 0 && percent <= 10) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process1);
                } else if (percent > 10 && percent <= 20) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process2);
                } else if (percent > 20 && percent <= 30) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process3);
                } else if (percent > 30 && percent <= 40) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process4);
                } else if (percent > 40 && percent <= 50) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process5);
                } else if (percent > 50 && percent <= 60) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process6);
                } else if (percent > 60 && percent <= 70) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process7);
                } else if (percent > 70 && percent <= 80) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process8);
                } else if (percent > 80 && percent <= 90) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process9);
                } else if (percent > 90) {
                    statcodeimage
                            .setImageResource(R.drawable.curtains_windows_process10);
                }
                statcodeimage.setProgress(percent);
            } else if (deviceType == 112) {

                // For type 112 only op code 0x21 is drawn. Any other op code leaves the previous
                // picture in place.
                if (typeId == 0x21) {// 窗帘+马达
                    // Direction swaps the meaning of 0x00 and 0x01. With direction above 0, 0x00
                    // plays closing and 0x01 plays opening; otherwise the reverse.
                    boolean dir = device.getDirection() > 0;// 窗帘
                    if (Arrays.equals(new byte[]{0x00},
                            StringUtil.string2byte(value))) {
                        if (dir) {
                            windowCurtainClose(device);
                        } else {
                            windowCurtainOpen(device);
                        }
                    } else if (Arrays.equals(new byte[]{0x01},
                            StringUtil.string2byte(value))) {
                        if (dir) {
                            windowCurtainOpen(device);
                        } else {
                            windowCurtainClose(device);
                        }
                    } else if (Arrays.equals(new byte[]{0x02},
                            StringUtil.string2byte(value))) {
                        // Stop, error and unknown values clear the animation flag on this object.
                        // After that, the curtain methods called with it draw the still picture
                        // instead of animating.
                        device_image.setBackgroundResource(R.drawable.window_curtains_stop);
                        device.setAnim(false);
                    } else if (Arrays.equals(new byte[]{0x0F},
                            StringUtil.string2byte(value))) {
                        device_image.setBackgroundResource(R.drawable.window_curtains_error);
                        device.setAnim(false);
                    } else {
                        device_image.setBackgroundResource(R.drawable.telescopic_door_off);
                        device.setAnim(false);
                    }
                }

            } else if (deviceType == 84) {
                // Type 84 maps 0x00 to 0x03 and 0x0f to its own pictures. Anything else shows the
                // off picture.
                if (Arrays.equals(new byte[]{0x00},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.glass_door_iv_off);
                } else if (Arrays.equals(new byte[]{0x01},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.glass_door_iv_out_open);
                } else if (Arrays.equals(new byte[]{0x02},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.glass_door_iv_in_open);
                } else if (Arrays.equals(new byte[]{0x03},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.glass_door_iv_unlock);
                } else if (Arrays.equals(new byte[]{0x0f},
                        StringUtil.string2byte(value))) {
                    device_image
                            .setBackgroundResource(R.drawable.glass_door_iv_error);
                } else {
                    device_image
                            .setBackgroundResource(R.drawable.glass_door_iv_off);
                }
            }
        }
    }

    // 动画播放结束后清除设备的动画标记
    private Handler handler;
    /**
     * Holds only the latest pending flag-clear task, so it can be cancelled before a new one is
     * posted.
     */
    private Runnable runnable;

    /**
     * While the device's animation flag is set, plays the closing frame animation once and
     * schedules the flag to be cleared when it ends. Otherwise it draws the still closed picture.
     */
    private void windowCurtainClose(final DeviceObj device) {
        try {
            if (device.isAnim()) {

                device_image.setBackgroundResource(R.drawable.window_curtains_off_anim);
                AnimationDrawable frameAnim = (AnimationDrawable) device_image
                        .getBackground();
                // An animation already running is left alone, and no new timer is posted for it.
                if (!frameAnim.isRunning()) {
                    int duration = 0;
                    // The timer length is the sum of all frame durations. For example, 5 frames of
                    // 100 ms give a 500 ms delay before the flag is cleared.
                    for (int i = 0; i < frameAnim.getNumberOfFrames(); i++) {
                        duration += frameAnim.getDuration(i);
                    }
                    // One handler is shared by the open and close animations. The runnable is made
                    // for the device being shown, so the flag is cleared on that object.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // Cancelling the earlier runnable first leaves at most one pending flag-clear
                    // from either curtain method.
                    handler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            device.setAnim(false);
                        }
                    };
                    // new Handler() binds to the looper of the thread that first reached this
                    // code, so the flag is cleared on that thread after the delay.
                    handler.postDelayed(runnable, duration);
                    frameAnim.start();
                }

            } else {
                device_image.setBackgroundResource(R.drawable.window_curtains_off);
            }
        } catch (Resources.NotFoundException e) {
            // If the animation resource is not found, the still closed picture is shown instead.
            device_image.setBackgroundResource(R.drawable.window_curtains_off);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as windowCurtainClose, using the opening animation and the still open picture. It
     * catches any Exception, so any failure in the animation branch also ends on the still
     * picture.
     */
    private void windowCurtainOpen(final DeviceObj device) {

        try {
            if (device.isAnim()) {
                device_image.setBackgroundResource(R.drawable.window_curtains_on_anim);

                AnimationDrawable frameAnim = (AnimationDrawable) device_image
                        .getBackground();
                if (!frameAnim.isRunning()) {
                    int duration = 0;
                    for (int i = 0; i < frameAnim.getNumberOfFrames(); i++) {
                        duration += frameAnim.getDuration(i);
                    }
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            device.setAnim(false);
                        }
                    };
                    handler.postDelayed(runnable, duration);
                    frameAnim.start();
                }
            } else {
                device_image.setBackgroundResource(R.drawable.window_curtains_on);
            }
        } catch (Exception e) {
            device_image.setBackgroundResource(R.drawable.window_curtains_on);
            e.printStackTrace();
        }

    }

    // 对话框接口类
    public interface SelectOnItemClick {
        void open();

        boolean getOpen();

        void close();

        void action(SeekBar seekBar);

        void stop();

        void deblock();

        void setProgress(TextView show, int progress);

        void setCancleToggle(ToggleButton toggle);

        void setWrToggle(ToggleButton toggle);

        boolean getForward();
    }

    /**
     * Redraws from the helper's current copy of the device, found by the id of the device given at
     * construction.
     */
    @Override
    public void notifyDialog() {
        DeviceObj deviceObj = SmartHomeApp.getInstanceHelper().getDevice(device.getDeviceId());
        setChangeImage(deviceObj);
    }

    /**
     * Same redraw as notifyDialog. The seek bar and its label keep their values.
     */
    @Override
    public void imageChange() {
        setChangeImage(SmartHomeApp.getInstanceHelper().getDevice(device.getDeviceId()));
    }

    /**
     * Only type 98 reacts here. The tag icon and the toggle background both follow the fresh
     * wind/rain flag, and a failed lookup changes nothing.
     */
    @Override
    public void wrChange() {
        DeviceObj deviceObj = SmartHomeApp.getInstanceHelper().getDevice(device.getDeviceId());
        if (deviceObj != null && deviceType == 98) {
            iv_wind_rain_tag
                    .setImageResource(deviceObj.getWindRainEnable() == 1 ? R.drawable.wind_cloud_on
                            : R.drawable.wind_cloud_off);
            if (deviceObj.getWindRainEnable() == 1) {
                toggle_wr_cancle.setBackgroundResource(R.mipmap.kaiguan_open);
            } else {
                toggle_wr_cancle.setBackgroundResource(R.mipmap.kaiguan_close);
            }
        }
    }

    // 按钮事件监听
    class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each device action calls the callback first and only then asks getOpen, so the
            // answer reflects whatever the action just did.
            switch (v.getId()) {
                case R.id.open:// Open
                    onItemClick.open();
                    if (onItemClick.getOpen())
                        DeviceSingleSelectDialog.this.dismiss();
                    break;
                case R.id.close:// Close
                    onItemClick.close();
                    if (onItemClick.getOpen())
                        DeviceSingleSelectDialog.this.dismiss();
                    break;
                case R.id.stop:// Stop
                    onItemClick.stop();
                    if (onItemClick.getOpen())
                        DeviceSingleSelectDialog.this.dismiss();
                    break;
                case R.id.deblock:
                    onItemClick.deblock();
                    if (onItemClick.getOpen())
                        DeviceSingleSelectDialog.this.dismiss();
                    break;
                // Cancel always closes the dialog without calling the callback.
                case R.id.cancle_dialog:// Cancle
                    DeviceSingleSelectDialog.this
                            .dismiss();
                    break;
                // Toggle clicks only pass the view to the callback. The dialog neither restyles it
                // nor closes.
                case R.id.toggle_cancle_dialog:// Cancle
                    onItemClick.setCancleToggle(toggle_cancle_dialog);
                    break;
                case R.id.toggle_wr_cancle:
                    onItemClick.setWrToggle(toggle_wr_cancle);
                    break;
                // The whole seek bar is passed, so the callback has its current progress when the
                // device is driven.
                case R.id.device_action_button:// 进度滚动条执行按钮
                    onItemClick.action(device_seek_bar);
                    if (onItemClick.getOpen())
                        DeviceSingleSelectDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

}
