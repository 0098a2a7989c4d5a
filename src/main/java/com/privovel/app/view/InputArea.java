/*
 * Builds a text-and-image input panel inside the host activity's container, with limits read from
 * the activity's launching Intent extras. A face popup and an image-pick popup both take the soft
 * keyboard's place; that height is measured by a layout listener and kept in preferences. Picked
 * images live in picList, with rotations at the same index in rotateList. On send, the text length
 * and image count are checked. Images then upload one at a time through postHandler, each success
 * starting the next upload. The joined image urls and location data go to
 * PostCallBack.postSuccess. onActivityResult, onBackPressed and onDestroy only take effect if the
 * host activity forwards them.
 */
package com.privovel.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.ViewImageActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.crop.CropImageActivity;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.help.FaceHelp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.IFaceListener;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.BitmapUtil;
import com.privovel.app.util.ExpressionUtil;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.ImagePickHelper;
import com.privovel.app.util.ImagesCacheUtil;
import com.privovel.app.util.KeyBoardUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputArea implements IFaceListener{

	/**
	 * Message code a background upload thread sends when ImagesCacheUtil.cache throws; the handler
	 * then closes the progress dialog and shows a retry dialog.
	 */
	private static final int CACHE_IMAGE_FAILE = 125486;
	EditText etMessage;
	LinearLayout faceExtendLay;
	Button btnMode;
	ImageButton faceExtendBtne;
	Button sendBtn;
	GridView gridView;
	View outLay, view;
	/**
	 * Set by onBackPressed to whether the trimmed text is non-empty, then passed to postCancel.
	 */
	boolean askQuit = false;
	View rootLat;
	Activity activity;
	/**
	 * Maps a local image path to the url the server returned for it, so an unrotated image sent
	 * before can skip a second upload.
	 */
	LocalStorageDBHelp ls = LocalStorageDBHelp.getInstance();
	/**
	 * Replaced on every click of the add cell; onActivityResult reads results through the most
	 * recent instance.
	 */
	private ImagePickHelper imagePickHelper;
	// 扩展模式 0 无 1 键盘 2 表情 3相册
	private int currentExtendModel = 0;
	private PopupWindow popupWindow;
	private PopupWindow popupAdd;
	private int currentPage = 0;
	private Intent dataIntent;

	private final static int EXTEND_MODEL_NULL = 0;
	private final static int EXTEND_MODEL_KEYBOARD = 1;
	private final static int EXTEND_MODEL_FACE = 2;
	private final static int EXTEND_MODEL_IMAGE = 3;
	
	/** 自定义input数据 **/
	private int image_size_max;
	/**
	 * Target size values passed with image_size_max to ImagesCacheUtil.cache before upload; each
	 * defaults to 500 in getIntentData.
	 */
	private int image_width;
	private int image_height;
	/**
	 * Bounds on picList's size checked at send; when both are 0 the image grid is hidden.
	 */
	private int image_count_min;
	private int image_count_max;
	/**
	 * Cropping is used only when both are non-zero.
	 */
	private int image_crop_w;
	private int image_crop_h;
	/**
	 * A max of 0 means no upper bound; if min is also 0 the text check is skipped.
	 */
	private int text_length_max;
	private int text_length_min;
	/**
	 * Rebuilt on each send click as the upload base url plus a signature.
	 */
	private String uploadUrl;
	/**
	 * Synchronized because upload threads add paths while onDestroy iterates on the main thread;
	 * that loop holds the list's lock.
	 */
	private List<String> imageCacheList = Collections.synchronizedList(new ArrayList<String>());// 存入缓存图片地址，在onDestroy的时候删除缓存文件
	private static final String PHOTO_CACHE_DIR = "PrivovelApp/photo";// 外部存储的图片临时缓存地址
	/**
	 * Emptied at each send; every successful url is appended with a trailing "|", so two images
	 * give "a|b|".
	 */
	private String imageIdList = "";// 上传后的images的Id ，最后以|分割
	private ProgressDialog progressDialog;
	PostCallBack postCallBack;
	/**
	 * Hides the keyboard first, then creates a millisecond-named target file. When both crop sizes
	 * are set, a second "<millis>_crop" file is added and the crop size is configured.
	 * createImageFile returns null when storage is not mounted, and that null is passed on.
	 */
	private class PickImageOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (isShowKeyBoard) {
				imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
			}
			tempFile = createImageFile(null);
			if (image_crop_h != 0 && image_crop_w != 0) {
				imagePickHelper = new ImagePickHelper(activity, true, tempFile, createImageFile(System.currentTimeMillis() + "_crop"));
				imagePickHelper.setCropConfig(image_crop_w, image_crop_h);
			} else {
				imagePickHelper = new ImagePickHelper(activity, false, tempFile, null);
			}
			imagePickHelper.showChooserActicity();
		}
	}

	private File tempFile;

	/**
	 * Returns null if external storage is not mounted, and creates the cache folder on first use.
	 * A null name uses the current milliseconds; "123_crop" gives
	 * .../PrivovelApp/photo/123_crop.jpg.
	 */
	private File createImageFile(String fileName) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		File savePath = Environment.getExternalStorageDirectory();
		File file = new File(savePath.getAbsolutePath() + "/" + PHOTO_CACHE_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (fileName == null) {
			return new File(file + "/" + System.currentTimeMillis() + ".jpg");
		}
		return new File(file + "/" + fileName + ".jpg");
	}

	/**
	 * Creates the image popup at full width and softHeight tall with focusable false, so the
	 * EditText keeps input focus. It also takes the location checkbox and the image grid from the
	 * popup's layout.
	 */
	@SuppressWarnings("deprecation")
	private void enableAddPop() {
		View contentView = activity.getLayoutInflater().inflate(R.layout.pop_add_reply, null);
		popupAdd = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, softHeight, false);
		showAddrCheck = (CheckBox) contentView.findViewById(R.id.insert_locat);
		gridView = (GridView) contentView.findViewById(R.id.gridview);
		popupAdd.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				faceExtendLay.setVisibility(View.GONE);
			}
		});

	}

	/** 表情 **/
	JazzyViewPager faceViewPager;
	private InputMethodManager imm;
	/**
	 * Starts from the value saved in preferences and is updated by the listener in setHeight
	 * whenever a new keyboard height is seen.
	 */
	int softHeight;
	LinearLayout layFoot;
	LinearLayout layInput;
	CheckBox showAddrCheck;
	
	/**
	 * The order of steps matters. Views are found before the Intent limits are read. softHeight is
	 * loaded before both popups are built with it. enableAddPop must run before the
	 * grid-visibility check, since it assigns gridView.
	 */
	public InputArea(Activity applictionActivity, ViewGroup linearLayoutContainerActiviy,
			PostCallBack postCallBack) {
		super();
		this.postCallBack = postCallBack;
		this.activity = applictionActivity;
		this.rootLat = linearLayoutContainerActiviy;
		linearLayoutContainerActiviy.addView(view = activity.getLayoutInflater().inflate(R.layout.el_inputarea, null));
		((FrameLayout) view.findViewById(R.id.bottomArea)).setOnTouchListener(new OnTouchListener() {// 优化输入界面滑动到上层事件
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});
		initView();
		getIntentData();//取自定义数据
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		softHeight = SharedPreferencesHelp.getSoftInputHeight(applictionActivity);
		enablePopUpView();
		enableAddPop();
		setSoftInputHeight();
		setHeight();
		// On press, closes both popups and records keyboard mode; returning false lets the
		// EditText still take focus and place the cursor.
		etMessage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupAdd.isShowing() || popupWindow.isShowing()) {
						popupAdd.dismiss();
						popupWindow.dismiss();
					}
					currentExtendModel = EXTEND_MODEL_KEYBOARD;
				}
				return false;
			}
		});
		if(image_count_min==0&&image_count_max==0){//判断是否显示选择图片按钮
			gridView.setVisibility(View.GONE);
		}
		// Shown as a toast when the length check fails; min 5 and max 100 gives "字数限制：5~100字".
		// Because text_length_max defaults to 100, the first branch is reached only when the
		// Intent passes 0 for both.
		if(text_length_min==0 && text_length_max==0){
			inputNoticeStr = "字数限制：不允许输入";
		}else if(text_length_max==0){//无最大限制
			inputNoticeStr = "字数限制：最少"+text_length_min+"字";
		}else{
			inputNoticeStr = "字数限制："+text_length_min+"~"+text_length_max+"字";
		}
		// A press outside the input acts like back; returning true consumes the event.
		outLay.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onBackPressed();
				}
				return true;
			}
		});
		// Seeds the field from the "textArea" extra, passed through StringUtil.replaceWrap and
		// ExpressionUtil.convertChatString as spannable text, then puts the cursor at the end.
		String textAreaString=activity.getIntent().getStringExtra("textArea");
		etMessage.setText(ExpressionUtil.convertChatString(activity,StringUtil
				.replaceWrap(textAreaString,"")), TextView.BufferType.SPANNABLE);
		if (activity.getIntent().getBooleanExtra("hideAddBtn", false))
			btnMode.setVisibility(View.GONE);
		etMessage.setSelection(etMessage.getText().length());
		// Waits 400 ms before focusing and opening the keyboard. The 100 ms sleep runs on the main
		// thread before the footer row is shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				etMessage.requestFocus();
				KeyBoardUtil.openKeyBoard(activity);
				isShowKeyBoard = true;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				layFoot.setVisibility(View.VISIBLE);
			}
		}, 400);
	}

	private ImageAdapter adapter;

	/**
	 * Binds the image grid to picList only once. It runs on the first face-button click, and the
	 * grid's add cell exists only after that.
	 */
	private void initFaces() {
		if (adapter != null)
			return;
		adapter = new ImageAdapter(picList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isShowKeyBoard) {
					imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
					faceExtendLay.setVisibility(View.VISIBLE);
				}
				// The viewer gets the index, path and rotation; its result comes back to
				// onActivityResult under REQUEST_CODE_DELETE.
				Intent intent = new Intent(activity, ViewImageActivity.class);// 点击查看大图
				intent.putExtra("EXTRA_INDEX", position);
				intent.putExtra("EXTRA_FILE_PATH", picList.get(position).getAbsolutePath());
				intent.putExtra("EXTRA_ROTATE", (Serializable) rotateList.get(position));
				activity.startActivityForResult(intent, REQUEST_CODE_DELETE);
			}
		});
		adapter.notifyDataSetChanged();
	}

	private static final int REQUEST_CODE_DELETE = 0X102;

	private void initView() {
		btnMode = (Button) view.findViewById(R.id.btnMode);
		btnMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles: if image mode is already active it returns to the keyboard, otherwise
				// it opens the image popup.
				changeExtendModel(currentExtendModel == EXTEND_MODEL_IMAGE ? EXTEND_MODEL_KEYBOARD : EXTEND_MODEL_IMAGE);
			}
		});
		etMessage = (EditText) view.findViewById(R.id.msg_et);
		faceExtendBtne = (ImageButton) view.findViewById(R.id.face_btn);
		faceExtendBtne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initFaces();
				// Toggles between face mode and keyboard mode the same way.
				changeExtendModel(currentExtendModel == EXTEND_MODEL_FACE ? EXTEND_MODEL_KEYBOARD : EXTEND_MODEL_FACE);
			}
		});
		faceExtendLay = (LinearLayout) view.findViewById(R.id.extend_faceLay);
		faceViewPager = (JazzyViewPager) view.findViewById(R.id.face_pager);
		layFoot = (LinearLayout) view.findViewById(R.id.layFoot);
		layInput = (LinearLayout) view.findViewById(R.id.layInput);
		outLay = view.findViewById(R.id.outLay);
		sendBtn = (Button) view.findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ArrayList<String> list = new ArrayList<String>();
					list.add("action=add");
					User account = AccountUtil.getUser(activity);
					// Signs the single parameter "action=add" with the current user's sign key and
					// number. Any exception here, such as from getting the user, ends in a toast
					// and nothing is sent.
					StringBuffer buf = new StringBuffer(Constant.PATH_UPLOAD_IMAGE_URL).append(SignKeyHelp.createSign( list, account.getSignKeyGF(),account.getNumber()));
					uploadUrl = buf.toString();
					startSendMessage();
				} catch (Exception e) {
					e.printStackTrace();
					DialogView.toastShow(activity.getApplicationContext(),"文件上传链接初始化失败");
				}
			}
		});
	}

	/**
	 * Defaults when an extra is missing: image counts 0, max size, width and height 500, crop 0,
	 * text min 0 and max 100.
	 */
	private void getIntentData() {
		dataIntent = activity.getIntent();
		image_count_min = dataIntent.getIntExtra("image_count_min", 0);
		image_count_max = dataIntent.getIntExtra("image_count_max", 0);
		image_size_max = dataIntent.getIntExtra("maxsize", 500);
		image_width = dataIntent.getIntExtra("width", 500);
		image_height = dataIntent.getIntExtra("height", 500);
		image_crop_w = dataIntent.getIntExtra("image_crop_w", 0);
		image_crop_h = dataIntent.getIntExtra("image_crop_h", 0);
		text_length_min = dataIntent.getIntExtra("text_length_min", 0);
		text_length_max = dataIntent.getIntExtra("text_length_max", 100);
	}


	/**
	 * Records the mode, then shows or hides the popups. faceExtendLay is made visible only when
	 * the keyboard is not showing, so it holds softHeight of space only when the keyboard isn't
	 * already taking it. Selecting a mode whose popup is already showing dismisses that popup.
	 */
	private void changeExtendModel(int model) {
		currentExtendModel = model;
		switch (model) {
		case EXTEND_MODEL_KEYBOARD:
			imm.showSoftInput(etMessage, InputMethodManager.SHOW_FORCED);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (popupAdd.isShowing()) {
				popupAdd.dismiss();
			}
			break;
		case EXTEND_MODEL_FACE:
			if (!popupWindow.isShowing()) {
				faceExtendBtne.setImageDrawable(activity.getResources().getDrawable(R.drawable.chatting_biaoqing_btn_enable));
				popupWindow.setHeight(softHeight);
				if (isShowKeyBoard) {
					faceExtendLay.setVisibility(View.GONE);
				} else {
					faceExtendLay.setVisibility(View.VISIBLE);
				}
				popupWindow.showAtLocation(rootLat, Gravity.BOTTOM, 0, 0);
			} else {
				popupWindow.dismiss();
			}
			break;
		case EXTEND_MODEL_IMAGE:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (!popupAdd.isShowing()) {
				popupAdd.setHeight(softHeight);
				if (isShowKeyBoard) {
					faceExtendLay.setVisibility(View.GONE);
				} else {
					faceExtendLay.setVisibility(View.VISIBLE);
				}
				popupAdd.showAtLocation(rootLat, Gravity.BOTTOM, 0, 0);
			} else {
				popupAdd.dismiss();
			}
			break;
		case EXTEND_MODEL_NULL:
			imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
			popupWindow.dismiss();
			popupAdd.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Parallel lists: entry i of each describes the same image. Additions push rotation 0, and
	 * deletions remove from both.
	 */
	private List<File> picList = new ArrayList<File>();
	private List<Integer> rotateList = new ArrayList<Integer>();

	/**
	 * getCount adds one extra cell for the add button while fewer than image_count_max files are
	 * listed. With max 3, two files give three cells, the last being the add button; three files
	 * give three cells and no add button.
	 */
	public class ImageAdapter extends BaseAdapter {
		private List<File> fileList;

		public ImageAdapter(List<File> fileList) {
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			int count = fileList.size();
			if (count < image_count_max) {
				return count + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int index) {
			// Items are looked up in picList by position, so this returns null.
			return null;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			if (index == fileList.size()) {//添加按钮
				View v = activity.getLayoutInflater().inflate(R.layout.element_addmessage_img_addbtn, null);
				Button imageBtn = ((Button) v.findViewById(R.id.button));
				imageBtn.setOnClickListener(new PickImageOnClick());
				return v;
			}
			// Inflates a new cell every time without reusing the recycled view. It decodes a
			// 100x100 thumbnail with the stored rotation and falls back to a stock icon if
			// decoding throws.
			view = activity.getLayoutInflater().inflate(R.layout.element_addmessage_img_imgbtn, null);
			ImageView imageView = ((ImageView) view.findViewById(R.id.image));
			try {
				String path = fileList.get(index).getAbsolutePath();
				Options options = BitmapUtil.getOptions(path);
				Bitmap bmp = BitmapUtil
						.getBitmapByPath(path, options, 100, 100, rotateList.get(index));
				imageView.setImageBitmap(bmp);
			} catch (Exception e) {
				e.printStackTrace();
				imageView.setImageResource(R.drawable.icon_image);
			}
			return view;
		}

	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void enablePopUpView() {
		// On dismiss, restores the face button's normal icon and hides the spacer.
		popupWindow = FaceHelp.getInstance().enablePopUpView(activity, softHeight);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				faceExtendBtne.setImageDrawable(activity.getResources().getDrawable(R.drawable.chatting_biaoqing_btn_normal));
				faceExtendLay.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void keyClickedIndex(int value) {
		FaceHelp.getInstance().faceClick(value, currentPage, etMessage, activity);
	}
	
	@Override
	public void keyCurrentPage(int value) {
		currentPage = value;
	}

	/**
	 * Static, so it is shared by every InputArea. It is captured at send, read by the handler when
	 * the last upload ends, and cleared after a successful post.
	 */
	private static String inputTextStr = "";
	String inputNoticeStr;//输入字数显示说明

	/**
	 * Face codes count as one character each via getTextLength: with min 2 and max 10, "[xxx/]ab"
	 * counts 3 and passes. The image count must lie within min..max inclusive. The dialog is made
	 * non-cancelable so a send can't be interrupted midway, and sending with no images skips
	 * uploads entirely.
	 */
	private void startSendMessage(){
		inputTextStr = etMessage.getText().toString().trim();
		int textLength = getTextLength(inputTextStr);
		if(text_length_max!=0 ){//最大限制
			if(textLength>text_length_max||textLength<text_length_min){
				DialogView.toastShow(activity.getApplicationContext(),inputNoticeStr);
				return;
			}
		}else if(text_length_min!=0){//无最大限制
			if(textLength<text_length_min){
				DialogView.toastShow(activity.getApplicationContext(),inputNoticeStr);
				return;
			}
		}
		if(picList.size()>image_count_max
				|| picList.size()<image_count_min){
			DialogView.toastShow(activity.getApplicationContext()
					,"您可以上传"+image_count_min+"~"+image_count_max+"张");
			return;
		}
		imageIdList = "";
		progressDialog  = ProgressDialog.show(activity, "发送", "正在请求发送……", true, true, null);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		if(picList.size()>0){
			postImageThread(0);
		}else{
			returnDataSuccessful(inputTextStr, "");
		}
	}

	/**
	 * Uploads the image at index. An unrotated image with a url already stored in ls gets a
	 * success reply built locally and posted to postHandler, which handles it like a server reply.
	 * Otherwise a background thread compresses the image, records the cache file for deletion,
	 * sets the handler's index and posts the file. A single index field is enough because uploads
	 * never overlap: each next one starts only from the handler.
	 */
	@SuppressWarnings("deprecation")
	public void postImageThread(final int index) {
		final String filePath = picList.get(index).getAbsolutePath();
		String imageId = ls.getItem(filePath);
		if (imageId != null && rotateList.get(index)==0) {
			try {
				postHandler.setIndex(index);
				JSONObject values = new JSONObject();
				values.put("result", "success");
				values.put("url", imageId);
				postHandler.obtainMessage(SEND_MESSAGE_SUCCESS, values.toString()).sendToTarget();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					String cacheFile = ImagesCacheUtil.cache(image_size_max,image_width,image_height, filePath, rotateList.get(index), activity);
					imageCacheList.add(cacheFile);
					postHandler.setIndex(index);
					FilePostUtil.doPost(postHandler, uploadUrl,cacheFile);
				} catch (Exception e) {
					e.printStackTrace();
					postHandler.obtainMessage(CACHE_IMAGE_FAILE, e.getMessage()).sendToTarget();
				}
			}
		}.start();
	}
	
	/**
	 * images is "" or the "|"-terminated url list. If a JSONException occurs, it is only printed
	 * and postSuccess is not called.
	 */
	private void returnDataSuccessful(String inputText,String imageIds){
		JSONObject data = new JSONObject();
		try {
			data.put("text", inputText);
			data.put("images", imageIds);
			BaiduMapLocationUtil baiduMapLocationUtil = BaiduMapLocationUtil.getInstant();
			data.put("location", baiduMapLocationUtil.getAutoLocation());
			data.put("address", baiduMapLocationUtil.getAutoLocationAddress());
			data.put("city", baiduMapLocationUtil.getAutoLocationCity());
			data.put("showAddress", showAddrCheck.isChecked());
			inputTextStr = "";
			KeyBoardUtil.closeKeyBoard(activity.getApplicationContext(),etMessage);
			postCallBack.postSuccess(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private void setHeight() {
		rootLat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootLat.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootLat.getRootView().getHeight();
				int heightDifference = screenHeight - r.bottom;
				if (heightDifference > 100) {
					isShowKeyBoard = true;
					if (softHeight == heightDifference) {
						return;
					}
					softHeight = heightDifference;
					SharedPreferencesHelp.setSoftInputHeight(activity, softHeight);
					setSoftInputHeight();
				} else {
					if (popupWindow.isShowing() || popupAdd.isShowing()) {
						faceExtendLay.setVisibility(View.VISIBLE);
					}
					isShowKeyBoard = false;
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setSoftInputHeight() {
		if (softHeight > 100) {
			ViewGroup.LayoutParams mParamslay = faceExtendLay.getLayoutParams();
			mParamslay.height = softHeight;
			faceExtendLay.setLayoutParams(mParamslay);
		}
	}

	/**
	 * Written by the layout listener and the delayed opener; read to decide whether the spacer
	 * should be shown.
	 */
	private boolean isShowKeyBoard = false;
	
	private static final int SEND_MESSAGE_SUCCESS = 1401071148;
	private static final int CAMERA_PHOTO_GRAPH = 124845;
	private static final int PROGRESS_CHANGE = 1401071337;
	/**
	 * max and index are set through setPostDataSize and setIndex. A progress of 512 with max 2048
	 * at index 0 reads "上传第1个图片，进度:25.0%".
	 */
	private PostHandler postHandler = new PostHandler(activity) {
		long max;
		int index;
		@Override
		public void setPostDataSize(long dataLength){
			max = dataLength;
		}
		public void postStatusReport(final long progress) {
			post(new Runnable() {
				@Override
				public void run() {
					progressDialog.setMessage("上传第"+(index+1)+"个图片，进度:"+(progress*100f/max)+"%");
				}
			});
		};
		@Override
		public void setIndex(int index) {
			this.index = index;
		}
		
		// On a success reply, the url is stored in ls only for unrotated images, because a rotated
		// upload differs from the file at that path. The url is then appended, and the last index
		// finishes the send, otherwise the next upload begins. A reply without result "success",
		// or one that fails to parse, is re-sent as PROGRESS_CHANGE, which closes the dialog and
		// reports an upload failure.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_MESSAGE_SUCCESS:
				try {
					String str = (String) msg.obj;
					JSONObject responseObjet = new JSONObject(str);
					if (responseObjet.has("result") && responseObjet.getString("result").equals("success")) {
						if(rotateList.get(index)==0){
							ls.setItem(picList.get(index).getAbsolutePath(), responseObjet.getString("url"));
						}
						imageIdList +=  responseObjet.getString("url")+"|";
						if(picList.size()-1==index){
							progressDialog.cancel();//关闭进度条
							returnDataSuccessful(inputTextStr, imageIdList);
						}else{
							postImageThread(index+1);
						}
					} else {
						obtainMessage(PROGRESS_CHANGE, str).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					obtainMessage(PROGRESS_CHANGE, e.getMessage()).sendToTarget();
				}
				break;
			case CACHE_IMAGE_FAILE:
				progressDialog.cancel();
				showDialog("提示", "图片压缩失败，请重试");
				break;
			case PROGRESS_CHANGE:
				progressDialog.cancel();
				showDialog("提示", "图片上传失败，请重试");
				break;
			}
		}
	};
	
	
	private void showDialog(String title,String msg){
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
		.setPositiveButton("确定", null).show();
	}
	
	
	/**
	 * For the viewer result, the rotation is written before any deletion so the index still points
	 * at the right entry, and both lists then lose that index together. For CAMERA_PHOTO_GRAPH, an
	 * INDEX of 3 (also the default when missing) picks from the album and any other value uses the
	 * camera. Other results are passed to imagePickHelper, and exceptions end in a toast.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_DELETE && resultCode == Activity.RESULT_OK) {
			int index = data.getIntExtra("EXTRA_INDEX", 0);
			boolean deleted = data.getBooleanExtra("EXTRA_IF_DELETE", false);
			int rotate = data.getIntExtra("EXTRA_ROTATE", 0);
			rotateList.set(index, rotate);
			if(deleted){
				picList.remove(index);
				rotateList.remove(index);
			}
			adapter.notifyDataSetChanged();
		}else if(requestCode == CAMERA_PHOTO_GRAPH&&resultCode==Activity.RESULT_OK){
			int index = data.getIntExtra("INDEX",3);
			if(index == 3){
				imagePickHelper.pickFromAlbum();
			}else{
				imagePickHelper.pickFromCamera();
			}
		}else{
			if(data == null){
				return ;
			}
			try {
				if (imagePickHelper.capituredImage(requestCode, resultCode, data)) {//返回true、有图片拾取
					if(image_crop_h!=0&&image_crop_w!=0){//需要裁剪
						// With cropping on, only the crop result (CROP_IMAGE) adds an image.
						// RESULT_ERROR carries the crop error under "error".
						if (requestCode == ImagePickHelper.CROP_IMAGE) {
							if (resultCode == Activity.RESULT_OK) {
								String cropPath = imagePickHelper.getImageCropedPath();
								// A path already in picList is rejected with a toast rather than
								// added twice.
								for(File fileTemp:picList){
									if(fileTemp.getAbsolutePath().equals(cropPath)){
										DialogView.toastShow(activity.getApplicationContext(), "此图片已添加！");
										return;
									}
								}
								picList.add(new File(cropPath));
								rotateList.add(0);
								adapter.notifyDataSetChanged();
							} else if (resultCode == CropImageActivity.RESULT_ERROR) {
								Throwable throwable = (Throwable) data.getSerializableExtra("error");
								DialogView.toastShow(activity,"裁剪图片失败.请重试,失败原因：" + throwable.getMessage());
							} else if (resultCode == Activity.RESULT_CANCELED) {
								DialogView.toastShow(activity,"取消裁剪");
							}else{
								DialogView.toastShow(activity,"裁剪图片失败.请重试");
							}
						}
					}else {
						// Without cropping, the captured or picked path is added with rotation 0
						// after the same duplicate check.
						String capturePath = imagePickHelper.getImageCapturePath();
						for(File fileTemp:picList){
							if(fileTemp.getAbsolutePath().equals(capturePath)){
								DialogView.toastShow(activity.getApplicationContext(), "此图片已添加！");
								return;
							}
						}
						picList.add(new File(capturePath));
						rotateList.add(0);
						adapter.notifyDataSetChanged();
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogView.toastShow(activity.getApplicationContext(), e.getMessage()+"，请重新选择");
			}
		}
		
	}

	public void onBackPressed() {
		// Also stores the text in the shared inputTextStr before reporting cancel with whether any
		// text was entered.
		inputTextStr = etMessage.getText().toString().trim();
		askQuit = inputTextStr.length() != 0;
		KeyBoardUtil.closeKeyBoard(activity.getApplicationContext(),etMessage);
		postCallBack.postCancel(askQuit);
	}

	// 删除缓存文件
	public void onDestroy() {
		// Dismisses a still-open progress dialog, then deletes every compressed cache file
		// recorded during uploads, holding the list's lock.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		synchronized (imageCacheList) {
			for (String path : imageCacheList) {// 删除缓存图片
				FilePostUtil.deleteCacheImage(path);
			}
		}
	}
	
	// 每个 [xxx/] 表情按一个字计算
	private int getTextLength(String text){
		// Each "[" up to the next "/]" is replaced with "*" in every place that exact key occurs.
		// Scanning resumes at the "*" so later codes are still found. "ab[xxx/]c" becomes "ab*c",
		// length 4. A "[" with no later "/]" stops the scan, so the rest counts character by
		// character.
		int index = 0;
		while(index<text.length()){
			int startIndex = text.indexOf("[",index);
			if(startIndex<0){
				break;
			}
			int endIndex = text.indexOf("/]",startIndex);
			if(endIndex<0){
				break;
			}
			// Adds 2 so the substring includes the closing "/]".
			endIndex = endIndex+2;
			String key = text.substring(startIndex, endIndex);
			text = text.replace(key, "*");
			index = startIndex;
		}
		return text.length();
	}
	
	/** 上传后回调接口 **/
	public interface PostCallBack{
		/**
		 * Receives the JSON built in returnDataSuccessful.
		 */
		public void postSuccess(JSONObject data);
		/**
		 * The flag is true when the trimmed text was non-empty at back press.
		 */
		public void postCancel(boolean inputText);
	}
}
