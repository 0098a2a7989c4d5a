/*
 * Hosts an InputArea for writing a message and forwards face keyboard callbacks, activity results,
 * back presses and destruction to it. InputArea reports back through PostCallBack. A cancel either
 * finishes at once or asks first, and a successful post returns the response to the caller.
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.privovel.app.R;
import com.privovel.app.interfaces.IFaceListener;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.view.InputArea;
import com.privovel.app.view.dialog.DialogView;

import org.json.JSONObject;

public class AddMessageActivity2 extends BasicFinalActivity implements IFaceListener {
	InputArea inputArea;

	@Override
	public void keyClickedIndex(final int index) {
		inputArea.keyClickedIndex(index);
	}

	@Override
	public void keyCurrentPage(final int p) {
		inputArea.keyCurrentPage(p);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		inputArea.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		inputArea.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_message);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		inputArea = new InputArea(this, (ViewGroup) findViewById(R.id.rootLay), new InputArea.PostCallBack() {
			@Override
			public void postCancel(boolean poped) {
				// When poped is true, closing waits for the user to confirm discarding the unsent
				// content; otherwise the activity finishes straight away.
				if (poped) {
					try {
						DialogView.confirm(AddMessageActivity2.this, "提示", "您的内容尚未提交,确定要放弃当前数据吗?", "确定", "取消",
								new OnDialogClickListener(){
									@Override
									public void onConfirmClick(Dialog dialog, View v, String none) {
										super.onConfirmClick(dialog, v, none);
										AddMessageActivity2.this.finish();
									}
								}).show();
					} catch (Exception e) {
					}
				} else {
					AddMessageActivity2.this.finish();
				}
			}
			@Override
			public void postSuccess(JSONObject response) {
				// The response JSON goes back as the "json" string extra on the intent that
				// started this activity, with RESULT_OK.
				Intent intent = getIntent();
				intent.putExtra("json", response.toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// InputArea.onDestroy runs before the activity's own teardown in super.onDestroy.
		inputArea.onDestroy();
		super.onDestroy();
	}
}
