/*
 * Combines a label with a SeekBar below it and keeps the label positioned over the thumb, showing
 * the current value. The inner SeekBar works on the offset 0 to max-min, and the class converts
 * between that offset and the public value by adding or subtracting min. updateIndicator rewrites
 * the label text and shifts the label horizontally with translationX. It runs on value changes
 * from dragging or setValue, and on every layout pass. setMin and setMax keep the current value,
 * clamped into the new range.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带数值提示的拖动条：拖动条上方的提示文字跟着滑块移动，显示当前的值。
 * The value runs from min to max (0 and 100 unless set); getProgress returns the value itself,
 * not the offset from min.
 */
public class SeekBarIndicated extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private TextView indicatorView;
    private SeekBar seekBar;
    /**
     * min and max always satisfy min <= max, because setMin and setMax move the other bound when
     * the two would cross.
     */
    private int min = 0;
    private int max = 100;

    public SeekBarIndicated(Context context) {
        super(context);
        init(context);
    }

    public SeekBarIndicated(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarIndicated(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        indicatorView = new TextView(context);
        indicatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        indicatorView.setTextColor(Color.parseColor("#1E90FF"));
        indicatorView.setGravity(Gravity.CENTER);
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        // With the defaults the SeekBar runs from 0 to 100.
        seekBar.setMax(max - min);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The thumb's position is known only after layout.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateIndicator();
            }
        });
        // This call runs before layout, so only the text is set; the track width is still 0, and
        // positioning waits for the layout listener.
        updateIndicator();
    }

    /**
     * 设置当前值，超出min~max时按边界处理
     */
    public void setValue(int value) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        // The SeekBar stores the offset, so with min 20 the value 50 is stored as 30.
        seekBar.setProgress(value - min);
        // Calling updateIndicator directly, as well as through onProgressChanged, refreshes the
        // text after setMin or setMax even when the stored offset is unchanged.
        updateIndicator();
    }

    /**
     * 设置最小值，当前值保持不变(小于新的最小值时取最小值)
     */
    public void setMin(int min) {
        // The value is read before min changes; reading it afterwards would add the new min to the
        // old offset.
        int value = getProgress();
        this.min = min;
        // Raising min above max drags max up with it, so max 100 followed by setMin(150) leaves
        // the range 150 to 150.
        if (max < min) {
            max = min;
        }
        seekBar.setMax(max - min);
        setValue(value);
    }

    /**
     * 设置最大值，当前值保持不变(大于新的最大值时取最大值)
     */
    public void setMax(int max) {
        int value = getProgress();
        this.max = max;
        // Lowering max below min pulls min down to it.
        if (min > max) {
            min = max;
        }
        seekBar.setMax(max - min);
        setValue(value);
    }

    /**
     * 当前的值
     */
    public int getProgress() {
        return min + seekBar.getProgress();
    }

    private void updateIndicator() {
        indicatorView.setText(String.valueOf(getProgress()));
        // This is the track width between the SeekBar's paddings, which is zero or less before the
        // first layout.
        int trackWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        if (trackWidth <= 0) {
            return;
        }
        int range = seekBar.getMax();
        // An empty range (min equal to max) puts the label at the left end instead of dividing by
        // zero.
        float ratio = range > 0 ? (float) seekBar.getProgress() / range : 0f;
        float thumbX = seekBar.getLeft() + seekBar.getPaddingLeft() + trackWidth * ratio;
        // thumbX is in this layout's coordinates and translationX is relative to the label's
        // laid-out left, so both that left and half the label width are subtracted to centre the
        // label over the thumb. For example, SeekBar left 0, padding 16, track 400 and offset 25
        // of 100 give thumbX 116.
        indicatorView.setTranslationX(thumbX - indicatorView.getWidth() / 2f - indicatorView.getLeft());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateIndicator();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
