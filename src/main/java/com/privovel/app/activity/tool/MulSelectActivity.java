/*
 * Shows a contact list sorted by pinyin initial and lets the user tick contacts, mirroring each
 * ticked contact as an avatar in a horizontal strip above the list. The search box filters the
 * visible list by name or id substring, while listBackup keeps the full set so check states can be
 * copied back before the list is rebuilt. Subclasses supply data and actions through the protected
 * hooks getList, refreshCache, Confirm and Return. Load results reach the UI as MyHandler
 * messages, whose first delivery also attaches the letter popup to the window.
 */
package com.privovel.app.activity.tool;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.adapter.MulSelectAdapter;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.pinyin.PingYinUtil;
import com.privovel.app.view.ClearEditText;
import com.privovel.app.view.ContactIndexBar;
import com.privovel.app.view.CustomMenuBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MulSelectActivity extends BasicFinalActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	ListView lv;
	Button btnConfirm;
	ClearEditText etSearch;
	ImageView imgEmpty;

	LinearLayout layContain;
	HorizontalScrollView layScroll;

	CustomMenuBar customMenuBar;
	ContactIndexBar contactIndexBar;// 字母索引条
	private TextView mDialogText;// 字母提示
	private WindowManager mWindowManager;// 用于显示字母提示

	RelativeLayout loadSuccessLay;
	RelativeLayout loadFaileLay;
	TextView loadFaileCauseText;
	/**
	 * Message codes that MyHandler switches on to show either the list or the failure view.
	 */
	private static final int INIT_SUCCESS = 1102272;
	protected static final int INIT_FAILE = 1102273;

	private MulSelectAdapter adapter;
	private InputMethodManager imm;
	/**
	 * list is what the adapter shows and may be a search-filtered subset; listBackup always holds
	 * every contact loaded in init.
	 */
	private List<ContactBaseBean> list;
	private List<ContactBaseBean> listBackup;
	// 显示“确定(x)”
	private String btnConfirmFormat = "确定(%d)";

	MyHandler handler = new MyHandler(this);

	/**
	 * Maps userId to that contact's avatar index in layContain, so a deselection knows which child
	 * to remove.
	 */
	HashMap<String, Integer> hasInput = new HashMap<String, Integer>();
	/**
	 * Running width of the avatar strip in pixels, used to decide how far to scroll it.
	 */
	int imgWidth = 0;
	private int selectNum = 0;
	/**
	 * When true, onItemClick clears every other check before ticking the tapped contact.
	 */
	protected boolean singleSelection = false;

	/**
	 * Orders contacts by the uppercased first pinyin letter, putting letter initials before
	 * non-letter initials.
	 */
	private class Mycomparator implements Comparator<ContactBaseBean> {

		public int compare(ContactBaseBean object1, ContactBaseBean object2) {
			String n1 = object1.getPinyin().substring(0, 1).toUpperCase(Locale.ENGLISH);
			String n2 = object2.getPinyin().substring(0, 1).toUpperCase(Locale.ENGLISH);
			if (!PingYinUtil.isABC(n1.charAt(0)) && PingYinUtil.isABC(n2.charAt(0)))
				return 1;
			else if (!PingYinUtil.isABC(n2.charAt(0)) && PingYinUtil.isABC(n1.charAt(0)))
				return -1;
			else if (!PingYinUtil.isABC(n2.charAt(0)) && !PingYinUtil.isABC(n2.charAt(0)))
				return 0;
			else
				return n1.compareTo(n2);
		}
	}

	// 选中一个, 加入已选框, 如果图标滚出框外, 自动滚至
	private void AddItem(final ContactBaseBean contact) {
		// The contact's checked flag is set before this call, so it chooses between adding and
		// removing the avatar.
		if (contact.isChecked()) {
			selectNum++;
			// layContain always keeps one trailing child, so avatars go at childCount - 1; with
			// only that child, the first avatar gets index 0.
			int pos = layContain.getChildCount();
			hasInput.put(contact.getUserId(), pos - 1);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgEmpty.getLayoutParams(); // 取imgEmpty当前的布局参数
			ImageView img = new ImageView(getApplicationContext());
			ImageDisplayUtil.getAvatar(MulSelectActivity.this, img, contact.getUserHeadImageUrl());
			img.setLayoutParams(lp);
			layContain.addView(img, pos - 1); // 插入到最后一个子控件之前
			if (pos == 1) { // 首次添加时额外计入占位图片的宽度
				// The first avatar adds two widths to cover the trailing child too; with 50px
				// avatars, three selections give 100 + 50 + 50 = 200.
				imgWidth += lp.width * 2;
			} else {
				imgWidth += lp.width;
			}
			/* 如果图标滚出框外, HorizontalScrollView是横向滚动的 */
			if (imgWidth > layContain.getWidth())
				layScroll.scrollTo(imgWidth - layContain.getWidth(), 0);
			// Tapping an avatar unticks its contact and calls AddItem again, which then takes the
			// removal branch.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contact.setChecked(false); // 设置取消选中
					adapter.notifyDataSetChanged();
					AddItem(contact);
				}
			});
		} else {
			selectNum--;
			// Every avatar after the removed one shifts left by one: with A=0, B=1, C=2, removing
			// B makes C 1 and B's own index stays 1.
			int pos = hasInput.get(contact.getUserId());
			for (Map.Entry<String, Integer> entry : hasInput.entrySet()) {
				String key = entry.getKey();
				int value = entry.getValue();
				if (pos < value)
					hasInput.put(key, --value);
			}
			layContain.removeViewAt(hasInput.get(contact.getUserId()));
			hasInput.remove(contact.getUserId());
			// When only the trailing child is left the width resets to 0 instead of subtracting,
			// undoing the doubled first step.
			imgWidth = layContain.getChildCount() == 1 ? 0 : imgWidth - imgEmpty.getLayoutParams().width;
		}
		btnConfirm.setText(String.format(btnConfirmFormat, selectNum));
		btnConfirm.setEnabled(selectNum == 0 ? false : true);
	}

	public void Confirm(View v) {
		// Copies each contact's check state from the shown list into the full list by userId, so a
		// filtered view still reports every selection.
		for (ContactBaseBean bean : listBackup){
			for (ContactBaseBean b : list){
				if(bean.getUserId().equals(b.getUserId())){
					bean.setChecked(b.isChecked());
					break;
				}
			}
		}
		Confirm(listBackup);
	};

	protected void Confirm(List<ContactBaseBean> numberList) {
	};

	public void Return(View v) {
		// The first press only closes an open search box; the Return hook runs only when no search
		// box is visible.
		if (etSearch != null && etSearch.getVisibility() == View.VISIBLE) {
			etSearch.setVisibility(View.INVISIBLE);
			etSearch.clearFocus();
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		} else
			Return();
	};

	protected void Return() {
	}

	public void Search()   {
		final ICustomMenuButton searchBtn = (ICustomMenuButton) CustomMenuUtil.getButton(this, null, "searchBtn");
		searchBtn.setVisibility(View.GONE);
		final CustomMenuBar customMenuBar = CustomMenuUtil.getCustomMenuBar(this, null);
		final ICustomMenuButton titlebtn = (ICustomMenuButton) CustomMenuUtil.getButton(this, null, "titlebtn");
		// The search box is built once and reused; later calls only show it and move focus to it.
		if (etSearch == null) {	
			final View rootview = findViewById(R.id.rootview);
			rootview.setFocusable(true);
			rootview.setFocusableInTouchMode(true);
			(etSearch = new ClearEditText(this) {
				@Override
				public void afterTextChanged(Editable s) {
					// 存在手动选择的item,存入
					super.afterTextChanged(s);
					for(ContactBaseBean bean : listBackup){
						for(ContactBaseBean b : list){
							if(bean.getUserId().equals(b.getUserId())){
								bean.setChecked(b.isChecked());
								break;
							}
						}
					}
					// The list is rebuilt from listBackup: an empty query restores everything,
					// otherwise contacts whose name or id contains the text are kept.
					// String.contains is case-sensitive, so "li" matches id "li01" but not name
					// "Li Lei".
					list.clear();
					if (s.length() == 0){
						list.addAll(listBackup);
					}
					else{
						for (ContactBaseBean contact : listBackup) {
							String name = contact.getUserName();
							String id = contact.getUserId();
							if (name.contains(s) || id.contains(s)){
								list.add(contact);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					super.onFocusChange(v, hasFocus);
					// On losing focus the box hides and the search button shows the query, e.g.
					// "搜索:li", so the filter stays visible.
					if (!hasFocus) {
						titlebtn.setText("选择联系人");
						etSearch.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
						String text = etSearch.getText().toString();
						if (text.length() <= 0){
							searchBtn.setText("搜索");
						}else{
							searchBtn.setText("搜索:" + text);
						}
					}else{
						titlebtn.setText("");
					}
				}
			}).setHint("搜索昵称或账号");
			etSearch.setBackgroundResource(R.drawable.corner_gray_bg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT,100.0f);
			etSearch.setLayoutParams(lp);
			etSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
			customMenuBar.addView(etSearch);
			View.OnTouchListener onTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the list or root moves focus away from the search box, which
					// triggers its collapse; returning false lets the list still handle the touch.
					rootview.requestFocus();
					return false;
				}
			};
			lv.setOnTouchListener(onTouchListener);
			rootview.setOnTouchListener(onTouchListener);
		}
		etSearch.setVisibility(View.VISIBLE);
		etSearch.setFocusable(true);
		etSearch.requestFocus();
		imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
	};

	protected List<ContactBaseBean> getList() {
		return list;
	};

	@Override
	public void finish() {
		// 移除弹出框
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogText);
			mWindowManager = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// 移除弹出框
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogText);
			mWindowManager = null;
		}
		super.onDestroy();
	}
	
	private void setList(List<ContactBaseBean> list){
		// Sorts the given list in place and keeps that same object as the adapter's data.
		Collections.sort(list, new Mycomparator()); // 按拼音首字母排序
		this.list = list ;
	}

	private void init() {
		// 显示按钮
		selectNum = 0;
		btnConfirm.setText(String.format(btnConfirmFormat, selectNum));
		btnConfirm.setEnabled(false);
		// listBackup shares the contact objects of list, so ticks made through either list show in
		// both.
		listBackup.addAll(list);
		adapter = new MulSelectAdapter(getApplicationContext(), list);
		lv.setAdapter(adapter);
		// Builds avatars for contacts that arrive already checked, so the strip and counter match
		// the list from the start.
		for (ContactBaseBean contact : list) {
			if (contact.isChecked()) {
				AddItem(contact);
			}
		}

		try {
			showLoadingView();
		} catch (Exception e) {
		}
		// An empty list goes to the refreshCache hook; a non-empty one is shown at once through an
		// INIT_SUCCESS message.
		if (list.size() == 0) {
			refreshCache();
		} else {
			handler.sendEmptyMessage(INIT_SUCCESS);
		}
		contactIndexBar.addHandler(handler);
	}

	protected void refreshCache() {
		;
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lvContact);
		layContain = (LinearLayout) findViewById(R.id.layContain);
		loadSuccessLay = (RelativeLayout) findViewById(R.id.contact_loadSuccess);
		loadFaileLay = (RelativeLayout) findViewById(R.id.contact_loadFaile);
		imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
		loadFaileCauseText = (TextView) findViewById(R.id.contact_faileCause);
		contactIndexBar = (ContactIndexBar) findViewById(R.id.sideBar);
		layScroll = (HorizontalScrollView) findViewById(R.id.layScroll);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		customMenuBar = (CustomMenuBar) findViewById(R.id.customMenuBar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layReturn:
			Return(v);
			break;
		case R.id.btnConfirm:
			Confirm(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mul_select_conversation);

		String topBarStr = "CUSTOMTOPBAR{buttons:[{id:'titlebtn',img:\"glyphicons_224_chevron_left\",title:\"创建新聊天\",action:\"openFun\",param:\"finish\",type:\"normal\",algin:\"left\",enable:true},"
				+ "{id:'searchBtn',img:'glyphicons_027_search',title:'搜索',action:'openFun',param:'Search',type:'normal',algin:'right',enable:true}]}";

		CustomMenuUtil.initCustomMenuBar(this, null, topBarStr);

		mDialogText = (TextView)LayoutInflater.from(getApplicationContext()).inflate(R.layout.contact_list_position, null);
		listBackup = new ArrayList<ContactBaseBean>();
		imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	
		// getList must provide data before init runs, and initView must bind the views that init
		// uses.
		setList(getList());
		initView();
		init();
	};

	public void onFail() {
		handler.sendEmptyMessage(INIT_FAILE);
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MulSelectAdapter.ViewHolder holder = (MulSelectAdapter.ViewHolder) view.getTag();
		ContactBaseBean contact = list.get(position);
		
		// In single mode every checked contact in the full list is unticked and its avatar removed
		// first, so at most one stays selected.
		if(singleSelection) {
			for (ContactBaseBean c : listBackup){
				if (c.isChecked()){
					c.setChecked(false);
					AddItem(c);
				}
			}
			contact.setChecked(true);
		}else{
			// In multi mode the row's checkbox is toggled and its new state copied into the
			// contact.
			holder.cbSelect.toggle();
			contact.setChecked(holder.cbSelect.isChecked());
		}

		adapter.notifyDataSetChanged();
		
		// Adds or removes the tapped contact's avatar according to the flag just set.
		AddItem(contact);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search box and consumes the key; otherwise normal back handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && etSearch != null && etSearch.getVisibility() == View.VISIBLE) {
			etSearch.setVisibility(View.INVISIBLE);
			etSearch.clearFocus();
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onSuccess() {
		handler.sendEmptyMessage(INIT_SUCCESS);
	}

	public void showFaileView() {
		loadFaileLay.setVisibility(View.VISIBLE);
		loadSuccessLay.setVisibility(View.GONE);
		loadFaileCauseText.setText("加载失败");
	}

	public void showLoadingView() {
		mDialogText.setVisibility(View.INVISIBLE);
		contactIndexBar.setVisibility(View.GONE);
		contactIndexBar.setListView(lv);
		lv.setOnItemClickListener(this);
		loadFaileLay.setVisibility(View.GONE);
		loadSuccessLay.setVisibility(View.VISIBLE);
	}

	public void showSuccessView() {
		contactIndexBar.setVisibility(View.VISIBLE);
		loadFaileLay.setVisibility(View.GONE);
		loadSuccessLay.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<MulSelectActivity> activity;

		public MyHandler(MulSelectActivity owner) {
			this.activity = new WeakReference<MulSelectActivity>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MulSelectActivity theActivity = activity.get();
			if (theActivity == null) {
				return;
			}
			// The first message adds the letter popup as a non-focusable, non-touchable overlay
			// and hands it to the index bar; later messages reuse it.
			if (theActivity.mWindowManager == null) {
				theActivity.mWindowManager = (WindowManager)theActivity.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
								PixelFormat.TRANSLUCENT);
				
				theActivity.mWindowManager.addView(theActivity.mDialogText, params);
				theActivity.contactIndexBar.setTextView(theActivity.mDialogText);
			}
			switch (msg.what) {
			case INIT_SUCCESS:
				theActivity.adapter.notifyDataSetChanged();
				theActivity.showSuccessView();
				break;
			case INIT_FAILE:
				theActivity.showFaileView();
				break;

			default:
				break;
			}
		}
	}


	

}
