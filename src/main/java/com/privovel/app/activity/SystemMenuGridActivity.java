/*
 * Shows the child menus of the intent's "pid" as a grid. The menus are looked up and filtered on a
 * worker thread, and handler message 0 then builds the adapter on the main thread. Tapping a cell
 * passes that SystemMenu to DashboardClickActionHandler. For one specific pid, every resume also
 * fetches the user's commission from the wallet service and reveals it above the grid, while the
 * inherited onResume may close the screen.
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.adapter.SystemMenuGridAdapter;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.help.SystemMenuHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class SystemMenuGridActivity extends SystemMenuBaseActivity {

    @ViewInject(id = R.id.gridView)
    GridView gridView;

    @ViewInject(id = R.id.ll_money)
    LinearLayout ll_money;

    @ViewInject(id = R.id.moenyTv)
    AutofitTextView moenyTv;

    /**
     * Written by the worker thread in initData, then read by the handler and the click listener
     * once message 0 is posted.
     */
    List<SystemMenu> list;
    
    String pid;

    /**
     * Created on the main thread, so handleMessage runs there and can touch the views.
     */
    Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 0:
		SystemMenuGridAdapter adapter = new SystemMenuGridAdapter(SystemMenuGridActivity.this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position past the end of the list is ignored instead of indexing out of range.
			if (position > list.size() - 1)
			    return;
			SystemMenu sub_menu = list.get(position);
			new DashboardClickActionHandler(SystemMenuGridActivity.this, null).obtainMessage(0, sub_menu).sendToTarget();
		    }
		});
		break;

	    default:
		break;
	    }
	}
    };

    protected void initData() {
	final Intent intent = this.getIntent();

	pid = intent.getStringExtra("pid");
	
		// Only the lookup runs off the main thread; the sole UI work is triggered by the empty
		// message sent to handler.
		new Thread(new Runnable() {
		    @Override
		    public void run() {
			    list = SystemMenuHelp.filterMenuList(getActivity(), SystemMenuHelp.getSystemMenuByPid(pid, getActivity()));
			handler.sendEmptyMessage(0);
		    }
		}).start();
	
    }

    private void loadMoeny(){
	FinalHttpTool http = new FinalHttpTool();
	// Failed requests are retried up to 3 times by the HTTP layer before onFailure runs.
	http.configRequestExecutionRetryCount(3);

	// The request has no parameters of its own: the empty list is signed with the user's ad sign
	// key and number, and that signed string becomes the query string.
	List<String> cacheParams = new ArrayList<String>();
	String params = SignKeyHelp.createSign(cacheParams, AccountUtil.getUser(getActivity()).getSignKeyAD(),
		AccountUtil.getUser(getActivity()).getNumber());
	params = Constant.server_ad + "/Wallet/GetUserMoney?" + params;

	http.get(params, new AjaxCallBack<String>() {
	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		// A 404 ends silently. Any other failure offers a retry dialog whose confirm button calls
		// loadMoeny again, so the whole request is rebuilt and resent.
		if (errorNo != 404)
		    try {
			DialogView.confirm(SystemMenuGridActivity.this, null, "网络连接失败,是否重试请求?", "重试", "取消", new OnDialogClickListener() {

			    @Override
			    public void onConfirmClick(Dialog dialog, View v, String msg) {
				super.onConfirmClick(dialog, v, msg);
				loadMoeny();
			    }
			}).show();
		    } catch (Exception e) {
		    }
	    }

	    @Override
	    public void onSuccess(String t) {
		try {
		    JSONObject json = JSONObject.parseObject(t);
		    moenyTv.setText("\u00A5 " + json.getString("commission"));

		    ll_money.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	    }
	});
	
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.act_base_gridview);

	 // The top bar gets one left back button, labelled with the intent's "title", whose openFun
	 // action "finish" closes the screen.
	 CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{'buttons':[{'img':'glyphicons_224_chevron_left','icon':'glyphicon-chevron-left','title':'"+getIntent().getStringExtra("title")+"','type':'normal','action':'openFun','param':'finish','algin':'left','enable':true}]}");
	
	// initData sets pid, which onResume reads, so it has to run here in onCreate, before the first
	// onResume.
	this.initData();
	new Dashboard_close(this);
    }

    @Override
    protected void onResume() {
	  // The balance is fetched only for this one pid, and again on each resume.
	  if(pid.equals("bff1a0b27ad88cc2ef3dc705d39f3368")){
	    loadMoeny();
	  }
	super.onResume();
    }
}
