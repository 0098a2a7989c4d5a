/*
 * A GridView that turns a long press on an item into a drag of a translucent snapshot, which
 * floats in its own window toward a separate target grid. dispatchTouchEvent records the press,
 * snapshots the pressed item and schedules mLongClickRunnable. Leaving the item, lifting or
 * cancelling before the delay unschedules it. When the runnable fires it sets isDrag, hides the
 * item, passes the position to the IDragPosition callback, hides the empty hint, shows the target
 * grid and adds the floating image. While isDrag is set, onTouchEvent moves the image, requests
 * swaps inside the target, and on up or cancel reports the outcome and removes the image.
 */
package com.privovel.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.interfaces.IDragPosition;

/**
 *
 * 可拖拽的选择快捷方式的grid view
 *
 * 默认显示，长按后出现可拖拽动画，这时其他控件自动隐藏
 */
public class DragGridViewForShortcutSelect extends GridView {

    /**
     * Read only when the runnable is posted on ACTION_DOWN, so a new value from setDragResponseMS
     * applies from the next press on.
     */
    private long dragResponseMS = 1000;// 长按后的拖拽响应时间
    /**
     * Set only by mLongClickRunnable and cleared on ACTION_UP or ACTION_CANCEL in onTouchEvent;
     * while true, onTouchEvent consumes every event instead of passing it to GridView.
     */
    private boolean isDrag = false;
    private boolean mAnimationEnd = true;

    private int mDownX;
    private int mDownY;
    /**
     * Written in onTouchEvent; the ACTION_MOVE branch of dispatchTouchEvent declares locals with
     * the same names that shadow these fields.
     */
    private int moveX;
    private int moveY;
    //刚开始长按的时候获得的坐标
    private int mRawX;
    private int mRawY;
    //当手指拖动的时候获得的坐标
    private int moveRawX;
    private int moveRawY;
    //按下点相对于item的偏移
    private int mPoint2ItemTop;
    /**
     * Subtracted from the finger's raw position so the image keeps the same spot under the finger,
     * e.g. a press at x=130 on an item whose left is 100 gives 30, and a raw x of 330 then puts
     * the image at 300.
     */
    private int mPoint2ItemLeft;
    /**
     * Raw minus local coordinate at press time, that is the grid's offset on screen.
     */
    private int mOffset2Top;
    private int mOffset2Left;
    /**
     * Subtracted from raw screen y whenever the floating window's y is set.
     */
    private int mStatusHeight;
    /**
     * Adapter position under the press, reused by the runnable and by onStopDrag, so it must stay
     * unchanged from press to drop.
     */
    private int mDragPosition;
    /**
     * Captured on every valid press, before a long press is confirmed, while the item is still
     * visible; the runnable hides the item only after this.
     */
    private Bitmap mDragBitmap;

    /**
     * Bound to the thread that builds the view, so the runnable runs there, on the same thread as
     * the touch events.
     */
    private Handler mHandler = new Handler();
    private Vibrator mVibrator;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private ImageView mDragImageView;
    private View mStartDragItemView = null;// 刚开始长按的时候获得的view对象
    private int mNumColumns;// 刚开始设置列数为-1
    /**
     * Neither field has an initializer, so if the superclass constructor calls the overridden
     * setNumColumns, the value it stores survives into this class's constructor.
     */
    private boolean mNumColumnsSet;
    private int mColumnWidth;// 每一列的宽度
    private int mHorizontalSpacing;

    /**
     * Runs only if the finger stays down on the item for dragResponseMS. Setting isDrag first
     * makes onTouchEvent handle the following moves. It dereferences gridviewNow, idragPosition
     * and tvEmpty with no null check, so all three setters must have been called before any long
     * press.
     */
    public Runnable mLongClickRunnable = new Runnable() {
        public void run() {
            isDrag = true;

            // 系统震动反馈
            mVibrator.vibrate(50);
            mStartDragItemView.setVisibility(View.INVISIBLE);//隐藏该Item

            getIdragPosition().setPosition(mDragPosition);
            getTvEmpty().setVisibility(View.GONE);
            getGridviewNow().setVisibility(View.VISIBLE);
            // The image is placed at the press point, not the current finger position; the next
            // ACTION_MOVE moves it to the finger.
            createDragImage(mDragBitmap, mRawX, mRawY);
        }
    };

    public DragGridViewForShortcutSelect(Context context) {
        this(context, null);
    }

