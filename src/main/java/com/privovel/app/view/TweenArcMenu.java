/*
 * Implements a corner-anchored arc menu. The first enabled child is a center button pinned to one
 * corner, and the remaining enabled children fan out along a quarter circle of radius mRadius
 * around it. onLayout caches the enabled children, places the center button and hides the items.
 * The first center click lays the items out on the arc, and every center click animates them in or
 * out and flips mStatus. The corner comes from XML attributes, then from a per-account value in
 * shared preferences, and item clicks and open/close changes are reported through
 * OnMenuItemClickListener.
 */
package com.privovel.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.privovel.app.R;
import com.privovel.app.util.AccountUtil;

import java.util.HashMap;

public class TweenArcMenu extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Starts closed; animMenuItem flips it after each center click, and an item click forces it to
	 * CLOSE.
	 */
	private Status mStatus = Status.CLOSE;
	/**
	 * Distance in pixels from the corner to each item, read from the styled attributes with a
	 * default of 150dp.
	 */
	private int mRadius;
	/**
	 * 菜单的主按钮的位置
	 */
	private Position mPosition = Position.LEFT_TOP;
	/**
	 * 菜单的状态
	 */
	public enum Status {
		OPEN, CLOSE
	}

	/**
	 * 显示的位置
	 */
	public enum Position {
		LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
	}

	/**
	 * 四个位置
	 */
	public static final int POSITION_LEFT_TOP = 1;
	public static final int POSITION_LEFT_BOTTOM = 2;
	public static final int POSITION_RIGHT_TOP = 3;
	public static final int POSITION_RIGHT_BOTTOM = 4;
	/**
	 * Raw number of children as reported by ViewGroup, set in onLayout. Loops over all children
	 * use it, while getChildCount returns only the enabled ones.
	 */
	int superChildrenSize;
	/**
	 * Enabled children in order, keyed index_0, index_1 and so on. An empty map means stale, and
	 * getChildCount rebuilds it on its next call.
	 */
	HashMap<String,View> childCaches = new HashMap<String,View>();
	private OnMenuItemClickListener mListener;
	/**
	 * Both click callbacks receive the view and its tag turned into a string, so every child needs
	 * a non-null tag.
	 */
	public interface OnMenuItemClickListener {
		public void OnMenuLongClickListener(View view, String menuTitle);
		public void OnMenuItemClick(View view, String menuTitle);
		public void onMenuExpanded();

		public void onMenuCollapsed();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.mListener = listener;
	}

	public TweenArcMenu(Context context) {
		this(context, null);
	}

	public TweenArcMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 改变arcMenu的位置
	 * @param context
	 * @param aMenuPosition
	 */
	public void changePosition(Context context,Position aMenuPosition){
		mPosition = aMenuPosition;
		// Only LEFT_BOTTOM and RIGHT_BOTTOM are written to storage, keyed by the current account
		// number. resetBtns then re-pins the center button and hides the items at the new corner.
		setTweenArcMenuPosition(context, AccountUtil.getUser(context).getNumber(), mPosition);
		resetBtns();
	}
	
	public TweenArcMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取弧形菜单的半径,注意必须是TypedArray
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ArcMenu, defStyle, 0);
		int position = POSITION_LEFT_TOP;
		// Index 1 of the ArcMenu styleable is the radius and index 0 is the position code. An
		// unknown code leaves mPosition at LEFT_TOP.
		mRadius = a.getDimensionPixelSize(1,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f,
						getResources().getDisplayMetrics()));

		position = a.getInt(0, POSITION_LEFT_TOP);

		Log.i("jthou", "mRadius --- " + mRadius);
		Log.i("jthou", "position --- " + position);
		switch (position) {
		case POSITION_LEFT_TOP:
			mPosition = Position.LEFT_TOP;
			break;
		case POSITION_LEFT_BOTTOM:
			mPosition = Position.LEFT_BOTTOM;
			break;
		case POSITION_RIGHT_TOP:
			mPosition = Position.RIGHT_TOP;
			break;
		case POSITION_RIGHT_BOTTOM:
			mPosition = Position.RIGHT_BOTTOM;
			break;
		}
	   // The stored per-account corner overrides the XML value; with nothing stored this yields
	   // LEFT_BOTTOM, because that is the storage default.
	   mPosition = getTweenArcMenuPosition(context.getApplicationContext(),AccountUtil.getUser(context).getNumber(),mPosition);
		a.recycle();
	}
	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click follows it.
		if(null != mListener)
		mListener.OnMenuLongClickListener(v, v.getTag().toString());
		return true;
	}
	public void disable(final View aArcChildView){
		if (aArcChildView == null) {
			return;
		}
		aArcChildView.clearAnimation();
		// Clearing the cache makes the next getChildCount re-filter by enabled state, and clearing
		// initedMenu makes the next center click lay the items out again; resetChildrenBtn then
		// hides every item.
		childCaches.clear();
		initedMenu = false;
		aArcChildView.setEnabled(false);
		resetChildrenBtn();
	}
	public void enable(final View aArcChildView){
		if (aArcChildView == null) {
			return;
		}
		aArcChildView.clearAnimation();
		// Same rebuild as disable, so the view takes its slot on the arc again, in raw child
		// order, on the next center click.
		childCaches.clear();
		initedMenu = false;
		aArcChildView.setEnabled(true);
		resetChildrenBtn();
	}
	/**
	 * Overrides ViewGroup: callers get the number of enabled children, and the index_ cache is
	 * built from the first superChildrenSize raw children when it is empty. Example: raw children
	 * A, B (disabled), C give index_0=A, index_1=C and a count of 2.
	 */
	public int getChildCount() {
		if(childCaches.size() == 0){	
			for(int i=0,j=0; i<superChildrenSize; i++){
				View child = getChildAt(i);
				if(child.isEnabled() ){
					this.childCaches.put("index_"+j, child);
					j++;
				}
			}
		}
		return childCaches.size();
	}
	/**
	 * Returns null for an index at or past the cached count.
	 */
	private View getChildAtIndex(int index){
		if(childCaches.size() == 0 ){
			getChildCount();
		}
		return childCaches.get("index_"+index);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children must be measured so that the layout code can read getMeasuredWidth and
		// getMeasuredHeight for the center button and the items.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 测量所有的子View
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only a size or position change re-reads the raw child count and resets everything; other
		// layout passes leave the children where they were last placed.
		if (changed) {
			superChildrenSize = super.getChildCount();
			getChildCount();
			resetBtns();
		}
	}
	/**
	 * Re-pins the center button and hides every item. Resetting initedMenu makes the next center
	 * click recompute the arc positions.
	 */
	private void resetBtns() {
		//重置
		initedMenu = false;
		layoutCenterButton();
		resetChildrenBtn();
	}
	/**
	 * 重置arc子view的信息
	 */
	private void resetChildrenBtn() {
		// Starts at raw index 1, so the child at raw index 0 stays visible. The items are hidden,
		// made fully opaque and cleared of any leftover fill-after animation.
		for (int i = 1; i < superChildrenSize; i++) {
			View child = getChildAt(i);
			child.setVisibility(View.GONE);
			child.setAlpha(1.0f);
			child.clearAnimation();
		}
	}
	/**
	 * Guards the one-time listener install in layoutCenterButton.
	 */
	boolean inited = false;
	private void layoutCenterButton() {
		// Click and long-click listeners go on every raw child once; onClick then tells the center
		// button from the items by comparing against getChildAtIndex(0).
		if(!inited){
			for (int i=0;i<superChildrenSize;i++) {
				View child = getChildAt(i);
				child.setOnClickListener(this);
				child.setOnLongClickListener(this);
				
			}
			inited = true;
		}
		View centerView = getChildAtIndex(0);
		int cl = 0;
		int ct = 0;
		// The center view is pinned flush into mPosition's corner. For example, RIGHT_BOTTOM in a
		// 1080x1920 layout with a 120x120 button gives left 960 and top 1800.
		int cw = centerView.getMeasuredWidth();
		int ch = centerView.getMeasuredHeight();
		// 菜单的位置
		switch (mPosition) {
		case LEFT_TOP:
			cl = 0;
			ct = 0;
			break;
		// Bottom corners cast the center view to ImageView to set an arrow image, so it must be an
		// ImageView for those positions.
		case LEFT_BOTTOM:
			cl = 0;
			ct = getMeasuredHeight() - ch;
			((ImageView) centerView)
			.setImageResource(R.drawable.ic_arrow_right);
			break;
		case RIGHT_TOP:
			cl = getMeasuredWidth() - cw;
			ct = 0;
			break;
		case RIGHT_BOTTOM:
			cl = getMeasuredWidth() - cw;
			ct = getMeasuredHeight() - ch;
			((ImageView) centerView)
			.setImageResource(R.drawable.ic_arrow_left);
			break;
		}
		centerView.layout(cl, ct, cl + cw, ct + ch);
	}

	/**
	 * True once the items have been placed on the arc; resetBtns, enable and disable clear it.
	 */
	private boolean initedMenu = false;
	//重新布局
	private void layoutMenuItem() {
		resetChildrenBtn();
        // childCount includes the center button, so childCount - 1 items are placed, at angle
        // steps of (pi/2)/(childCount - 2).
        int childCount =  this.getChildCount();
		for (int i = 0,j=0; i < childCount - 1; i++,j++) {
			View child = getChildAtIndex(i + 1);
			if (child == null) {
				return;
			}
			int cl = 0;
			int ct = 0;
			int cWidth = child.getMeasuredWidth();
			int cHeight = child.getMeasuredHeight();
			// 以主按钮的左上角为原点，在四分之一圆弧上均匀分布
			cl = (int) (mRadius * Math.sin(Math.PI / 2 / (childCount - 2) *j));
			ct = (int) (mRadius * Math
					.cos(Math.PI / 2 / (childCount - 2)* j));
			// The LEFT_TOP offsets are mirrored into the other corners by measuring from the right
			// and/or bottom edge, minus the item's size.
			switch (mPosition) {
			case LEFT_TOP:
				break;
			case LEFT_BOTTOM:
				ct = getMeasuredHeight() - cHeight - ct;
				break;
			case RIGHT_TOP:
				cl = getMeasuredWidth() - cWidth - cl;
				break;
			case RIGHT_BOTTOM:
				cl = getMeasuredWidth() - cWidth - cl;
				ct = getMeasuredHeight() - cHeight - ct;
				break;
			}
			child.layout(cl, ct, cl + cWidth, ct + cHeight);

		}
	}

	@Override
	public void onClick(View v) {
		// A center click first lays out the items if a reset happened since the last layout, then
		// spins the button and animates the items open or closed.
		if (v == getChildAtIndex(0)) {
			if(!initedMenu){ 
				initedMenu = true;
				layoutMenuItem();
			}
			//运动logo
			animCenterButton();
			//menuItem
			animMenuItem();
		} else {
		// An item click reports the tag, grows the clicked item, shrinks the others, and then
		// marks the menu closed without running the open/close animation.
		if(null != mListener)
			mListener.OnMenuItemClick(v, v.getTag().toString());
			int childCount = getChildCount();
			for(int i=0;i<childCount-1;i++){
				View view = getChildAtIndex(i+1);
				if(v == view ){
					animClickItem(view);
				}else{
					animMenuItem(view);
				}
				
			}
			switchMenuStatus(Status.CLOSE);
		}

	}

	
	/**
	 * 被点击的item放大并消失
	 */
	private void animClickItem(final View view){
		// Scales to 4x about the item's center while fading out over 300 ms; at the end the item
		// is hidden and its fill-after state is cleared.
		AnimationSet animset = new AnimationSet(true);
		// 大小
		ScaleAnimation scale = new ScaleAnimation(1.0f, 4.0f, 1.0f, 4.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 透明度
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		animset.addAnimation(scale);
		animset.addAnimation(alpha);
		animset.setDuration(300);
		animset.setFillAfter(true);
		animset.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				view.clearAnimation();
			}
		});
		view.startAnimation(animset);
	}
	/**
	 * 缩小的item
	 */
	private void animMenuItem(final View view){
		// Same 300 ms fade and end handling as animClickItem, but the item shrinks to nothing
		// about its center.
		AnimationSet animset = new AnimationSet(true);
		// 大小
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 透明度
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		animset.addAnimation(scale);
		animset.addAnimation(alpha);
		animset.setDuration(300);
		animset.setFillAfter(true);
		animset.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				view.clearAnimation();
			}
		});
		view.startAnimation(animset);
	}
	
	
	/**
	 * 主按钮的旋转
	 */
	private void animCenterButton(){
		//旋转
		RotateAnimation ranim = new RotateAnimation(0, 360,
		Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		// A full 360-degree turn in 300 ms, so the button ends in its starting orientation.
		ranim.setFillAfter(true);
		ranim.setDuration(300);
		View view = getChildAtIndex(0);
		view.startAnimation(ranim);
	}
	
	/**
	 * 菜单的动画，item开启和关闭两状态
	 */
	private void animMenuItem() {
		// isOpen() keeps the state from before this click for the whole loop, because
		// switchMenuStatus runs only after it.
		int count = getChildCount();
		for (int i = 0; i < count - 1; i++) {
			View child = getChildAtIndex(i + 1);
			if (child == null) {
				return;
			}
			int cl = (int) (mRadius * Math.sin(Math.PI / 2 / (count - 2) * i));
			int ct = (int) (mRadius * Math.cos(Math.PI / 2 / (count - 2) * i));
			// The flags point the offset back toward the corner: left corners use -x and top
			// corners use -y. A full offset therefore moves an item from its arc slot onto the
			// corner-aligned origin.
			int xflag = 1;
			int yflag = 1;
			if (mPosition == Position.LEFT_TOP
					|| mPosition == Position.LEFT_BOTTOM) {
				xflag = -1;
			}
			if (mPosition == Position.LEFT_TOP
					|| mPosition == Position.RIGHT_TOP) {
				yflag = -1;
			}
            final View mView = child;
			AnimationSet animset = new AnimationSet(true);
			// When the menu was closed before the click (opening), items slide from the corner to
			// their slot and fade in; when it was open (closing), they slide back and fade out.
			TranslateAnimation tranAnim = null;
			// to open
			if (isOpen()) {
				tranAnim = new TranslateAnimation(0, xflag * cl, 0, yflag * ct);
			}
			// to close
			else {
				tranAnim = new TranslateAnimation(xflag * cl, 0, yflag * ct, 0);
			}
			tranAnim.setFillAfter(true);
			// 旋转
			RotateAnimation ranim = new RotateAnimation(0, 720,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ranim.setFillAfter(true);
			// 透明
			AlphaAnimation alpha;
			// 关闭时淡出
			if (isOpen()) {
				alpha = new AlphaAnimation(1.0f, 0.0f);
			}
			// 开启时淡入
			else {
				alpha = new AlphaAnimation(0.0f, 1.0f);
			}
			animset.addAnimation(ranim);
			animset.addAnimation(tranAnim);
			animset.addAnimation(alpha);
			animset.setDuration(300);
			// Each item starts 20 ms after the previous one; for example, the third item (i=2)
			// waits 40 ms.
			animset.setStartOffset(i * 20);
			animset.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Runs after switchMenuStatus, so isOpen() here reports the new state. Opened
					// items stay visible and clickable; closed ones are hidden, unclickable and
					// unfocusable.
					if (isOpen()) {
						mView.setClickable(true);
						mView.setFocusable(true);
						mView.setVisibility(View.VISIBLE);
					} else {
						mView.setClickable(false);
						mView.setFocusable(false);
						mView.clearAnimation();
						mView.setVisibility(View.GONE);
					}

				}
			});

			child.startAnimation(animset);

		}
		//切换菜单
		switchMenuStatus(isOpen() ? Status.CLOSE : Status.OPEN);
	}

	/**
	 * 切换菜单状态
	 */
	private void switchMenuStatus(Status status){
		// Listeners hear onMenuExpanded or onMenuCollapsed on every call, even when the status did
		// not change.
		mStatus = status;
		if(mListener != null){
			if (isOpen())
				mListener.onMenuExpanded();
			else
				mListener.onMenuCollapsed();
		}
	}
	/**
	 * 菜单的开关
	 */
	public boolean isOpen() {
		return mStatus == Status.OPEN;
	}

	/**
	 * 触发一次主按钮的点击变化
	 */
	public void toggle(){
		// Simulates a center click, so it also performs the first item layout after a reset.
		onClick(getChildAtIndex(0));
	}
	/**
	 * 关闭
	 */
	public void close(){
		if(isOpen())
			toggle();
	}
	/**
	 * 开启
	 */
	public void open(){
		if(!isOpen())
			toggle();
	}
	/**
	 * 通过账号获取小菜单的position信息
	 */
	public Position getTweenArcMenuPosition(Context context,String aString , Position aDefaultPositon){
		SharedPreferences sharedPreferences = context.getSharedPreferences("smartHomeSetting", Context.MODE_APPEND);
		// The key is the account string plus a fixed suffix. With no stored value the result is
		// LEFT_BOTTOM, and aDefaultPositon is returned only for a stored code other than 2 or 4.
		int position_type = sharedPreferences.getInt(aString+"_getTweenArcMenuPosition" ,POSITION_LEFT_BOTTOM);
		Position position = aDefaultPositon;
		switch (position_type) {
		case POSITION_LEFT_BOTTOM:
			position = TweenArcMenu.Position.LEFT_BOTTOM;
			break;
		case POSITION_RIGHT_BOTTOM:
			position = TweenArcMenu.Position.RIGHT_BOTTOM;
			break;
		}
		return position;
	}
	/**
	 * 按账号保存小菜单的position信息
	 */
	public void setTweenArcMenuPosition(Context context,String aString,Position position){
		SharedPreferences sharedPreferences = context.getSharedPreferences("smartHomeSetting", Context.MODE_APPEND);
		// Top positions fall through without writing, which leaves any previously stored value in
		// place.
		switch (position) {
		case LEFT_BOTTOM:
			sharedPreferences.edit().putInt( aString+"_getTweenArcMenuPosition", POSITION_LEFT_BOTTOM).commit();
			break;
		case RIGHT_BOTTOM:
			sharedPreferences.edit().putInt( aString+"_getTweenArcMenuPosition", POSITION_RIGHT_BOTTOM).commit();
			break;
		}
	}
}
