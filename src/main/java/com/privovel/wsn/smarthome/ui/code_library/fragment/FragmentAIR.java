/*
 * Shows and sends air-conditioner remote-control commands from a fragment that mirrors the unit's
 * last known state. An AIR object holds power, mode, temperature, wind rate, wind direction and
 * auto-direction, filled from the DeviceAirStatus of the current RCLibGroupItem. setView turns
 * that state into highlighted icons, a temperature label and the seek bar position. A button tap
 * passes the 400 ms spacing check in onClick, records its key in mKey and calls startClick with
 * that key and an index. Later status pushes through setRcLibGroupItem redraw the view only once a
 * key has been sent and while the view exists.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.wsn.smarthome.obj.DeviceAirStatus;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.ui.code_library.bean.AIR;
import com.privovel.wsn.smarthome.ui.code_library.view.SeekArc;
import com.privovel.xb.R;
import com.norvivex.jwl.utils.MyToast;

import java.util.Locale;

/**
 * Extends CodeBaseFragment, which supplies rcLibGroupItem and startClick. The fragment itself only
 * keeps display state and maps button ids to key and index pairs.
 */
public class FragmentAIR extends CodeBaseFragment {

    /**
     * Holds the time of the last accepted click. It starts at construction time, so a tap within
     * 400 ms of the fragment being created is rejected as too fast.
     */
    private long lastTime=System.currentTimeMillis();
    /**
     * Local copy of the device state that setView reads. It keeps the defaults of new AIR() until
     * a non-null DeviceAirStatus is copied in.
     */
    private AIR air=new AIR();
    /**
     * Set at the end of onCreateView and cleared in onDestroyView. setRcLibGroupItem uses it to
     * tell whether the bound views exist before it redraws.
     */
    private View mView=null;

    /**
     * Left empty: this screen never enables or disables its buttons through the base-class hook.
     */
    @Override
    public void setButtonEnable() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the item and copies its air status into air. When the status is null, air keeps its
     * previous values. The item is dereferenced right away, so callers must pass a non-null item.
     */
    @Override
    public void setRcLibGroupItem(RCLibGroupItem item) {
        this.rcLibGroupItem=item;
        DeviceAirStatus status;
        status=rcLibGroupItem.getDeviceAirStatus();
        if (status!=null){
            // Each int from the status is narrowed to a byte. Values between -128 and 127 survive
            // unchanged, but 200, for example, becomes -56, which would match no case in setView.
            air.SetAutoWindDir((byte) status.getAirAutoDir());
            air.SetMode((byte) status.getAirMode());
            air.SetPower((byte) status.getAirPower());
            air.SetTemp((byte) status.getAirTemp());
            air.SetWindDir((byte) status.getAirDir());
            air.SetWindRate((byte) status.getAirRate());
            // A redraw needs both a button sent in this view's lifetime (mKey is non-zero) and
            // live views. Before any tap, state pushed here is only stored, and the next
            // onCreateView or qualifying push draws it.
            if (mKey!=0&&mView!=null){
                setView();
            }
        }
    }

