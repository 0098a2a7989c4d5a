/*
 * Shows a five-page emoji picker in a popup and edits an EditText's text when a face cell is
 * tapped. FaceHelp is a lazy singleton, so its face maps and key list are built once and shared by
 * every caller. Tapping cell pos on page k either deletes backwards or inserts the face numbered
 * k*20+pos. The inserted text is the face's bracketed key, shown as an ImageSpan when a bitmap
 * loads and as plain text when it does not. The bitmap comes from the static map's values, and the
 * key text from the smile map's keys, both taken by position.
 */
package com.privovel.app.help;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.adapter.FaceAdapter;
import com.privovel.app.adapter.FacePageAdeapter;
import com.privovel.app.interfaces.IFaceListener;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.FaceBitmapCache;
import com.privovel.app.view.CirclePageIndicator;
import com.privovel.app.view.JazzyViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceHelp {

	/**
	 * Both maps are LinkedHashMaps, so iteration follows insertion order. faceClick depends on
	 * this, because it picks entries by position n in values() and in the key list.
	 */
	private Map<String, Integer> mFaceMapStatic = new LinkedHashMap<String, Integer>();
	private Map<String, Integer> mFaceMapSmile = new LinkedHashMap<String, Integer>();
	/**
	 * Built once by getKeys from the smile map's key set and kept in its insertion order.
	 */
	List<String> keys;
	/**
	 * The popup pager uses mEffects[3], which is CubeOut.
	 */
	public  JazzyViewPager.TransitionEffect[] mEffects = {
			JazzyViewPager.TransitionEffect.Standard,
			JazzyViewPager.TransitionEffect.Tablet,
			JazzyViewPager.TransitionEffect.CubeIn,
			JazzyViewPager.TransitionEffect.CubeOut,
			JazzyViewPager.TransitionEffect.FlipVertical,
			JazzyViewPager.TransitionEffect.FlipHorizontal,
			JazzyViewPager.TransitionEffect.Stack,
			JazzyViewPager.TransitionEffect.ZoomIn,
			JazzyViewPager.TransitionEffect.ZoomOut,
			JazzyViewPager.TransitionEffect.RotateUp,
			JazzyViewPager.TransitionEffect.RotateDown,
			JazzyViewPager.TransitionEffect.Accordion,
	};

	public static FaceHelp fh = null;

	/**
	 * The method is synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized FaceHelp getInstance() {

		if (fh == null)
			fh = new FaceHelp();

		return fh;
	}

	/**
	 * Returns the popup without showing it, or null when the activity reference is null. The width
	 * fills the parent, the height is the caller's value, and false makes the popup non-focusable.
	 */
	public PopupWindow enablePopUpView(Activity context, int height) {
		final WeakReference<Activity> mContext = new WeakReference<Activity>(context);
		final Activity faceAct =  mContext.get();
		if(faceAct == null) {
			return null;
		}
		View contentView = LayoutInflater.from(faceAct).inflate(R.layout.pop_face_view, null);
		final JazzyViewPager mPager = (JazzyViewPager) contentView.findViewById(R.id.face_pager);
		List<View> views = new ArrayList<View>();
		// Five grid pages are built, and each page index is passed on to FaceAdapter.
		for (int i = 0; i < 5; i++) {
			views.add(getGridView(faceAct, i));
		}
		FacePageAdeapter mPagerAdapter = new FacePageAdeapter(views, mPager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setTransitionEffect(mEffects[3]);

		mPager.setOffscreenPageLimit(0);

		final CirclePageIndicator mIndicator = (CirclePageIndicator) contentView.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mPagerAdapter.notifyDataSetChanged();
		// On every page selection the activity is cast to IFaceListener, so the activity passed in
		// must implement it or a ClassCastException is thrown.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			  @Override
			  public void onPageSelected(int page) {
					((IFaceListener)faceAct).keyCurrentPage(page);
			  }
			  @Override
			  public void onPageScrolled(int page, float arg1, int arg2) { }
			  @Override
			  public void onPageScrollStateChanged(int arg0) { }
		});
		PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				height, false);
		return popup;
	}

	public void faceClick(int pos, int k, EditText editText, final Activity context) {
		// Cell 20 on each page is the delete key. Any other cell maps to the face index n =
		// k*20+pos, so page 2, cell 3 gives n = 43.
		if (pos == 20) {
			int index = editText.getSelectionStart();
			String text = editText.getText().toString();
			if (index > 0) {
				// substring(index-1, index) is the character just before the cursor. When it is "]", the
				// whole token back to the preceding '[' is removed; otherwise a single character is
				// removed.
				if("]".equals(text.substring(index-1, index))) {
					 // lastIndexOf returns -1 when there is no '[' before the cursor. In that case
					 // only the single ']' is removed.
					 int start = text.lastIndexOf("[", index - 1);
					 editText.getText().delete(start < 0 ? index - 1 : start, index);
				} else{
					editText.getText().delete(index - 1, index);
				}
			}
		} else {
			int n = k * 20 + pos;
			// Cells past the last face are ignored. Page 4, cell 15 gives n = 95, which exceeds
			// the 90 static entries.
			if (n > getFaceMapStatic(context).size()-1)
				return;
			Resources r = context.getResources();
			// Converts a dp integer resource to pixels and uses it for both the bitmap's width and
			// height.
			int size = DensityUtil.dip2px(r, r.getInteger(R.integer.chat_face_share_draw_size));
			
			// Takes the n-th static resource ID in insertion order.
			Bitmap bitmap = FaceBitmapCache.getInstance().getBitmap((Integer) getFaceMapStatic(context).values()
					.toArray()[n], context,size,size);
			if(bitmap!=null){
				ImageSpan imageSpan = new ImageSpan(context,
						bitmap);
				// The inserted text is the n-th key of the smile map, not of the static map.
				String str = getKeys(context).get(n);
				SpannableString spannableString = new SpannableString(str);
				// The span runs from '[' through ']', so the whole token draws as the image while
				// the text keeps the key. For "[smiley_5/]" the span covers 0 to 11.
				spannableString.setSpan(
						imageSpan,
						str.indexOf('['),
						str.indexOf(']') + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int index = editText.getSelectionStart();// 获取光标所在位置
				Editable edit = editText.getEditableText();// 获取EditText的文字
				// When the cursor is at the end (index == length) or there is no selection (-1),
				// the token is appended instead of inserted.
				if (index < 0 || index >= edit.length()) {
					edit.append(spannableString);
				} else {
					edit.insert(index, spannableString);// 光标所在位置插入文字
				}
			} else {
				// Without a bitmap the plain key is inserted at the cursor, the whole text is
				// replaced, and the cursor is placed just after the inserted key.
				String oMsg = editText.getText().toString();
				int selPos = editText.getSelectionStart();
				StringBuilder sb = new StringBuilder(oMsg);
				sb.insert(selPos, getKeys(context).get(n));
				editText.setText(sb.toString());
				editText.setSelection(selPos + getKeys(context).get(n).length());
			}
		}
	}

	/**
	 * Filled only on the first call; later calls ignore context.
	 */
	public Map<String, Integer> getFaceMapSmile(Context context) {
		// Returns the cached map once it has been filled, so the context is only used on the first
		// call.
		if (!mFaceMapSmile.isEmpty())
			return mFaceMapSmile;
		
		String[] chatFaceString = {
				"smiley_0", "smiley_1", "smiley_2", "smiley_3", "smiley_4",
				"smiley_5", "smiley_6", "smiley_7", "smiley_8",
				"smiley_9", "smiley_10", "smiley_11", "smiley_12", "smiley_13",
				"smiley_14", "smiley_15", "smiley_16", "smiley_17",
				"smiley_18", "smiley_19", "smiley_20", "smiley_21",
				"smiley_22", "smiley_23", "smiley_24", "smiley_25",
				"smiley_26", "smiley_27", "smiley_28", "smiley_29",
				"smiley_30", "smiley_31", "smiley_32", "smiley_33",
				"smiley_34", "smiley_35", "smiley_36", "smiley_37",
				"smiley_38", "smiley_39", "smiley_40", "smiley_41",
				"smiley_42", "smiley_43", "smiley_44", "smiley_45",
				"smiley_46", "smiley_47", "smiley_48", "smiley_49",
				"smiley_50", "smiley_51", "smiley_52", "smiley_53",
				"smiley_54", "smiley_55", "smiley_56", "smiley_57",
				"smiley_58", "smiley_59", "smiley_60", "smiley_61",
				"smiley_62", "smiley_63", "smiley_64", "smiley_65",
				"smiley_66", "smiley_67", "smiley_68", "smiley_69",
				"smiley_70", "smiley_71", "smiley_72", "smiley_73",
				"smiley_74", "smiley_75", "smiley_76", "smiley_77",
				"smiley_78", "smiley_79", "smiley_80", "smiley_81",
				"smiley_82", "smiley_83", "smiley_84", "smiley_85",
				"smiley_86", "smiley_87", "smiley_88", "smiley_89"
		};
		for (int i = 0; i < chatFaceString.length; i++) {
			
			// The key is "[smiley_i/]". The value is the result of getIdentifier, which is 0 when
			// no drawable of that name exists in the application's package.
			mFaceMapSmile.put("[" + chatFaceString[i] + "/]", context
					.getResources().getIdentifier(chatFaceString[i],
							"drawable", PrivovelApp.getInstance().getPackageName()));// 将表情名称加载对应资源ID
		}
		return mFaceMapSmile;
	}

	public Map<String, Integer> getFaceMapStatic(Context context) {
		if (!mFaceMapStatic.isEmpty())
			return mFaceMapStatic;

		String[] chatFaceString = {
				"static_0", "static_1", "static_2", "static_3", "static_4",
				"static_5", "static_6", "static_7", "static_8",
				"static_9", "static_10", "static_11", "static_12", "static_13",
				"static_14", "smiley_15", "static_16", "static_17",
				"static_18", "static_19", "static_20", "static_21",
				"static_22", "static_23", "static_24", "static_25",
				"static_26", "static_27", "static_28", "static_29",
				"static_30", "static_31", "static_32", "static_33",
				"static_34", "static_35", "smiley_36", "smiley_37",
				"static_38", "static_39", "static_40", "static_41",
				"static_42", "static_43", "static_44", "static_45",
				"static_46", "static_47", "static_48", "static_49",
				"static_50", "static_51", "static_52", "static_53",
				"static_54", "static_55", "smiley_56", "static_57",
				"static_58", "static_59", "static_60", "smiley_61",
				"smiley_62", "smiley_63", "smiley_64",
				"static_65", "smiley_66", "static_67", "static_68",
				"smiley_69", "smiley_70", "static_71",
				"static_72", "static_73", "static_74", "smiley_75",
				"smiley_76", "smiley_77", "static_78",
				"static_79", "static_80", "static_81", "static_82",
				"static_83", "static_84", "static_85",
				"static_86", "static_87", "static_88", "smiley_89"
		};
		for (int i = 0; i < chatFaceString.length; i++) {
			
			// The key is built from the position i, not from the array entry. For example,
			// "[static_15/]" maps to the drawable named "smiley_15".
			mFaceMapStatic.put("[static_" + i + "/]", context
					.getResources().getIdentifier(chatFaceString[i],
							"drawable", PrivovelApp.getInstance().getPackageName()));// 将表情名称加载对应资源ID
		}
		return mFaceMapStatic;
	}
	
	/**
	 * 根据页码创建表情GridView
	 */
	private GridView getGridView(Activity context, int count) {
		// Each page is a seven-column grid with transparent selector, background and cache hint.
		GridView gv1 = new GridView(context);

		gv1.setNumColumns(7);
		gv1.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 屏蔽GridView默认点击效果
		gv1.setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache hint keeps the transparent background during scrolling.
		gv1.setCacheColorHint(Color.TRANSPARENT);
		gv1.setVerticalSpacing(DensityUtil.dip2px(context.getResources(), 20));
		gv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gv1.setPadding(0, DensityUtil.dip2px(context.getResources(), 12), 0, 0);
		gv1.setGravity(Gravity.CENTER);
	
		// The page index is passed on so that FaceAdapter can choose which faces to show.
		gv1.setAdapter(new FaceAdapter(context, count));
		return gv1;
	}

	/**
	 * Lazily copies the smile map's keys into a list, which allows indexed access by face number.
	 */
	private List<String> getKeys(Context context) {
		if (keys ==null) {
			Set<String> key =getFaceMapSmile(context).keySet();
			keys  = new ArrayList<String>();
			keys.addAll(key);
		}
		return keys;
	}

}
