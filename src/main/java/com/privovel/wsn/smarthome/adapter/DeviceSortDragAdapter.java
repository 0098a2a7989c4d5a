/*
 * Renders each device in a drag-sortable list as a row with a name and a status icon, chosen from
 * the device's type, operation code and reported value. getItemViewType sorts devices into two row
 * layouts. convert inflates the matching layout, fills a holder, and hands it to
 * initGeneralDeviceView or initPushWindowDeviceView, which pick the icon, the name colour and, for
 * push-window rows, a progress value. convert then reads drag state inherited from
 * DragAbstractAdapter (isChanged, holdPosition, isItemShow, isVisible) to blank the held row or
 * mark the last row. Drawing a row can change isChanged and the item's animation flag, so
 * rendering alters state that later calls read.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.view.CircleProgressImage;
import com.privovel.xb.R;

import java.util.Arrays;
import java.util.List;

/**
 * Items are DeviceObj entries; the superclass supplies context, getItem, getCount and the drag
 * fields used in convert.
 */
public class DeviceSortDragAdapter extends DragAbstractAdapter<DeviceObj> {

    /**
     * View type for every device outside the push-window set; such rows use adp_device_item with a
     * plain ImageView icon.
     */
    private static final int ITEM_VIEW_TYPE_GENERAL = 0;
    /**
     * View type for the four DeviceEnum types matched in getItemViewType; these rows use
     * adp_device_push_window_item, whose icon is a CircleProgressImage and which adds a wind/rain
     * tag image. convert branches on these two values only, so a new view type would need both a
     * layout branch and an init branch there.
     */
    private static final int ITEM_VIEW_TYPE_PUSH_WINDOW = 1;

    /**
     * The list is passed to the superclass, which the shown code reads through getItem and
     * getCount; this class declares no field of its own for it.
     */
    public DeviceSortDragAdapter(Context context, List<DeviceObj> mVisiableList) {
        super(context, mVisiableList);
    }

    /**
     * Returns ITEM_VIEW_TYPE_PUSH_WINDOW when the type id equals any of PUSH_WINDOW_OEM,
     * PUSH_WINDOW, WIND_AND_RAIN_PUSH_WINDOW or CURTAIN_MOTOR_OEM, otherwise
     * ITEM_VIEW_TYPE_GENERAL, so the result is always one of the two constants that convert
     * handles.
     */
    @Override
    public int getItemViewType(int position) {
        DeviceObj obj = getItem(position);
        int deviceType = obj.getDeviceType();
        // initPushWindowDeviceView then branches on the raw ids 98, 96, 89 and 114 combined with
        // operation code 0x21; for any other combination it sets only the name and the shadow
        // flag.
        if (deviceType == DeviceEnum.PUSH_WINDOW_OEM.getTypeId()
                || deviceType == DeviceEnum.PUSH_WINDOW.getTypeId()
                || deviceType == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId()
                || deviceType == DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId()) {
            return ITEM_VIEW_TYPE_PUSH_WINDOW;
        }
        return ITEM_VIEW_TYPE_GENERAL;
    }