    /**
     * Repaints all indicators from air. With power 1, it lights the icon matching each state value
     * and shows the temperature. With any other power value, it resets every icon to its off
     * drawable and clears the temperature.
     */
    private void setView() {
        if(air.GetPower()==1){
            byte mode;
            mode=air.GetMode();
            // Mode values 1 to 5 light exactly one of the five mode icons. Any other value hits
            // default and leaves the icons as they were last drawn.
            switch (mode) {
                case 1:
                    imgAirModeAuto.setImageResource(R.drawable.ic_air_auto_on);
                    imgAirModeCool.setImageResource(R.drawable.ic_air_mode_cool);
                    imgAirModeDrying.setImageResource(R.drawable.ic_air_mode_drying);
                    imgAirModeWind.setImageResource(R.drawable.ic_air_mode_wind);
                    imgAirModeWarm.setImageResource(R.drawable.ic_air_mode_warm);
                    break;
                case 2:
                    //制冷
                    imgAirModeAuto.setImageResource(R.drawable.ic_air_auto);
                    imgAirModeCool.setImageResource(R.drawable.ic_air_mode_cool_on);
                    imgAirModeDrying.setImageResource(R.drawable.ic_air_mode_drying);
                    imgAirModeWind.setImageResource(R.drawable.ic_air_mode_wind);
                    imgAirModeWarm.setImageResource(R.drawable.ic_air_mode_warm);
                    break;
                case 3:
                    //干燥
                    imgAirModeAuto.setImageResource(R.drawable.ic_air_auto);
                    imgAirModeCool.setImageResource(R.drawable.ic_air_mode_cool);
                    imgAirModeDrying.setImageResource(R.drawable.ic_air_mode_drying_on);
                    imgAirModeWind.setImageResource(R.drawable.ic_air_mode_wind);
                    imgAirModeWarm.setImageResource(R.drawable.ic_air_mode_warm);
                    break;
                case 4:
                    //送风
                    imgAirModeAuto.setImageResource(R.drawable.ic_air_auto);
                    imgAirModeCool.setImageResource(R.drawable.ic_air_mode_cool);
                    imgAirModeDrying.setImageResource(R.drawable.ic_air_mode_drying);
                    imgAirModeWind.setImageResource(R.drawable.ic_air_mode_wind_on);
                    imgAirModeWarm.setImageResource(R.drawable.ic_air_mode_warm);
                    break;
                case 5:
                    //制热
                    imgAirModeAuto.setImageResource(R.drawable.ic_air_auto);
                    imgAirModeCool.setImageResource(R.drawable.ic_air_mode_cool);
                    imgAirModeDrying.setImageResource(R.drawable.ic_air_mode_drying);
                    imgAirModeWind.setImageResource(R.drawable.ic_air_mode_wind);
                    imgAirModeWarm.setImageResource(R.drawable.ic_air_mode_warm_on);
                    break;
                default:
                    break;
            }

            // The wind-rate drawables are attached in reverse order to the image fields. Rate 2
            // lights imgAirWind1 with ic_air_wind_3_on, and rate 4 lights imgAirWind3 with
            // ic_air_wind_1_on. Rate 1 lights the auto icon, and other values change nothing.
            mode=air.GetWindRate();
            switch (mode) {
                case 1:
                    imgAirWindAuto.setImageResource(R.drawable.ic_air_auto_on);
                    imgAirWind3.setImageResource(R.drawable.ic_air_wind_1);
                    imgAirWind2.setImageResource(R.drawable.ic_air_wind_2);
                    imgAirWind1.setImageResource(R.drawable.ic_air_wind_3);
                    break;
                case 2:
                    //低速
                    imgAirWindAuto.setImageResource(R.drawable.ic_air_auto);
                    imgAirWind3.setImageResource(R.drawable.ic_air_wind_1);
                    imgAirWind2.setImageResource(R.drawable.ic_air_wind_2);
                    imgAirWind1.setImageResource(R.drawable.ic_air_wind_3_on);
                    break;
                case 3:
                    //中速
                    imgAirWindAuto.setImageResource(R.drawable.ic_air_auto);
                    imgAirWind3.setImageResource(R.drawable.ic_air_wind_1);
                    imgAirWind2.setImageResource(R.drawable.ic_air_wind_2_on);
                    imgAirWind1.setImageResource(R.drawable.ic_air_wind_3);
                    break;
                case 4:
                    //高速
                    imgAirWindAuto.setImageResource(R.drawable.ic_air_auto);
                    imgAirWind3.setImageResource(R.drawable.ic_air_wind_1_on);
                    imgAirWind2.setImageResource(R.drawable.ic_air_wind_2);
                    imgAirWind1.setImageResource(R.drawable.ic_air_wind_3);
                    break;
                default:
                    break;
            }

            // Auto direction equal to 1 overrides the manual direction: only the auto icon is lit
            // and GetWindDir is not read. Otherwise directions 1 to 3 light imgAirWindDir1 to
            // imgAirWindDir3 in order.
            if(air.GetAutoWindDir()==1){
                imgAirWindDirAuto.setImageResource(R.drawable.ic_air_auto_on);
                imgAirWindDir3.setImageResource(R.drawable.ic_air_dir_3);
                imgAirWindDir2.setImageResource(R.drawable.ic_air_dir_2);
                imgAirWindDir1.setImageResource(R.drawable.ic_air_dir_1);
            }else{
                mode=air.GetWindDir();
                switch (mode) {
                    case 1:
                        imgAirWindDirAuto.setImageResource(R.drawable.ic_air_auto);
                        imgAirWindDir3.setImageResource(R.drawable.ic_air_dir_3);
                        imgAirWindDir2.setImageResource(R.drawable.ic_air_dir_2);
                        imgAirWindDir1.setImageResource(R.drawable.ic_air_dir_1_on);
                        break;
                    case 2:
                        //中
                        imgAirWindDirAuto.setImageResource(R.drawable.ic_air_auto);
                        imgAirWindDir3.setImageResource(R.drawable.ic_air_dir_3);
                        imgAirWindDir2.setImageResource(R.drawable.ic_air_dir_2_on);
                        imgAirWindDir1.setImageResource(R.drawable.ic_air_dir_1);
                        break;
                    case 3:
                        //高
                        imgAirWindDirAuto.setImageResource(R.drawable.ic_air_auto);
                        imgAirWindDir3.setImageResource(R.drawable.ic_air_dir_3_on);
                        imgAirWindDir2.setImageResource(R.drawable.ic_air_dir_2);
                        imgAirWindDir1.setImageResource(R.drawable.ic_air_dir_1);
                        break;
                    default:
                        break;
                }
            }
            // Temperature applies only in modes 1, 2, 3 and 5. Mode 4 and any unknown mode disable
            // the bar and blank the label. The bar's progress is the temperature minus 17, so 26
            // gives progress 9 and the label "26°".
            if(air.GetMode()==1||air.GetMode()==2||air.GetMode()==3||air.GetMode()==5){
                seekBarTemp.setEnabled(true);
                seekBarTemp.setProgress((air.GetTemp()-17));
                textAirTemp.setText(String.format(Locale.getDefault(),"%1$d°",air.GetTemp()));
            }else {
                seekBarTemp.setEnabled(false);
                textAirTemp.setText("");
            }
        }else {
            // The power-off branch resets only the visible widgets and does not change air.
            // Turning power back on redraws from the same stored mode, rate and direction.
            seekBarTemp.setEnabled(false);
            textAirTemp.setText("");
            imgAirModeAuto.setImageResource(R.drawable.ic_air_auto);
            imgAirModeCool.setImageResource(R.drawable.ic_air_mode_cool);
            imgAirModeDrying.setImageResource(R.drawable.ic_air_mode_drying);
            imgAirModeWind.setImageResource(R.drawable.ic_air_mode_wind);
            imgAirModeWarm.setImageResource(R.drawable.ic_air_mode_warm);
            imgAirWindDirAuto.setImageResource(R.drawable.ic_air_auto);
            imgAirWindDir3.setImageResource(R.drawable.ic_air_dir_3);
            imgAirWindDir2.setImageResource(R.drawable.ic_air_dir_2);
            imgAirWindDir1.setImageResource(R.drawable.ic_air_dir_1);
            imgAirWindAuto.setImageResource(R.drawable.ic_air_auto);
            imgAirWind3.setImageResource(R.drawable.ic_air_wind_1);
            imgAirWind2.setImageResource(R.drawable.ic_air_wind_2);
            imgAirWind1.setImageResource(R.drawable.ic_air_wind_3);
        }

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, for
     * example after a configuration change.
     */
    public FragmentAIR() {
    }

    /**
     * Key of the last dispatched button. It stays 0 until a tap passes the timing check, and it
     * gates redraws in setRcLibGroupItem.
     */
    private int mKey=0x00;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.code_fragment_air,container,false);
        ButterKnife.bind(this,view);
        seekBarTemp.setEnabled(false);
        // Every callback is empty, so dragging the bar changes no state and sends nothing.
        // Temperature changes go through the tempadd and tempsub buttons instead.
        seekBarTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Loads state only when an item was set before the view was created. If the status is
        // null, setView still runs and draws the current contents of air.
        if (rcLibGroupItem!=null){
            DeviceAirStatus status;
            status=rcLibGroupItem.getDeviceAirStatus();
            if (status!=null){
                air.SetAutoWindDir((byte) status.getAirAutoDir());
                air.SetMode((byte) status.getAirMode());
                air.SetPower((byte) status.getAirPower());
                air.SetTemp((byte) status.getAirTemp());
                air.SetWindDir((byte) status.getAirDir());
                air.SetWindRate((byte) status.getAirRate());
            }
            // Drawing here is needed for the first render, because setRcLibGroupItem skips redraws
            // while mKey is 0.
            setView();
        }

