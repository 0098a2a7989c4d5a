/*
 * Reads a camera's picture paths through DatabaseUtil, deletes entries whose files no longer
 * exist, and groups the rest by the first ten characters of each file name. groupList holds the
 * keys in the order first seen, and childMap holds the paths for each key; both feed
 * LocalPictureAdapter. Tapping a row opens ShowLocalPicGridActivity with that group's paths, and
 * every start after the first reloads the lists.
 */
package com.velribex.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.velribex.adapter.LocalPictureAdapter;
import com.velribex.util.DatabaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalPictureActivity extends ToolBarBaseActivity 
										implements AdapterView.OnItemClickListener {
	private DatabaseUtil dbUtil;
	private List<String> groupList;
	private Map<String, ArrayList<String>> childMap;
	private LocalPictureAdapter mAdapter;
	private ListView mListView;
	private String strDID;
	private String cameraName;
	private boolean isFirstStart = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getDataFromOther();

		// One fifth of the screen height is passed to the adapter.
		int hei = getWindowManager().getDefaultDisplay().getHeight();
		dbUtil = new DatabaseUtil(this);
		groupList = new ArrayList<String>();
		childMap = new HashMap<String, ArrayList<String>>();
		findView();

		String title;

		if(StringUtils.isEmpty(cameraName)){
			title="快照";
		}else{
			title="【"+cameraName + "】"+"快照";
		}
		toolbar.setTitle(title);
		initData();
		mAdapter = new LocalPictureAdapter(this, groupList, childMap, hei / 5);
		mAdapter.setMode(1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.local_picture;
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.localpic_listview);
		View emptyView = findViewById(R.id.empty_list_view);
		mListView.setEmptyView(emptyView);
	}

	private void getDataFromOther() {
		Intent it = getIntent();
		// The id is used to query and delete pictures; the camera name only changes the title.
		strDID = it.getStringExtra("cameraid");
		cameraName = it.getStringExtra("camera_name");
		

	}

	private void initData() {
		try {
			// Both collections are rebuilt from scratch on each call.
			groupList.clear();
			childMap.clear();
			dbUtil.open();
			Cursor c = dbUtil.queryAllPicture(strDID);
			String pathString = "", dateString = "";
			while (c.moveToNext()) {
				pathString = c.getString(c.getColumnIndex("filepath"));
				File f = new File(pathString);
				if (f.exists()) {
					// For a path ending in "/0123456789_a.jpg" the key is "0123456789"; rows whose
					// file is missing are removed from the database instead.
					int startIndex = pathString.lastIndexOf("/") + 1;
					// 文件名前10位为日期，按日期分组
					dateString = pathString.substring(startIndex).substring(0,
						10);
					if (!groupList.contains(dateString))
						groupList.add(dateString);
					if (childMap.containsKey(dateString))
						childMap.get(dateString).add(pathString);
					else {
						ArrayList<String> arrayList = new ArrayList<String>();
						arrayList.add(pathString);
						childMap.put(dateString, arrayList);
					}
				} else {
					dbUtil.deletePicOrVideo(strDID, pathString, "picture");
				}

			}
			c.close();
			dbUtil.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupList.clear();
		groupList = null;
		childMap.clear();
		childMap = null;
		dbUtil = null;
		mAdapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int parent,
			long position) {
		// The third argument, named parent, is the clicked row and is used as an index into
		// groupList.
		String date = groupList.get(parent);
		ArrayList<String> list = childMap.get(date);
		Intent intent = new Intent(LocalPictureActivity.this,
				ShowLocalPicGridActivity.class);
		intent.putExtra("did", strDID);
		intent.putExtra("list", list);
		intent.putExtra("date", date);
		intent.putExtra("camera_name", cameraName);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Skipped on the first start because onCreate has just loaded the data; later starts
		// reload from the database and pass the new lists to the adapter.
		if (isFirstStart) {
			initData();
			mAdapter.updateGroup(groupList);
			mAdapter.updateChild(childMap);
			mAdapter.notifyDataSetChanged();
		}
		isFirstStart = true;
	}

}
