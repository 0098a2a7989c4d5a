/*
 * Shows the backed-up keys of one RCKeyGroupItem passed in the Serializable extra "KeyGroupItem",
 * and closes if the extra is missing. initView flattens the item's key map into one list and hands
 * it, with the template id, to TemplateBackupAdapter. Only for template id 4 do header clicks
 * collapse or expand a section; the list view then calls AnimationExecutor, which animates each
 * row's height. originalViewHeightPool remembers the height a view had on its first animation so
 * later animations return to that same height.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.privovel.wsn.smarthome.adapter.TemplateBackupAdapter;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.stickylistheaders.ExpandableStickyListHeadersListView;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersListView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

public class TemplateBackupDetailActivity extends HomeBaseActivity {
    private ExpandableStickyListHeadersListView templateBackupListView;
    private TemplateBackupAdapter templateBackupAdapter;
    private RCKeyGroupItem currentKeyGroupItem;

    /**
     * Weak keys let views the list discards be dropped from the pool without explicit removal.
     */
    private WeakHashMap<View, Integer> originalViewHeightPool = new WeakHashMap<View, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable serializable = getIntent().getSerializableExtra("KeyGroupItem");
        // A missing extra shows a toast and finishes; the return keeps initView from running with
        // a null item.
        if (serializable == null) {
            ToastUtils.show("备份模板参数错误");
            finish();
            return;
        }
        currentKeyGroupItem = (RCKeyGroupItem) serializable;
        if (currentKeyGroupItem == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        toolbar.setTitle("【" + currentKeyGroupItem.getGroupName() + "】备份详情");

        LinkedHashMap<String, List<RCKeyObj>> keyhashMap = currentKeyGroupItem.getRcKeyObjMap();
        List<RCKeyObj> rckeyObjList = new ArrayList<RCKeyObj>();

        // Concatenates the lists in the map's insertion order, for example {A:[k1,k2], B:[k3]}
        // gives [k1,k2,k3].
        Iterator<String> iterator = keyhashMap.keySet().iterator();
        while(iterator.hasNext()) {
            rckeyObjList.addAll(keyhashMap.get(iterator.next()));
        }

        templateBackupListView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        templateBackupListView.setAnimExecutor(new AnimationExecutor());
        templateBackupAdapter = new TemplateBackupAdapter(this, currentKeyGroupItem.getTempId(),rckeyObjList);
        templateBackupListView.setAdapter(templateBackupAdapter);

        // Header toggling is wired only when the template id is 4; for other ids header clicks do
        // nothing.
        if(currentKeyGroupItem.getTempId() == 4) {
            templateBackupListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int itemPosition, long headerId, boolean currentlySticky) {
                    // Toggles the section under the clicked header, which leads the list view to
                    // call executeAnim on its rows.
                    if(templateBackupListView.isHeaderCollapsed(headerId)) {
                        templateBackupListView.expand(headerId);
                    }else {
                        templateBackupListView.collapse(headerId);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_backup_detail;
    }

    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        // animType 0 expands the view, 1 collapses it
        @Override
        public void executeAnim(final View target, final int animType) {
            // An expand on a view that is already visible, or a collapse on one that is not,
            // returns at once, so repeated clicks do not restart the animation.
            if(0 == animType && target.getVisibility() == target.VISIBLE) {
                return;
            }
            if(1 == animType && target.getVisibility() != target.VISIBLE) {
                return;
            }
            // The height is recorded only the first time, so a view caught halfway through an
            // animation does not overwrite its full height.
            if(originalViewHeightPool.get(target) == null) {
                originalViewHeightPool.put(target, target.getHeight());
            }
            final int viewHeight = originalViewHeightPool.get(target);
            // With a recorded height of 120, an expand animates 0 to 120 and a collapse animates
            // 120 to 0, over 200 ms.
            float start = 0 == animType ? 0 : viewHeight;
            float end = 0 == animType ? viewHeight : 0;
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(200);
            // The view is made visible before starting so an expand can grow from height 0; a
            // collapse is already visible here.
            target.setVisibility(target.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override public void onAnimationEnd(Animator animator) {
                    if(0 == animType) {
                        target.setVisibility(target.VISIBLE);
                    }else {
                        target.setVisibility(target.GONE);
                    }
                    // Restores the full height after a collapse ends at 0, so the next expand and
                    // normal layout see the original size while the view stays GONE.
                    target.getLayoutParams().height = viewHeight;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The float value is truncated to whole pixels, so 119.7 becomes 119; the end
                    // callback then sets the exact height.
                    int value = ((Float) valueAnimator.getAnimatedValue()).intValue();
                    lp.height = value;
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }
    }
}
