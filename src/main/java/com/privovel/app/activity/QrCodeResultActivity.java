/*
 * Shows the content of a scanned QR code, passed in the "content" extra, and offers actions that
 * depend on the "style" extra. Style 0 treats the content as text, with the buttons Copy and Web
 * search. Style 1 treats it as a web address, with Open and Copy. Action1 and Action2 switch on
 * style to reach doCopy or doAction, and doAction switches on style again to decide how to view
 * the content. Share passes a WEB_SHARE command string built from the content to JSBridgeUtil.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.dialog.DialogView;

import net.tsz.afinal.annotation.view.ViewInject;

public class QrCodeResultActivity extends BasicFinalActivity implements View.OnClickListener, IBaseActivity {

	@ViewInject(id = R.id.tvContent)
	TextView tvContent;
	@ViewInject(click = "Action1", id = R.id.btnAction1)
	Button btnAction1;
	@ViewInject(click = "Action2", id = R.id.btnAction2)
	Button btnAction2;
	@ViewInject(click = "Share", id = R.id.btnShare)
	Button btnShare;
	String content;
	/**
	 * Any style other than 0 or 1 leaves the buttons with their layout text, and both action
	 * handlers then do nothing.
	 */
	int style = 0;
	@ViewInject(id = R.id.inBrowerOpen, click = "onClick")
	Button inBrowerOpen;

	/**
	 * Primary button: copies for text and opens for addresses. Action2 is the mirror image.
	 */
	public void Action1(View view) {
		switch (style) {
		case 0:
			doCopy();
			break;
		case 1:
			doAction();
			break;
		}

	}

	public void Action2(View view) {
		switch (style) {
		case 0:
			doAction();
			break;
		case 1:
			doCopy();
			break;
		}
	}

	public void Share(View view) {
		// The content is placed verbatim inside the quoted content field of the share command.
		String menu_string = "WEB_SHARE{title:'二维码分享',content:'" + content
				+ "',url:'',img:'" + Constant.SHARE_LOGO + "'}";
		JSBridgeUtil.share(menu_string, this);
	}

	public void doAction() {
		switch (style) {
		case 0:
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// For text, the content is URL-encoded into a search query and opened with
			// ACTION_VIEW.
			intent.setData(Uri.parse("http://www.baidu.com/s?wd=" + Uri.encode(content)));
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent();
			intent1.setAction(android.content.Intent.ACTION_VIEW);
			String url = content.startsWith("www") ? "http://" + content
					: content;
			intent1.setData(Uri.parse(url));
			startActivity(intent1);
			break;
		}
	}

	public void doCopy() {
		StringUtil.copy(content,
				getApplicationContext());
		DialogView.toastShow(getApplicationContext(), "文本已复制到剪切板");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_qrcode_result);
		Intent intent = getIntent();
		// Style defaults to 0, the text layout, when the extra is absent.
		style = intent.getIntExtra("style", 0);
		content = intent.getStringExtra("content");
		tvContent.setText(content);
		inBrowerOpen.setVisibility(View.GONE);
		String barName = "";
		switch (style) {
		case 0:
			btnAction1.setText("复制文本");
			btnAction2.setText("浏览器搜索");
			barName = "文本";
			break;
		case 1:
			btnAction1.setText("打开网址");
			btnAction2.setText("复制");
			barName = "网址";
			break;
		}
		// The top bar title reflects the style chosen above and stays empty for unknown styles.
		CustomMenuUtil
				.initCustomMenuBar(
						this,
						null,
						"CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'"
								+ barName
								+ "',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
	}

	@Override
	public void finish() {
		// The fade transition is requested both before and after super.finish().
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.inBrowerOpen:
			// Opens the content in the app's web view, wrapped as the url field of a small command
			// object.
			JSBridgeUtil.openWebView(this, "{url:'"+content+"'}", null);
			break;
		}
	}

}
