/*
 * Lets the user pick an image source and returns the choice to the caller as the INDEX extra with
 * RESULT_OK. It finishes with no result when the cancel button is tapped.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.privovel.app.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddMessageImageActivity extends BasicFinalActivity {
	
	/**
	 * afinal's ViewInject binds this field and wires its click to onClickback by method name.
	 */
	@ViewInject(id = R.id.upload_cancelButton,
			click = "onClickback")
	ImageButton upload_cancelButton;
	
	public void onClickback(View v){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_img);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public void PickFromAlbum(View v){
		Intent intent = new Intent();
		// 3 marks the album choice; PickFromCamera returns 1 instead.
		intent.putExtra("INDEX",3);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	public void PickFromCamera(View v){
		Intent intent = new Intent();
		intent.putExtra("INDEX",1);
		setResult(RESULT_OK,intent);
		finish();
	}

}
