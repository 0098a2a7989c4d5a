/*
 * Shows the current account's "USER" contacts, read from the local contact database, as a list
 * grouped by pinyin initial, and returns the tapped contact's user_id as RESULT_OK before
 * finishing. The user_id chosen on the search screen is returned the same way. init reads the
 * database and, if nothing is stored, refreshCache fetches contacts asynchronously; both paths end
 * by posting INIT_SUCCESS or INIT_FAILE to handler, which creates or refreshes the adapter and
 * switches between the list and reload panels. A "contact_notice" broadcast reloads the list in
 * place. The side bar jumps through getPositionForSection, and a floating letter view is added to
 * the window on the side bar's first message and removed in onDestroy.
 */
package com.privovel.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.contact.ContactLocalSearchAct;
import com.privovel.app.interfaces.IContactDataRefreshListener;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.socket.ClientTalker;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.pinyin.PingYinUtil;
import com.privovel.app.view.ContactIndexBar;
import com.privovel.app.view.dialog.DialogView;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/** 
 * 选择单聊成员列表
 */ 
public class SelectSingleConversationActivity extends BasicFinalActivity implements AdapterView.OnItemClickListener{

	@ViewInject(id = R.id.sideBar)
	ContactIndexBar sideBar;

    @ViewInject(id = R.id.lvContact)
    ListView lvContact;
    
    @ViewInject(id = R.id.contact_loadSuccess)
    RelativeLayout contact_loadSuccess;
    
    @ViewInject(id = R.id.contact_loadFaile)
    RelativeLayout contact_loadFaile;
    
    @ViewInject(click = "refreshCache", id = R.id.contact_ReloadBtn)
    Button contact_ReloadBtn;

    /**
     * Null until the first INIT_SUCCESS; notifyDataSetChanged and handler both test it to tell
     * whether the list has been set up.
     */
    private ContactAdapter adapter;
    
    /**
     * Shared by the adapter, onItemClick and the refresh paths; the adapter reads this field on
     * every call, so both in-place edits and a replaced list are picked up.
     */
    private List<ContactBaseBean> myContactList;

    private TextView mDialogText;
    private WindowManager mWindowManager;
    
    /**
     * Message codes for handler; they only need to differ from each other.
     */
    private static final int INIT_SUCCESS = 1102272000;
    private static final int INIT_FAILE = 1102272303;
    
    /**
     * Stays null until the ClientTalker service connects.
     */
    ClientTalker.ClientTalkerBinder talker;
    ServiceConnection talkconn;
   
    //===========================================================
    /**
     * 搜索
     */
    public void Search(){
    	Intent intent = new Intent(this,ContactLocalSearchAct.class);
    	// Request code 1105 is matched in onActivityResult.
    	startActivityForResult(intent,1105);
    }
    public void init() {
    	
    	showLoadingView();
    	
    	// 加载数据库
    	myContactList = ContactDBHelper.getInstance(this)
				.getContacts(AccountUtil.getUser(getActivity()).getNumber(),"USER");
    	
    	// An empty local table triggers a remote refresh; otherwise the stored list is shown
    	// through the same handler path a refresh uses.
    	if (myContactList.isEmpty()) {
    		refreshCache(null);
    	} else {
			handler.sendEmptyMessage(INIT_SUCCESS);
		}
	}
    
