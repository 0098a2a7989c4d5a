/*
 * Receives shared content from intent extras (type, text, title, subject, and one or several image
 * URIs), shows it on an edit screen, and records the fields in a SystemShareBean. Each image that
 * resolves to a file path becomes an UploadResult in list. UploadRunnable signs an upload URL,
 * caches a copy of one image and posts it, adding successes to listReturn and failures to
 * failList. setUrlAndSave sorts the successes, writes their URLs into the bean, saves it through
 * the application object and closes the screen.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.comparator.UploadResultComparator;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.model.SystemShareBean;
import com.privovel.app.model.UploadResult;
import com.privovel.app.upload.mulimage.BitmapDisplay;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.ImagesCacheUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.UriUtil;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.tsz.afinal.annotation.view.ViewInject;

public class SystemShareActivity extends BasicFinalActivity {

    @ViewInject(id = R.id.imgShare)
    ImageView imgShare;

    @ViewInject(id = R.id.etExtra)
    EditText etExtra;
    @ViewInject(id = R.id.tvSubject)
    TextView tvSubject;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;

    @ViewInject(id = R.id.layContent)
    RelativeLayout layContent;

    ArrayList<UploadResult> list;

    private ExecutorService cachedThreadPool;

    /**
     * Synchronized because UploadRunnable.run adds to it on whichever thread runs it, and the
     * upload handler adds to it as well.
     */
    private List<UploadResult> failList = Collections.synchronizedList(new ArrayList<UploadResult>());

    private boolean isFirstUpload = true;

    List<UploadResult> listReturn = new ArrayList<UploadResult>();
    /**
     * Collects the shared fields read in getExtras, and later the uploaded image URLs, for
     * saveToDB.
     */
    SystemShareBean sb = new SystemShareBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.activity_system_share_edit);

	// The left "返回" button calls onReturn and the right "保存" button calls save, both by method
	// name through openFun.
	CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'返回',action:'openFun',param:'onReturn',type:'normal',algin:'left',enable:true},{img:'',title:'保存',action:'openFun',param:'save',type:'normal',algin:'right',enable:true}]}");
	
	getExtras();
    }

    public void onReturn() {
	finish();
    }

    public void save() {
	finish();
    }

    private void getExtras() {

	Intent ext = getIntent();

	String type = ext.getStringExtra("type");
	String sharedText = ext.getStringExtra("sharedText");
	String sharedTitle = ext.getStringExtra("sharedTitle");
	String sharedSubject = ext.getStringExtra("sharedSubject");

	// Without a "type" extra no other extra is read, and the bean and views stay as created.
	if (type == null)
	    return;

	sb.setType(type);
	sb.setUser_id(AccountUtil.getUser(getActivity()).getNumber());

	if (sharedTitle != null) {
	    sb.setExtra_title(sharedTitle);
	    tvTitle.setVisibility(View.VISIBLE);
	    tvTitle.setText(sharedTitle);
	}

	if (sharedSubject != null) {
	    sb.setExtra_subject(sharedSubject);
	    tvSubject.setVisibility(View.VISIBLE);
	    tvSubject.setText(sharedSubject);
	}

	if (sharedText != null) {
	    sb.setExtra_text(sharedText);
	    etExtra.setText(sharedText);
	}

	Uri uri = ext.getParcelableExtra("img");
	if (uri != null) {
	    String path = UriUtil.getFilePathFromUri(SystemShareActivity.this, uri);
	    // An unresolved single image is skipped, and "imgs" is still read.
	    if (path != null) {
		if (list == null)
		    list = new ArrayList<UploadResult>();
		// The single image gets index 0.
		UploadResult ur = new UploadResult(0);
		ur.setPath(path);
		list.add(ur);

		imgShare.setVisibility(View.VISIBLE);
		BitmapDisplay.getBitmapDisplay(SystemShareActivity.this).Display(imgShare, null, path);
	    }
	}

	// Every URI in "imgs" is indexed by its position, including URIs that fail to resolve. For
	// example, three URIs where the second fails give entries with indexes 0 and 2.
	ArrayList<Uri> listUri = ext.getParcelableArrayListExtra("imgs");

	if (listUri != null && listUri.size() != 0) {

	    if (list == null)
		list = new ArrayList<UploadResult>();
	    for (int i = 0; i < listUri.size(); i++) {
		String path = UriUtil.getFilePathFromUri(SystemShareActivity.this, listUri.get(i));
		if (path != null) {
		    UploadResult ur = new UploadResult(i);
		    ur.setPath(path);
		    list.add(ur);
		}

	    }

	    // If neither extra produced a path, getExtras returns here, so the content-hiding and
	    // cursor steps below are skipped.
	    if (list.size() == 0)
		return;
	    imgShare.setVisibility(View.VISIBLE);
	    // The preview shows the first entry, which is the "img" image when that one resolved.
	    BitmapDisplay.getBitmapDisplay(SystemShareActivity.this).Display(imgShare, null, list.get(0).getPath());
	}

	if (sharedTitle == null && sharedSubject == null) {
	    // The content area is hidden only when there is no title, no subject and no resolved
	    // image, that is, when list is null or empty.
	    if (list != null && list.size() == 0 || list == null) {
		layContent.setVisibility(View.GONE);
	    }
	}

	Editable editable = etExtra.getText();
	// Puts the cursor after the prefilled text.
	Selection.setSelection(editable, editable.length());

    }

    public class UploadRunnable implements Runnable {

	PostHandler postHandle;
	UploadResult ur;

	/**
	 * The to_md5 given here is the key under which a successful upload's URL is stored by
	 * SaveUploadFileInfo; run computes its own value for the cache step.
	 */
	public UploadRunnable(final UploadResult ur, final String to_md5) {
	    this.ur = ur;
	    postHandle = new PostHandler(SystemShareActivity.this) {
		@Override
		public void postStatusReport(long status) {
		}

		@Override
		public void setPostDataSize(long arg0) {
		}

		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    // upload failed
		    case FilePostUtil.UPDATE_ERROR:
			failList.add(ur);
			CheckReturn();
			break;
		    // upload finished
		    case FilePostUtil.UPDATE_SUCCESS:
			String result = (String) msg.obj;
			JSONObject json = JSON.parseObject(result);
			// A "success" result with a "url" is recorded and the URL set on ur. A "msg" equal to
			// the read-timeout text counts as a failure, and any other "msg" goes into neither
			// list. CheckReturn runs in every branch.
			if (json.containsKey("result") && json.getString("result").equals("success")) {
			    if (json.containsKey("url")) {
				String url = json.getString("url");
				FileHelpUtil.SaveUploadFileInfo(to_md5, url);
				ur.setUrl(url);
				listReturn.add(ur);
			    } else if (json.containsKey("msg")) {
				String uresult = json.getString("msg");
				if (uresult.equals("java.net.SocketTimeoutException:Read timed out")) {
					failList.add(ur);
				}
			    }
			    CheckReturn();
			} else {
			    failList.add(ur);
			    CheckReturn();
			}
		    }
		}
	    };
	}

	@Override
	public void run() {

	    ArrayList<String> arrParams = new ArrayList<String>();
	    arrParams.add("action=add");
	    // The URL is the upload base followed directly by the signed "action=add" parameters.
	    StringBuffer sb = new StringBuffer(Constant.PATH_UPLOAD_IMAGE_URL);
	    String sign = SignKeyHelp.createSign(arrParams, AccountUtil.getUser(getActivity()).getSignKeyGF(), AccountUtil.getUser(getActivity())
		    .getNumber());
	    sb.append(sign);
	    String toURL = sb.toString();
	    // The file name without folder or extension, e.g. "/sdcard/a/b1c2.jpg" gives "b1c2". A
	    // path with no "." after the last "/" keeps the whole file name.
	    int nameStart = ur.getPath().lastIndexOf("/") + 1;
	    int nameEnd = ur.getPath().lastIndexOf(".");
	    String to_md5 = ur.getPath().substring(nameStart, nameEnd < nameStart ? ur.getPath().length() : nameEnd);

	    String path = null;

	    try {
	    	 // If caching throws, the image is marked failed and path stays null, so nothing is
	    	 // posted.
	    	 path = ImagesCacheUtil.cache(Long.parseLong(500+""), Integer.parseInt(500+""), Integer.parseInt(500+""), ur.getPath(), 0, to_md5);
	    } catch (NumberFormatException e) {
		failList.add(ur);
		e.printStackTrace();
	    } catch (Exception ex) {
		failList.add(ur);
		ex.printStackTrace();
	    }

	    if (path == null)
		return;

	    File imgFile = new File(path);
	    // Only a cached file that exists on disk is posted; otherwise the image is marked failed.
	    if (imgFile.exists()) {
		FilePostUtil.doPost(postHandle, toURL, path);
	    } else {
		failList.add(ur);
	    }
	}
    }

    int uploadNum = 0;

    public void CheckReturn() {
    }

    private void setUrlAndSave() {

	// With no successful uploads nothing is saved and the screen stays open.
	if (listReturn.size() == 0)
	    return;

	JSONArray array = new JSONArray();

	// Orders the results by UploadResultComparator rather than by the order in which uploads
	// finished.
	Collections.sort(listReturn, new UploadResultComparator());

	for (UploadResult ur : listReturn) {

	    array.add(ur.getUrl());
	}

	// The first URL after sorting becomes img_first, and the whole list is stored as a JSON string
	// such as ["u0","u1"] in extra_stream.
	sb.setImg_first(array.get(0).toString());
	sb.setExtra_stream(array.toJSONString());
	PrivovelApp.getInstance().saveToDB(sb);

	// Hides the loading dialog before closing the screen.
	DialogView.loadingHide();
	finish();
    }

}
