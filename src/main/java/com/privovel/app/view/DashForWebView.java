/*
 * Attaches a right-side SlidingMenu to an activity and fills it with dashboard rows built from the
 * app's configured action menu. The constructor configures the menu and wires the quit button back
 * to TableMainActivity. It then parses the menu list from AppUpdateUtil info, builds one clickable
 * row per entry, and registers open and close listeners. Those listeners report the state to the
 * activity, which must therefore be a WebViewActivity and implement IWebView, or the casts throw.
 * Afterwards, setEnabled controls swipe opening and toggle opens or closes the menu from code.
 */
package com.privovel.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.interfaces.IWebView;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.ButtonIcoUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class DashForWebView {

	Activity activity;
	protected SlidingMenu slidingMenu;
	LinearLayout layDashButtons;

	public DashForWebView(final Activity activity) {
		this.activity = activity;
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		int width=activity.getWindowManager().getDefaultDisplay().getWidth();
		// The behind offset is 45% of the display width, rounded. Example: a 1080px display gives
		// 486px.
		slidingMenu.setBehindOffset((int)Math.round(width*0.45));
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowDrawable(R.drawable.shadow_reverse);
		slidingMenu.setShadowWidthRes(R.dimen.SmallPadding);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setMenu(R.layout.activity_empty);
		slidingMenu.setSecondaryMenu(R.layout.dash_for_webview);
		// btnQuit and layDashButtons are looked up through the activity only after the menu
		// layouts have been set above.
		Button btnQuit =(Button) activity.findViewById(R.id.btnQuit);
		btnQuit.setOnClickListener(new View.OnClickListener() {		
			
			@Override
			public void onClick(View v) {
				Intent intentHome = new Intent(activity, TableMainActivity.class);
				// With CLEAR_TOP, an existing TableMainActivity in the task is brought forward and
				// the activities above it are finished.
				intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intentHome);
			}
		});
		// Missing info or a parse failure is swallowed, which leaves the dashboard without rows.
		try {
			List<SystemMenu> systemMenuList =JSONObject.parseArray(AppUpdateUtil.getInfo(activity).getMyAction().toJSONString(), SystemMenu.class);
			initDash(systemMenuList);
		} catch (Exception e) {
		}
	
		 
		  SlidingMenu.OnOpenListener onOpenListener=new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				((WebViewActivity) activity).setDashCloseState(false);
			}
		};
		// The same listener handles both primary and secondary open events, marking the dashboard
		// as not closed.
		slidingMenu.setSecondaryOnOpenListner(onOpenListener);
		slidingMenu.setOnOpenListener(onOpenListener);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			
			@Override
			public void onClose() {
				((IWebView) activity).setDashCloseState(true);
			}
		});
		
	}

	private void doMenuAction(final SystemMenu menu) {
    	// Each click creates a new handler and posts message 0 carrying the menu as its object.
    	// The action runs when that message is handled, not inside this call.
    	DashboardClickActionHandler mActionHandler = new DashboardClickActionHandler(activity,null);
    	Message message =mActionHandler.obtainMessage(0, menu);
    	message.sendToTarget(); 	
    }
	
	private void initDash(List<SystemMenu> menus) {
		layDashButtons = (LinearLayout) activity
				.findViewById(R.id.layDashButtons);
		View view;
		// Each entry adds its row followed by a 1px grey divider, so the last row also has a
		// divider below it.
		for (final SystemMenu  systemMenu : menus) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_dashboard_menu_warp_page_button, null);
			TextView tvName = (TextView) view
					.findViewById(R.id.tvName);
			ImageView imgIcon = (ImageView) view
					.findViewById(R.id.imgIcon);
			View lineView=view.findViewById(R.id.imageView1);
			// The row layout's own separator is hidden because a separate divider view is appended
			// after each row.
			lineView.setVisibility(View.GONE);
			tvName.setText(systemMenu.getTitle());
			ButtonIcoUtil.displayImg(
					0,
					imgIcon,
					systemMenu.getImg(),activity.getApplicationContext());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doMenuAction(systemMenu);
				}
			});
			View lineView1=new View(activity);
			lineView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			lineView1.setBackgroundColor(activity.getResources().getColor(R.color.grey_2));
			layDashButtons.addView(view);
			layDashButtons.addView(lineView1);
		}

	}

	/**
	 * Margin mode lets the user swipe the menu open from the edge. NONE disables swiping, while
	 * toggle still opens it from code.
	 */
	public void setEnabled(boolean enable){
		if (enable) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			
		}else 
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	
	
	public void toggle(boolean open){
		slidingMenu.toggle(open);
	}
	
}