    public void notifyDataSetChanged(){
    	
    	// A broadcast can arrive before the first load finishes; with no adapter there is nothing
    	// to redraw yet.
    	if (adapter == null){
    		return;
    	}
    	
    	// Clearing and refilling keeps the same list object.
    	myContactList.clear();
    	
    	myContactList.addAll(ContactDBHelper.getInstance(this)
				.getContacts(AccountUtil.getUser(getActivity()).getNumber(),"USER"));
    	
    	adapter.notifyDataSetChanged();
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().contentEquals("contact_notice")){
            	notifyDataSetChanged();
            }
        }
    };
    //==========================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Cancelled searches and other request codes are ignored, so this screen stays open for
    	// another choice.
    	if (requestCode == 1105 && resultCode == RESULT_OK) {
    		String user_id = data.getStringExtra("user_id");
    		Intent intent2 = new Intent();
    		intent2.putExtra("user_id", user_id);
    		setResult(RESULT_OK, intent2);
    		finish();
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_single_conversation);
        
        CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:[{id:\"1\",img:\"glyphicons_224_chevron_left\",title:\"选择联系人\",action:\"openFun\",param:\"finish\",type:\"normal\",algin:\"left\",enable:true},"
        											+"{img:'glyphicons_027_search',title:'搜索',action:'openFun',param:'Search',type:'normal',algin:'right',enable:true}"
        											+"]}");
     
	    // 1.显示字母
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.contact_list_position, null);
		
		// mWindowManager doubles as an "already added" flag, so the overlay is added only once.
		// Its flags make it neither focusable nor touchable, so touches pass through to the list.
		sideBar.addHandler(new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (mWindowManager == null) {
					mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_APPLICATION,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
									| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
					mWindowManager.addView(mDialogText, param);
					sideBar.setTextView(mDialogText);
				}
			}
			
		});
	    
	    // 2、加载数据
    	init();
    	
    	// 3、注册消息通道
    	registerBoradcastReceiver();
    	
    	// 链接服务端
    	talkconn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Connects as soon as the binder arrives; nothing here disconnects it except the
				// unbind in onDestroy.
				talker = (ClientTalker.ClientTalkerBinder)service;
				talker.connect();  //连接
			}
			
		};
		ClientTalker.bind(this, talkconn, Context.BIND_AUTO_CREATE);
    }

    @Override
	protected void onDestroy() {
		
		// The floating letter view exists in the window only once the side bar has added it.
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogText);
		}
		
		// Failures while unbinding are swallowed so teardown continues.
		try {
			ClientTalker.unbind(this, talkconn);
		} catch (Exception e) {
		}
		
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// Only the "Receiver not registered" case is ignored; any other
			// IllegalArgumentException is rethrown before super.onDestroy runs.
			if (e.getMessage().contains("Receiver not registered")) {
			}else {
				throw e;
			}
		}
		super.onDestroy();
	}

	///////////////////// 内部类
    /**
     * 联系人适配器
     */
	private class ContactAdapter extends BaseAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			return myContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return myContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getSectionForPosition(int position) {
			// Sections are not used for the reverse mapping: every position reports section 0, and
			// getSections returns null.
			return 0;
		}
		
		@Override
        public int getPositionForSection(int section) {

            // '↑' jumps to the top. '#' jumps to the first contact whose pinyin initial is not a
            // letter. Any other section jumps to the first contact with that uppercase initial.
            // With pinyin [an, bo, zhang, 123], 'Z' gives 2, '#' gives 3 and an absent 'Q' falls
            // back to 0. Each pinyin must be non-empty or substring throws.
            if (section == '↑') {return 0;}
            else if(section=='#'){
				for (int i = 0; i < myContactList.size(); i++) {
					String sortStr = myContactList.get(i).getPinyin().substring(0, 1).toUpperCase();
					char firstChar = sortStr.toUpperCase().charAt(0);
					if(!PingYinUtil.isABC(firstChar)){
						return i;
					}
				}
				return 0;
            }

			for (int i = 0; i < myContactList.size(); i++) {
				String sortStr = myContactList.get(i).getPinyin().substring(0, 1).toUpperCase();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return 0;
		}

        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so each visibility below must be set
			// explicitly to avoid inheriting a previous row's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectSingleConversationActivity.this).inflate(R.layout.contact_list_item, null);
				holder = new ViewHolder();
				holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				holder.tvCatalogLine = convertView.findViewById(R.id.contactitem_catalog_line);
				holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
				holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
				holder.viewDivider = convertView.findViewById(R.id.viewDivider);
				holder.viewDivider.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContactBaseBean contactBaseBean = myContactList.get(position);
            String currentCatalog = contactBaseBean.getPinyin().substring(0, 1).toUpperCase();
            // The first row always shows a header, with its own initial even when that is not a
            // letter. A letter row shows a header only when its initial differs from the previous
            // row's, ignoring case, so "b" followed by "B" hides it. A non-letter row shows "#"
            // only directly after a letter row, so consecutive non-letters share one "#" group.
            if (position == 0) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalogLine.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(currentCatalog);
            } else {
                String previousCatalog = myContactList.get(position - 1).getPinyin().substring(0, 1);
                if(PingYinUtil.isABC(currentCatalog.charAt(0))){
                	if (currentCatalog.equalsIgnoreCase(previousCatalog)) {
                        holder.tvCatalog.setVisibility(View.GONE);
                        holder.tvCatalogLine.setVisibility(View.GONE);
                    } else {
                        holder.tvCatalog.setVisibility(View.VISIBLE);
                        holder.tvCatalogLine.setVisibility(View.VISIBLE);
                        holder.tvCatalog.setText(currentCatalog);
                    }
                }else if(PingYinUtil.isABC(previousCatalog.charAt(0))){
        			holder.tvCatalog.setVisibility(View.VISIBLE);
        			holder.tvCatalogLine.setVisibility(View.VISIBLE);
        			holder.tvCatalog.setText("#");
				}else {
					holder.tvCatalog.setVisibility(View.GONE);
					holder.tvCatalogLine.setVisibility(View.GONE);
				}
            }

			ImageDisplayUtil.getAvatar(SelectSingleConversationActivity.this, holder.ivAvatar, contactBaseBean.getUserHeadImageUrl());
			holder.tvNick.setText(contactBaseBean.getUserName());
			
			 
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * ListView中Item类型
		 */
		private class ViewHolder {
			TextView tvCatalog;// 目录
			View tvCatalogLine;
			ImageView ivAvatar;// 头像
			TextView tvNick;// 昵称
			View viewDivider;
		}
	}
        
    /**
     * 选完成后回调
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The position indexes myContactList directly, so the list must match what the adapter
    	// shows.
    	String user_id = myContactList.get(position).getUserId();
		Intent intent = new Intent();
		intent.putExtra("user_id", user_id);
		setResult(RESULT_OK, intent);
		finish();
	}
    
    /**
     * 刷新本地联系人信息
     *
     * @param view
     */
    public void refreshCache(View view) {
    	// Both callbacks hide this dialog before posting to handler.
    	DialogView.loadingShow(this);
    	ContactDBHelper.getInstance(this).asynRefreshContacts(
    			AccountUtil.getUser(getActivity()).getNumber(),
        		new IContactDataRefreshListener() {

					@Override
					public void refreshSuccess() {
						
						DialogView.loadingHide();
						
						// Replaces the list object, whereas notifyDataSetChanged refills it in
						// place.
						myContactList = ContactDBHelper.getInstance(SelectSingleConversationActivity.this).getContacts(AccountUtil.getUser(getActivity()).getNumber(),"USER");
						handler.sendEmptyMessage(INIT_SUCCESS);
					}
					
					@Override
					public void refreshFaile(Throwable throwable, String message) {
						
						DialogView.loadingHide();
						handler.sendEmptyMessage(INIT_FAILE);
					}
        		});
    }
    
    private void registerBoradcastReceiver() {
    	IntentFilter myInents = new IntentFilter();
    	myInents.addAction("contact_notice");
    	SelectSingleConversationActivity.this.registerReceiver(mBroadcastReceiver, myInents);
    }
    
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_SUCCESS:
				
				// The first success attaches a new adapter; later successes only redraw.
				if(adapter == null){
	    			adapter = new ContactAdapter();
	    			lvContact.setAdapter(adapter);
	    		}else{
	    			adapter.notifyDataSetChanged();
	    		}
	    		// 显示视图
	    		showSuccessView();
				break;
				
			case INIT_FAILE:
				// 显示重新加载页面
				showFaileView();
				break;
				
			default:
				break;
			}
		}
	};

    public void showFaileView(){

		DialogView.loadingHide();
		contact_loadFaile.setVisibility(View.VISIBLE);
		contact_loadSuccess.setVisibility(View.GONE);
		
	}
    
    public void showLoadingView(){
    	DialogView.loadingShow(this);
    	// The letter overlay starts invisible and the side bar stays hidden until showSuccessView.
    	mDialogText.setVisibility(View.INVISIBLE);
    	sideBar.setVisibility(View.GONE);
    	// The list link and click listener are set again on every init call.
    	sideBar.setListView(lvContact);
		lvContact.setOnItemClickListener(this);
		contact_loadFaile.setVisibility(View.GONE);
		contact_loadSuccess.setVisibility(View.VISIBLE);
	}
    
    public void showSuccessView(){

		DialogView.loadingHide();
    	// Only on success does the side bar become usable; the failure view leaves it hidden.
    	sideBar.setVisibility(View.VISIBLE);
		contact_loadFaile.setVisibility(View.GONE);
		contact_loadSuccess.setVisibility(View.VISIBLE);
	}
}
