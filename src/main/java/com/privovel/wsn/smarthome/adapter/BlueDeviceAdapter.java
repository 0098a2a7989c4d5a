/*
 * Binds a list of DeviceObj records to list rows, choosing one of two row layouts per item and
 * setting each row's icon and name colour from the device's type, op code, op value, direction and
 * progress. getItemViewType sorts items into general rows (0) and push-window rows (1). getView
 * reuses a recycled row only when its tag holds the matching holder class, otherwise inflates the
 * layout for that type, then passes holder and item to initGeneralDeviceView or
 * initPushWindowDeviceView. For curtains the general path may play a frame animation through
 * windowCurtainOpen or windowCurtainClose, which post a delayed task on the holder's Handler that
 * clears the item's anim flag once the frames have played. Items come from the listDatas list, and
 * the anim flag on DeviceObj is the only item state the adapter writes.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.view.CircleProgressImage;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each row is described by a holder kept in the view's tag, so a recycled view carries its cached
 * child views and, for general rows, its animation timer with it.
 */
public class BlueDeviceAdapter extends BaseAdapter {

    /**
     * Used by the inflater and for every colour lookup through getResources during binding.
     */
    private Context context;
    /**
     * Created once from the context in the constructor and used by getView for both row layouts.
     */
    private LayoutInflater inflater;

    /**
     * Backing list for every position lookup; the constructor turns a null argument into an empty
     * list, but setListDatas stores its argument as given.
     */
    private List<DeviceObj> listDatas;


