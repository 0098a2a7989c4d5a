/*
 * Shows the images picked for a multi-image upload in a grid, lets the user remove images or go
 * back to add more, and uploads them on a pool of two threads. Pressing upload adds one to
 * uploadNum for each image and queues an UploadRunnable that resizes the image into a cache file
 * and posts it. Each reported outcome, success or failure, calls CheckReturn once. When the count
 * reaches zero, the collected UploadResult list is sorted, stored through LocalStorageDBHelp with
 * the caller's callback and resultCode, and the activity closes.
 */
package com.privovel.app.upload.mulimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.adapter.ImageUploadAdapter;
import com.privovel.app.comparator.UploadResultComparator;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.UploadResult;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.ImagesCacheUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.annotation.view.ViewInject;

public class UploadMulImageActivity extends BasicFinalActivity  implements View.OnClickListener {
	
	@ViewInject(id=R.id.gridview)
	GridView gridView;
	@ViewInject(click="onClick",id=R.id.imgClose)
	ImageView imgClose;
	@ViewInject(click="onClick",id=R.id.btnCancel)
	Button btnCancel;
	
	@ViewInject(click="onClick",id=R.id.btnUpload)
	Button btnUpload;
	
	/**
	 * Launch extras. They supply the limits, resize settings and callback fields, and are handed
	 * back to SelectPicActivity together with the clearCahceChoose flag set in this class.
	 */
	Bundle params;
	ImageUploadAdapter adapter;
	/**
	 * 图片最大限制参数
	 */
	int limitMax;
	/**
	 * 图片最小必须上传数 
	 */
	int limitMin;
	/**
	 * Created on the first upload press with two threads, so at most two images are resized and
	 * posted at once. It is shut down in onDestroy.
	 */
	private ExecutorService cachedThreadPool;

	/**
	 * Created on the main thread, so its messages run there. Codes 0 to 2 are the failures that
	 * UploadRunnable.run reports, and each one still counts its job as finished.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				DialogView.toastShow(UploadMulImageActivity.this,"图片参数转换失败");
				CheckReturn();
				break;
			case 1:
				DialogView.toastShow(UploadMulImageActivity.this,"图片缓存失败");
				CheckReturn();
				break;
			case 2:
				DialogView.toastShow(UploadMulImageActivity.this,"找不到要上传的图片:"+msg.obj.toString());
				CheckReturn();
				break;
			}
		}
	};
	/**
	 * 上传结果集合
	 */
	private List<UploadResult> results = new ArrayList<UploadResult>();

	/**
	 * 异步数据全部返回检测
	 */
	public void CheckReturn() {
		// Each job must reach this exactly once. Otherwise the count never hits zero and the
		// results are never saved.
		uploadNum--;
		if(uploadNum==0) {
			Bimp.clear();
			FileHelpUtil.deleteDir();//清理文件
			JSONObject result = new JSONObject();
			result.put("callback", params.getString("callback"));
			result.put("resultCode", params.getString("resultCode"));
			// Two threads finish in any order, so results is put into the order
			// UploadResultComparator defines before it is serialized.
			Collections.sort(results,new UploadResultComparator());
			result.put("urls", JSON.toJSONString(results,true));
			LocalStorageDBHelp.getInstance().saveMultImagesVal(result.toJSONString());
			finish();
		}
	}

