/*
 * Collects an ordered series of dates, and optionally times, from the user, with one ViewPager
 * page for each entry of the "Data" array in the JSON passed as the "initData" extra, and a tab
 * strip showing each entry's title. A single MFCalendarView is moved into whichever page is
 * selected. Tapping a day runs setPageChooseDate, which checks the pick against earlier pages
 * before writing it into that page's date text and, when any entry carries a time, opens the time
 * picker. Page values live only in the TextViews of the LinearLayouts held in list, and nowIndex
 * says which page picks apply to. Return validates every page, adds returnDate and returnTime
 * arrays to the input JSON and hands it back as the activity result, and the static returnDate
 * passes those arrays to the JavaScript callback named in that JSON.
 */
package com.privovel.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.interfaces.IWebView;
import com.privovel.app.page.PagerSlidingTabStrip;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.DateUtil;
import com.privovel.app.view.dialog.DialogView;
import com.mustafaferhan.MFCalendarView;
import com.mustafaferhan.onMFCalendarViewListener;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class CalendarView extends FragmentActivity {
	/**
	 * Used only for the tag of the date dialog's confirm button, so a day changed in that picker
	 * comes out zero-padded as yyyy-MM-dd.
	 */
	final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());

	int h_title = 40;
	int height = 260;
	/**
	 * Turns true once any entry has a non-empty initTime and then stays true. From then on every
	 * page's time picker is opened after a date pick, and the next button and Return require a
	 * valid time on every page, even on pages whose time field was hidden.
	 */
	boolean hmHasTime = false;
	/**
	 * Holds the page wrappers in Data order, the same objects as viewPagerViews, so an index here
	 * is also a page index and a titleList index.
	 */
	List<LinearLayout> list = new ArrayList<LinearLayout>();
	/**
	 * Set only by checkChange; calendar and time picks are written to and checked against this
	 * page.
	 */
	private int nowIndex = 0;// 当前滑动的是第几屏

	int pad = 3;

	/**
	 * find() accepts the digits-dash-digits-dash-digits run anywhere in the text, so the
	 * placeholder texts fail and a real pick passes; this is the test for whether a page has a
	 * date.
	 */
	Pattern ptr = Pattern.compile("\\d+\\-\\d+\\-\\d+");
	/**
	 * Same test for a time: digits, colon, digits anywhere in the text.
	 */
	Pattern ptrTime = Pattern.compile("\\d+:\\d+");

	/**
	 * 商务信息适配器
	 * 
	 */
	public class BusinessInfoPageAdeapter extends PagerAdapter {
		
		
		/**
		 * 选项卡中标题集合
		 */
		private List<String> titleList = new ArrayList<String>();

		/**
		 * Keeps the passed list itself, which onCreate gives as the activity's titleList after
		 * initView has filled it.
		 */
		public BusinessInfoPageAdeapter(List<String> list) {
			titleList = list;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// A position past the end of viewPagerViews is reported and skipped rather than
			// indexed.
			try {
				if(position>(viewPagerViews.size()-1)) {
					System.err.println("数据异常");
				} else {
					((ViewPager) container).removeView((viewPagerViews.get(position)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// PagerAdapter's ViewGroup overloads pass on to the View overloads, so removing and
			// adding happen in those.
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// Returns 0 until onCreate has created the page list.
			if (viewPagerViews != null) {
				return viewPagerViews.size();
			} else {
				return 0;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}

		/**
		 * 获取标题
		 * 
		 * @return
		 */
		public List<String> getTitleList() {
			return titleList;
		}

		/**
		 * 修改标题
		 */
		public void setTitleList(List<String> list) {
			this.titleList = list;
		}

		/**
		 * Adds the prebuilt page at index 0 of the pager and returns the view itself as the key,
		 * which isViewFromObject then matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container)
					.addView(viewPagerViews.get(position), 0);
			return viewPagerViews.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * 当前页面切换时所执行的事件
	 * 
	 * @param index
	 */
	private void checkChange(int index) {
		if (index > list.size()) {
			return;
		}
		// Every later date or time pick is written to and checked for this page.
		this.nowIndex = index;
		String date = getPageChooseDate(index);
		// A page whose date text fails ptr, such as the placeholder, shows the calendar on today
		// instead.
		if (ptr.matcher(date).find()) {
			mf.setDate(date);
		} else {
			mf.setDate("today");
		}
		mf.refreshCalendar();

	}

	/**
	 * 验证选择的日期是否合法 小于之前的，大于之后的 错误为false 正确为true
	 * 
	 * @param date
	 * @return
	 */
	private boolean checkDate(String date) {
		LinearLayout layout = null;
		TextView tvDate = null;
		// d has a slot for each page up to and including the current one. Later pages are not
		// looked at, so a clash with them is only caught by Return.
		int lan = this.nowIndex + 1;
		Long[] d = new Long[lan];
		for (int i = 0; i < this.nowIndex; i++) {
			layout = list.get(i);
			tvDate = (TextView) layout.findViewById(R.id.tvDate);
			String s = tvDate.getText().toString();
			// Every earlier page must already hold a date; otherwise the pick is refused and the
			// toast names that page's title.
			if (!ptr.matcher(s).find()) {
				DialogView.toastShow(getApplicationContext(), getTitle(i)
						+ "错误,请重新选择");
				return false;
			}
			d[i] = DateUtil.stringtoDate(s, "yyyy-MM-dd").getTime();
		}

		d[this.nowIndex] = DateUtil.stringtoDate(date, "yyyy-MM-dd").getTime();

		// Only neighbouring pages are compared, and equal days pass. With nowIndex 2, if page 1
		// holds a later day than the one just picked, i = 1 fires: the toast names titles 1 and 2,
		// the current page's date becomes the prompt and its time is hidden. The bound lan > i + 1
		// keeps i + 1 inside d.
		for (int i = 0; i <= this.nowIndex; i++) {
			if (lan > i + 1 && d[i + 1] != null && d[i] > d[i + 1]) {
				DialogView.toastShow(getApplicationContext(), titleList.get(i)
						+ " 大于 " + titleList.get(i + 1) + ",请重新选择");
				layout = list.get(nowIndex);
				tvDate = (TextView) layout.findViewById(R.id.tvDate);
				tvDate.setText("请从上面选择日期");
				layout.findViewById(R.id.tvTime).setVisibility(View.GONE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same rule as checkDate, but to the minute. Earlier pages need both a date and a time, and
	 * the current page's date text is joined with the new time, for example its date plus 09:30,
	 * parsed as yyyy-MM-dd HH:mm. A false result keeps the picked time from being written.
	 */
	public boolean checkTime(String time) {
		LinearLayout layout = null;
		TextView tvDate = null;
		TextView tvTime = null;
		int lan = this.nowIndex + 1;
		Long[] d = new Long[lan];
		for (int i = 0; i < this.nowIndex; i++) {
			layout = list.get(i);
			tvDate = (TextView) layout.findViewById(R.id.tvDate);
			String s = tvDate.getText().toString();
			tvTime = (TextView) layout.findViewById(R.id.tvTime);
			String sTime = tvTime.getText().toString();

			if (!ptr.matcher(s).find() || !ptrTime.matcher(sTime).find()) {
				DialogView.toastShow(getApplicationContext(), getTitle(i)
						+ "错误,请重新选择");
				return false;
			}
			// Joined so it fits the yyyy-MM-dd HH:mm format below.
			s = s + " " + sTime;
			d[i] = DateUtil.stringtoDate(s, "yyyy-MM-dd HH:mm").getTime();
		}

		layout = list.get(nowIndex);
		tvDate = (TextView) layout.findViewById(R.id.tvDate);
		String date = tvDate.getText() + " " + time;
		d[this.nowIndex] = DateUtil.stringtoDate(date, "yyyy-MM-dd HH:mm")
				.getTime();

		for (int i = 0; i <= this.nowIndex; i++) {
			if (lan > i + 1 && d[i + 1] != null && d[i] > d[i + 1]) {
				DialogView.toastShow(getApplicationContext(), titleList.get(i)
						+ " 大于 " + titleList.get(i + 1) + ",请重新选择");
				layout = list.get(nowIndex);
				tvDate = (TextView) layout.findViewById(R.id.tvDate);
				tvDate.setText("请从上面选择日期");
				layout.findViewById(R.id.tvTime).setVisibility(View.GONE);
				return false;
			}
		}
		return true;

	}

	/**
	 * 获取第几个的日期
	 * 
	 * @param index
	 * @return
	 */
	public String getPageChooseDate(int index) {
		// Reads the date straight from the page's view; it holds placeholder text until a valid
		// date is written.
		LinearLayout layout = list.get(index);
		TextView tvDate = (TextView) layout.findViewById(R.id.tvDate);
		return (String) tvDate.getText();
	}

	public String getPageChooseTime(int index) {
		LinearLayout layout = list.get(index);
		TextView tvTime = (TextView) layout.findViewById(R.id.tvTime);
		return (String) tvTime.getText();
	}

	/**
	 * 获取第几个的标题
	 * 
	 * @param index
	 * @return
	 */
	public String getTitle(int index) {
		return titleList.get(index);
	}

	/**
	 * initJSONObj is the parsed input and later carries the answer arrays back, so keys such as
	 * callback reach returnDate unchanged.
	 */
	String initData;
	JSONObject initJSONObj;

	/**
	 * 初始化对应的值
	 */
	private void initTabsValue() {
		// 底部游标颜色
		pagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#1dbb4a"));
		// tab的分割线颜色
		pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		// tab背景
		pagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#4876FF"));
		// tab底线高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		pagerSlidingTabStrip.setUnderlineHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 游标高度
		pagerSlidingTabStrip.setIndicatorHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 选中的文字颜色
		pagerSlidingTabStrip.setSelectedTextColor(Color.parseColor("#1dbb4a"));
		pagerSlidingTabStrip.setTextColor(Color.parseColor("#4D4D4D"));

		// This white background replaces the colour set a few lines above, since the last call
		// wins.
		pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);
		pagerSlidingTabStrip.setShouldExpand(true);// 设置是否均匀填充 标签）

	}

	private void initView(JSONArray array) {
		// The calendar starts in the activity layout; onPageSelected later moves it into page
		// containers.
		mf = (MFCalendarView) findViewById(R.id.mFCalendarView);

		for (int i = 0; i < array.size(); i++) {
			JSONObject json = (JSONObject) array.get(i);
			String intro = json.getString("intro");
			String title = json.getString("title");
			titleList.add(title);
			// Each entry must contain initDate; initTime is optional and treated as empty when
			// absent.
			String initDate = json.getString("initDate").trim();
			String initTime = "";
			if (json.containsKey("initTime")) {
				initTime = json.getString("initTime").trim();
			}

			// Each inflated page is wrapped in its own LinearLayout; that wrapper is what the
			// pager shows and what list holds.
			LinearLayout layout = new LinearLayout(getApplicationContext());
			LayoutInflater factory = LayoutInflater.from(this);
			final View view = factory.inflate(R.layout.layout_calendar_content,
					null);

			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
			TextView tvIntro = (TextView) view.findViewById(R.id.tvIntro);

			if (!hmHasTime) {
				hmHasTime = !initTime.equals("");
			}

			if (initTime.equals("")) {
				tvTime.setVisibility(View.GONE);
			} else {
				tvTime.setText(initTime);
			}

			// Every page gets the listener even when its time field is hidden, since
			// setPageChooseDate opens it through performClick.
			tvTime.setOnClickListener(new timeOnClick());
			if ("".equals(initDate)) {
				initDate = "未选择日期";
			}
			tvDate.setText(initDate);
			// A page without a real date never starts with a visible time, even if initTime was
			// given.
			if (!ptr.matcher(tvDate.getText().toString()).find()) {
				tvTime.setVisibility(View.GONE);
			}
			tvIntro.setText(intro);
			
			Button nextBtn = (Button) view.findViewById(R.id.nextBtn);

			// Only the last page's button reads 完成, and the click handler below tells the two
			// cases apart by that text.
			if (array.size() - 1 == i) {
				nextBtn.setText("完成");
			}

			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 表示已经在最后一个了
					if ("完成".equals(((Button) v).getText().toString())) {
						Return();
						return;
					}
					
					// Before moving on, jumps to the first page, in order, that lacks a valid date
					// (or a valid time when hmHasTime is set). For example, on page 2 with page 0
					// still showing the placeholder, the pager goes back to page 0. Only when all
					// pages are filled does it advance one page.
					int size = list.size();
					for (int i = 0; i < size; i++) {
						LinearLayout layout = list.get(i);
						TextView tvDate = (TextView) layout
								.findViewById(R.id.tvDate);
						String s = tvDate.getText().toString();

						boolean isFind = true;
						if (hmHasTime) {
							TextView tvTime = (TextView) layout
									.findViewById(R.id.tvTime);
							String timeStr = tvTime.getText().toString();
							isFind = ptrTime.matcher(timeStr).find();
						}

						if (!ptr.matcher(s).find() || !isFind) {
							businessViewager.setCurrentItem(i);
							return;
						}
					}

					businessViewager.setCurrentItem(nowIndex + 1);
				}
			});
			// The same wrapper goes into viewPagerViews for the adapter and into list for reading
			// and checking values, which keeps both in Data order.
			layout.addView(view, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			viewPagerViews.add(layout);
			list.add(layout);
		}
	}

	private ViewPager businessViewager;

	private BusinessInfoPageAdeapter fragmentPagerAdapter;

	MFCalendarView mf;

	private PagerSlidingTabStrip pagerSlidingTabStrip;

	/**
	 * 页卡数据集合
	 */
	private ArrayList<View> viewPagerViews;

	/**
	 * 选项卡中标题集合
	 */
	private List<String> titleList;

	/**
	 * 返回选择,给调用js
	 * 
	 * @param status
	 *            状态码
	 * @param data
	 *            返回的数据
	 * @param display
	 *            需要回调的页面
	 */
	public static void returnDate(int status, Intent data,
			IWebView display) {
		// Any status other than RESULT_OK, such as after finish from the cancel button, does
		// nothing.
		if (status == Activity.RESULT_OK) {
			JSONObject object = JSONObject.parseObject(data
					.getStringExtra("returnDate"));

			// callback comes from the original initData, because Return sends back the input
			// object with only the two arrays added.
			String callback = object.getString("callback");
			JSONArray returnDate = object.getJSONArray("returnDate");
			JSONArray returnTime = object.getJSONArray("returnTime");

			try {
				// Builds a call of the form callback(datesArray,timesArray); time entries are null
				// when no entry had a time. Any exception from the web view call is swallowed.
				display.getCurrentWebView().loadUrl(
						"javascript:" + callback + "(" + returnDate.toJSONString()
								+ "," + returnTime.toJSONString() + ")");
				
			} catch (Exception exception) {

			}

		}
	}

	/**
	 * Checks every page and returns the picks only if all pass. On any failure it shows a toast
	 * and the activity stays open.
	 */
	public void Return() {
		int size = list.size();
		String s;
		
		Long d[] = new Long[size];
		String[] dArr = new String[size];
		String[] tArr = new String[size];
		
		boolean isFind = true;
		for (int i = 0; i < size; i++) {
			LinearLayout layout = list.get(i);
			TextView tvDate = (TextView) layout.findViewById(R.id.tvDate);
			s = tvDate.getText().toString();
			String timeStr = "";
			
			// With hmHasTime each page needs a valid time too, including pages whose time field
			// was hidden.
			if (hmHasTime) {
				TextView tvTime = (TextView) layout.findViewById(R.id.tvTime);
				timeStr = tvTime.getText().toString();
				isFind = ptrTime.matcher(timeStr).find();
			}

			if (!ptr.matcher(s).find() || !isFind) {
				DialogView.toastShow(getApplicationContext(), getTitle(i)
						+ "错误,请重新选择");
				return;
			}
			dArr[i] = s;
			
			if (hmHasTime) {
				s += " " + timeStr;
				tArr[i] = timeStr;
			}
			
			// The format is chosen by whether a time with its colon was appended; without one the
			// text is parsed as a date only.
			if (s.indexOf(":") > -1) {
				d[i] = DateUtil.stringtoDate(s, "yyyy-MM-dd HH:mm").getTime();
			} else {
				d[i] = DateUtil.stringtoDate(s, "yyyy-MM-dd").getTime();	
			}
		}
		for (int i = 0; i < size; i++) {
			// Same neighbour check as checkDate, but over all pages. The prompt replaces the date
			// on the page currently shown (nowIndex), which need not be either of the clashing
			// pages.
			if (size > i + 1 && d[i + 1] != null && d[i] > d[i + 1]) {
				DialogView.toastShow(getApplicationContext(), titleList.get(i)
						+ " 大于 " + titleList.get(i + 1) + ",请重新选择");
				LinearLayout layout = list.get(nowIndex);
				TextView tvDate = (TextView) layout.findViewById(R.id.tvDate);
				tvDate.setText("请从上面选择日期");
				layout.findViewById(R.id.tvTime).setVisibility(View.GONE);
				return;
			}
		}
		
		
		// dArr and tArr follow page order; tArr stays all null when hmHasTime is false.
		initJSONObj.put("returnDate", dArr);
		initJSONObj.put("returnTime", tArr);
		Intent intent = new Intent();
		// Stored under the returnDate key, which the static returnDate reads back.
		intent.putExtra("returnDate", initJSONObj.toJSONString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_view);

		this
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The top bar's config names finish and Return as the params of its cancel and done
		// buttons.
		CustomMenuUtil
				.initCustomMenuBar(
						this,
						null,
						"CUSTOMTOPBAR{buttons:["
								+ "{id:'returnBtn',img:'glyphicons_224_chevron_left',title:'取消',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true},"
								+ "{id:'1',img:'glyphicons_152_check',action:'openFun',title:'完成',param:'Return',type:'normal',algin:'right',enable:true}"
								+ "]}");

		initData = this.getIntent().getStringExtra("initData");
		initJSONObj = JSONObject.parseObject(initData);

		// Null input or input without a Data key closes the activity before any view is built, and
		// so does an empty Data array below.
		if (initJSONObj == null || !initJSONObj.containsKey("Data")) {
			finish();
			return;
		}

		JSONArray jsonArray = initJSONObj.getJSONArray("Data");

		if (jsonArray.size() == 0) {
			finish();
			return;
		}

		businessViewager = (ViewPager) findViewById(R.id.pager);

		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Both lists must exist before initView fills them and before the adapter is built around
		// titleList.
		viewPagerViews = new ArrayList<View>();

		titleList = new ArrayList<String>();
		titleList.clear();

		initView(jsonArray);

		// 设置适配器
		fragmentPagerAdapter = new BusinessInfoPageAdeapter(titleList);
		businessViewager.setAdapter(fragmentPagerAdapter);
		businessViewager.setCurrentItem(0);
		pagerSlidingTabStrip.setViewPager(businessViewager);
		initTabsValue();
		// checkChange(0) runs here and again through onPageSelected(0) below; the second call is
		// the one that moves the calendar into page 0.
		checkChange(0);
		ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(final int position) {
				// 将日历控件移到当前页的容器中
				LinearLayout layout = (LinearLayout) list.get(position).findViewById(R.id.mcCainter);
				// A view can have only one parent, so the calendar is removed from its current
				// LinearLayout before it is added to the new page; the cast expects that parent to
				// be a LinearLayout.
				LinearLayout viewGroup = (LinearLayout) mf.getParent();
	            viewGroup.removeView(mf);
				layout.addView(mf);
				checkChange(position);
			}

		};

		// The listener is set on the tab strip, after setViewPager, not on the pager itself.
		pagerSlidingTabStrip.setOnPageChangeListener(changeListener);
		// Called by hand because setting the first page does not report a selection; this places
		// the calendar on page 0.
		changeListener.onPageSelected(0);

		mf.setOnCalendarViewListener(new onMFCalendarViewListener() {

			@Override
			public void onDateChanged(String dt) {
				// A tapped day goes to the current page through setPageChooseDate.
				setPageChooseDate(dt);
			}

			@Override
			public void onDisplayedMonthChanged(int month, int year,
					String monthTitle) {

			}

			@Override
			public void onTitleClick(Date mDate) {

				final Dialog commonDialog = new Dialog(CalendarView.this,
						R.style.dialog);
				LayoutInflater inflater = commonDialog.getLayoutInflater();
				View logout = inflater.inflate(R.layout.dialog_time_choose,
						null);
				commonDialog.setContentView(logout);
				DatePicker datePicker = (DatePicker) logout
						.findViewById(R.id.datePicker1);
				final Button confirmBtn = (Button) logout
						.findViewById(R.id.confirmBtn);

				Calendar c = Calendar.getInstance();
				c.setTime(mDate);

				// The starting tag is unpadded: month 3, day 7 gives year-3-7. Any change in the
				// picker replaces it with format's zero-padded year-03-07.
				confirmBtn.setTag(c.get(Calendar.YEAR) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.DAY_OF_MONTH));

				datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								Calendar mc = Calendar.getInstance();
								// DatePicker months are zero-based like Calendar's, so they pass
								// through unchanged.
								mc.set(year, monthOfYear, dayOfMonth);
								confirmBtn.setTag(format.format(mc.getTime()));

							}
						});

				confirmBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only moves the calendar display to the chosen day; this does not call
						// setPageChooseDate itself.
						mf.setDate((String) confirmBtn.getTag());
						mf.refreshCalendar();
						commonDialog.dismiss();
					}
				});

				commonDialog.setCanceledOnTouchOutside(false);
				commonDialog.setCancelable(true);
				commonDialog.show();

			}

		});

	}

	/**
	 * 给第几个日期赋值
	 * 
	 * @param date
	 */
	public void setPageChooseDate(String date) {

		// A refused date leaves the page as it was, or as the prompt if checkDate reset it.
		if (!checkDate(date)) {
			return;
		}

		LinearLayout layout = list.get(nowIndex);
		TextView tvDate = (TextView) layout.findViewById(R.id.tvDate);
		tvDate.setText(date);

		// With hmHasTime the time picker opens at once by clicking the page's time field, which
		// runs timeOnClick even while that field is hidden.
		if (hmHasTime) {
			tvDate = (TextView) layout.findViewById(R.id.tvTime);
			tvDate.performClick();
		}

	}

	class timeOnClick implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// Starts the picker from the field's current time. If parsing as HH:mm throws or gives
			// null, for example on an empty field, it falls back to 8:00.
			String s = ((TextView) v).getText().toString();
			Calendar calendar = Calendar.getInstance();
			Date date = null;

			try {
				date = DateUtil.stringtoDate(s, "HH:mm");
			} catch (Exception e) {
			}

			if (date == null) {
				date = DateUtil.stringtoDate("8:00", "HH:mm");
			}

			calendar.setTime(date);

			TimePickerDialog tpd = TimePickerDialog.newInstance(
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(
								RadialPickerLayout view, int hourOfDay,
								int minute) {
							// Pads to two digits: hour 7 and minute 5 give 07:05, while 10 and 30
							// give 10:30.
							String s = (hourOfDay > 9 ? hourOfDay : "0"
									+ hourOfDay)
									+ ":"
									+ (minute > 9 ? minute : "0" + minute);

							// The time is written only if it keeps the order with earlier pages.
							if (!checkTime(s)) {
								return;
							}

							// Made visible because a field hidden at the start holds a real time
							// once one is set.
							v.setVisibility(View.VISIBLE);
							((TextView) v).setText(s);

						}
					}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true, false);

			tpd.setCloseOnSingleTapMinute(false);
			tpd.show(getSupportFragmentManager(), "timepicker");
		}
	}
}