    public BlueDeviceAdapter(Context context, List<DeviceObj> list) {
        this.context = context;
        // A null list becomes an empty ArrayList, so an adapter built with null reports getCount()
        // == 0 and shows no rows.
        this.listDatas = list != null ? list : new ArrayList<DeviceObj>();
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the list the adapter reads from, so changes made through it are seen by the next
     * getCount or getView call.
     */
    public List<DeviceObj> getListDatas() {
        return listDatas;
    }

    /**
     * Replaces the list reference only; rows already drawn keep their content until the adapter is
     * notified of the change and redraws them.
     */
    public void setListDatas(List<DeviceObj> listDatas) {
        this.listDatas = listDatas;
    }

    @Override
    public int getCount() {
        // Reflects the current list size, so 0 for an empty list.
        return listDatas.size();
    }

    @Override
    public DeviceObj getItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
        return listDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    /**
     * Returns 1 when the item's type equals one of the four DeviceEnum ids checked below and 0 for
     * any other type; getView uses the same two numbers to choose both the layout and the holder
     * class.
     */
    @Override
    public int getItemViewType(int position) {
        DeviceObj deviceObj = listDatas.get(position);
        int type = deviceObj.getDeviceType();
        if (type == DeviceEnum.PUSH_WINDOW_OEM.getTypeId() ||
                type == DeviceEnum.PUSH_WINDOW.getTypeId() ||
                type == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId() ||
                type == DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Works in two passes: first get a holder that matches the row type, reusing convertView when
     * its tag fits, then fill that holder from the item at position i.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // Only the holder for the current type gets set; the other stays null and is not used in
        // this call.
        GeneralDeviceViewHolder generalDeviceViewHolder = null;
        PushWindowDeviceViewHolder pushWindowDeviceViewHolder = null;

        // Computed once and reused by the fill step below, so the holder and the init method
        // always agree on the row type.
        int type = getItemViewType(i);
        if (type == 0) { // 一般设备
            // The instanceof test rejects a recycled view whose tag belongs to the other layout,
            // for example a push-window row offered for a lamp item, and a fresh general row is
            // inflated instead.
            if (convertView != null && convertView.getTag() instanceof GeneralDeviceViewHolder) {
                generalDeviceViewHolder = (GeneralDeviceViewHolder) convertView.getTag();
            } else {
                generalDeviceViewHolder = new GeneralDeviceViewHolder();
                // The holder caches the child views found here, so later binds of this view skip
                // findViewById.
                convertView = inflater.inflate(R.layout.adp_device_item, null);
                generalDeviceViewHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
                generalDeviceViewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.statcodeimage);
                convertView.setTag(generalDeviceViewHolder);
            }
        } else if (type == 1) { // 推窗器设备
            if (convertView != null && convertView.getTag() instanceof PushWindowDeviceViewHolder) {
                pushWindowDeviceViewHolder = (PushWindowDeviceViewHolder) convertView.getTag();
            } else {
                pushWindowDeviceViewHolder = new PushWindowDeviceViewHolder();
                // In this layout statcodeimage is cast to CircleProgressImage, while the general
                // layout casts the same id to ImageView, so each layout must keep the matching
                // view class under that id.
                convertView = inflater.inflate(R.layout.adp_device_push_window_item, null);
                pushWindowDeviceViewHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
                pushWindowDeviceViewHolder.statusIcon = (CircleProgressImage) convertView.findViewById(R.id.statcodeimage);
                pushWindowDeviceViewHolder.windRainTag = (ImageView) convertView.findViewById(R.id.iv_wind_rain_tag);
                convertView.setTag(pushWindowDeviceViewHolder);
            }
        }

        // Read again by position; getItemViewType used the same list entry, so both steps see one
        // item.
        DeviceObj deviceObj = listDatas.get(i);

        if (type == 0) { // 一般设备
            initGeneralDeviceView(generalDeviceViewHolder, deviceObj);
        } else if (type == 1) { // 推窗器设备
            initPushWindowDeviceView(pushWindowDeviceViewHolder, deviceObj);
        }

        // getItemViewType only ever returns 0 or 1, so one of the branches above has always set
        // convertView by this point.
        return convertView;
    }

    /**
     * Fills a type-1 row. Only literal device types 89, 96, 98 and 114 combined with opCode 0x21
     * change the image, progress, tag and colour; for any other combination only the name text is
     * set and the rest keeps whatever the reused row last showed.
     */
    private void initPushWindowDeviceView(PushWindowDeviceViewHolder pushWindowDeviceViewHolder, DeviceObj deviceObj) {
        pushWindowDeviceViewHolder.deviceName.setText(deviceObj.getDeviceName());

        CircleProgressImage ivProgressHolder = pushWindowDeviceViewHolder.statusIcon;
        ivProgressHolder.setShowShadowAndProgressForZero(false);

        int deviceType = deviceObj.getDeviceType();
        // Types 89, 96 and 98 share the telescopic-window images; type 114 below follows the same
        // progress rules with the curtain images.
        if (deviceType == 89 || deviceType == 96 || deviceType == 98) {
            int opCode = deviceObj.getOpCode();
            if (opCode == 0x21) {

                // The tag is shown for type 98 and hidden for 89 and 96, so a reused row never
                // keeps a tag left by an earlier type-98 item.
                if (deviceType == 98) { // 带风雨传感器的推窗器
                    pushWindowDeviceViewHolder.windRainTag.setVisibility(View.VISIBLE);
                    // A wind/rain value of exactly 1 selects the on image; 0 or any other value
                    // selects the off image.
                    boolean isWindRainAutoControlEnable = deviceObj.getWindRainEnable() == 1;
                    int resId = isWindRainAutoControlEnable ? R.drawable.wind_cloud_on : R.drawable.wind_cloud_off;
                    pushWindowDeviceViewHolder.windRainTag.setImageResource(resId);
                } else {
                    pushWindowDeviceViewHolder.windRainTag.setVisibility(View.GONE);
                }

                // Any direction above 0 counts as up; 0 and negative values count as not up.
                int direct = deviceObj.getDirection();
                boolean isUp = direct > 0;

                int progress = deviceObj.getPgPct();

                // 方向不是向上时进度取反
                if (!isUp) {
                    // Example: direction 0 with pgPct 30 gives progress 70, while direction 1 with
                    // pgPct 30 keeps 30.
                    progress = 100 - progress;
                }
                // Any progress above 0 colours the name as on; 0 or less uses the default text
                // colour.
                if (progress > 0) {
                    pushWindowDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
                } else {
                    pushWindowDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                }

                // Buckets of ten pick one of eleven images: 0 or less shows the closed image, 1 to
                // 10 process1, 11 to 20 process2 and so on up to above 90 for process10. Example:
                // progress 65 lies in 61 to 70 and shows process7; values past 100 also show
                // process10 and negative values show the closed image.
                if (progress <= 0) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_close);
                } else if (progress > 0 && progress <= 10) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process1);
                } else if (progress > 10 && progress <= 20) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process2);
                } else if (progress > 20 && progress <= 30) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process3);
                } else if (progress > 30 && progress <= 40) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process4);
                } else if (progress > 40 && progress <= 50) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process5);
                } else if (progress > 50 && progress <= 60) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process6);
                } else if (progress > 60 && progress <= 70) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process7);
                } else if (progress > 70 && progress <= 80) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process8);
                } else if (progress > 80 && progress <= 90) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process9);
                } else if (progress > 90) {
                    ivProgressHolder.setImageResource(R.drawable.telescopic_windows_process10);
                }
                // The value handed over is the possibly inverted one, so the ring uses the same
                // number the image bucket was picked from.
                ivProgressHolder.setProgress(progress);
            }
        } else if (deviceType == 114) {
            // Type 114 also requires opCode 0x21; with any other code its image, colour and tag
            // are left as the reused row had them.
            int opCode = deviceObj.getOpCode();
            if (opCode == 0x21) {
                // Type 114 never shows the wind/rain tag; hiding it here clears one left by a
                // type-98 item on a reused row.
                pushWindowDeviceViewHolder.windRainTag.setVisibility(View.GONE);

                int direct = deviceObj.getDirection();
                boolean isUp = direct > 0;

                // Same inversion as above: a direction that is not up with pgPct 20 gives 80,
                // which selects curtains_windows_process8.
                int progress = deviceObj.getPgPct();

                // 方向不是向上时进度取反
                if (!isUp) {
                    progress = 100 - progress;
                }
                if (progress > 0) {
                    pushWindowDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
                } else {
                    pushWindowDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                }

                // Same bucket edges as the window images, drawn from the curtains image set.
                if (progress <= 0) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_close);
                } else if (progress > 0 && progress <= 10) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process1);
                } else if (progress > 10 && progress <= 20) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process2);
                } else if (progress > 20 && progress <= 30) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process3);
                } else if (progress > 30 && progress <= 40) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process4);
                } else if (progress > 40 && progress <= 50) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process5);
                } else if (progress > 50 && progress <= 60) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process6);
                } else if (progress > 60 && progress <= 70) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process7);
                } else if (progress > 70 && progress <= 80) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process8);
                } else if (progress > 80 && progress <= 90) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process9);
                } else if (progress > 90) {
                    ivProgressHolder.setImageResource(R.drawable.curtains_windows_process10);
                }
                ivProgressHolder.setProgress(progress);
            }
        }
    }

    /**
     * Fills a type-0 row from deviceType, opCode and opValue. Each case sets the icon with
     * setBackgroundResource, and several cases set nothing when the opCode does not match, leaving
     * the reused row's previous background in place.
     */
    private void initGeneralDeviceView(GeneralDeviceViewHolder generalDeviceViewHolder, DeviceObj deviceObj) {
        // The name colour is reset before the switch so branches that only set an icon, such as
        // the off states, show the default colour instead of one left by the row's previous item.
        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));

        // A null item skips everything after the colour reset, so the name text also stays as the
        // reused row had it.
        if (null != deviceObj) {
            int deviceType = deviceObj.getDeviceType();
            int opCode = deviceObj.getOpCode();
            // opValue is a string; each check converts it with StringUtil.string2byte and compares
            // the result byte for byte with a one-element array, so a value of any other length
            // falls to the last branch of its case.
            String opValue = deviceObj.getOpValue();

            // Cases are literal device type numbers; any type not listed reaches the default
            // branch, which only recognises opCode 0x20.
            switch (deviceType) {
                // Types 1 and 4 render identically and ignore opCode: 0x01 is on, 0x0F is the
                // error look, any other value is off.
                case 1:
                    if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.color_lamp_on));
                    } else if (Arrays.equals(new byte[]{(byte) 0x0F}, StringUtil.string2byte(opValue))) {  //异常
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng);  //关
                    }
                    break;
                // Type 2 always shows the same icon, whatever its op code or value.
                case 2:
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.linkage_off);
                    break;
                case 4:
                    if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.color_lamp_on));
                    } else if (Arrays.equals(new byte[]{(byte) 0x0F}, StringUtil.string2byte(opValue))) {  //异常
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng);  //关
                    }
                    break;
                // Only opCode 0x20 updates type 5; with any other code the icon is not set and the
                // name keeps the default colour from the reset.
                case 5:
                    if (opCode == 0x20) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.sensor_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.sensor_on));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.sensor_off);//关
                        }
                    }
                    break;
                // Alarm types 32 and 48 read their state only under opCode 0x30, and only value
                // 0x01 counts as on.
                case 32: // 红外报警-布防
                    if (opCode == 0x30) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.infrared_alarm_fortification_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.infrared_alarm_fortification_on));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.infrared_alarm_fortification_off);
                        }
                    }
                    break;
                case 53: // 窗磁报警
                    if (opCode == 0x30) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.magnetic_alarm_window_on));
                        } else if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) { // 关
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_off);
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_error);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                        }
                    }
                    break;
                case 64: // 红外转发器
                    if (opCode == 0x40) {
                        // Type 64 is judged by getTempId rather than opValue: any id above 0 is
                        // the working look, 0 or below is off.
                        if (deviceObj.getTempId() > 0) {  //工作中
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.infrared_companion_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.infrared_companion_on));
                        } else {  //关
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.infrared_companion_off);
                        }
                    }
                    break;
                case 97: // 窗帘遥控器
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.curtain_rc_normal);
                    break;
                case 112: // 窗帘
                    // Curtain state depends on opValue and direction together: with direction
                    // above 0, value 0x01 opens and 0x00 closes; otherwise the two swap, so
                    // direction 0 with value 0x00 calls windowCurtainOpen.
                    if (opCode == 0x21) {
                        int direction = deviceObj.getDirection();
                        boolean isUp = direction > 0;

                        if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) {
                            if (isUp) {
                                windowCurtainClose(generalDeviceViewHolder, deviceObj);
                            } else {
                                windowCurtainOpen(generalDeviceViewHolder, deviceObj);
                            }
                        } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                            if (isUp) {
                                windowCurtainOpen(generalDeviceViewHolder, deviceObj);
                            } else {
                                windowCurtainClose(generalDeviceViewHolder, deviceObj);
                            }
                        } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) { // 停
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_stop);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_stop));
                            // Clearing the anim flag means later open or close states of this item
                            // show the still frame instead of replaying the animation.
                            deviceObj.setAnim(false);
                        } else if (Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))) { // 异常
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_error);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                            deviceObj.setAnim(false);
                        } else {
                            // Any other value shows the telescopic door off icon with the default
                            // colour and also clears the flag.
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                            deviceObj.setAnim(false);
                        }
                    }
                    break;
                case 48: // 烟雾报警
                    if (opCode == 0x30) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smoke_alarm_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.voice_color));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smoke_alarm_off);
                        }
                    }
                    break;
                // Type 49 reads two op codes: 0x20 chooses between on and off, 0x30 between the
                // call look and off, and both fall back to the same off icon.
                case 49: // 可燃气体
                    if (opCode == 0x20) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.gas_alarm_on));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_off);
                        }
                    } else if (opCode == 0x30) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 报警
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_call);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.gas_alarm_call));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_off);
                        }
                    }
                    break;
                // Types 99 and 100 draw identically and ignore opCode and opValue.
                case 99: // 中央空调
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.central_air_conditioning);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.central_air_conditioning));
                    break;
                case 100: // 中央空调
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.central_air_conditioning);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.central_air_conditioning));
                    break;
                // Types 16 and 17 share one rendering; their error colour is device_error, while
                // several other cases use device_error2.
                case 16:
                case 17:
                    if (opCode == 0x20) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.smart_plug_on));
                        } else if (Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))) { // 异常
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_error);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_off);
                        }
                    }
                    break;
                case 18:
                    if (opCode == 0x20) {
                        // deviceIndex picks plug images for index 0 and lamp images for index 1 in
                        // the on and off states; any other index sets no icon there, while 0x0F
                        // shows the plug error icon for every index.
                        int deviceIndex = deviceObj.getDeviceIndex();
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                            if (deviceIndex == 0) {
                                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_on);
                                generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.smart_plug_on));
                            } else if (deviceIndex == 1) {
                                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng_on);
                                generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.color_lamp_on));
                            }
                        } else if (Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))) { // 异常
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_error);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
                        } else {
                            if (deviceIndex == 0) {
                                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_off);
                            } else if (deviceIndex == 1) {
                                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng);
                            }
                        }
                    }
                    break;
                // Types 73, 80 and 83 share the door lock rendering under opCode 0x20.
                case 73:
                case 80:
                case 83:
                    if (opCode == 0x20) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
                        } else if (Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))) {  //异常
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_error);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                        }
                    }
                    break;
                // Type 74 follows the same rules as 73, 80 and 83 plus a branch for value 0xFA
                // with its own icon and colour.
                case 74: // 智能门锁
                    if (opCode == 0x20) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
                        } else if (Arrays.equals(new byte[]{(byte) 0xFA}, StringUtil.string2byte(opValue))) {  //滑盖开门
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_slide_open);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_slide_open));
                        } else if (Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))) {  //异常
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_error);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                        }
                    }
                    break;
                case 75:
                case 76:
                    // Types 75 and 76 read opCode 0x51; only value 0x02 shows the on icon and
                    // colour, while 0x01 and every other value show the off icon.
                    if (opCode == 0x51) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                        } else if (Arrays.equals(new byte[]{(byte) 0x02}, StringUtil.string2byte(opValue))) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                        }
                    }
                    break;
                // Type 81 reads opCode 0x22, and only value 0x01 counts as on.
                case 81: // 卷帘门
                    if (opCode == 0x22) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.rolling_shutter_door_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.rolling_shutter_door_on));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.rolling_shutter_door_off);
                        }
                    }
                    break;
                // Types 82 and 87 ignore opCode and set both icon and colour in every branch,
                // including the fallback.
                case 82:
                case 87: // 伸缩门
                    if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) { // 关
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                    } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
                    } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) { // 停
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_stop);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_stop));
                    } else if (Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))) { // 异常
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                    }
                    break;
                // Type 84 gives values 0x00 through 0x03 and 0x0F separate icons and colours; any
                // other value looks the same as 0x00.
                case 84: // 玻璃门
                    if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_off);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                    } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_out_open);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_out_open));
                    } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_in_open);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_in_open));
                    } else if (Arrays.equals(new byte[]{0x03}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_unlock);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_unlock));
                    } else if (Arrays.equals(new byte[]{(byte) 0x0F}, StringUtil.string2byte(opValue))) { // 异常
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_off);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                    }
                    break;
                // Type 85 shows one fixed icon, and only when opCode is 0x21.
                case 85:
                    if (opCode == 0x21) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                    }
                    break;
                // Type 86 ignores opCode; value 0x00 and unknown values share the off look.
                case 86:
                    if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) { // 关
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_off);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                    } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) { // 开
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_on));
                    } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) { // 停
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_stop);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_stop));
                    } else if (Arrays.equals(new byte[]{0x03}, StringUtil.string2byte(opValue))) { // 锁
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_lock);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_lock));
                    } else if (Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))) { // 异常
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_off);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                    }
                    break;
                // Types 65530 through 65535 each get a fixed icon and colour regardless of opCode
                // and opValue; 65530 to 65532 share one name colour.
                case 65530:
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.norvivex_electric_box);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.norvivex_smart_lock));
                    break;
                case 65531:
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.xiaopang_robot);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.norvivex_smart_lock));
                    break;
                case 65532:
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.norvivex_smart_lock);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.norvivex_smart_lock));
                    break;
                case 65533:
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.bg_music);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.speech_recognition));
                    break;
                case 65534:
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.rob);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.robot));
                    break;
                case 65535: // 普通语音识别
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.speech_recognittion);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.voice_color));
                    break;
                // Unlisted types show the default on look only for opCode 0x20 with value 0x01;
                // every other combination gets the default off icon.
                default:
                    if (opCode == 0x20) {
                        if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.default_device_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.default_device_on));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.default_device_off);
                        }
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.default_device_off);
                    }
            }

            // The name is set after all icon and colour work, for every non-null item.
            generalDeviceViewHolder.deviceName.setText(deviceObj.getDeviceName());
        }
    }

    /**
     * Shows a curtain opening. When the item's anim flag is set it plays the opening frame
     * animation and schedules the flag to be cleared after the animation's total length; otherwise
     * it shows the still frame window_curtains_on_6.
     */
    private void windowCurtainOpen(GeneralDeviceViewHolder generalDeviceViewHolder, DeviceObj deviceObj) {
        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
        try {
            if (deviceObj.isAnim()) {
                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_on_anim); // 动画资源
                // setBackgroundResource has just loaded the animation resource, so the cast
                // expects an AnimationDrawable; if the cast or load throws, the catch below shows
                // the still frame.
                AnimationDrawable animationDrawable = (AnimationDrawable) generalDeviceViewHolder.statusIcon.getBackground();
                // When the drawable reports it is already running, nothing is scheduled or
                // started.
                if (!animationDrawable.isRunning()) {
                    // Total length is the sum of every frame's duration, for example six frames of
                    // 100 ms each give 600 ms.
                    int duration = 0; // 总时长
                    for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                        duration += animationDrawable.getDuration(i);
                    }
                    // The handler is created once per holder and reused on later binds of that
                    // row; the runnable is made for the item being bound. A no-argument Handler
                    // uses the calling thread's Looper, and getView is called on the UI thread.
                    if (generalDeviceViewHolder.handler == null)
                        generalDeviceViewHolder.handler = new Handler();
                    // Cancels the task this holder posted on an earlier bind before replacing it,
                    // so at most one flag-clearing task per holder stays pending.
                    generalDeviceViewHolder.handler.removeCallbacks(generalDeviceViewHolder.runnable);
                    // The task captures this deviceObj, so it clears the flag on the item bound
                    // now, not on whatever item the row shows when it runs.
                    generalDeviceViewHolder.runnable = new Runnable() {
                        @Override
                        public void run() {
                            deviceObj.setAnim(false);
                        }
                    };
                    // The flag is cleared after about one full pass of the frames; the task only
                    // changes the flag, and the still image appears the next time this item is
                    // bound.
                    generalDeviceViewHolder.handler.postDelayed(generalDeviceViewHolder.runnable, duration);
                    animationDrawable.start();
                }
            } else {
                // With the flag cleared the still frame is shown, the same image used once the
                // animation has finished.
                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_on_6);
            }
        } catch (Exception e) {
            // Any exception while loading, casting or starting the animation falls back to the
            // still opening frame.
            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_on_6);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors windowCurtainOpen with the closing animation and still frame window_curtains_off_6,
     * and puts the name in the default colour.
     */
    private void windowCurtainClose(GeneralDeviceViewHolder generalDeviceViewHolder, DeviceObj deviceObj) {
        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
        try {
            if (deviceObj.isAnim()) {
                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_off_anim); // 动画资源
                AnimationDrawable animationDrawable = (AnimationDrawable) generalDeviceViewHolder.statusIcon.getBackground();
                if (!animationDrawable.isRunning()) {
                    int duration = 0; // 总时长
                    for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                        duration += animationDrawable.getDuration(i);
                    }
                    if (generalDeviceViewHolder.handler == null)
                        generalDeviceViewHolder.handler = new Handler();
                    // Same cancel-then-replace step as in windowCurtainOpen, sharing the holder's
                    // one handler and runnable slot.
                    generalDeviceViewHolder.handler.removeCallbacks(generalDeviceViewHolder.runnable);
                    generalDeviceViewHolder.runnable = new Runnable() {
                        @Override
                        public void run() {
                            deviceObj.setAnim(false);
                        }
                    };
                    generalDeviceViewHolder.handler.postDelayed(generalDeviceViewHolder.runnable, duration);
                    animationDrawable.start();
                }
            } else {
                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_off_6);
            }
        } catch (Resources.NotFoundException e) {
            // This catch handles Resources.NotFoundException and falls back to the still closing
            // frame; other exceptions propagate to getView.
            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_off_6);
            e.printStackTrace();
        }
    }

    /**
     * Caches a general row's views plus the Handler and pending Runnable used to time the curtain
     * animation; it is stored as the row's tag and reused with it.
     */
    public class GeneralDeviceViewHolder {
        TextView deviceName;
        ImageView statusIcon;
        /**
         * Created on the first animated curtain bind of this row and kept for later binds.
         */
        Handler handler;
        /**
         * The last flag-clearing task posted through handler, kept so the next animated bind can
         * cancel it.
         */
        Runnable runnable;
    }

    /**
     * Caches a push-window row's views; getView tells it apart from the general holder by an
     * instanceof test on the tag.
     */
    public class PushWindowDeviceViewHolder {
        TextView deviceName;
        CircleProgressImage statusIcon;
        ImageView windRainTag;
    }
}