    /**
     * Builds the row for one position. The view type decides which layout and holder are created,
     * so exactly one of the two holder locals is non-null afterwards. deviceNameTV points at that
     * holder's name view so the drag-state code below can treat both layouts alike.
     */
    @Override
    public View convert(View convertView, ViewGroup parent, int position, DeviceObj item) {
        // The type is recomputed from the item at this position, so it matches what
        // getItemViewType reports for the row.
        int itemViewType = getItemViewType(position);
        TextView deviceNameTV = null;
        GeneralDeviceViewHolder generalDeviceViewHolder = null;
        PushWindowDeviceViewHolder pushWindowDeviceViewHolder = null;
        if (itemViewType == ITEM_VIEW_TYPE_GENERAL) {
            generalDeviceViewHolder = new GeneralDeviceViewHolder();
            // Each call inflates a new row and replaces the passed convertView, so the holder is
            // always freshly built and every field is filled from scratch.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_device_item, null);
            generalDeviceViewHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            generalDeviceViewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.statcodeimage);
            // Storing the holder as the tag lets code holding only the row View reach its child
            // views.
            convertView.setTag(generalDeviceViewHolder);
            deviceNameTV = generalDeviceViewHolder.deviceName;
        } else if (itemViewType == ITEM_VIEW_TYPE_PUSH_WINDOW) {
            pushWindowDeviceViewHolder = new PushWindowDeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_device_push_window_item, null);
            pushWindowDeviceViewHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            // The same view id statcodeimage is cast to CircleProgressImage here and to ImageView
            // in the general layout; each cast must match the class declared in its own layout
            // file or a ClassCastException follows.
            pushWindowDeviceViewHolder.statusIcon = (CircleProgressImage) convertView.findViewById(R.id.statcodeimage);
            pushWindowDeviceViewHolder.windRainTag = (ImageView) convertView.findViewById(R.id.iv_wind_rain_tag);
            convertView.setTag(pushWindowDeviceViewHolder);
            deviceNameTV = pushWindowDeviceViewHolder.deviceName;
        }

        // Filling happens only after the holder is complete, because the init methods dereference
        // every holder field; the push-window init also needs windRainTag.
        if (itemViewType == ITEM_VIEW_TYPE_GENERAL) {
            initGeneralDeviceView(generalDeviceViewHolder, item);
        } else if (itemViewType == ITEM_VIEW_TYPE_PUSH_WINDOW) {
            initPushWindowDeviceView(pushWindowDeviceViewHolder, item);
        }
        // When the inherited isChanged flag is set, position equals holdPosition and isItemShow is
        // false, the held row is drawn blank. The name is marked selected and enabled, then both
        // icon and name become INVISIBLE rather than GONE, so the row keeps its size as a
        // placeholder.
        if (isChanged && (position == holdPosition && !isItemShow)) {
            deviceNameTV.setSelected(true);
            deviceNameTV.setEnabled(true);
            if (itemViewType == ITEM_VIEW_TYPE_GENERAL) {
                generalDeviceViewHolder.statusIcon.setVisibility(View.INVISIBLE);
            } else if (itemViewType == ITEM_VIEW_TYPE_PUSH_WINDOW) {
                pushWindowDeviceViewHolder.statusIcon.setVisibility(View.INVISIBLE);
            }

            deviceNameTV.setVisibility(View.INVISIBLE);
            // Clearing isChanged here means only the first matching row drawn after the flag is
            // set is blanked; later redraws of that position show normally until the flag is set
            // again.
            isChanged = false;
        }
        // When isVisible is false, the last row, index getCount() - 1 (4 in a five-item list), has
        // its name marked selected and enabled. Unlike the held-row case, its icon and name stay
        // visible.
        if (!isVisible && (position == -1 + getCount())) {
            deviceNameTV.setSelected(true);
            deviceNameTV.setEnabled(true);
        }
        return convertView;
    }

    /**
     * Sets the name first, so it shows even when neither branch matches. Types 98, 96 and 89 with
     * operation code 0x21 get a telescopic-window image, and type 114 with 0x21 gets a curtain
     * image, each chosen from a progress value pg in ten-point bands. Any other type or code
     * leaves the icon image, the name colour and the tag as the layout inflated them.
     */
    private void initPushWindowDeviceView(PushWindowDeviceViewHolder pushWindowDeviceViewHolder, DeviceObj item) {
        pushWindowDeviceViewHolder.deviceName.setText(item.getDeviceName());
        CircleProgressImage statusIcon = pushWindowDeviceViewHolder.statusIcon;
        // Runs for every row before any branch, so the zero-value shadow and progress display is
        // switched off even when no progress is set below.
        statusIcon.setShowShadowAndProgressForZero(false);
        int type = item.getDeviceType();
        // Both conditions must hold; for example, type 96 with opCode 0x20 skips this branch and,
        // not being 114, gets no image from this method.
        if (((type == 98 || type == 96 || type == 89)
                && item.getOpCode() == 0x21)) {
            // Only type 98 shows the wind/rain tag
            if (type == 98) {
                pushWindowDeviceViewHolder.windRainTag.setVisibility(View.VISIBLE);
                // A windRainEnable of exactly 1 selects wind_cloud_on; 0 or any other value
                // selects wind_cloud_off.
                if (item.getWindRainEnable() == 1) {
                    pushWindowDeviceViewHolder.windRainTag.setImageResource(R.drawable.wind_cloud_on);
                } else {
                    pushWindowDeviceViewHolder.windRainTag.setImageResource(R.drawable.wind_cloud_off);
                }
            } else {
                // Types 96 and 89 hide the tag with GONE, so it takes no space in the row.
                pushWindowDeviceViewHolder.windRainTag.setVisibility(View.GONE);
            }
            // pg relates the reported percentage to the motor direction: with direction > 0 it is
            // used as is, otherwise it is inverted. Example: a pgPct of 30 gives pg 30 with
            // direction 1 but pg 70 with direction 0 or below.
            int direction = item.getDirection();
            int pg;
            if (direction > 0) {
                pg = item.getPgPct();
            } else {
                pg = 100 - item.getPgPct();
            }
            // Any pg above zero colours the name telescopic_door_on; zero or below uses
            // textscenen, the same default colour that initGeneralDeviceView sets.
            if (pg > 0) {
                pushWindowDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
            } else {
                pushWindowDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
            }
            // Bands are closed at the top: pg 0 or below selects the closed image, 1 to 10 selects
            // process1, 11 to 20 selects process2, and so on. A pg of 70 selects process7 and 95
            // selects process10. The bands do not overlap, so exactly one image is chosen.
            if (pg <= 0) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_close);
            } else if (pg > 0 && pg <= 10) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process1);
            } else if (pg > 10 && pg <= 20) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process2);
            } else if (pg > 20 && pg <= 30) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process3);
            } else if (pg > 30 && pg <= 40) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process4);
            } else if (pg > 40 && pg <= 50) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process5);
            } else if (pg > 50 && pg <= 60) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process6);
            } else if (pg > 60 && pg <= 70) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process7);
            } else if (pg > 70 && pg <= 80) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process8);
            } else if (pg > 80 && pg <= 90) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process9);
            } else if (pg > 90) {
                statusIcon.setImageResource(R.drawable.telescopic_windows_process10);
            }
            // The same pg sets the CircleProgressImage progress, so the ring and the band image
            // agree. pg is passed as computed, including values at or below zero.
            statusIcon.setProgress(pg);
        } else if (type == 114 && item.getOpCode() == 0x21) {
            pushWindowDeviceViewHolder.windRainTag.setVisibility(View.GONE);
            int direction = item.getDirection();
            int pg;
            // Example: direction 1 and pgPct 85 give pg 85, which falls in the 81 to 90 band and
            // selects curtains_windows_process9; with direction 0 the same pgPct gives pg 15 and
            // curtains_windows_process2.
            if (direction > 0) {
                pg = item.getPgPct();
            } else {
                pg = 100 - item.getPgPct();
            }
            if (pg > 0) {
                pushWindowDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
            } else {
                pushWindowDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
            }
            if (pg <= 0) {
                statusIcon.setImageResource(R.drawable.curtains_windows_close);
            } else if (pg > 0 && pg <= 10) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process1);
            } else if (pg > 10 && pg <= 20) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process2);
            } else if (pg > 20 && pg <= 30) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process3);
            } else if (pg > 30 && pg <= 40) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process4);
            } else if (pg > 40 && pg <= 50) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process5);
            } else if (pg > 50 && pg <= 60) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process6);
            } else if (pg > 60 && pg <= 70) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process7);
            } else if (pg > 70 && pg <= 80) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process8);
            } else if (pg > 80 && pg <= 90) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process9);
            } else if (pg > 90) {
                statusIcon.setImageResource(R.drawable.curtains_windows_process10);
            }
            statusIcon.setProgress(pg);
        }
    }

    /**
     * Chooses the icon background and name colour for a general row by switching on device type,
     * usually narrowing by operation code and then by the one-byte value decoded from opValue.
     * Most cases set a highlight colour only for an active or error state and leave the default
     * colour otherwise.
     */
    private void initGeneralDeviceView(GeneralDeviceViewHolder generalDeviceViewHolder, DeviceObj item) {
        // The default colour is set before the null check and the switch, so a null item, and any
        // branch that sets only an icon, leaves the name in textscenen.
        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
        // A null item returns before setText, so the row keeps the text and icon background the
        // inflated layout holds.
        if (item == null) {
            return;
        }
        int t = item.getDeviceType();
        int opCode = item.getOpCode();
        // opValue is converted with StringUtil.string2byte inside each comparison. Arrays.equals
        // compares whole arrays, so only a one-byte result can match a literal; a longer array or
        // a null result falls through to the last else branch of its case.
        String opValue = item.getOpValue();
        switch (t) {
            // Types 1 and 4 ignore the operation code. Value 1 selects deng_on with color_lamp_on,
            // 0x0f selects deng_error with device_error2, and anything else, including 0, shows
            // the plain deng icon.
            case 1:
            case 4:
                if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng_on);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.color_lamp_on));
                } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng_error);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                } else {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng);
                }
                break;
            // Type 2 shows linkage_off whatever its operation code or value.
            case 2:
                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.linkage_off);
                break;
            // Type 5 sets its icon only when opCode is 0x20; with another code the background
            // stays as inflated. Value 1 selects sensor_on and its colour, and anything else
            // selects sensor_off.
            case 5:
                if (opCode == 0x20) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.sensor_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.sensor_on));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.sensor_off);
                    }
                }
                break;
            // Type 32 is read only under opCode 0x30, with two states: value 1 selects the on icon
            // and colour, and any other value selects the off icon.
            case 32:
                if (opCode == 0x30) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.infrared_alarm_fortification_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.infrared_alarm_fortification_on));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.infrared_alarm_fortification_off);
                    }
                }
                break;
            // Type 53 under opCode 0x30 has three states: 1 is on, 0 is off, and any other value,
            // such as 0x0f or a longer array, selects magnetic_alarm_window_error with
            // device_error2.
            case 53:
                if (opCode == 0x30) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.magnetic_alarm_window_on));
                    } else if (Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_off);
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                    }
                }
                break;
            // Type 64 does not look at opValue. Under opCode 0x40, a tempId greater than zero
            // selects infrared_companion_on, and zero or a negative tempId selects the off icon.
            case 64:
                if (opCode == 0x40) {
                    if (item.getTempId() > 0) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.infrared_companion_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.infrared_companion_on));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.infrared_companion_off);
                    }
                }
                break;
            // Type 97 always shows curtain_rc_normal and keeps the default colour.
            case 97:
                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.curtain_rc_normal);
                break;
            // Type 112 depends on both the value and the direction flag; other operation codes
            // leave the row with only the default colour.
            case 112:
                if (opCode == 0x21) {
                    // The meaning of open/close depends on the motor direction
                    boolean dir = item.getDirection() > 0;
                    // With direction > 0, value 0 shows window_curtains_off and 1 shows
                    // window_curtains_on; with direction 0 or below the two are swapped. Example:
                    // direction -1 and value 1 select window_curtains_off with textscenen.
                    if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) {
                        if (dir) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_off);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
                        }
                    } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                        if (dir) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
                        } else {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_off);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                        }
                    } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) {
                        // Value 2, value 0x0f and any unmatched value call setAnim(false) on the
                        // DeviceObj itself, so drawing the row changes the item's animation flag
                        // for any other code that reads it; values 0 and 1 leave the flag as it
                        // was.
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_stop);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_stop));
                        item.setAnim(false);
                    } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.window_curtains_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                        item.setAnim(false);
                    } else {
                        // Unmatched values fall back to telescopic_door_off rather than a
                        // window_curtains image.
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                        item.setAnim(false);
                    }
                }
                break;
            // Type 48 under opCode 0x30: value 1 selects smoke_alarm_on with voice_color, and
            // anything else selects smoke_alarm_off.
            case 48:
                if (opCode == 0x30) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smoke_alarm_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.voice_color));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smoke_alarm_off);
                    }
                }
                break;
            // Type 49 reads two operation codes with separate on icons: 0x20 with value 1 gives
            // gas_alarm_on, and 0x30 with value 1 gives gas_alarm_call. Any other value under
            // either code gives gas_alarm_off, and other codes set no icon.
            case 49:
                if (opCode == 0x20) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.gas_alarm_on));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_off);
                    }
                } else if (opCode == 0x30) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_call);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.gas_alarm_call));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_off);
                    }
                }
                break;
            // Types 99 and 100 show a fixed icon and colour regardless of operation code and
            // value.
            case 99:
            case 100:
                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.central_air_conditioning);
                generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.central_air_conditioning));
                break;
            // Types 16 and 17 under opCode 0x20 have three states: 1 is on, 0x0f is error with
            // device_error (lamps use device_error2), and anything else is off.
            case 16:
            case 17:
                if (opCode == 0x20) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.smart_plug_on));
                    } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_off);
                    }
                }
                break;
            case 18: {
                if (opCode == 0x20) {
                    // Index 0 is shown as a plug, index 1 as a lamp
                    int deviceIndex = item.getDeviceIndex();
                    // The 0x0f error value is checked before the index, so both indices show
                    // smart_plug_error. For value 1 or the off state, an index other than 0 or 1
                    // sets no icon. Example: index 1 with value 0 shows deng, and index 0 with
                    // value 0 shows smart_plug_off.
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        if (deviceIndex == 0) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.smart_plug_on));
                        } else if (deviceIndex == 1) {
                            generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng_on);
                            generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.color_lamp_on));
                        }
                    } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
                    } else if (deviceIndex == 0) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.smart_plug_off);
                    } else if (deviceIndex == 1) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.deng);
                    }
                }
                break;
            }
            // Types 73, 80 and 83 share the door lock icons under opCode 0x20: 1 is on, 0x0f is
            // error, and anything else is off.
            case 73:
            case 80:
            case 83:
                if (opCode == 0x20) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
                    } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                    }
                }
                break;
            // Type 74 follows the same pattern with one more state: the byte -6 selects
            // door_lock_slide_open with its own colour.
            case 74:
                if (opCode == 0x20) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
                    } else if (Arrays.equals(new byte[]{-6}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_slide_open);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_slide_open));
                    } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_error);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                    }
                }
                break;
            // Types 75 and 76 use opCode 0x51, and only value 2 gives the on icon and colour;
            // value 1 and any other value both show door_lock_off.
            case 75:
            case 76:
                if (opCode == 0x51) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                    } else if (Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                    }
                }
                break;
            // Type 81 is read under opCode 0x22: value 1 selects rolling_shutter_door_on, and
            // anything else selects rolling_shutter_door_off.
            case 81:
                if (opCode == 0x22) {
                    if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.rolling_shutter_door_on);
                        generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.rolling_shutter_door_on));
                    } else {
                        generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.rolling_shutter_door_off);
                    }
                }
                break;
            // Types 82 and 87 ignore the operation code and map values 0, 1, 2 and 0x0f to the
            // off, on, stop and error icons, each with a colour; any other value is shown the same
            // way as 0.
            case 82:
            case 87:
                if (Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                } else if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_on);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
                } else if (Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_stop);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_stop));
                } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_error);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
                } else {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                }
                break;
            // Type 84 also ignores the operation code, with numbered states 0 to 3 plus 0x0f;
            // unmatched values are shown the same way as 0.
            case 84:
                if (Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_off);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                } else if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_out_open);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_out_open));
                } else if (Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_in_open);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_in_open));
                } else if (Arrays.equals(new byte[]{3}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_unlock);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_unlock));
                } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_error);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
                } else {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_off);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                }
                break;
            // Type 85 under opCode 0x21 always shows door_lock_off with the default colour and
            // never reads opValue.
            case 85:
                if (opCode == 0x21) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                }
                break;
            // Type 86 follows the same five-value pattern as type 84 with roll-gate images, and
            // unmatched values again repeat the 0 state.
            case 86:
                if (Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_off);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                } else if (Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_on);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_on));
                } else if (Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_stop);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_stop));
                } else if (Arrays.equals(new byte[]{3}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_lock);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_lock));
                } else if (Arrays.equals(new byte[]{0x0f}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_error);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                } else {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_off);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                }
                break;
            // Types 65530 to 65535 each get a fixed icon and colour with no state check; the first
            // three share one colour resource.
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
            case 65535:
                generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.speech_recognittion);
                generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.voice_color));
                break;
            // Any type not listed above falls here: only opCode 0x20 with value 1 shows
            // default_device_on and its colour, and every other combination shows
            // default_device_off.
            default:
                if (opCode == 0x20 && Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.default_device_on);
                    generalDeviceViewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.default_device_on));
                } else {
                    generalDeviceViewHolder.statusIcon.setBackgroundResource(R.drawable.default_device_off);
                }
                break;
        }
        // The name is set after the switch, so every non-null item gets its name whichever case
        // ran.
        generalDeviceViewHolder.deviceName.setText(item.getDeviceName());
    }

    /**
     * Holds a general row's views, looked up once in convert and stored as the row's tag.
     * statusIcon is a plain ImageView whose background, not its image, carries the state.
     */
    public class GeneralDeviceViewHolder {
        TextView deviceName;
        ImageView statusIcon;
        Handler handler;
        Runnable runnable;
    }

    /**
     * Holds a push-window row's views. statusIcon is a CircleProgressImage, so
     * initPushWindowDeviceView can set both an image and a progress value, and windRainTag is made
     * visible only for type 98.
     */
    public class PushWindowDeviceViewHolder {
        TextView deviceName;
        CircleProgressImage statusIcon;
        ImageView windRainTag;
    }
}
