/*
 * Shows a QR code built from the "QRcode" intent extra, sized to three fifths of the screen width,
 * and offers a top-bar menu to save the shown layout as an image or to open the scanner. setTitle
 * builds the bar from JSON whose param strings match the public methods Return, SaveToPhone and
 * ScanQRcode. Saving copies the layView drawing cache, writes it on a background thread, then
 * sends message 0 to handler, which updates the gallery and shows the path on the main thread.
 * isError, set when the extra is missing or encoding fails, makes saving do nothing.
 */
package com.privovel.app.activity.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.model.CustomMenuJson;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.Utils;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactQRcode extends BasicFinalActivity {
	ImageView imgQr;
	String QRcodeUrl;
	String user_id;
	/**
	 * Set in onCreate when no QR image could be produced, in which case the error drawable is
	 * shown instead.
	 */
	boolean isError = false;
	
	public void Return() {
		finish();
	}

	public void SaveToPhone() {
		if(!isError){
			View view = findViewById(R.id.layView);
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap cache = view.getDrawingCache();
			// The copy is needed because destroyDrawingCache on the next line frees the cache; it
			// is null when no cache could be built.
			final Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
			view.destroyDrawingCache();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Saved as user_id + "_qrcode" in the QRcode download folder; handler rebuilds
					// the same path with a ".JPEG" extension, so the two must agree.
					FileHelpUtil.saveBitmap(bitmap, user_id+"_qrcode", FilePathUtils.getDownloadFilePath("QRcode",ContactQRcode.this));
					// Sending to handler brings the gallery update and the toast back to the main
					// thread.
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	public void ScanQRcode() {
		Intent intent=new Intent(this,CaptureActivity.class);
		startActivityForResult(intent,1001);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_qrcode);
		Dashboard_close dashboard;
		dashboard = new Dashboard_close(this);
		setTitle();
		
		user_id = getIntent().getStringExtra("user_id");
		QRcodeUrl = getIntent().getStringExtra("QRcode");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		imgQr = (ImageView) findViewById(R.id.imgQr);
		ViewGroup.LayoutParams params = imgQr.getLayoutParams();
		// The size is also the pixel size passed to createQRCode; for example, a 1080-pixel-wide
		// screen gives a 648 by 648 image.
		params.width = width*3/5;
		params.height = width*3/5;
		imgQr.setLayoutParams(params);
		if(QRcodeUrl == null){
			isError = true;
			imgQr.setImageDrawable(getResources().getDrawable(R.drawable.qr_error));
		}else{
			Bitmap qrImage = Utils.createQRCode(this,QRcodeUrl, params.width);
			// A null result from createQRCode is treated like a missing extra.
			if(qrImage == null){
				isError = true;
				imgQr.setImageDrawable(getResources().getDrawable(R.drawable.qr_error));
				
			}else{
				imgQr.setImageBitmap(qrImage);
			}
		}
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 0, which the save thread sends, is handled.
			if(msg.what == 0 ){
				String path = FilePathUtils.getDownloadFilePath("QRcode",
						ContactQRcode.this)
						+ File.separator
						+ user_id
						+ "_qrcode.JPEG";
				Utils.updateGallery(getApplicationContext(), path,null);
				DialogView.toastShow(getApplicationContext(), "图片保存在:"+path);
			}
		}
	};
	private void setTitle() {

		CustomMenuJson.MenuButtonParam param = new CustomMenuJson.MenuButtonParam();
		List<CustomMenuJson.ListItem> itemList = new ArrayList<CustomMenuJson.ListItem>();

		CustomMenuJson.ListItem item1 = new CustomMenuJson.ListItem();
		item1.setId(0);
		item1.setAction("openFun");
		item1.setTitle("保存到手机");
		item1.setParam("SaveToPhone");

		CustomMenuJson.ListItem item2 = new CustomMenuJson.ListItem();
		item2.setId(1);
		item2.setAction("openFun");
		item2.setTitle("扫描二维码");
		item2.setParam("ScanQRcode");

		itemList.add(item1);
		itemList.add(item2);

		param.setId("2");
		param.setAlgin("right");
		param.setType("list");
		param.setTitle("更多");
		param.setItemData(itemList);
		param.setEnable(true);
		View leftTitle = null;

		// The left back button is written by hand as a string with unquoted keys, while the right
		// "更多" list menu is serialized by fastjson; both sit in one buttons array after the
		// CUSTOMTOPBAR prefix.
		String labetJson = "CUSTOMTOPBAR{buttons:[" + "{id:\"1\","
				+ "img:\"glyphicons_224_chevron_left\"," + "title:\"二维码名片"
				+ "\"," + "action:\"openFun\"," + "param:\"Return\","
				+ "type:\"normal\"," + "algin:\"left\"," + "enable:"
				+ true + "}," + JSON.toJSONString(param) + "]}";

		CustomMenuUtil.initCustomMenuBar(this, leftTitle, labetJson);

	}
}
