/*
 * Builds and places a popup menu dialog anchored to a view. The constructor stores its inputs and
 * calls initDialog right away. initDialog fills a vertical LinearLayout inside a ScrollView with
 * one button per item, then sets the window gravity and offsets from the anchor's position and the
 * mode. Each button's id is its index in the item list, and onClick maps the clicked view back to
 * its item for MoreDialogItemOnClick. The anchor's size and location are read at construction, so
 * it must already be laid out.
 */
package com.privovel.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.privovel.app.R;
import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.help.CustomMoreDialogItemData;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.DensityUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 菜单采用Dialog形式展现，需要注意Dialog展现位置<br>
 * 根据菜单模式，MODE_LEFT_TOP/RIGHT_TOP/LEFT_BOTTOM/RIGHT_BOTTOM四种展现模式 分别向屏幕四角展现
 * 
 */
public class CustomMoreDialog implements android.view.View.OnClickListener {
	private static final int ITEM_DP_HEIGHT = 48;
	private static final int ITEM_DP_WIDHT_MIN = 110;
	private static final int ITEM_SP_SIZE = 15;

	public static final int MODE_LEFT_TOP = 1;
	public static final int MODE_RIGHT_TOP = 2;
	public static final int MODE_LEFT_BOTTOM = 3;
	public static final int MODE_RIGHT_BOTTOM = 4;

	

	private Activity activity;
	private Dialog dialog;
	private LinearLayout dialogLayout;
	private View parentView;
	private int mode;

	private List<CustomMoreDialogItemData> itemStrList;
	private MoreDialogItemOnClick listener;

	private CustomButtonStyle customButtonStyle;
    View rootView;
	/**
	 * @param activity
	 * @param rootView
	 * @param view
	 *            菜单依附的View
	 * @param mode
	 *            (MODE_LEFT_TOP/RIGHT_TOP/LEFT_BOTTOM/RIGHT_BOTTOM)
	 * @param buttonStyle
	 * @param itemDatas
	 * @param listener
	 */
	public CustomMoreDialog(Activity activity, View rootView,View  view, int mode,
			CustomButtonStyle buttonStyle,List<CustomMoreDialogItemData> itemDatas,MoreDialogItemOnClick listener) {
		this.activity = activity;
		this.parentView = view;
		this.mode = mode;
		this.itemStrList = itemDatas;
		this.listener = listener;
		this.customButtonStyle = buttonStyle;
		this.rootView=rootView;
		initDialog();
	}

	/**
	 * Cancels only while the dialog is showing, so repeated calls are harmless.
	 */
	public void cancel() {
		if (dialog.isShowing())
			dialog.cancel();
	}

