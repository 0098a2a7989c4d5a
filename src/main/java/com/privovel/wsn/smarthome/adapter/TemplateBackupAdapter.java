/*
 * Lists the keys of a remote template backup with sticky group headers, each row showing the key
 * name and whether it has been learned, which is true when its codeId is above zero. For
 * templateId 4, rows get the keyId as header id and a header named from getKeyGroupName; any other
 * template gives every row header id -1 and one backup-details title.
 */
package com.privovel.wsn.smarthome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersAdapter;
import com.privovel.xb.R;

import java.util.List;

/**
 * 模板学习备份列表界面
 */
public class TemplateBackupAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	// 上下文对象
	private Activity context;
	/**
	 * Only the value 4 turns on per-key grouping in getHeaderView and getHeaderId.
	 */
	private int templateId;
	
	private LayoutInflater layoutInflater;

	// 存放数据的List
	private List<RCKeyObj> rcKeyObjs;

	public TemplateBackupAdapter(Activity context, int templateId, List<RCKeyObj> rcKeyObjs) {
		super(); // 调用BaseAdapter(超类)的构造函数
		this.context = context; //Activity对象
		this.templateId = templateId;
		layoutInflater = LayoutInflater.from(context); // 获取LayoutInflater对象
		this.rcKeyObjs = rcKeyObjs;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem and getView still index it directly.
		return rcKeyObjs != null ? rcKeyObjs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return rcKeyObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.template_backup_detail_item, parent, false);

			holder.keyName = (TextView) convertView.findViewById(R.id.tremote_key_name);
			holder.keyStatus = (TextView) convertView.findViewById(R.id.tremote_key_status);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RCKeyObj rcKeyObj = rcKeyObjs.get(position);
		
		// 设置布局id里面的内容
		holder.keyName.setText(rcKeyObj.getKeyName());
		// A positive codeId counts as learned and gets the door_lock_on colour; zero or below gets
		// door_lock_off.
		if (rcKeyObj.getCodeId() > 0) {
			holder.keyStatus.setTextColor(context.getResources().getColor(R.color.door_lock_on));
			holder.keyStatus.setText("学习状态：已学习");
		} else {
			holder.keyStatus.setTextColor(context.getResources().getColor(R.color.door_lock_off));
			holder.keyStatus.setText("学习状态：未学习");
		}

		return convertView;
	}

	class ViewHolder {
		TextView keyName;
		TextView keyStatus;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = layoutInflater.inflate(R.layout.tremote_keys_test_group, parent, false);
			holder.headName = (TextView) convertView.findViewById(R.id.tremote_head_name);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		//取名字
		if (templateId == 4) {
			holder.headName.setText(getKeyGroupName(rcKeyObjs.get(position).getKeyId()));
		} else {
			holder.headName.setText(getKeyGroupName(-1));
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// For template 4 the header id is the row's keyId; every other template returns -1 for all
		// rows.
		if (templateId == 4) {
			return rcKeyObjs.get(position).getKeyId();
		}
		return -1L;
	}

	class HeaderViewHolder {
		TextView headName;
	}

	//get / set ====================================
	public List<RCKeyObj> getRcKeyObjs() {
		return rcKeyObjs;
	}

	/**
	 * Does not notify the view; callers refresh after replacing the list.
	 */
	public void setRcKeyObjs(List<RCKeyObj> rcKeyObjs) {
		this.rcKeyObjs = rcKeyObjs;
	}
	//private =========================================
	private String getKeyGroupName(int groupId) {
		String groupName;
		switch (groupId) {
		case 1: groupName = "开/关"; break;
		case 2: groupName = "温度"; break;
		case 3: groupName = "风速"; break;
		case 4: groupName = "功能选择/模式"; break;
		case 5: groupName = "定时"; break;
		case 6: groupName = "摆风/停摆"; break;
		case 7: groupName = "风向"; break;
		case 8: groupName = "睡眠"; break;
		case 9: groupName = "强劲"; break;
		case 10: groupName = "清洁"; break;
		case 11: groupName = "数显"; break;
		case 12: groupName = "经济"; break;
		case -1: groupName = "按键备份详情"; break;
		default: groupName = "未知键";
		}
		return groupName;
	}
}
