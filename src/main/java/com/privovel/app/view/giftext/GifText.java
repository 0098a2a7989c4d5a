/*
 * A TextView that turns plain strings into spannable text: it can link web addresses, phone
 * numbers and email addresses, and it replaces bracketed tokens found in the face map with images.
 * A face with an animated GIF gets an AnimatedImageSpan and starts a Timer that sends a message
 * every 200 ms to a Handler. The Handler invalidates the view while isStop and GifCache.stopGif
 * are both false. The Timer keeps firing until stopSelf cancels it. The three setMyText variants
 * differ in link handling and in an orange draft prefix.
 */
package com.privovel.app.view.giftext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.privovel.app.R;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.help.FaceHelp;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.FaceBitmapCache;
import com.privovel.app.util.GifCache;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GifText extends AppCompatTextView{
	

	public GifText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GifText(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Each pass scans the text with one pattern and attaches spans to spanString in place, then
	 * returns the same object. An exception inside a pass abandons that pass's remaining matches
	 * but not the later passes.
	 */
	private SpannableString convertNormalStringToSpannableString(SpannableString spanString, boolean showLine, Context context) {
		String sstring = spanString.toString();
		 
		if (showLine) {
			try {
				Pattern p = null;
				Matcher m = null;
				p = Pattern.compile(Utils.webzhengze);
				m = p.matcher(spanString);
				while (m.find()) {
					// Bracket tokens matching zhengze are stripped from the matched text before it
					// is used as the URL.
					final String str = sstring.substring(m.start(), m.end())
							.replaceAll(zhengze, "");
					int start = m.start();
					int end = m.end();
					spanString.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							String sltjUrl;
							if (str.startsWith("http://") || str.startsWith("https://")) {
								sltjUrl = str;
							} else {
								sltjUrl = "http://" + str;
							}
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("url", sltjUrl);
							// NEW_TASK is needed because mContext may not be an Activity, and
							// starting an activity from such a context requires it.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
						}

					}, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {

			}
			
			try {
				Pattern p = null;
				Matcher m = null;
				p = Pattern.compile(Utils.phoneZhengze);
				m = p.matcher(spanString);
				while (m.find()) {
					final String str = sstring.substring(m.start(), m.end())
							.replaceAll(zhengze, "");
					int start = m.start();
					int end = m.end();
					spanString.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							JSBridgeUtil.openTel(mContext, "", str);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
						}

					}, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {

			}
			
			try {
				Pattern p = null;
				Matcher m = null;
				p = Pattern.compile(Utils.emailzhengze);
				m = p.matcher(spanString);
				while (m.find()) {
					final String str = sstring.substring(m.start(), m.end())
							.replaceAll(zhengze, "");
					int start = m.start();
					int end = m.end();
					spanString.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							Uri uri = Uri.parse("mailto:" + str);
							Intent queryIntent = new Intent(
									Intent.ACTION_SENDTO, uri);
							mContext.startActivity(queryIntent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
						}

					}, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {

			}
			
		}
		
		try {
			// The face pass runs even when showLine is false, so drafts and unlinked text still
			// get face images.
			Pattern p = Pattern.compile(zhengze);
			Matcher m = p.matcher(spanString);
			while (m.find()) {
				String sf = m.group(0);
				int start = m.start();
				int end = m.end();
				// Tokens missing from the face map leave id at 0 and stay as plain text.
				Map<String, Integer> smiles=FaceHelp.getInstance().getFaceMapSmile(context);
				int id=0;
				if(smiles.containsKey(sf)){
					id=smiles.get(sf);
				}
				if(id==0)continue;
				
				// The face size is the chat_face_share_draw_size integer, read as dp and converted
				// to pixels.
				int res=DensityUtil.dip2px(mContext.getResources(),mContext.getResources().getInteger(R.integer.chat_face_share_draw_size));
				AnimatedGifDrawable agd = GifCache.getInstance().getGifDrawable(
						id,mContext,res);
				Drawable bs = agd.getDrawable();
				// When the GIF gives no frame drawable, a static bitmap is used instead; if that
				// is also null the token stays text.
				if(bs==null){
					Bitmap bm=FaceBitmapCache.getInstance().getBitmap(
							id,mContext,res,res);
					if(bm!=null)
					spanString.setSpan(new ImageSpan(mContext, bm,ImageSpan.ALIGN_BOTTOM), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					continue;
				}
					
				
				spanString.setSpan(new AnimatedImageSpan(agd), start, end,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// Every animated face calls these, but doAnim creates a timer only when none
				// exists, so later calls reuse the running one.
				startAnim();
				doAnim();
			}
		} catch (Exception e) {

		}
		
		return spanString;
	}

	Handler mHandler;

	Timer timer;

	/**
	 * The timer thread does not touch the view itself; it only sends message 1 to handler, first
	 * after 200 ms and then every 200 ms.
	 */
	public void doAnim() {
		if (timer==null){
			timer=new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}, 200, 200);
		}

	}

	/**
	 * Created without a Looper, so it handles messages on the thread that constructed the view.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isStop == false && GifCache.stopGif == false) {
					postInvalidate();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Matches the shortest run of non-whitespace between square brackets; e.g. "[smile]" matches
	 * with group 1 "smile".
	 */
	public static String zhengze = "\\[(\\S+?)\\]";

	private int mEmojiconSize;

	Context mContext;

	public void setEmojiconSize(int s) {
		this.mEmojiconSize = s;
	}

	public void setMyText(String text, Context context) {
		if (!StringUtil.isEmpty(text))
			setText(convertNormalStringToSpannableString(
					SpannableString.valueOf(text), true, context));
	}

	public void setMyTextDraft(String text, Context context) {
		if (!StringUtil.isEmpty(text)){
			// The prefix is four characters long, which is why the colour span covers 0 to 4. It
			// also matches zhengze, so it stays text unless the face map contains it.
			text = "[草稿]" + text;
			SpannableString spanString = SpannableString.valueOf(text);
			//改变前面文字的显示颜色  
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					mContext.getResources().getColor(R.color.orange));
			spanString.setSpan(colorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			setText(convertNormalStringToSpannableString(spanString, false, context));
		}
	}

	public void setMyTextNoShowWebLine(String text, Context context) {
		setText(convertNormalStringToSpannableString(
				SpannableString.valueOf(text), false, context));
	}

	/**
	 * Starts true; the first animated face in convertNormalStringToSpannableString turns it off
	 * through startAnim.
	 */
	boolean isStop = true;

	public void startAnim() {
		isStop = false;
	}

	public void stopAnim() {
		isStop = true;
	}
	
	/**
	 * After the timer is cancelled and cleared, a later doAnim call can create a new one.
	 */
	public void stopSelf(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

}