	public void SelectPhoto() {
		Intent intent = new Intent(UploadMulImageActivity.this, SelectPicActivity.class);
		intent.putExtras(params);
		startActivity(intent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (cachedThreadPool != null) {
			cachedThreadPool.shutdown();
		}
		super.onDestroy();
	}

	private void initData() {
		adapter = new ImageUploadAdapter(this, limitMax);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// A click whose position equals the list size is treated as the add cell. With
				// three images, position 3 opens selection and positions 0 to 2 ask to remove that
				// image.
				if (adapter.getList().size() == position) {
					// This path sets the flag false; Cancel sets it true before reopening
					// selection.
					params.putBoolean("clearCahceChoose", false);
					SelectPhoto();
				} else {
					try {
						DialogView.confirm(UploadMulImageActivity.this,null,"确定移除该图片?", "移除", "取消", new OnDialogClickListener() {
							@Override
							public void onConfirmClick(Dialog dialog, final View view, String msg) {
								super.onConfirmClick(dialog, view, msg);
								adapter.getList().remove(position);
								adapter.notifyDataSetChanged();
							}
						}).show();
					} catch (Exception e) {}
				}
			}
		});
	}
	/**
	 * The window bounds are widened by the touch slop. With a slop of 8 and a 600-pixel-wide decor
	 * view, x = -5 counts as inside and x = 610 as outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 1021 rebuilds the grid, and it does so with a new
		// ImageUploadAdapter.
		if (requestCode==1021&&resultCode==RESULT_OK) {
			initData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnUpload:
				// isUpload is never reset, so later presses cannot start a second batch.
				if(isUpload)return;
				// With limitMin 2 and one image, this shows a toast and uploads nothing.
				if(adapter.getList().size()<limitMin) {
					DialogView.toastShow(getApplicationContext(), "最低上传数为:"+limitMin+"，请继续选择图片");
					return;
				}
				adapter.setUpload(true);
				if(!FileHelpUtil.isFolderExists(FileHelpUtil.SDPATH)) {
					DialogView.toastShow(getApplicationContext(), "临时文件夹无法创建,请检查!");
					return;
				}
				isUpload=true;
				if (cachedThreadPool == null) {
					cachedThreadPool = Executors.newFixedThreadPool(2);
				}
				for(int i =0;i<adapter.getList().size();++i) {
					File file = new File(adapter.getList().get(i).imagePath);
					// The MD5 is computed here on the main thread and saved with the server URL
					// once that image succeeds.
					String md5 = FileHelpUtil.getFileMD5(file);
					//正式上传
					++uploadNum;
					cachedThreadPool.execute(new UploadRunnable(i,md5));
				}
				// With an empty list (allowed when limitMin is 0), no job would ever call
				// CheckReturn. Raising the count to 1 and calling it once saves an empty url list
				// and closes the activity.
				if(uploadNum==0){	//特殊情况上传成功
					++uploadNum;	//计数器加1
					CheckReturn();	//返回检测
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.btnCancel:
				params.putBoolean("clearCahceChoose", true);
				SelectPhoto();
				break;
			case R.id.imgClose:
				finish();
				break;
			default:
				break;
		}
	}
	private int uploadNum;
	private boolean isUpload=false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_mulimage);
		Window window = getWindow();
		// This local shadows the params field, hence this.params below.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		this.params = getIntent().getExtras();
		// Defaults are 9 for the maximum and 0 for the minimum when the extras omit them.
		limitMax = this.params.getInt("limitMax", 9);
		limitMin = this.params.getInt("limitMin", 0);
		initData();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Presses outside the window are consumed here and do nothing.
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	public class UploadRunnable implements Runnable {
		
		int position;
		PostHandler postHandle;
		
		public UploadRunnable(final int position,final String md5) {
			this.position=position;
			this.postHandle = new PostHandler(UploadMulImageActivity.this) {
				// Stays 0 until setPostDataSize is called. Until then, postStatusReport sends
				// nothing.
				long total_size = 0;
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1401071641:
							// Progress is stored on the item and shown by redrawing the grid.
							adapter.getList().get(position).rate = (Integer) msg.obj;
							adapter.notifyDataSetChanged();
							break;
						case 1401071148:{
							ImageItem image = adapter.getList().get(position);
							JSONObject jo = null;
							try {
								// Unparsable text leaves jo null, which is reported as an upload
								// error.
								jo = JSON.parseObject((String)msg.obj);
							} catch (Exception e) {
							}
							if(jo == null){
								DialogView.toastShow(UploadMulImageActivity.this, image.imagePath+"上传出错");
								CheckReturn();
								break;
							}
							// Only result "success" with a url produces an UploadResult. A success
							// without a url adds nothing but still counts the job as done.
							if(jo.containsKey("result") && jo.getString("result").equals("success")) {
								if(jo.containsKey("url")) {
									String urlServer =jo.getString("url");
									FileHelpUtil.SaveUploadFileInfo(md5, urlServer);
									//上传完成 ----> 拼装URL和参数
									UploadResult uploadResult = new UploadResult(position);
									uploadResult.setUrl(urlServer);
									uploadResult.setPath(image.getImagePath());
									uploadResult.setThumbnailPath(image.getThumbnailPath());
									results.add(uploadResult);
								}else if(jo.containsKey("msg")){
									String msgStr = jo.getString("msg");
									// Only this exact message text gives the timeout toast; any
									// other msg is ignored.
									if(msgStr.equals("java.net.SocketTimeoutException:Read timed out"))
									DialogView.toastShow(UploadMulImageActivity.this, image.imagePath+"上传超时");
								}
								CheckReturn();
							}else {
									if(jo.containsKey("cause")) {
										DialogView.toastShow(UploadMulImageActivity.this,jo.getString("cause"));
									}else {
										DialogView.toastShow(UploadMulImageActivity.this, image.imagePath+"上传出错");
									}
								CheckReturn();
							}
						}
						break;
						// This case counts the job as finished before showing the text carried in
						// the message.
						case 1401071337:{
							CheckReturn();
							DialogView.toastShow(getApplicationContext(), (String) msg.obj);
						}
							break;
					}
				};
				
				public void postStatusReport(long curtRate) {
					// Guards the division. With 512 of 2048 bytes sent, 512/2048*100 rounds to 25.
					if (total_size == 0)
						return;
					Message msg = Message.obtain();
					msg.obj = Math.round((float) curtRate / (float) total_size * 100);
					msg.what = 1401071641;
					sendMessage(msg);
				};
				
				@Override
				public void setPostDataSize(long size) {
					total_size = size;
				}
			};
		}

		@Override
		public void run() {
			ImageItem image = adapter.getList().get(position);
			ArrayList<String> signs = new ArrayList<String>();
			signs.add("action=add");
			StringBuffer url = new StringBuffer(Constant.PATH_UPLOAD_IMAGE_URL).append(SignKeyHelp.createSign(signs, AccountUtil.getUser(getActivity()).getSignKeyGF(), AccountUtil.getUser(getActivity()).getNumber()));
			String path = image.imagePath;
			// Takes the text between the last slash and the last dot, so "/sdcard/pics/cat.jpg"
			// gives "cat". The path must contain a dot after its last slash.
			String name = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
			//图片检测缓存
			String width = params.getString("width");
			// Missing extras fall back to 1000 by 1000 and a maximum size of 1500. The values are
			// strings, so a non-number fails parsing below.
			if(width==null)width="1000";
			String height = params.getString("height");
			if(height==null)height="1000";
			String maxSize = params.getString("maxsize");
			if(maxSize==null)maxSize="1500";
			String realPath = null;
			try {
				realPath =  ImagesCacheUtil.cache(Long.parseLong(maxSize), Integer.parseInt(width), Integer.parseInt(height), path, 0, name);
			}catch (NumberFormatException e) {
				// This catch must come before the general one, or parse failures would be reported
				// with code 1 instead of 0.
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			// Only an existing cache file is posted. A path that does not exist is reported with
			// code 2, carrying the path.
			if(realPath != null && new File(realPath).exists()) {
				FilePostUtil.doPost(postHandle, url.toString(), realPath);
			}else if(realPath != null) {
				Message obtainMessage = handler.obtainMessage();
				obtainMessage.what=2;
				obtainMessage.obj=realPath;
				obtainMessage.sendToTarget();
			}
		}
	}
}