        // mView is assigned only after binding and the first draw, so a redraw can never find
        // unbound fields.
        mView=view;
        return view;
    }


    /**
     * Single click handler for all fourteen bound buttons. It maps the view id to a key and an
     * index, then passes them to startClick. A press within 400 ms of the last accepted one shows
     * a toast and sends nothing.
     */
    public void onClick(View view) {
        // The absolute value makes a wall clock that moves backwards still produce a positive gap,
        // so clicks are not blocked forever. The time is only refreshed on accepted clicks, so
        // rejected taps do not extend the wait.
        long tmp=Math.abs(System.currentTimeMillis()-lastTime);
        if(tmp<=400){
            MyToast.setToast(getContext(),"按键前后间隔过快，请慢点操作");
        }else {
                lastTime = System.currentTimeMillis();
                int key = 0x00;
                int index = 0;
                // mKey is cleared before the switch and set after it, so it ends up holding this
                // tap's key, or 0 for an unknown id.
                mKey=0;
                switch (view.getId()) {
                    case R.id.text_air_mode:
                        key = 49155;
                        index = 1;
                        break;
                    case R.id.text_air_power:
                        key = 49153;
                        index = 2;
                        break;
                    case R.id.text_air_speed:
                        key = 49157;
                        index = 3;
                        break;
                    // Several buttons share a key value and differ only in index. For example,
                    // power and strong both use 49153 with indexes 2 and 4, so the index is what
                    // tells them apart in the call.
                    case R.id.text_air_strong:
                        key = 49153;
                        index = 4;
                        break;
                    case R.id.text_air_hand:
                        key = 49159;
                        index = 5;
                        break;
                    case R.id.text_air_auto:
                        key = 49161;
                        index = 6;
                        break;
                    case R.id.text_air_updown:
                        key = 49159;
                        index = 7;
                        break;
                    case R.id.text_air_leftright:
                        key = 49161;
                        index = 8;
                        break;
                    case R.id.text_air_sleep:
                        key = 49161;
                        index = 9;
                        break;
                    case R.id.text_air_mute:
                        key = 49163;
                        index = 10;
                        break;
                    case R.id.text_air_cool:
                        key = 49153;
                        index = 11;
                        break;
                    case R.id.text_air_hot:
                        key = 49153;
                        index = 12;
                        break;
                    case R.id.text_air_tempadd:
                        key = 49163;
                        index = 14;
                        break;
                    case R.id.text_air_tempsub:
                        key = 49165;
                        index = 13;
                        break;
                    // An id with no case leaves key and index at 0. startClick is still called
                    // with (0, 0), and mKey stays 0, so status pushes will not redraw.
                    default:
                        break;
                }
                mKey=key;
                startClick(key,index);
        }
    }

    /**
     * Unbinding nulls the view fields, and clearing mView keeps setRcLibGroupItem from calling
     * setView on those nulls after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mView=null;

    }


    /**
     * These fields are package-private so the binder in this package can assign them. They are set
     * by bind after inflation and null before it and after unbind.
     */
    SeekArc seekArcTempShow;
    TextView textAirTemp;
    FrameLayout seekArcContainer;
    TextView textAirWindDir;
    ImageView imgAirWindDirAuto;
    ImageView imgAirWindDir1;
    ImageView imgAirWindDir2;
    ImageView imgAirWindDir3;
    TextView textAirWindSpeed;
    ImageView imgAirWindAuto;
    ImageView imgAirWind1;
    ImageView imgAirWind2;
    ImageView imgAirWind3;
    TextView textAirModeShow;
    ImageView imgAirModeAuto;
    ImageView imgAirModeCool;
    ImageView imgAirModeDrying;
    ImageView imgAirModeWind;
    ImageView imgAirModeWarm;
    TextView textAirTempsub;
    SeekBar seekBarTemp;
    TextView textAirTempadd;
    TextView textAirMode;
    TextView textAirPower;
    TextView textAirSpeed;
    TextView textAirStrong;
    TextView textAirHand;
    TextView textAirAuto;
    TextView textAirUpdown;
    TextView textAirLeftright;
    TextView textAirSleep;
    TextView textAirMute;
    TextView textAirCool;
    TextView textAirHot;

}
