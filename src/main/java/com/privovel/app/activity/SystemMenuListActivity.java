/*
 * Shows the child menus of the intent's "pid" as a list, looked up and filtered synchronously in
 * onCreate, with the same back-button top bar as the grid screen. Tapping a row passes its
 * SystemMenu to DashboardClickActionHandler, and the inherited onResume may close the screen.
 */
package com.privovel.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privovel.app.R;
import com.privovel.app.adapter.MineMenuAdapter;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.help.SystemMenuHelp;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.view.Dashboard_close;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 菜单列表
 */

public class SystemMenuListActivity extends SystemMenuBaseActivity {

    @ViewInject(id = R.id.listView)
    ListView listView;

    List<SystemMenu> list;

    protected void initData() {
	String pid = this.getIntent().getStringExtra("pid");
	// Unlike the grid screen, the lookup runs on the main thread, so list is complete before the
	// adapter is set.
	list = SystemMenuHelp.filterMenuList(this, SystemMenuHelp.getSystemMenuByPid(pid,getActivity()));
	MineMenuAdapter adapter = new MineMenuAdapter(getApplicationContext(), list, true);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SystemMenu sub_menu = list.get(position);
		// Each tap creates a new handler and sends it message 0, with the chosen menu as the
		// message object.
		new DashboardClickActionHandler(SystemMenuListActivity.this, null).obtainMessage(0, sub_menu).sendToTarget();
		 
	    }
	});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.act_base_listview);

	 CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{'buttons':[{'img':'glyphicons_224_chevron_left','icon':'glyphicon-chevron-left','title':'"+getIntent().getStringExtra("title")+"','type':'normal','action':'openFun','param':'finish','algin':'left','enable':true}]}");
	
	this.initData();
	new Dashboard_close(this);
    }

   
}
