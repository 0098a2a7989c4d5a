/*
 * Builds a popup menu with one button per string in a white vertical LinearLayout, places its
 * Dialog window at the top right below an anchor view, and reports taps through
 * MoreDialogItemOnClick. Both constructors store their arguments and then run initDialog, which
 * fills the layout through fillDialogLayout and then positions the window from the anchor's
 * geometry. The anchor should therefore already be laid out, or its top and height read as zero.
 * Each button's id is its list index, which onClick uses to look up the text passed to the
 * listener. show and cancel only toggle the dialog built in the constructor.
 */
package com.velribex.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.xb.R;

public class CustomMoreDialog implements android.view.View.OnClickListener {


    /**
     * 首项靠左显示
     */
    public static int MODE_LEFT = 1;
    /**
     * 首项靠右显示
     */
    public static int MODE_DEFAULT = 0;

    /**
     * 按钮高度(dp)
     */
    private static final int ITEM_DP_HEIGHT = 48;
    /**
     * 按钮最小宽度(dp)
     */
    private static final int ITEM_DP_WIDHT_MIN = 110;
    /**
     * 按钮正常显示颜色
     */
    private static final int ITEM_BG_NORMAL = 0x00000000;
    /**
     * 按钮点击时显示颜色
     */
    private static final int ITEM_BG_PRESSED = 0x33000000;
    /**
     * 按钮中文字大小(sp)
     */
    private static final int ITEM_SP_SIZE = 15;

    private Activity activity;
    private Dialog dialog;
    private LinearLayout dialogLayout;
    private String[] itemStrList;
    private View parentView;
    /**
     * When true, initDialog positions the popup against the anchor's parent view instead of the
     * anchor itself.
     */
    private boolean parentShow;
    /**
     * Compared only with MODE_LEFT; any other value leaves the horizontal offset unchanged.
     */
    private int mode;
    private MoreDialogItemOnClick listener;
    /**
     * Extra vertical offset in pixels added to the window's y; stays 0 when the six-argument
     * constructor is used.
     */
    private int currentdy;

    /**
     * 弹窗按钮列表项点击时接口
     */
    public interface MoreDialogItemOnClick {
        /**
         * 点击事件的处理
         *
         * @param around 弹出窗口本身
         * @param view   所在控件 （按钮——Button）
         * @param index  所在索引值
         * @param text   所在文本值
         */
        void onClick(CustomMoreDialog around, View view, int index, String text);
    }

    /**
     * 构造方法
     *
     * @param context
     *            上下文，一般可以给Activity
     * @param parent
     *            给予本控件，构造后上下文，定位使用
     * @param m
     *            Dialog显示所用模式
     * @param list
     *            Dialog需要显示的内容
     * @param l
     *            弹窗内容列表点击事件处理
     */
    public CustomMoreDialog(Activity context, View parent, int m,
                            String list[], MoreDialogItemOnClick l, boolean p) {
        this.activity = context;
        this.parentView = parent;
        this.mode = m;
        this.itemStrList = list;
        this.listener = l;
        this.parentShow = p;

        initDialog();
    }

    /**
     * 带Y轴偏移的构造方法
     *
     * @param context
     *            上下文，一般可以给Activity
     * @param parent
     *            给予本控件，构造后上下文，定位使用
     * @param m
     *            Dialog显示所用模式
     * @param list
     *            Dialog需要显示的内容
     * @param l
     *            弹窗内容列表点击事件处理
     */
    public CustomMoreDialog(Activity context, View parent, int m, String list[],
                            MoreDialogItemOnClick l, boolean p, int h) {
        this.activity = context;
        this.parentView = parent;
        this.mode = m;
        this.itemStrList = list;
        this.listener = l;
        this.parentShow = p;
        this.currentdy = h;
        initDialog();
    }

