/*
 * Shows the album images passed in the launching intent as a multi-select grid capped at limitMax.
 * ChangeCheckState messages sent to mHandler carry the grid position in arg1. The handler toggles
 * that item's flag, mirrors the change into the shared Bimp selection, and refreshes the confirm
 * button and the grid. Back, return and confirm all put a send flag and the selected count on the
 * launching intent and return RESULT_OK.
 */
package com.privovel.app.upload.mulimage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.adapter.ImageGridAdapter;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.view.dialog.DialogView;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 多图片选择:图片网格显示界面(多选)
 */
public class ImageGridActivity extends BasicFinalActivity {
	AlbumHelper helper;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static final int ChangeCheckState=122;
	@ViewInject(id=R.id.gridview)
	GridView gridView;
	Button btnConfirm;
	LinearLayout layReturn;
	List<ImageItem> dataList;
	ImageGridAdapter adapter; // 自定义的适配器
	private int limitMax;
	/**
	 * Below the limit any tap toggles the item; at the limit only deselecting works, and tapping
	 * an unselected item posts message 0 to show the toast. With limitMax 9 and nine images
	 * selected, a tenth image stays unselected.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ChangeCheckState:
				int position = msg.arg1;
				ImageItem item=dataList.get(position);
				if(Bimp.getSize()<limitMax){
					item.isSelected = !item.isSelected;
					if(item.isSelected){//选上的进行添加,没选上的就进行排除
						Bimp.add(item);
					}else if(!item.isSelected){
						Bimp.remove(item);
					}
				}else{//超过数量了
					if(Bimp.getSize()>=limitMax){
						if(item.isSelected){
							item.isSelected = !item.isSelected;
							Bimp.remove(item);
						}else{
							Message.obtain(mHandler, 0).sendToTarget();
						}
					}
				}
				btnConfirm.setText("确定(" + Bimp.getSize() + "/" + limitMax
						+ ")");
				btnConfirm.setEnabled(Bimp.getSize()>0);
				adapter.notifyDataSetChanged();
				break;
			case 0:
				DialogView.toastShow(getApplicationContext(), "最多选择"+limitMax+"张图片");
				break;
			}
		};
	};
	
	public void Send(boolean isSend)
	{
		int selectCount = 0;
		// The count comes from the flags in dataList, not from Bimp, so it covers only the images
		// shown in this grid.
		for (ImageItem item : dataList) {
			if (item.isSelected) {
				selectCount++;
			}
		}
		this.getIntent().putExtra("send", isSend);
		this.setResult(RESULT_OK, this.getIntent().putExtra("selectCount", selectCount));
		finish();
	}

	private void init()
	{
		for (ImageItem imageItem : dataList) {
			imageItem.isSelected = false;
			for(ImageItem selectedImage:Bimp.getListSelect()){
				// Flags are restored by matching imageId, while Bimp itself matches items by image
				// path.
				if(imageItem.imageId.equals(selectedImage.imageId)){
					imageItem.isSelected = true;
					break;
				}
			}
		}
		int selectCount = Bimp.getSize();
		btnConfirm.setText("确定(" + selectCount + "/" + limitMax + ")");
		btnConfirm.setEnabled(selectCount>0);
	}

	private void initView() {
		layReturn = (LinearLayout) findViewById(R.id.layReturn);
		layReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Send(false);
			}
		});
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Send(true);
			}
		});
		// dataList must be loaded before init and the adapter, because both read it.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		init();
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this,dataList,mHandler);
		gridView.setAdapter(adapter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1021 returning RESULT_OK broadcasts show_send_dialog and closes this screen;
		// result 1121 rebuilds the flags and button text from the current Bimp selection.
		if (requestCode == 1021) {
			if (resultCode == RESULT_OK) {
				sendBroadcast(new Intent("show_send_dialog"));
				this.finish();
			} else if (resultCode == 1121) {
				this.init();
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	public void onBackPressed() {
		Send(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_image_grid);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.element_mul_photo_upload_title);
		LinearLayout linearTitle = (LinearLayout) findViewById(R.id.layTitle);
		linearTitle.setBackgroundColor(AccountUtil.getUser(getActivity()).getMenuColorBG());
		// Defaults to 9, and must be set before initView, because init writes it into the button
		// text.
		this.limitMax = getIntent().getIntExtra("limitMax", 9);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		TextView textView = (TextView) findViewById(R.id.tvTitle);
		textView.setText(getIntent().getStringExtra("title"));
		initView();
	}
}