	/**
	 * Returns the number of buttons added, or 0 for a null list. Ids run from 0 to n-1 in list
	 * order, and onClick relies on that to index back into the list.
	 */
	private int fillDialogLayout() {
		if (itemStrList == null)
			return 0;
		int tag = 0;
		Iterator<CustomMoreDialogItemData> iterator = itemStrList.iterator();
		while (iterator.hasNext()) {
			CustomMoreDialogItemData itemData = iterator.next();

			Button button = new Button(activity);
			String imgUrl = itemData.getImgUrl();
			if (imgUrl !=null&&imgUrl.length()>0) {
				ButtonIcoUtil.displayImg(1, button,
						imgUrl, activity);
				button.setCompoundDrawablePadding(10);
			}
			button.setText(itemData.getTitle());
			button.setMinWidth(DensityUtil.dip2px(activity.getResources(),
					ITEM_DP_WIDHT_MIN));
			button.setHeight(DensityUtil.dip2px(activity.getResources(),
					ITEM_DP_HEIGHT));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, ITEM_SP_SIZE);
			// The white set here is immediately replaced by the style's text colour.
			button.setTextColor(Color.WHITE);
			button.setTextColor(customButtonStyle.getText_color());
			button.setPadding(DensityUtil.dip2px(activity.getResources(), 10),
					0, DensityUtil.dip2px(activity.getResources(), 10), 0);
			button.setId(tag++);
			button.setOnClickListener(this);
			button.setBackgroundDrawable(customButtonStyle.getStateDrawable());
			// This later setMinWidth replaces the 110dp minimum, so each button's minimum width
			// becomes exactly the anchor's width.
			button.setMinWidth(parentView.getWidth());
			dialogLayout.addView(button);
		}
		return tag;
	}

	private void initDialog() {
		ScrollView scrollView = new ScrollView(activity);
		dialogLayout = new LinearLayout(activity);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(dialogLayout);
		int childcount = fillDialogLayout();
		dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.setCancelable(true);
		dialog.setContentView(scrollView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp;
		int[] location=new int[2];
		parentView.getLocationInWindow(location);
		int width=parentView.getWidth();
		int height = parentView.getHeight();
		int y=(int)parentView.getY();
		parentView.getX();
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);

		// Caps the dialog at half of the visible frame height minus one item height. Example: a
		// 1920px frame and 48dp = 144px at 3x density gives (1920 − 144) × 0.5 = 888px.
		int maxH = (int) ((frame.height() - DensityUtil.dip2px(activity
				.getResources(), ITEM_DP_HEIGHT)) * 0.5);
		// 设置显示位置
		switch (mode) {
		case MODE_LEFT_TOP:
			window.setGravity(Gravity.TOP | Gravity.LEFT);
			lp = window.getAttributes();
			// In the top modes, y starts below rootView when one is given. Otherwise it starts at
			// the anchor's bottom, its getY plus its height.
			lp.x = location[0];// 新位置X坐标
			if (rootView!=null) {
				lp.y=rootView. getHeight();// 新位置Y坐标
			} else
				lp.y = (height+y);// 新位置Y坐标
			// The overflow test uses item count × anchor height, not the item height. Example: 10
			// items × 144px = 1440 > 888, so the height is capped at 888 and the ScrollView
			// scrolls the rest.
			if (childcount * parentView.getHeight() > maxH)
				lp.height = maxH;
			break;

		case MODE_RIGHT_TOP:
			window.setGravity(Gravity.TOP | Gravity.RIGHT);
			lp = window.getAttributes();

			// With RIGHT gravity, x is measured from the right edge, which lines the dialog's
			// right edge up with the anchor's right edge. Example: decor width 1080, anchor left
			// 900, anchor width 180 gives x = 0.
			lp.x = activity.getWindow().getDecorView().getWidth() - location[0] - width;
			if (rootView!=null) {
				lp.y=rootView. getHeight();// 新位置Y坐标
			} else {
				lp.y = (height+y);// 新位置Y坐标
			}   
			if (childcount * parentView.getHeight() > maxH)
				lp.height = maxH;
			break;

		case MODE_LEFT_BOTTOM:
			window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			lp = window.getAttributes();
			lp.x = location[0];// 新位置X坐标
			// In the bottom modes, y is measured up from the bottom edge and equals the anchor's
			// height.
			lp.y = height ;// 新位置Y坐标
			if (childcount * parentView.getHeight() > maxH)
				lp.height = maxH;
			break;

		case MODE_RIGHT_BOTTOM:
			window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			lp = window.getAttributes();
			lp.x = activity.getWindow().getDecorView().getWidth() - location[0] - width;
			lp.y = height ;// 新位置Y坐标
			if (childcount * parentView.getHeight() > maxH)
				lp.height = maxH;
			break;

		default:
			lp = null;
			break;
		}
		window.setAttributes(lp);
		// Draws a 1px divider in the bar background colour, and SHOW_DIVIDER_MIDDLE places it only
		// between buttons.
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.setIntrinsicHeight(1);
		shapeDrawable.setBounds(0, 0, dialogLayout.getWidth(), 1);
		shapeDrawable.getPaint().setColor(customButtonStyle.getBar_bgCorlor());
		dialogLayout.setDividerDrawable(shapeDrawable);
		dialogLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The view id doubles as the list index, which is valid because fillDialogLayout assigns
		// ids in list order.
		if (itemStrList != null)
			if (listener != null)
				listener.onClick(this, v, v.getId(),
						itemStrList.get(v.getId()));
	}

	/**
	 * 菜单项点击回调
	 * 
	 */
	public interface MoreDialogItemOnClick {
		/**
		 * id is the item's index in the list given to the constructor, and itemData is that item.
		 */
		public void onClick(CustomMoreDialog dialog, View view, int id,
				CustomMoreDialogItemData itemData);
	}

}
