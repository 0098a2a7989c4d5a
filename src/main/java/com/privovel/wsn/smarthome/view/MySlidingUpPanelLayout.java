/*
 * Adds two shortcuts to the sliding-up panel layout from the slidinguppanel library: one reads the
 * panel state and one sets it.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * 上拉面板布局，加上判断面板是否展开和收起面板的方法。
 */
public class MySlidingUpPanelLayout extends SlidingUpPanelLayout {

    public MySlidingUpPanelLayout(Context context) {
        super(context);
    }

    public MySlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 面板是否已展开(完全展开或停在锚点)
     */
    public boolean isExpanded() {
        PanelState state = getPanelState();
        // A panel stopped at its anchor point counts as expanded too; any other state returns
        // false.
        return state == PanelState.EXPANDED || state == PanelState.ANCHORED;
    }

    /**
     * 收起面板
     */
    public void collapsePane() {
        setPanelState(PanelState.COLLAPSED);
    }
}
