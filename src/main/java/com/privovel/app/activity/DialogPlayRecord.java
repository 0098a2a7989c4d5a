/*
 * Plays one voice clip in a dialog-style activity with a play/pause button and a looping
 * animation. onCreate reads the clip's "url", "callback" and optional "voice_length" from the
 * "strJson" extra after stripping the "VOICE_PLAY" prefix, then starts playback through the shared
 * RecorderHandler. Action and stopPlay toggle playback, and finish returns the callback to the
 * caller when one was supplied.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.handler.RecorderHandler;
import com.privovel.app.util.MD5Util;
import com.privovel.app.view.NormalProgressBar;
import com.privovel.app.view.dialog.DialogView;

/**
 * 播放喇叭
 *
 */
public class DialogPlayRecord extends BasicFinalActivity {

	@net.tsz.afinal.annotation.view.ViewInject(id=R.id.imgHintAnim)
	ImageView imgHintAnim;
	@net.tsz.afinal.annotation.view.ViewInject(id=R.id.normalProgressBar1)
	NormalProgressBar proBar;
	
	@net.tsz.afinal.annotation.view.ViewInject(id = R.id.btnAction,click="Action")
	ImageView btnAction;
	
	private String url,voice_name,callback;
	private long current_time=0;
	
	/**
	 * Messages passed to RecorderHandler.play: 99 shows a "downloading, will play automatically"
	 * toast and 123 closes the activity.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 99:
				DialogView.toastShow(DialogPlayRecord.this, "音频文件下载中,稍候自动播放");
				break;
			case 123:
				DialogPlayRecord.this.finish();
				break;
				
			}
		};
	};
	/**
	 * Tracks whether the button currently means pause; onCreate sets it false when playback fails
	 * to start.
	 */
	boolean isPlay = true;
	
	/**
	 * Resumes the existing player if RecorderHandler still holds one, otherwise starts a new play
	 * of the same clip.
	 */
	public void Action(View v){
		if(isPlay){
			stopPlay();
		}else{
			isPlay = true;
			RecorderHandler recorderHandler = RecorderHandler.getInstance(this);
			if(recorderHandler.getSplayer()!=null){
				recorderHandler.getSplayer().startPlay();
			}else{
				recorderHandler.play(voice_name, url, handler);
			}
			btnAction.setImageDrawable(getResources().getDrawable(R.drawable.glyphicons_174_pause));
			AnimationDrawable anid = (AnimationDrawable) imgHintAnim.getDrawable();
	        anid.start();
		}
	}
	
	/**
	 * The "callback" value is returned with RESULT_OK only when non-empty; otherwise the default
	 * result is left.
	 */
	@Override
	public void finish() {
		if(callback!=null && callback.length()>0){
			Intent intent = new Intent();
			intent.putExtra("callback", callback);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_play_record);
		setFinishOnTouchOutside(false);
		String strJson = getIntent().getStringExtra("strJson").replaceFirst("VOICE_PLAY", "");
		
		JSONObject json = JSONObject.parseObject(strJson);
		url = json.getString("url");
		callback = json.getString("callback");
		
		if(json.containsKey("voice_length")){
			this.voice_length = json.getLongValue("voice_length");
		}
		
		// A clip length of 0, including a missing "voice_length", hides the progress bar.
		if(voice_length==0){
			proBar.setVisibility(View.GONE);
		}
		
		
		// The MD5 of the url is used as the clip's name when calling play.
		voice_name = MD5Util.getMD5Str(url);
		
		
		try {
			RecorderHandler recorderHandler = RecorderHandler.getInstance(this);
			recorderHandler.play(voice_name, url, handler);
		} catch (Exception e) {
			isPlay = false;
			btnAction.setImageDrawable(getResources().getDrawable(R.drawable.glyphicons_173_play));
			DialogView.toastShow(DialogPlayRecord.this, "音频播放失败");
			return;
		}
        AnimationDrawable anid = (AnimationDrawable) imgHintAnim.getDrawable();
        anid.start();
	}
	
	/**
	 * Every key press, including back, stops playback and is consumed, so the key does not close
	 * the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		stopPlay();
		return true;
	}
	
	/**
	 * Releases the player as well as stopping it, so the next Action finds no player unless play
	 * creates one again.
	 */
	private void stopPlay(){
		isPlay=false;
		btnAction.setImageDrawable(getResources().getDrawable(R.drawable.glyphicons_173_play));
        AnimationDrawable anid = (AnimationDrawable) imgHintAnim.getDrawable();
        anid.stop();
		RecorderHandler.getInstance(this).stopPlayAndRelease();
	}
	
  private long voice_length=0;
}
