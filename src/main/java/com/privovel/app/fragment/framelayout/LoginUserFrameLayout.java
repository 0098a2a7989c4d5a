/*
 * Shows one saved account entry: setupViews inflates the list-row layout and binds its image,
 * name, info text and three buttons, and setData fills them from a map and attaches one listener
 * to all three buttons. The listener reports remove and switch requests to the caller's Handler,
 * keyed by the text currently in the info view, while the relogin button sends a bare message.
 */
package com.privovel.app.fragment.framelayout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.help.CroppedImageDisplayer;

import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 用户登录界面界面容器
 */
public class LoginUserFrameLayout extends FrameLayout {
	public ImageView img;
	public TextView title;
	public TextView info;
	public Button reloginBtn;
	public ImageButton removeBtn;
	public Button changeBtn;
	
	/**
	 * 只能通过这种方式构造对象，
	 * @param context
	 */
	public LoginUserFrameLayout(Context context) {
		super(context);
		setupViews();
	}

	public void setData( Map<String, Object> map,
			final Handler handler) {
		// title and info must be String values in the map; img is read under a catch, so a missing
		// or non-String value leaves url null.
		String url=null;
		
		try {
			url=(String)map.get("img");
		} catch (Exception e) {
		}
		FinalBitmap fb=FinalBitmap.create(getContext());
		
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setDisplayer(new CroppedImageDisplayer());
		config.setLoadfailBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.head_default_yixin));
		
		// A null url is replaced by a fixed address, and the config shows the default head
		// drawable when loading fails; loaded images are drawn through CroppedImageDisplayer.
		fb.display(img,url==null?"http://app.example/404":url,config);
		
		final String info1=(String)map.get("info");
		title.setText((String)map.get("title"));
		info.setText(info1);
		
		OnClickListener listener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is read from the info view at click time, so it reflects whatever text
				// is shown then.
				String key=""+info.getText();
				switch (v.getId()) {
				case R.id.user_list_removeAccountBtn:
					Message msg=new Message();
					msg.what=62219;
					msg.obj=key;
					handler.sendMessage(msg);
					
					break;
				case R.id.user_list_loginBtn:
					// The switch button hides reloginBtn before sending code 62222 with the key;
					// remove sends 62219 with the key, and reloginBtn sends 653 with no payload.
					reloginBtn.setVisibility(GONE);
					Message msg1=new Message();
					msg1.what=62222;
					msg1.obj=key;
					handler.sendMessage(msg1);
					break;
				case R.id.reloginBtn:
					Message msg2=new Message();
					msg2.what=653;
					handler.sendMessage(msg2);
					break;
				default:
					break;
				}
			}
		};
		reloginBtn.setOnClickListener(listener);
		removeBtn.setOnClickListener(listener);
		changeBtn.setOnClickListener(listener);
		
	}

	private void setupViews() {
		// 载入View
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_user_list, null);
		//初始化
		
		img = (ImageView) convertView.findViewById(R.id.user_list_img);
		title = (TextView) convertView.findViewById(R.id.user_list_name);
		info = (TextView) convertView.findViewById(R.id.user_list_info);
		
		removeBtn=(ImageButton) convertView.findViewById(R.id.user_list_removeAccountBtn);
		
		changeBtn=(Button) convertView.findViewById(R.id.user_list_loginBtn);
		reloginBtn=(Button) convertView.findViewById(R.id.reloginBtn);
		addView(convertView);
	}

}
