/*
 * Lets the user tick channels of one box in a grid and switch every ticked channel on or off with
 * one command. Channels come from the "boxChannel" extra, and the first channel's mac names the
 * box for all requests. On resume a timer polls real-time channel state every 5 seconds. Each poll
 * result is merged into the grid while keeping the user's ticks, matched by addr. The open and
 * close buttons ask for confirmation, then boxControl sends the ticked addrs; a successful command
 * restarts the polling timer.
 */
package com.norvivex.smartpower.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.view.MarqueeTextView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.BoxChannel;
import com.norvivex.smartpower.bean.ChannelData;
import com.norvivex.smartpower.utils.BoxUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxOneKeyActivity extends BoxMainBoxBaseActivity {
	private static final String REQUESTS_BOX_CHANNEL_TAG = "requestsBoxChannel";
	@Bind(R.id.oneKey_grid)
	GridView oneKey_grid;
	@Bind(R.id.open)
	Button open;
	@Bind(R.id.close)
	Button close;
	private CapacityAdapter adapter;

	/**
	 * Created and cancelled together with the task by startUpdateTimer and stopUpdateTimer.
	 */
	private Timer mUpdateTimer = null;
	private TimerTask mUpdateTimerTask = null;
	/**
	 * Read once from the first channel; the control and polling requests both use it.
	 */
	private String mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void intiView() {
		super.intiView();
		// super.intiView may already have called finish() because the extra is missing, and
		// boxChannel must not be used then.
		if (isFinishing()) return;
		// An empty channel list yields a null mac, which the next check turns into finish().
		mac=boxChannel.getData().isEmpty()?null:boxChannel.getData().get(0).getMac();
		if (TextUtils.isEmpty(mac)) {
			finish();
			return;
		}
		// The adapter's field initializer reads boxChannel.getData(), so it must be built only
		// after the base has set boxChannel.
		adapter=new CapacityAdapter();
		oneKey_grid.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because startUpdateTimer cancels any earlier timer, repeated resumes keep a single
		// timer; the first poll comes 5 seconds after resume, not at once.
		startUpdateTimer();
	}

	/**
	 * Joins the addrs of the ticked channels with commas. For example, ticked addrs 3 and 7 build
	 * "3,7,", and the trailing comma is cut to give "3,7". It returns null for a null or empty
	 * list or when nothing is ticked.
	 */
	private String getChannelParams(){
		List<ChannelData> boxChannels = adapter.getDatas();
		if (boxChannels==null || (boxChannels!=null && boxChannels.size()==0)) {
			return null;
		}
		
		String ocs = "";
		for (int i = 0; i < boxChannels.size(); i++) {
			if (boxChannels.get(i).isCheck()) {
				ocs = ocs + boxChannels.get(i).getAddr() + ",";
			}
		}
		if(TextUtils.isEmpty(ocs)){
			return null;
		}
		return ocs.substring(0, ocs.lastIndexOf(","));
	}
	
	
	@Override
	public int getLayout() {
		return R.layout.box_activity_onekey;
	}

	@Override
	public String getToolBarTitleText() {
		return "一键开关";
	}
	
	@OnClick({ R.id.close, R.id.open })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			showBoxControlDialog( "close");
			break;
		case R.id.open:
			showBoxControlDialog("open");
			break;
		default:
			break;
		}
	}
	
	private void showBoxControlDialog(final String value1) {
		// The confirmation text shows "开" for "open" and "关" for any other value.
		String message = "您确定执行一键" + (value1.equals("open") ? "开" : "关") + "操作？";
		new PromptMessageDialog.Builder(this)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("取消",null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								boxControl(value1);
							}
						}).create().show();
	}
	
	/**
	 * Stops silently when nothing is ticked. It also stops, and names the channel, if any ticked
	 * channel is not remote-controllable, so nothing is sent for a partly allowed selection.
	 * Otherwise it sends OCSWITCH with value1 "open" or "close" and value2 the addr list.
	 */
	private void boxControl(String value1){
		String value2 = getChannelParams();
		if (TextUtils.isEmpty(value2)) {
			return;
		}
		
		for (ChannelData boxChannel : adapter.getDatas()) {
			if (boxChannel.isCheck() && !boxChannel.isControl()) {
				ToastUtils.show(new StringBuffer().append("【").append(boxChannel.getTitle()).append("】")
						.append("已设置为不能遥控，请设置为能遥控在操作！").toString());
				return;
			}
		}
		
		TreeMap<String, String> params = BoxUtils.getMap(access_token,"PUT_BOX_CONTROL");
		params.put("projectCode", "YOUR_PROJECT_CODE");
		params.put("mac", mac);
		params.put("cmd", "OCSWITCH");
		params.put("value1", value1);
		params.put("value2", value2);
		// The sign is added last so it covers every other parameter.
		params.put("sign", BoxUtils.getSign(params));
		CustomStringRequest stringRequest = new CustomStringRequest(1,Constant.changeIP("http://open.snd02.com/invoke/router.as"), params,
				new CustomListener<String>(this,requestQueue,REQUESTS_BOX_CHANNEL_TAG,true) {
					@Override
					public void onSuccess(String response) {
						if(isFinishing()){return;}
						boxHttpResponseExpirationCheck(response);
						Bean state=JSON.parseObject(response, Bean.class);
						// The server message is shown whether or not the command succeeded.
						ToastUtils.show(state.getMessage());
						if (state.isSuccess()) {
							// Restarting the timer places the next poll 5 seconds after the
							// command.
							startUpdateTimer();
						}
					}
				});
		stringRequest.setTag(REQUESTS_BOX_CHANNEL_TAG);
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Called from the timer's own thread; it only builds the request and queues it, and the reply
	 * is handled in the listener.
	 */
	private void loadBoxDeviceHandle() {
		TreeMap<String, String> params = BoxUtils.getMap(access_token,"GET_BOX_CHANNELS_REALTIME");
		params.put("projectCode", "YOUR_PROJECT_CODE");
		params.put("mac", mac==null?"":mac);
		params.put("sign", BoxUtils.getSign(params));
		CustomStringRequest stringRequest = new CustomStringRequest(1, Constant.changeIP("http://open.snd02.com/invoke/router.as"), params, 
				new CustomListener<String>(this,requestQueue,REQUESTS_BOX_CHANNEL_TAG,false) {
					@Override
					public void onSuccess(String response) {
						if(isFinishing()){return;}
						boxHttpResponseExpirationCheck(response);
						BoxChannel boxChannel = JSON.parseObject(response, BoxChannel.class);
						if (boxChannel.isSuccess()) {
							refreshStatus(boxChannel);
						}else {
							ToastUtils.show(boxChannel.getMessage());
						}
					}
		});
		stringRequest.setTag(REQUESTS_BOX_CHANNEL_TAG);
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Replaces the grid data with a poll result while keeping the user's ticks. A null or empty
	 * result is ignored. When the current list is empty, the new list is taken as is. Otherwise
	 * each new channel copies isCheck from the current channel with the same addr. For example, a
	 * ticked addr 5 stays ticked after the poll, while a channel with no match keeps the tick
	 * state the response gave it.
	 */
	private void refreshStatus(BoxChannel boxChannel) {
		if(boxChannel==null){return;}
		
		List<ChannelData> boxChannels = boxChannel.getData();
		if(boxChannels==null ||(boxChannels!=null && boxChannels.isEmpty())){
			return;
		}
		
		// this.boxChannel is the field holding the previous data, not the parameter it shadows.
		List<ChannelData> oldChanells = this.boxChannel.getData();
		if(oldChanells==null ||(oldChanells!=null && oldChanells.isEmpty())){
			this.boxChannel=boxChannel;
			adapter.setDatas(this.boxChannel.getData());
			return;
		}
		
		for (ChannelData channelData : boxChannels) {
			long addr = channelData.getAddr();
			for (ChannelData oldChannelData : oldChanells) {
				if(oldChannelData.getAddr()==addr){
					channelData.setCheck(oldChannelData.isCheck());
					break;
				}
			}
		}
		this.boxChannel=boxChannel;
		adapter.setDatas(this.boxChannel.getData());
	}
	
	private void startUpdateTimer() {
		// Cancelling first stops a second timer from polling in parallel.
		stopUpdateTimer();

		mUpdateTimer = new Timer();
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {
				loadBoxDeviceHandle();
			}
		};

		// First run after 5000 ms, then every 5000 ms.
		mUpdateTimer.schedule(mUpdateTimerTask, 5 * 1000, 5 * 1000);
	}
	
	private void stopUpdateTimer() {
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}

		if (mUpdateTimerTask != null) {
			mUpdateTimerTask.cancel();
			mUpdateTimerTask = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The timer is stopped before teardown so no poll starts after destroy.
		stopUpdateTimer();
		super.onDestroy();
	}
	
	/**
	 * Shows one cell per channel and flips a channel's tick on tap. The ticks live on the
	 * ChannelData objects themselves, so getChannelParams and refreshStatus read them from the
	 * same list. setDatas swaps the list reference and redraws.
	 */
	private class CapacityAdapter extends BaseAdapter {
		/**
		 * Holds only the position of the last tapped cell.
		 */
		private int mSelect = 0; // 选中项
		private LayoutInflater inflater = LayoutInflater.from(context);
		private List<ChannelData> datas= boxChannel.getData();
		
		public CapacityAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return datas==null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CapacityHolder holder = null;
			// New cells are inflated and cache their child views in a holder; recycled cells reuse
			// that holder from the tag.
			if (convertView == null) {
				holder = new CapacityHolder();
				convertView = inflater.inflate(R.layout.box_capacity_adapter,parent, false);
				holder.capactivy_view=(LinearLayout) convertView.findViewById(R.id.capactivy_view);
				holder.addr=(MarqueeTextView)convertView.findViewById(R.id.addr);
				holder.addr.setSelected(true);
				holder.aw=(TextView)convertView.findViewById(R.id.aw);
				convertView.setTag(holder);
			} else {
				holder = (CapacityHolder) convertView.getTag();
			}
			ChannelData channelData = datas.get(position);
			holder.addr.setText(channelData.getTitle()==null?"":channelData.getTitle());
			if(channelData.isOc()){
				holder.aw.setText("已通");
			}else {
				holder.aw.setText("已断");
			}
			// A gather addr of -1 selects the "deadline" set of backgrounds in all three states.
			boolean bool=channelData.getGatherAddr()==-1;
			// Ticked cells show on or off backgrounds by the channel's isOc state; unticked cells
			// use the plain background.
			if(channelData.isCheck()){
				if(channelData.isOc()){
					holder.capactivy_view.setBackgroundResource(bool? R.drawable.switch_deadline_on_bg:R.drawable.switch_on_bg);
				}else {
					holder.capactivy_view.setBackgroundResource(bool? R.drawable.switch_deadline_off_bg:R.drawable.switch_off_bg);
				}
			}else {
				holder.capactivy_view.setBackgroundResource(bool? R.drawable.switch_deadline_bg:R.drawable.switch_bg);
			}
			// A new listener is set on every bind so that it captures this cell's current
			// position.
			holder.capactivy_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelect = position; // 更新选中项
					if(datas.get(mSelect).isCheck()){
						datas.get(mSelect).setCheck(false);
					}else {
						datas.get(mSelect).setCheck(true);
					}
					// Redraws the grid so the toggled cell picks up its new background.
					notifyDataSetChanged(); // 通知列表刷新
				}
			});
			return convertView;
		}
		
		public List<ChannelData> getDatas() {
			return datas;
		}

		public void setDatas(List<ChannelData> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}
		
		
		class CapacityHolder {
			MarqueeTextView addr;
			LinearLayout capactivy_view;
			TextView aw;
		}
	}

}