    public DragGridViewForShortcutSelect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridViewForShortcutSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getStatusHeight casts the context to Activity, so building this view with any other
        // context throws ClassCastException.
        mStatusHeight = getStatusHeight(context);// 获取状态栏的高度
        if (!mNumColumnsSet) {
            // -1 marks the column count as not yet known, for onMeasure to compute.
            mNumColumns = -1;
        }
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusHeight(Context context) {

        int statusHeight = 0;
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the window's visible frame equals the status bar height when the bar is shown
        // above the window.
        statusHeight = rect.top;
        // A zero top triggers a reflective lookup of the platform's internal status bar dimension;
        // any exception leaves the height at 0.
        if (0 == statusHeight) {
            Class<?> clazz;
            try {
                clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                int resId = Integer.parseInt(clazz.getField("status_bar_height").get(obj).toString());
                statusHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * 获取移动的动画item
     *
     * @param bm
     * @param x
     * @param y
     */
    private void createDragImage(Bitmap bm, int x, int y) {
        // A fresh params object and ImageView are built on each drag; removeDragImage drops the
        // view afterwards.
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // x and y are raw screen coordinates, moved back by the finger's offset inside the item
        // and, for y, by the status bar height.
        mWindowLayoutParams.x = x - mPoint2ItemLeft;
        mWindowLayoutParams.y = y - mPoint2ItemTop - mStatusHeight;
        mWindowLayoutParams.alpha = 0.55f; // 透明度
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable, so touches keep reaching this grid, which continues to own the gesture.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mDragImageView = new ImageView(getContext());
        mDragImageView.setImageBitmap(bm);
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs at dispatch time, so the press is seen even when a child item consumes the event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();// 这个是相对于控件
                mDownY = (int) ev.getY();
                mRawX = (int) ev.getRawX();// 这个是相对于屏幕
                mRawY = (int) ev.getRawY();

                mDragPosition = pointToPosition(mDownX, mDownY);
                // A press outside every item schedules nothing, and mStartDragItemView keeps the
                // value from the previous press.
                if (mDragPosition == INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                mHandler.postDelayed(mLongClickRunnable, dragResponseMS);// 延迟判断是否是长按
                // getChildAt counts only visible children, hence the subtraction, e.g. position 12
                // with first visible 8 is child 4.
                mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
                mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
                mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();
                mOffset2Top = (int) (ev.getRawY() - mDownY);
                mOffset2Left = (int) (ev.getRawX() - mDownX);

                // The drawing cache is turned on to snapshot the item into mDragBitmap and then
                // destroyed.
                mStartDragItemView.setDrawingCacheEnabled(true);
                mDragBitmap = Bitmap.createBitmap(mStartDragItemView.getDrawingCache());
                mStartDragItemView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // Item bounds are in grid coordinates, so local x and y are used; a move that
                // leaves the pressed item cancels the pending long press, and a null item counts
                // as leaving.
                if (!isTouchInItem(mStartDragItemView, moveX, moveY)) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or cancel before the timeout is a plain tap; the drag never starts.
                mHandler.removeCallbacks(mLongClickRunnable);
                break;
        }
        // Every event still reaches GridView, so taps and scrolling keep working while the long
        // press is pending.
        return super.dispatchTouchEvent(ev);
    }

    /**
     *
     * 获取正在等待拖放到的新grid view的对象
     */
    private DragGridViewEx gridviewNow;
    /**
     * The grid the item is dragged into; onTouchEvent reads its screen rectangle on every move and
     * on release.
     */
    public DragGridViewEx getGridviewNow() {
        return gridviewNow;
    }
    public void setGridviewNow(DragGridViewEx gridviewNow) {
        this.gridviewNow = gridviewNow;
    }

    /**
     *
     * 拖动grid view中间状态的操作，这里是将grid view中，手指移动过的地方所有的item重新排列顺序
     *
     */
    private IDragPosition idragPosition;
    /**
     * Receives the drag position at drag start, onSwapItem calls while the finger is inside the
     * target, and change when the drag ends.
     */
    public IDragPosition getIdragPosition() {
        return idragPosition;
    }
    public void setIdragPosition(IDragPosition idragPosition) {
        this.idragPosition = idragPosition;
    }

    /**
     * 拖容器为空的时候显示的提示文字
     */
    private TextView tvEmpty;
    /**
     * Hidden when a drag starts.
     */
    public TextView getTvEmpty() {
        return tvEmpty;
    }
    public void setTvEmpty(TextView tvEmpty) {
        this.tvEmpty = tvEmpty;
    }

    /**
     * 是否触摸在item上面
     *
     * @param dragView
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchInItem(View dragView, int x, int y) {
        // Bounds are inclusive on all four sides, e.g. an item at left 100 and width 80 accepts x
        // from 100 to 180.
        if (dragView == null) {
            return false;
        }
        int leftOffset = dragView.getLeft();
        int topOffset = dragView.getTop();
        if (x < leftOffset || x > leftOffset + dragView.getWidth() || y < topOffset || y > topOffset + dragView.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Called with raw screen coordinates, as createDragImage is.
     */
    private void onDragItem(int moveX, int moveY) {
        mWindowLayoutParams.x = moveX - mPoint2ItemLeft;
        mWindowLayoutParams.y = moveY - mPoint2ItemTop - mStatusHeight;
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams); // 更新镜像的位置
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Runs only while the count is -1; once computed, the stored value is reused on later
        // measures.
        if (mNumColumns == -1) {
            if (mColumnWidth > 0) {
                // Padding is removed and the result floored at 0.
                int gridWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
                int columnsCount = gridWidth / mColumnWidth;
                if (columnsCount > 0) {
                    // 计算列数
                    for (; columnsCount != 1; columnsCount--) {
                        if (columnsCount * mColumnWidth + (columnsCount - 1) * mHorizontalSpacing <= gridWidth) {
                            break;
                        }
                    }
                    mNumColumns = columnsCount;
                } else {
                    mNumColumns = 1;
                }
            } else {
                // No column width was given, so 2 is used.
                mNumColumns = 2;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 停止拖动，变为正常状态
     * @param isInSelected : 是否放在目标grid view范围内
     */
    private void onStopDrag(boolean isInSelected) {
        // Both branches show the item again and remove the image; change receives true when the
        // drop lands outside the target and false when it lands inside.
        if(!isInSelected){
            View newView = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (newView != null)
                newView.setVisibility(View.VISIBLE);
            getIdragPosition().change(mDragPosition, true);
        } else {
            getIdragPosition().change(mDragPosition, false);
            View newView = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (newView != null) {
                newView.setVisibility(View.VISIBLE);
            }
        }

        removeDragImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a drag is active every event is consumed, so GridView neither scrolls nor clicks.
        if (isDrag && mDragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    moveRawX = (int) ev.getRawX();
                    moveRawY = (int) ev.getRawY();
                    int[] gridViewNowLoc = new int[2];
                    // The target rectangle is read again on every move, so it is correct even if
                    // the target has moved.
                    getGridviewNow().getLocationOnScreen(gridViewNowLoc);
                    int gridViewNowW = gridViewNowLoc[0] + getGridviewNow().getWidth();
                    int gridViewNowH = gridViewNowLoc[1] + getGridviewNow().getHeight();

                    // The image follows the finger everywhere, but swaps are requested only inside
                    // the target.
                    onDragItem(moveRawX, moveRawY);
                    // Left and top edges count as inside; right and bottom edges do not.
                    if(moveRawX >= gridViewNowLoc[0] && moveRawY >= gridViewNowLoc[1] && moveRawX < gridViewNowW && moveRawY < gridViewNowH)
                        getIdragPosition().onSwapItem(moveRawX, moveRawY);
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) ev.getRawX();
                    int upY = (int) ev.getRawY();
                    int[] gridViewNowUP = new int[2];
                    getGridviewNow().getLocationOnScreen(gridViewNowUP);
                    int gridViewNowW_UP = gridViewNowUP[0] + getGridviewNow().getWidth();
                    int gridViewNowH_UP = gridViewNowUP[1] + getGridviewNow().getHeight();

                    // The drop result depends only on where the finger lifts, tested with the same
                    // half-open rectangle as during moves.
                    if(upX >= gridViewNowUP[0] && upY >= gridViewNowUP[1] && upX < gridViewNowW_UP && upY < gridViewNowH_UP)
                        onStopDrag(true);
                    else
                        onStopDrag(false);
                    // Cleared on ACTION_UP or ACTION_CANCEL; the next long press sets it again.
                    isDrag = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture is always treated as a drop outside the target.
                    onStopDrag(false);
                    isDrag = false;
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void removeDragImage() {
        // The null check and reset let this run more than once without removing the view twice.
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        // Kept for onMeasure's column count calculation.
        this.mColumnWidth = columnWidth;
    }

    /**
     * 设置长按响应时间
     *
     * @param dragResponseMS
     */
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        // Kept for onMeasure's column count calculation.
        this.mHorizontalSpacing = horizontalSpacing;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Marks the count as given, so the constructor does not reset it to -1.
        mNumColumnsSet = true;
        this.mNumColumns = numColumns;
    }

}
