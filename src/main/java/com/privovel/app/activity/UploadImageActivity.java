/*
 * Lets the user pick or photograph one image, optionally crop it, shrink it into a cache file,
 * preview it and upload it. The launching intent's extras (`parmas`) drive every stage: title,
 * size limits, crop size and the optional `xid`. `onCreate` starts either the camera or the
 * picker. `onActivityResult` follows request codes from picking or capture through cropping to
 * `onCatchImage`. `currentUploadImageUri` is replaced at each stage and always names the file the
 * next step reads. The upload runs on a worker thread and reports back through `postHandler`. On
 * success the handler returns the extras plus the server result and finishes.
 */
package com.privovel.app.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.crop.CropImageActivity;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.upload.mulimage.Bimp;
import com.privovel.app.upload.mulimage.ImageItem;
import com.privovel.app.upload.mulimage.SelectPicActivity;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BitmapUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.ImagesCacheUtil;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.UriUtil;
import com.privovel.app.util.UuidUtil;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class UploadImageActivity extends BasicFinalActivity {
	
	private static final String CHOOSE_IMAGE_FROM_CAMERA="chooseImageFromCamera";
	private static final String OPEN_CHOOSE_IMG_ACTIVITY="openChooseImgActivity";
		
	
	/** 默认上传操作方式 */
	String defaultAction;
	
	/**
	 * 文字提示
	 */
	@ViewInject(id=R.id.tvTips)
    TextView tvTips;
	/**
	 * Points at the camera output, then the picked or cropped file, and finally the compressed
	 * cache file that gets uploaded and later deleted.
	 */
	Uri currentUploadImageUri;
	/** 剪裁的宽度 */
    int crop_width;
    /** 剪裁的高度 */
    int crop_height;
    /** 宽高比 */
    float _width;
    float _height;
    /**
     * Target file of the crop activity; request 1897 reads it back when the crop succeeds.
     */
    Uri outPutUri;
    
    public Bundle parmas;
    
	@ViewInject(click="onClick",id=R.id.reChooseBtn)
    Button reChooseBtn;
	
	@ViewInject(click="onClick",id=R.id.startUploadBtn)
    Button startUploadBtn;
		
	@ViewInject(click="onClick",id=R.id.upload_cancelButton)
    ImageButton upload_cancelButton;
	
	@ViewInject(id=R.id.uploadImageView)
	ImageView uploadImageView;
	
	@ViewInject(id=R.id.uploadStatusBar)
	ProgressBar uploadStatusBar;
	
	@ViewInject(id=R.id.uploadActionBar)
	LinearLayout uploadActionBar;
	
	@ViewInject(id=R.id.uploadstatus)
	private TextView uploadstatus;
	
	private ServiceConnection emptyServiceConnect ;
	
	private Bitmap uploadImageViewBm;// 直接显示在UI上面的bitmap.

	
	/**
	 * Runs on the UI thread and receives messages from the upload thread, so all view changes in
	 * an upload happen here.
	 */
	PostHandler postHandler=new PostHandler(this) {
		long total_size=0l;
		@Override
		public void postStatusReport(long uploadSize){
			// `total_size` stays 0 until `setPostDataSize` runs, and reports before that are
			// dropped rather than divided by zero. Example: 512 of 2048 bytes gives
			// round(0.25*100) = 25.
			if(total_size==0l)return;
			Message msg=Message.obtain();
			int per= Math.round(((float)uploadSize/(float)total_size)*100);
			msg.obj=per;
			msg.what=FilePostUtil.UPDATE_PROGRESS;
			postHandler.sendMessage(msg);
		}
		
		@Override
		public void setPostDataSize(long setPostDataSize){
			this.total_size=setPostDataSize;
			// Sending `UPDATE_START` makes the progress bar visible with a 0–100 range before the
			// first progress value arrives.
			sendEmptyMessage(FilePostUtil.UPDATE_START);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			UploadImageActivity _activity=(UploadImageActivity) this._activity.get();
			switch (msg.what) {
			case FilePostUtil.UPDATE_PROGRESS:// 上传进度
				_activity.uploadStatusBar.setProgress(((Integer)msg.obj).intValue());
				break;
			case FilePostUtil.UPDATE_START:// 上传数据大小已设置
				_activity.uploadStatusBar.setVisibility(View.VISIBLE);
				_activity.uploadStatusBar.setMax(100);
				break;
			case FilePostUtil.UPDATE_SUCCESS:// 上传完成
				Intent intent=new Intent();
				// The uploaded file is a cache copy made in `onCatchImage`, so it is removed once
				// the server has it.
				FilePostUtil.deleteCacheImage(currentUploadImageUri.getPath());
				parmas.putString("result", (String)msg.obj);
				intent.putExtras(parmas);
				
				JSONObject js=new JSONObject();
				// Copies every extra, including the new "result", into JSON for local storage. A
				// key whose value cannot be put is skipped silently.
				for(String key:parmas.keySet()){
					try{						
							Object v= parmas.get(key);
							js.put(key, v);
					}catch(Exception e){}
				}
				LocalStorageDBHelp.getInstance().setGItem(UPLOAD_IMAGES_ACTIVITY_RESULT, js.toJSONString());
				
				UploadImageActivity.this.setResult(RESULT_OK, intent);
				UploadImageActivity.this.finish();
				break;
			case FilePostUtil.UPDATE_ERROR:// 上传出错
				showMsg((String)msg.obj, _activity);
				break;
			default:
				break;
			}
		}

		// Does nothing if the activity is already finishing, since a dialog cannot be shown on a
		// closing window.
		protected void showMsg(String msg, UploadImageActivity a) {
			if(a.isFinishing())return;
			AlertDialog.Builder alert=new AlertDialog.Builder(a);
			alert.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dia=alert.create();
			dia.setMessage(msg);
			dia.show();
		}
	};
	
	/**
	 * 上传结果保存到本地存储时使用的键
	 */
	public static final String UPLOAD_IMAGES_ACTIVITY_RESULT="UploadImagesActivity_RESULT";
	/**图像截取目录**/
	public static File getCropFolder(){
		// Creates the folder on first use. The `File` is returned whether or not `mkdirs`
		// succeeded.
		File f=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/PrivovelApp/photo/crop");
		if(!f.exists()){
			f.mkdirs();
		}
		return f;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Clears any earlier multi-select state so that the size check at request 341 sees only
		// this session's pick.
		Bimp.clear();
		 super.onCreate(savedInstanceState); 
	     setContentView(R.layout.activity_upload_img_upload);
	     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	     parmas=getIntent().getExtras();
	     String titleString=parmas.getString("title");
	     TextView tvTitle=(TextView) this.findViewById(R.id.uploadImagesUI_title);
	     tvTitle.setText(titleString);
	     tvTips.setText("最大上传大小为:"+parmas.getString("maxsize")+"KB");
	     
	     
	     // Guests get only the message; no picker or camera is opened and `defaultAction` stays
	     // null.
	     if(AccountUtil.isGuest(this)){
	    	 uploadstatus.setVisibility(View.VISIBLE);
	    	 uploadstatus.setText("您的用户信息异常,请尝试重新登录.");
	    	 return;
	     }
	     // A crop size of 0 in either dimension turns cropping off (see `isCrop`).
	     crop_width=parmas.getInt("crop_width", 0);
	     crop_height=parmas.getInt("crop_height", 0);
	     
	     //1.判断进入类型
	     if(parmas.getBoolean("camaraOnly", false)){
	    	 defaultAction=CHOOSE_IMAGE_FROM_CAMERA;
	    	 chooseImageFromCamera();
	     }else{
	    	 defaultAction=OPEN_CHOOSE_IMG_ACTIVITY;
	    	 openChooseImgActivity();
	     }

	}
	
	/**
	 * Starts the picker limited to exactly one image. Its selection comes back through `Bimp`
	 * rather than through the result intent.
	 */
	void openChooseImgActivity(){
		 Intent intent=new Intent(this,SelectPicActivity.class);
   		 Bundle b=new Bundle();
   		 b.putBoolean("clearCahceChoose", true);
   		 b.putString("title", "请选择要上传的图片");
   		 b.putInt("limitMin", 1);
   		 b.putInt("limitMax", 1);
   		 b.putString("fromActivity", UploadImageActivity.class.toString());
   		 intent.putExtras(b);
   		 this.startActivityForResult(intent, 341);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 341:// 从本地相册选择
			// Anything other than exactly one selected image, including a cancelled picker, closes
			// this screen.
			if(Bimp.getSize()==1){
				//打开photo-crop
				 String filePath=Bimp.getListSelect().get(0).getImagePath();
				 currentUploadImageUri=Uri.fromFile(new File(filePath));
				 if(isCrop()){
					 startPhotoCrop(currentUploadImageUri);
				 }else{
					 onCatchImage();
				 }
			}else{
				this.finish();
			}
			break;
		case 1735:// 从多媒体文件库选择
			// A null `data` (cancelled pick) is ignored and the screen stays open.
			if(data!=null){
				String filePath= UriUtil.getFilePathFromUri(this, data.getData());
				 currentUploadImageUri=Uri.fromFile(new File(filePath));
				 if(isCrop()){
					 startPhotoCrop(currentUploadImageUri);
				 }else{
					 onCatchImage();
				 }
			}
			break;
		case 1737:// 拍照
			// The camera wrote to `currentUploadImageUri`, which was set before launch in
			// `chooseImageFromCamera`.
			if(resultCode==RESULT_OK){
				try{
					DialogView.toastShow(this, "图片保存到:\n"+currentUploadImageUri.getPath());
					if(isCrop()){
						 startPhotoCrop(currentUploadImageUri);
					 }else{
						 onCatchImage();
					 }
				}catch(Exception e){
					DialogView.toastShow(this, "拍照保存失败.请重试");
					this.finish();
				}
			}else if(resultCode==RESULT_CANCELED){
				this.finish();
			}else{
				DialogView.toastShow(this, "拍照获取失败,请重试");
				this.finish();
			}
			break;
		case 1897://剪裁完成
			if (resultCode == RESULT_OK) {
				// Switches to the cropped file so that compression works on the crop, not the
				// original.
				currentUploadImageUri=outPutUri;
				onCatchImage();
			}else if(resultCode==CropImageActivity.RESULT_ERROR){
				//裁剪失败
				try{
					// CropImageActivity.RESULT_ERROR signals a crop failure that carries a Throwable in the
					// "error" extra.
					Throwable t = (Throwable) data.getSerializableExtra("error");
					String msg="裁剪图片失败.请重试,失败原因："+t.getMessage();
		
					DialogView.toastShow(this, msg);
				}catch(Exception e){
					DialogView.toastShow(this, "裁剪图片失败.请重试.");
				}finally{
					finish();
				}
			}else if(resultCode==RESULT_CANCELED){
				//取消裁剪
				DialogView.toastShow(this, "取消裁剪");
				this.finish();
			}else{
				//其它原因失败
				DialogView.toastShow(this, "裁剪图片失败.请重试");
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	private boolean isCrop() {
		// Cropping needs both dimensions. Example: 300×200 crops, 300×0 does not.
		return !(crop_width==0||crop_height==0);
	}
	
	/**
	 * Compresses the chosen image into a cache file and shows a preview. The action bar becomes
	 * visible first, so re-choose and cancel are available even if compression fails.
	 */
	private void onCatchImage() {
		uploadActionBar.setVisibility(View.VISIBLE);
		uploadImageView.setVisibility(View.VISIBLE);
		String newPath;
		//压缩图片
		try{
		 	String width=parmas.getString("width");
			// Width, height and `maxsize` each fall back to "500" when the extra is absent.
			// Non-numeric text hits the `NumberFormatException` branch.
			if(width==null)width="500";
			String height=parmas.getString("height");
			if(height==null)height="500";
			String maxSize=parmas.getString("maxsize");
			if(maxSize==null)maxSize="500";
			
			newPath= ImagesCacheUtil.cache(Long.parseLong(maxSize), Integer.parseInt(width), Integer.parseInt(height), currentUploadImageUri, 0, this);
			
			currentUploadImageUri=Uri.fromFile(new File(newPath));
			
		}catch(NumberFormatException e){
			DialogView.toastShow(this, "图片参数转换失败");
			return;
		}catch(Exception e){
			DialogView.toastShow(this, "图片缓存失败");
			LogerUtil.post(e, "图片缓存失败", this);
			return;
		}
		
		try {
			// The preview is decoded from the cache file with 100 and 100 as the size arguments.
			uploadImageViewBm=BitmapUtil.getBitmapByPath(newPath, BitmapUtil.getOptions(newPath),100,100);
		} catch (FileNotFoundException e) {
			DialogView.toastShow(this, "找不到要上传的图片:"+newPath+",建议修改该图片文件夹名后重试");
			LogerUtil.post(e, "找不到要上传的图片:"+newPath, this);
		}
		uploadImageView.setImageBitmap(uploadImageViewBm);
	}
	/**
	 * 剪裁图片
	 * @param imgInUri
	 */
	public void startPhotoCrop(Uri imgInUri){
		// A unique UUID name keeps repeated crops from overwriting one another. A null file means
		// external storage is not mounted.
		File cropFile=createImageFile("crop_"+UuidUtil.getUUID());
		if(cropFile==null){
			DialogView.toastShow(this, "存储卡不可用,无法裁剪图片");
			this.finish();
			return;
		}
		outPutUri=Uri.fromFile(cropFile);
		Intent intent=new Intent();
		intent.setData(imgInUri);
		intent.setComponent(new ComponentName(getApplicationContext(), CropImageActivity.class));
		intent.putExtra("outputX", crop_width);
		intent.putExtra("outputY", crop_height);
		// Passing the output size as the aspect ratio locks the crop frame to it. For example,
		// 300×200 gives a 3:2 frame.
		intent.putExtra("aspectX", crop_width);
		intent.putExtra("aspectY", crop_height);
		intent.putExtra("output", outPutUri);
		this.startActivityForResult(intent, 1897);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startUploadBtn:
			// Hiding the bar removes the upload button, so it cannot be tapped again while a post
			// is running.
			uploadActionBar.setVisibility(View.GONE);
			ArrayList<String> pa=new ArrayList<String>();
			String uploadUrl="";
			String xid=parmas.getString("xid");
			// With an `xid` the server is asked to update that item. Otherwise it is asked to add
			// one. The signed parameters are appended to the upload URL.
			if(xid!=null){
				pa.add("xid="+xid);
				pa.add("action=update");
			}else{
				pa.add("action=add");
			}
			uploadUrl=new StringBuffer(Constant.PATH_UPLOAD_IMAGE_URL)
				.append(SignKeyHelp.createSign(pa, AccountUtil.getUser(getActivity()).getSignKeyGF(), AccountUtil.getUser(getActivity()).getNumber()))
				.toString();
			
			final String url=uploadUrl;
			final String filePath=currentUploadImageUri.getPath();
			// The post runs off the UI thread. Progress and results come back only through
			// `postHandler` messages.
			Thread t=new Thread(new Runnable() {
				@Override
				public void run() {
					FilePostUtil.doPost(postHandler,url, filePath);
				}
			});
			t.start();
			break;
		case R.id.reChooseBtn:
			if(defaultAction.equals(CHOOSE_IMAGE_FROM_CAMERA)){
				chooseImageFromCamera();
			}else{
				openChooseImgActivity();
			}
			uploadActionBar.setVisibility(View.GONE);
			uploadImageView.setVisibility(View.GONE);
			break;
		case R.id.upload_cancelButton:
			try{
				// Any failure is ignored, for example when no image was captured yet and the URI
				// is null.
				FilePostUtil.deleteCacheImage(currentUploadImageUri.getPath());
			}catch(Exception e){}
			// Result code 1736 tells the caller the upload was cancelled.
			setResult(1736, new Intent());
			finish();
			break;
		default:
			break;
		}
	}
	
	public void onClickback(View v){
		this.finish();
	}
	
	/**
	 * 拍照获取图片
	 */
	private void chooseImageFromCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The URI is stored before launching because the camera writes there and request 1737
		// reads it back.
		currentUploadImageUri=FilePathUtils.getOutputMediaFileUri(1738,this);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,currentUploadImageUri);
		this.startActivityForResult(intent, 1737);
	}
	/**
	 * 从多媒体文件库获取图片
	 */
	private void chooseImageFromMediaStore(){
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent = Intent.createChooser(intent, "请选择上传的图片");
		this.startActivityForResult(intent, 1735);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Returns false for every key without calling the superclass handler.
		 return false;
	}
	
	
	/**
	 * Creates one shared no-op connection lazily and returns the same instance on later calls.
	 */
	public ServiceConnection createEmptyServiceConnect(){
		if(emptyServiceConnect==null){
			emptyServiceConnect=new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
				}
				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};
		}
		return emptyServiceConnect;
	}
	
	private File createImageFile(String name){
		String state = Environment.getExternalStorageState();
		// Returns null unless external storage is mounted. A null name falls back to a
		// millisecond-timestamp file name.
		if(!state.equals(Environment.MEDIA_MOUNTED)){
			return null;
		}
		File mediaStorageDir = getCropFolder();
		File file = null;
		if(name==null){
			file=new File(mediaStorageDir+"/"+System.currentTimeMillis() + ".jpg");			
		}else{
			file=new File(mediaStorageDir+"/"+name+".jpg");
		}
		return file;
	}
	@Override
	public void finish() {
		// Clears the shared selection on every exit path, and ignores failures from unbinding.
		Bimp.clear();
		try{
			unbindService(emptyServiceConnect);
		}catch(Exception e){}
		super.finish();
	}
	@Override
	public void onBackPressed() {
		 finish();
	}
}
