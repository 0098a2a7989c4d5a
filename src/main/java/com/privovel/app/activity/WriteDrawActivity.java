/*
 * Shows a handwriting pad where DrawView draws onto MySurfaceView, with buttons to clear, undo and
 * save. Save writes the surface bitmap as a JPEG into the download folder, adds it to the gallery
 * and posts it on a background thread. postHandler turns the upload callbacks into a loading
 * dialog with a percentage. When the response carries a url, the url is returned with the caller's
 * callback extra and the screen finishes.
 */
package com.privovel.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.Utils;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.app.wirtedrawble.DrawView;
import com.privovel.app.wirtedrawble.MySurfaceView;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class WriteDrawActivity extends BasicFinalActivity {
	
	@ViewInject(id=R.id.surfaceView)
	MySurfaceView surfaceView;
	
	@ViewInject(id=R.id.drawView)
	DrawView drawView;
	
	/**
	 * The click attribute names the method to call by its string, so Clear, Undo and Save must
	 * keep these names.
	 */
	@ViewInject(id=R.id.tvClear,click="Clear")
	TextView tvClear;
	
	@ViewInject(id=R.id.tvUndo,click="Undo")
	TextView tvUndo;
	
	@ViewInject(id=R.id.tvSave,click="Save")
	TextView tvSave;

	/**
	 * Value supplied by the caller and passed back unchanged in the result intent.
	 */
	String callback;
	public void Clear(View v)
	{
		drawView.onClearAllText();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_writedraw_layout);
		CustomMenuUtil.initCustomMenuBar(this,null,"CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'手写板',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
		drawView.setMySurfaceView(surfaceView);
		callback=getIntent().getStringExtra("callback");
	}
	
	@Override
	protected void onDestroy() {
		
		// The surface's drawing thread is stopped before the activity is torn down.
		surfaceView.stopDrawThread();
		super.onDestroy();
	}
	
	public void Save(View v)
	{
		// The path below is rebuilt from the same folder and the write_draw name, so it has to
		// match the file saveBitmap writes; each save reuses that name.
		FileHelpUtil.saveBitmap(surfaceView.getTextBitamp(), "write_draw", FilePathUtils.getDownloadFilePath("writeDraw",this));
		final String path=FilePathUtils.getDownloadFilePath("writeDraw", this)+File.separator+"write_draw.JPEG";
		Utils.updateGallery(getApplicationContext(),path , null);
		// action=add goes into createSign along with the user's key and number, and the result is
		// appended to the upload URL.
		ArrayList<String> notInArys=new ArrayList<String>();
		notInArys.add("action=add");
		final String url=new StringBuffer(Constant.PATH_UPLOAD_IMAGE_URL)
			     .append(SignKeyHelp.createSign(notInArys,AccountUtil.getUser(getActivity()).getSignKeyGF(),AccountUtil.getUser(getActivity()).getNumber()))
				 .toString();
		
		// The network post runs off the main thread; its results come back only through
		// postHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				FilePostUtil.doPost(postHandler,url,path);
			}
		}).start();
		
	}
	
	/**
	 * Progress goes through FilePostUtil messages: UPDATE_START when the size is known, UPDATE_PROGRESS
	 * with a percentage, UPDATE_SUCCESS with the response body and UPDATE_ERROR with an error text.
	 */
	PostHandler postHandler = new PostHandler(this) {
		
		// Total bytes reported by setPostDataSize; while it is 0, progress reports are dropped,
		// which keeps a zero divisor out of the percentage.
		long total_size=0;
		@Override
		public void setPostDataSize(long size) {
			total_size=size;
			sendEmptyMessage(FilePostUtil.UPDATE_START);
		}

		@Override
		public void postStatusReport(long entityWriteBytes) {
			if (total_size==0) {
				return;
			}
			Message msg=Message.obtain();
			// Percentage of bytes written; for example, 512 of 2048 gives 25.
			msg.obj=Math.round(entityWriteBytes/(float)total_size*100);
			msg.what=FilePostUtil.UPDATE_PROGRESS;
			postHandler.sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A response that does not parse or has no url leaves url null, so a failure toast
				// is shown and the screen stays open for another try.
				case FilePostUtil.UPDATE_SUCCESS:
					Log.i("上传地址", (String)msg.obj);
					DialogView.loadingHide();
					String url=null;
					try {
						url=JSONObject.parseObject((String)msg.obj).getString("url");
					} catch (Exception e) {	}
					if(url!=null)
					{
						DialogView.toastShow(getApplicationContext(),"图片上传成功");
						Intent intent=new Intent();
						intent.putExtra("result", url);
						intent.putExtra("callback", callback);
						setResult(RESULT_OK, intent);
						finish();
					}
					else
					{
						DialogView.toastShow(getApplicationContext(),"图片上传失败");
					}
					break;
				case FilePostUtil.UPDATE_ERROR:
					DialogView.loadingHide();
					showMsg((String)msg.obj);
					break;
				case FilePostUtil.UPDATE_PROGRESS:
					DialogView.loadingShow(WriteDrawActivity.this, "已上传："+msg.obj+"%");
					break;
				case FilePostUtil.UPDATE_START:
					DialogView.loadingShow(WriteDrawActivity.this, "正在上传图片...");
					break;
			}
		}
		
		protected void showMsg(String msg)
		{
			// No dialog is built for an activity that is finishing; the dialog cannot be
			// cancelled, so only OK dismisses it.
			if (isFinishing()) {
				return;
			}
			AlertDialog.Builder builder=new AlertDialog.Builder(WriteDrawActivity.this);
			builder.setCancelable(false);
			AlertDialog alertDialog = builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			alertDialog.setMessage(msg);
			alertDialog.show();
		}
	};
	
	public void Undo(View v)
	{
		drawView.onUndo();
	}
}
