/*
 * Lets the user type a key and lists the signed-in user's local contacts and service accounts
 * whose name or id contains it, with each literal match shown in red; tapping a row returns that
 * entry's user id as the activity result. Each text change calls searchStrings, which loads both
 * lists from ContactDBHelper once and refills the shared searchList. MyAdapter reads searchList
 * and its own key field to draw rows, so the key must be set before the adapter is refreshed. The
 * layList view closes the page, and so does the back key while the box holds only whitespace.
 */
package com.privovel.app.activity.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.User;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

public class ContactLocalSearchAct extends BasicFinalActivity implements
		View.OnClickListener {
	private EditText contentText;
	private ImageView clearBtn;
	private ListView listView;
	private LayoutInflater inflater;

	/**
	 * Loaded on the first search and reused after that, so later changes to the contact database
	 * do not show until the activity is created again.
	 */
	private List<ContactBaseBean> listContact;
	private List<ContactBaseBean> listService;

	private MyAdapter adapter = new MyAdapter();// 适配器
	/**
	 * The adapter and the item click both read this list, so a row position is an index into it;
	 * searchStrings clears and refills this same instance.
	 */
	private List<ContactBaseBean> searchList = new ArrayList<ContactBaseBean>(); // 过滤后的List需要显示的数据
	private FinalBitmap fb;
	/**
	 * Placeholder and failure images that FinalBitmap shows while avatars load; onDestroy recycles
	 * them.
	 */
	private Bitmap loadingBitmap, loadfaileBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact_search);

		fb = FinalBitmap.create(this);
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_download_ing);
		loadfaileBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_download_fail);

		inflater = getLayoutInflater();
		contentText = (EditText) findViewById(R.id.search_text);
		clearBtn = (ImageView) findViewById(R.id.search_clear);
		listView = (ListView) findViewById(R.id.listView);

		listView.setAdapter(adapter);

		// EditText控件的监听
		contentText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Empty text hides the clear button and empties the results without a database
				// query; the adapter keeps its last key, but no rows are left to use it.
				if (s.length() == 0) {

					clearBtn.setVisibility(View.GONE);
					searchList.clear();

					adapter.notifyDataSetChanged();
				} else {
					clearBtn.setVisibility(View.VISIBLE);
					String key = s.toString();
					// Set before the search so that the refresh below highlights against the
					// current text.
					adapter.setKey(key);

					// 数据搜索过滤
					searchList = searchStrings(key);
					// Shows a toast on each keystroke that leaves no match.
					if (searchList.size() == 0) {
						DialogView.toastShow(getApplicationContext(),
								"没有搜索结果");
					}
					adapter.notifyDataSetChanged();

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 清空按钮
		clearBtn.setOnClickListener(this);

		// 返回按钮
		findViewById(R.id.layList).setOnClickListener(this);

		contentText.setText("");
		contentText.requestFocus();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The adapter exposes this same list, so the clicked position indexes it directly.
				ContactBaseBean bean = searchList.get(position);

				Intent intent = new Intent();
				// The caller receives the chosen id under "user_id" together with RESULT_OK.
				intent.putExtra("user_id", bean.getUserId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {

		// Both bitmaps were decoded in onCreate; they are set to null after recycling so this
		// check skips them if reached again.
		if (loadfaileBitmap != null && !loadfaileBitmap.isRecycled()) {
			loadfaileBitmap.recycle();
			loadfaileBitmap = null;
		}
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
		super.onDestroy();
	}

	// 清空输入或返回
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			// Clearing goes through onTextChanged, which hides this button and empties the list.
			contentText.setText("");
			break;
		case R.id.layList:
			finish();
			break;
		}
	}

	// 输入为空时按返回键关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press with blank text closes the page here; with text present, default key
		// handling applies.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& contentText.getText().toString().trim().equals("")) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& contentText.getText().toString().trim().length() == 0) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Matches are case-sensitive substrings of the name or the id, with users listed before
	 * services. For example, key "12" lists a service whose id is "privovel_abc_12". The returned
	 * list is the same searchList instance, cleared first.
	 */
	private List<ContactBaseBean> searchStrings(String key) {
		searchList.clear();

		ContactDBHelper contactDB = ContactDBHelper.getInstance(this);
		User user = AccountUtil.getUser(getActivity());
		if (listContact == null) {
			listContact = contactDB.getContacts(user.getNumber(), "USER");
		}
		if (listService == null) {
			listService = contactDB.getContacts(user.getNumber(), "SERVICE");
		}
		for (ContactBaseBean bean : listContact) {
			if (bean.getUserName().indexOf(key) >= 0
					|| bean.getUserId().indexOf(key) >= 0) {
				searchList.add(bean);
			}
		}
		for (ContactBaseBean bean : listService) {
			if (bean.getUserName().indexOf(key) >= 0
					|| bean.getUserId().indexOf(key) >= 0) {
				searchList.add(bean);
			}
		}
		return searchList;
	}

	/**
	 * Draws searchList rows and highlights occurrences of key in the name and in the shown id.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Starts empty and is only set from typed text, so getKey is never null in the shown code.
		 */
		private String key = "";

		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates the row once per recycled view and caches its subviews in a ViewHolder; the
			// number view is made visible only at inflation.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.contact_list_item, null);
				vh = new ViewHolder();
				vh.nameText = (TextView) convertView
						.findViewById(R.id.contactitem_nick);
				vh.numberText = (TextView) convertView
						.findViewById(R.id.contactitem_number);
				vh.headImage = (ImageView) convertView
						.findViewById(R.id.contactitem_avatar_iv);
				vh.numberText.setVisibility(View.VISIBLE);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			ContactBaseBean bean = (ContactBaseBean) getItem(position);
			String name = bean.getUserName();
			CharSequence number;
			String userId = bean.getUserId();
			// Example: "privovel_abc_12" shows as "(abc的公众号)", the text between the 9-character
			// prefix and the last underscore, or the rest when no underscore follows the prefix.
			if (userId.startsWith("privovel_")) {
				number = "("
						+ userId.substring(9, userId.lastIndexOf("_") > 8 ? userId.lastIndexOf("_") : userId.length())
						+ "的公众号)";

			} else {
				number = "(" + userId + ")";
			}

			if (getKey() != null) {
				boolean isFind = false;
				// 关键字按字面匹配
				Pattern pattern = Pattern.compile(Pattern.quote(getKey()));
				SpannableStringBuilder builder;
				SpannableStringBuilder builder2 = new SpannableStringBuilder(
						name);
				Matcher matcher2 = pattern.matcher(name);// 该处进行匹配
				// Colors every occurrence; key "ab" in name "abab" colors the ranges 0–2 and 2–4.
				while (matcher2.find()) { // 查找所有的符合条件的字符串，将他们高亮显示
					isFind = true;
					int start = matcher2.start();
					int end = matcher2.end();
					builder2.setSpan(new ForegroundColorSpan(Color.RED), start,
							end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				if (isFind) {
					builder = builder2;
				} else {
					builder = null;
				}
				// Falls back to the plain name when nothing matched, so no span is attached.
				vh.nameText.setText(builder != null ? builder : name);

				isFind = false;
				// Highlighting runs over the shown text, not the raw id. A service with id
				// "privovel_abc_12" is listed for key "12", but "(abc的公众号)" holds no "12", so the
				// number stays plain.
				builder2 = new SpannableStringBuilder(number);
				matcher2 = pattern.matcher(number);// 该处进行匹配
				while (matcher2.find()) { // 查找所有的符合条件的字符串，将他们高亮显示
					isFind = true;
					int start = matcher2.start();
					int end = matcher2.end();
					builder2.setSpan(new ForegroundColorSpan(Color.RED), start,
							end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				if (isFind) {
					builder = builder2;
				} else {
					builder = null;
				}
				vh.numberText.setText(builder != null ? builder : number);
			} else {
				vh.nameText.setText(name);
				vh.numberText.setText(number);
			}
			// A null or empty URL shows the default head image; otherwise FinalBitmap loads the
			// avatar with the two preloaded bitmaps as placeholder and failure images.
			if (bean.getUserHeadImageUrl() == null
					|| bean.getUserHeadImageUrl().equals("")) {
				vh.headImage.setImageResource(R.drawable.head_default_yixin);
			} else {
				fb.display(vh.headImage, bean.getUserHeadImageUrl(),
						loadingBitmap, loadfaileBitmap);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView nameText;
			TextView numberText;
			ImageView headImage;
		}
	}
}