    /**
     * 将dp值转换为px值
     *
     * @param context
     *            上下文资源(可以是Activity)
     * @param dipValue
     *            欲转换的dp值
     * @return 该dp亦值相对应的px值
     */
    private static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation: 48 dp at density 1.5 gives
        // 72.5, which is stored as 72.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * dialog的初始化方法，内部调用方法
     */
    @SuppressWarnings("deprecation")
    private void initDialog() {
        dialogLayout = new LinearLayout(activity);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setBackgroundColor(Color.WHITE);
        fillDialogLayout();// 创建列表内容

        dialog = new Dialog(activity, R.style.simple_dialog);
        dialog.setCancelable(true);
        dialog.setContentView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // With this gravity, lp.x and lp.y below are offsets from the top and right edges of the
        // screen.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);// 靠右汇集
        WindowManager.LayoutParams lp = window.getAttributes();

        if(parentShow){
            // Reassigns the field, so the position calculation below reads the parent's top,
            // height and width.
            parentView = (View) parentView.getParent();//需要父布局才会正常显示
        }
        // Places the popup at the anchor's bottom edge within its parent plus currentdy; for
        // example, top 100, height 50 and currentdy 10 add 160 px.
        lp.y += parentView.getTop() + parentView.getHeight()+currentdy;// Y轴坐标计算
        if (mode == CustomMoreDialog.MODE_LEFT) {
            // x counts from the right edge, so adding the anchor's width moves the popup left by
            // that width.
            lp.x += parentView.getWidth();
        }
        window.setAttributes(lp);
    }

    /**
     * 创建列表项，内部使用
     */
    private void fillDialogLayout() {
        // A null list leaves the layout empty; onClick checks for the same null before using the
        // list.
        if( null == itemStrList )
            return;

        for( int i=0; i<itemStrList.length; i++ ){
            String text = itemStrList[i];
            Button btn = new Button(activity);
            btn.setText(text);
            btn.setMinWidth(dip2px(activity, ITEM_DP_WIDHT_MIN));
            btn.setHeight(dip2px(activity, ITEM_DP_HEIGHT));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, ITEM_SP_SIZE);
            btn.setPadding(dip2px(activity, 10), 0, dip2px(activity, 10), 0);//设置根据字体大小自适应size
            // The loop index doubles as the view id, so onClick can read it back as the index into
            // itemStrList.
            btn.setId(i);
            btn.setOnClickListener(this);
            // createBtnBg is called once per button, so no two buttons share a drawable instance.
            btn.setBackgroundDrawable(this.createBtnBg());

            dialogLayout.addView(btn);

            // 中间是不是要加分界线
            if( i < itemStrList.length-1 ){
                // A divider sits only between items, so n items get n-1 one-pixel lines in the
                // pressed colour.
                TextView tv = new TextView(activity);
                tv.setHeight(1);
                tv.setWidth(dip2px(activity, ITEM_DP_WIDHT_MIN));
                tv.setBackgroundColor(ITEM_BG_PRESSED);
                dialogLayout.addView(tv);
            }
        }
    }

    /**
     * 按钮背景设置，原理为StateListDrawable
     * @return StateListDrawable
     */
    @SuppressWarnings("deprecation")
    private StateListDrawable createBtnBg() {
        StateListDrawable bg = new StateListDrawable();
        ColorDrawable normal = new ColorDrawable(ITEM_BG_NORMAL);
        ColorDrawable pressed = new ColorDrawable(ITEM_BG_PRESSED);

        // The pressed state is added before the empty state set, because StateListDrawable uses
        // the first matching entry and an empty set matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[0], normal);

        return bg;
    }

    /**
     * 显示弹窗
     */
    public void show(){
        dialog.show();
    }

    /**
     * 取消显示弹窗
     */
    public void cancel(){
        // The isShowing check makes cancel do nothing when the popup is already hidden.
        if( dialog.isShowing() )
            dialog.cancel();
    }

    @Override
    public void onClick(View v) {
        // The view id assigned in fillDialogLayout serves as the index into itemStrList.
        if( null != itemStrList ){
            // 将点击事件交给外部监听处理
            listener.onClick(this, v, v.getId(), itemStrList[v.getId()]);
        }
    }
}
