/*
 * Turns a list of chat message items into list rows, picking one of eight row layouts by message
 * type and drawing each message on the left when it is incoming or on the right when it is
 * outgoing. getView inflates a row or reuses one, keeps the row's child views in a holder stored
 * as the row's tag, and writes the position into the time label's tag, which each click listener
 * reads when it is built. Resends, marking a clip as played, avatar taps, long presses, image taps
 * and finished playback are posted as Message objects to the caller's Handler. Share, name-card
 * and location taps start activities directly. The rows that show a time header are computed into
 * setShowTime only by notifyDataSetChanged, so it must run after every change to the list.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.MapShowActivity;
import com.privovel.app.activity.contact.ContactInfoActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.enums.MessageType;
import com.privovel.app.handler.RecorderHandler;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.ShareLocationModle;
import com.privovel.app.model.TalkMessageItem;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.DateUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.ImageGalleryUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.PictureShowUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.Utils;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.app.view.giftext.GifText;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

public class MessageAdapter extends BaseAdapter {

    /**
     * The Activity is used to inflate views, read resources, show toasts and start activities; the
     * constructor needs an Activity rather than a plain Context because it reads the window's
     * display metrics.
     */
    private Activity mContext;
    /**
     * Held by reference, not copied, so the caller edits this same list and then calls
     * notifyDataSetChanged to keep positions, listener indexes and time headers in step.
     */
    private List<TalkMessageItem> mMsgList;	// 聊天内容的集合
    private LayoutInflater mInflater;
    /**
     * Gives the avatar URL for the left-hand head image on every incoming row and on the welcome
     * rows.
     */
    private ContactBaseBean user;
    /**
     * Pixel width read once in the constructor and never updated afterwards; it sizes QR bitmaps
     * and location previews.
     */
    int screenWidth;
    /**
     * The voice row view that was tapped while another clip was playing; the playback handler
     * clicks it when it receives what 123, and then clears it.
     */
    View cacheNextVoiceView;
    /**
     * Set to the holder of the voice row whose clip was started most recently.
     */
    private ViewHolderVoice holderLast;
    /**
     * Receives every Message this adapter posts; each listener picks its own what code and
     * payload.
     */
    private Handler handler;
    private Activity baseActivity;
    
    /**
     * Placeholder bitmap that is decoded once, on the first location row with a map URL, and then
     * shared by all location rows until recycleBitmap frees it.
     */
    Bitmap defaultMap;

    // 设置显示时间的映射集合
    private Set<Integer> setShowTime = new HashSet<Integer>();
    
    /**
     * Rebuilds setShowTime from scratch. Position 0 is always a candidate. Each later item is
     * first tested with DateUtil.getChatTimeVisible against the item just before it using 10, and
     * if that fails, against the last anchor using 60. For example, if item 3 passes the 10 test
     * it becomes the anchor, and a failing item 4 is then tested against item 3 with 60.
     */
    private void SetShowTimes() {
    	setShowTime.clear();
    	int curr = 0;
    	for(int i=0; i<this.mMsgList.size(); i++) {
    		boolean isSet = false;
    		if (i==0) {
    			isSet = true;
    		} else {
    			// Only a pass here moves the anchor curr. A pass through the 60 test below shows
    			// the time but keeps the old anchor.
    			isSet = DateUtil.getChatTimeVisible(mMsgList.get(i).getTime(), mMsgList.get(i-1).getTime(), 10);
    			if (isSet) {
    				curr = i;
    			}
    			else {
    				// curr starts at 0, so until some item passes the 10 test, the fallback
    				// compares against the first message.
    				isSet = DateUtil.getChatTimeVisible(mMsgList.get(i).getTime(), mMsgList.get(curr).getTime(), 60);
    			}
    		}
    		
    		// An item whose time is 0 never gets a header, even at position 0.
    		if (isSet && 0 != mMsgList.get(i).getTime())
    			setShowTime.add(i);
    	}
    }

    /**
     * Copies no list, and does not fill setShowTime, so no time headers appear until
     * notifyDataSetChanged is first called.
     */
    public MessageAdapter(List<TalkMessageItem> list, ContactBaseBean user, Handler handler, Activity context) {
    	this.mContext = context;
    	this.baseActivity = context;
        this.mMsgList = list;
        this.mInflater = LayoutInflater.from(context);
        this.user = user;
        this.handler = handler;
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    /**
     * Returns mContext in every case; it is used only to look up the logged-in user once per
     * getView.
     */
    private Context getActivity() {
    	if(mContext != null) {
    		return mContext;
    	} else{
    		return null;
    	}
	}


	@Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public TalkMessageItem getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of codes getItemViewType can return (0 to 7), because list
        // recycling expects every view type in the range 0 to count minus 1.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
    	// The type string must be non-null, because equals is called on it.
    	String type = mMsgList.get(position).getMt();
    	// Known types map to 0–7, skipping 5. Any other type string falls through to 5, which
    	// reuses the welcome layout with a fixed tip.
    	if (type.equals(MessageType.NormalChat.getType_()))  return 0;
    	else if (type.equals(MessageType.VoiceChat.getType_())) return 1;
    	else if (type.equals(MessageType.ShareChat.getType_())) return 2;
    	else if (type.equals(MessageType.ImageChat.getType_())) return 3;
    	else if (type.equals(MessageType.WelComeChatByCome.getType_())) return 4;
    	else if (type.equals(MessageType.ShareNameCard.getType_())) return 6;
    	else if (type.equals(MessageType.ShareLocation.getType_())) return 7;
    	else return 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view type chooses both the layout to inflate and the holder class, so a recycled
        // convertView always has the holder this switch expects.
        final int itemType = getItemViewType(position);
        ViewHolderNormal holderNormal = null;
        ViewHolderVoice holderVoice = null;
        ViewHolderShare holderShare = null;
        ViewHolderPicture holderPicture = null;
        ViewHolderWelcome holderWelcome = null;
        ViewHolderShareNameCard holderShareNameCard = null;
        ViewHolderShareLocation holderShareLocation = null;
        // A new row is inflated and its child views are looked up once. A recycled row only gets
        // its holder back from the tag.
        if (convertView == null) {
            switch (itemType) {
                case 0:
                    convertView = mInflater.inflate(R.layout.item_chat_normal,null);
                    holderNormal = new ViewHolderNormal();
                    holderNormal.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
                    holderNormal.imgHeadRight = (ImageView) convertView.findViewById(R.id.imgHeadRight);
                    holderNormal.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderNormal.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
                    holderNormal.layRight = (LinearLayout) convertView.findViewById(R.id.layRight);
                    holderNormal.imgErrorRight = (ImageView) convertView.findViewById(R.id.imgErrorRight);
                    holderNormal.tvChatLeft = (GifText) convertView.findViewById(R.id.tvChatLeft);
                    holderNormal.tvChatRight = (GifText) convertView.findViewById(R.id.tvChatRight);
                    holderNormal.proRight = (ProgressBar) convertView.findViewById(R.id.proRight);
                    convertView.setTag(holderNormal);
                    // The position goes into the tag before any listener is built, because
                    // listener constructors read their message index from this tag.
                    holderNormal.tvTime.setTag(position);
                    break;

                case 1:
                    convertView = mInflater.inflate(R.layout.item_chat_voice,null);
                    holderVoice = new ViewHolderVoice();
                    holderVoice.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
                    holderVoice.imgHeadRight = (ImageView) convertView.findViewById(R.id.imgHeadRight);
                    holderVoice.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderVoice.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
                    holderVoice.layRight = (LinearLayout) convertView.findViewById(R.id.layRight);
                    holderVoice.tvVoiceLengthLeft = (TextView) convertView.findViewById(R.id.tvVoiceLengthLeft);
                    holderVoice.tvVoiceLengthRight = (TextView) convertView.findViewById(R.id.tvVoiceLengthRight);
                    holderVoice.proRight = (ProgressBar)convertView.findViewById(R.id.proRight);
                    holderVoice.imgErrorRight = (ImageView)convertView.findViewById(R.id.imgErrorRight);
                    holderVoice.imgPlayed = (ImageView)convertView.findViewById(R.id.imgPlayed);
                    holderVoice.tvVoiceLeft = (TextView)convertView.findViewById(R.id.tvVoiceLeft);
                    holderVoice.tvVoiceRight = (TextView)convertView.findViewById(R.id.tvVoiceRight);
                    convertView.setTag(holderVoice);
                    holderVoice.tvTime.setTag(position);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.item_chat_share,null);
                    holderShare = new ViewHolderShare();
                    holderShare.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
                    holderShare.imgHeadRight = (ImageView) convertView.findViewById(R.id.imgHeadRight);
                    holderShare.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderShare.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
                    holderShare.layRight = (LinearLayout) convertView.findViewById(R.id.layRight);
                    holderShare.layShareLeft = (LinearLayout) convertView.findViewById(R.id.layShareLeft);
                    holderShare.layShareRight = (LinearLayout) convertView.findViewById(R.id.layShareRight);
                    holderShare.tvShareLeftTitle = (TextView) convertView.findViewById(R.id.tvShareLeftTitle);
                    holderShare.tvShareRightTitle = (TextView) convertView.findViewById(R.id.tvShareRightTitle);
                    holderShare.tvShareLeftContent = (GifText) convertView.findViewById(R.id.tvShareLeftContent);
                    holderShare.tvShareRightContent = (GifText) convertView.findViewById(R.id.tvShareRightContent);
                    holderShare.imgShareLeft = (ImageView) convertView.findViewById(R.id.imgShareLeft);
                    holderShare.imgShareRight = (ImageView) convertView.findViewById(R.id.imgShareRight);
                    convertView.setTag(holderShare);
                    holderShare.tvTime.setTag(position);
                    break;

                case 3:
                    convertView = mInflater.inflate(R.layout.item_chat_picture,null);
                    holderPicture = new ViewHolderPicture();
                    holderPicture.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
                    holderPicture.imgHeadRight = (ImageView) convertView.findViewById(R.id.imgHeadRight);
                    holderPicture.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderPicture.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
                    holderPicture.layRight = (LinearLayout) convertView.findViewById(R.id.layRight);
                    holderPicture.layPicLeft = (LinearLayout) convertView.findViewById(R.id.layPicLeft);
                    holderPicture.layPicRight = (LinearLayout) convertView.findViewById(R.id.layPicRight);
                    holderPicture.imgErrorRight = (ImageView)convertView.findViewById(R.id.imgErrorRight);
                    holderPicture.imgPicLeft = (ImageView)convertView.findViewById(R.id.imgPicLeft);
                    holderPicture.imgPicRight = (ImageView)convertView.findViewById(R.id.imgPicRight);
                    // Caps both picture views at half of the first value returned by
                    // DensityUtil.getDeviceInfo. This is set only once, when the row is inflated.
                    int imgWidth = DensityUtil.getDeviceInfo(mContext)[0];
                    double d = 0.5;
                    imgWidth = (int) (d * imgWidth);
                    holderPicture.imgPicLeft.setMaxWidth(imgWidth);
                    holderPicture.imgPicRight.setMaxWidth(imgWidth);
                    holderPicture.proRight = (ProgressBar)convertView.findViewById(R.id.proRight);
                    convertView.setTag(holderPicture);
                    holderPicture.tvTime.setTag(position);
                    break;
                case 4:
                    convertView = mInflater.inflate(R.layout.item_chat_welcome,null);
                    holderWelcome = new ViewHolderWelcome();
                    holderWelcome.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderWelcome.tvTip = (TextView) convertView.findViewById(R.id.tvTip);
                    holderWelcome.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
                    convertView.setTag(holderWelcome);
                    holderWelcome.tvTime.setTag(position);
                    break;
                case 5:
                    convertView = mInflater.inflate(R.layout.item_chat_welcome,null);
                    holderWelcome = new ViewHolderWelcome();
                    holderWelcome.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderWelcome.tvTip = (TextView) convertView.findViewById(R.id.tvTip);
                    holderWelcome.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
                    convertView.setTag(holderWelcome);
                    holderWelcome.tvTime.setTag(position);
                    break;
                case 6:
                	convertView = mInflater.inflate(R.layout.item_chat_share_name_card,null);
                	holderShareNameCard = new ViewHolderShareNameCard();
                    holderShareNameCard.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
                    holderShareNameCard.imgHeadRight = (ImageView) convertView.findViewById(R.id.imgHeadRight);
                    holderShareNameCard.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderShareNameCard.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
                    holderShareNameCard.layRight = (LinearLayout) convertView.findViewById(R.id.layRight);
                    holderShareNameCard.layShareLeft = (LinearLayout) convertView.findViewById(R.id.layShareLeft);
                    holderShareNameCard.layShareRight = (LinearLayout) convertView.findViewById(R.id.layShareRight);
                    holderShareNameCard.tvShareLeftContent = (TextView) convertView.findViewById(R.id.tvShareLeftContent);
                    holderShareNameCard.tvShareRightContent = (TextView) convertView.findViewById(R.id.tvShareRightContent);
                    holderShareNameCard.imgShareLeft = (ImageView) convertView.findViewById(R.id.imgShareLeft);
                    holderShareNameCard.imgShareRight = (ImageView) convertView.findViewById(R.id.imgShareRight);
                    convertView.setTag(holderShareNameCard);
                    holderShareNameCard.tvTime.setTag(position);
                    break;
                case 7:
                	convertView = mInflater.inflate(R.layout.item_chat_share_location,null);
                	holderShareLocation = new ViewHolderShareLocation();
                    holderShareLocation.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
                    holderShareLocation.imgHeadRight = (ImageView) convertView.findViewById(R.id.imgHeadRight);
                    holderShareLocation.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderShareLocation.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
                    holderShareLocation.layRight = (LinearLayout) convertView.findViewById(R.id.layRight);
                    holderShareLocation.left_ll = (LinearLayout) convertView.findViewById(R.id.left_ll);
                    holderShareLocation.right_ll = (LinearLayout) convertView.findViewById(R.id.right_ll);
                    holderShareLocation.layShareLeft = (LinearLayout) convertView.findViewById(R.id.layShareLeft);
                    holderShareLocation.layShareRight = (LinearLayout) convertView.findViewById(R.id.layShareRight);
                    holderShareLocation.tvNameLeft = (TextView) convertView.findViewById(R.id.tvNameLeft);
                    holderShareLocation.tvNameRight = (TextView) convertView.findViewById(R.id.tvNameRight);
                    holderShareLocation.tvAddressLeft = (TextView) convertView.findViewById(R.id.tvAddressLeft);
                    holderShareLocation.tvAddressRight = (TextView) convertView.findViewById(R.id.tvAddressRight);
                    holderShareLocation.imgShareLeft = (ImageView) convertView.findViewById(R.id.imgShareLeft);
                    holderShareLocation.imgShareRight = (ImageView) convertView.findViewById(R.id.imgShareRight);
                    
                    // The map preview is three quarters of the screen width less 90dp, with a 3:2
                    // box. For example, with screenWidth 1080 and dip2px returning 270:
                    // (1080-270)*3/4 = 607 wide and 607*2/3 = 404 high. The text strip below it
                    // gets the same width.
                    int dd = (screenWidth - DensityUtil.dip2px(mContext, 90)) * 3 / 4;
                    ViewGroup.LayoutParams para = holderShareLocation.layShareLeft.getLayoutParams();
                    para.width = dd;
                    para.height = dd * 2 / 3;
                    holderShareLocation.layShareLeft.setLayoutParams(para);
                    para = null;
                    para = holderShareLocation.left_ll.getLayoutParams();
                    para.width = dd;
                    holderShareLocation.left_ll.setLayoutParams(para);
                    para = null;
                    para = holderShareLocation.layShareRight.getLayoutParams();
                    para.width = dd;
                    para.height = dd * 2 / 3;
                    holderShareLocation.layShareRight.setLayoutParams(para);
                    para = null;
                    para = holderShareLocation.right_ll.getLayoutParams();
                    para.width = dd;
                    holderShareLocation.right_ll.setLayoutParams(para);
                    para = null;
                    
                    convertView.setTag(holderShareLocation);
                    holderShareLocation.tvTime.setTag(position);
                    break;
            }

        } else {
            // A recycled row is bound to a new position, so its tag must be refreshed here too, or
            // its listeners would act on the message it showed before.
            switch (itemType) {
                case 0:
                    holderNormal = (ViewHolderNormal) convertView.getTag();
                    holderNormal.tvTime.setTag(position);
                    break;
                case 1:
                    holderVoice = (ViewHolderVoice) convertView.getTag();
                    holderVoice.tvTime.setTag(position);
                    break;
                case 2:
                    holderShare = (ViewHolderShare) convertView.getTag();
                    holderShare.tvTime.setTag(position);
                    break;
                case 3:
                	holderPicture = (ViewHolderPicture) convertView.getTag();
                    holderPicture.tvTime.setTag(position);
                    break;
                case 4:
                    holderWelcome = (ViewHolderWelcome) convertView.getTag();
                    holderWelcome.tvTime.setTag(position);
                    break;
                case 5:
                    holderWelcome = (ViewHolderWelcome) convertView.getTag();
                    holderWelcome.tvTime.setTag(position);
                    break;
                case 6:
                	holderShareNameCard = (ViewHolderShareNameCard) convertView.getTag();
                	holderShareNameCard.tvTime.setTag(position);
                    break;
                case 7:
                	holderShareLocation = (ViewHolderShareLocation) convertView.getTag();
                	holderShareLocation.tvTime.setTag(position);
                    break;
            }
        }

        // Every branch below reads this item. The flags derived from it are plain ints from the
        // model turned into booleans; ic equal to 1 selects the left side.
        TalkMessageItem item = mMsgList.get(position);
        //判断消息是否是接收的消息or发送的消息, 1-接收 0-发送
        boolean isComing = item.getIc() == 1?true:false;

        //是否显示时间
        boolean isShowTime = setShowTime.contains(position);

        //是否上传成功
        int isUploaded = item.getIu();

        //是否正在发送
        boolean isSending = item.getIsl() == 0?false:true;

        //是否播放
        boolean isPlayed = item.getIp() == 0?false:true;

        //设置语音icon 尺寸
        int chat_voice_draw_size = DensityUtil.dip2px(mContext.getResources(), mContext.getResources().getInteger(R.integer.chat_voice_draw_size));

        //根据语音时间 设置语音布局宽度效果
        int voiceTime = 0;
        // The voice bubble grows with clip length at 60 + 10 per unit of vl. For example, vl 5
        // gives 110, and vl 13 gives 190, which is capped below.
        if (item.getMt().equals(MessageType.VoiceChat.getType_())) {
            voiceTime = 60 + item.getVl() * 10;
        }
        // The cap keeps long clips at 185. Non-voice rows keep 0, and that value is never used.
        if (voiceTime > 185) voiceTime = 185;

        // voiceTime is treated as dp and turned into pixels here, the same way the icon size above
        // is.
        int voiceWidth = DensityUtil.dip2px(mContext.getResources(), voiceTime);

        //当前登录用户
        User loggedUser = AccountUtil.getUser(getActivity());
        // Each case sets the visibility of every view it toggles in both branches, because a
        // recycled row keeps whatever visibility it had for its last message.
        switch (itemType) {

            case 0:

                //设置时间
                if (isShowTime && 0 != item.getTime()) {
                    // The header is shown only for positions chosen by SetShowTimes, formatted
                    // relative to now by DateUtil.
                    holderNormal.tvTime.setVisibility(View.VISIBLE);
                    holderNormal.tvTime.setText(DateUtil.toStringDateFromNow(item.getTime()));
                } else {
                    holderNormal.tvTime.setVisibility(View.GONE);
                }

                //设置气泡状态
                if(isSending) {
                    // While sending, the spinner wins and the error icon is hidden, whatever the
                    // value of iu.
                    holderNormal.proRight.setVisibility(View.VISIBLE);
                    holderNormal.imgErrorRight.setVisibility(View.GONE);
                } else {
                    holderNormal.proRight.setVisibility(View.GONE);
                    // Once sending ends, the error icon marks iu 0. Any other value hides it.
                    if(isUploaded==0){
                        holderNormal.imgErrorRight.setVisibility(View.VISIBLE);
                    } else {
                    	holderNormal.imgErrorRight.setVisibility(View.GONE);
                    }
                }

                //判断是否是接收消息，isComing 1-表示接收  0-发送
                if (isComing) {
                    holderNormal.layLeft.setVisibility(View.VISIBLE);
                    holderNormal.layRight.setVisibility(View.GONE);
                    // Incoming rows show the contact's avatar. Outgoing rows show the logged-in
                    // user's photo.
                    ImageDisplayUtil.getAvatar(mContext, holderNormal.imgHeadLeft, user.getUserHeadImageUrl());
                    //设置聊天内容
                    holderNormal.tvChatLeft.setMyText(item.getM(), mContext);
                    // Every text bubble shares one LocalLinkMovementMethod instance, so a long
                    // press on a link does not also open it.
                    holderNormal.tvChatLeft.setMovementMethod(LocalLinkMovementMethod.getInstance());
                } else {
                    holderNormal.layLeft.setVisibility(View.GONE);
                    holderNormal.layRight.setVisibility(View.VISIBLE);
                    ImageDisplayUtil.getAvatar(mContext, holderNormal.imgHeadRight, loggedUser.getUser_photo());
                    holderNormal.tvChatRight.setMyText(item.getM(), mContext);
                    holderNormal.tvChatRight.setMovementMethod(LocalLinkMovementMethod.getInstance());
                }

                //单击头像
                holderNormal.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                // New listeners are attached on each bind, so they always capture the position
                // this row now shows.
                holderNormal.imgHeadRight.setOnClickListener(new OnHeadClick(position));

                //单击消息
                holderNormal.tvChatLeft.setOnClickListener(new OnNormalClick(holderNormal));
                // Both bubbles share one listener class, which reads its index from the tvTime tag
                // set earlier in this call.
                holderNormal.tvChatRight.setOnClickListener(new OnNormalClick(holderNormal));

                //长按
                holderNormal.tvChatLeft.setOnLongClickListener(new OnLongClick(position));
                // OnLongClick returns true, which consumes the long press so no click follows it.
                holderNormal.tvChatRight.setOnLongClickListener(new OnLongClick(position));

                break;
            case 1:

                //设置时间
                if (isShowTime && 0 != item.getTime()) {
                    holderVoice.tvTime.setVisibility(View.VISIBLE);
                    holderVoice.tvTime.setText(DateUtil.toStringDateFromNow(item.getTime()));
                } else {
                    holderVoice.tvTime.setVisibility(View.GONE);
                }

                //设置发送状态
                if(isSending) {
                    holderVoice.proRight.setVisibility(View.VISIBLE);
                    holderVoice.imgErrorRight.setVisibility(View.GONE);
                } else {
                    holderVoice.proRight.setVisibility(View.GONE);
                    if(isUploaded==0){
                        holderVoice.imgErrorRight.setVisibility(View.VISIBLE);
                    } else{
                        holderVoice.imgErrorRight.setVisibility(View.GONE);
                    }

                }

                //判断是否是接收消息
                if (isComing) {
                    holderVoice.layLeft.setVisibility(View.VISIBLE);
                    holderVoice.layRight.setVisibility(View.GONE);
                    ImageDisplayUtil.getAvatar(mContext, holderVoice.imgHeadLeft, user.getUserHeadImageUrl());
                    // The length is shown as vl followed by two apostrophes, so vl 5 reads as 5''.
                    holderVoice.tvVoiceLengthLeft.setText(item.getVl()+"''");
                    holderVoice.tvVoiceLeft.setWidth(voiceWidth);

                    // The static icon is put back on every bind, replacing any animation left on a
                    // recycled row by an earlier play. setBounds is needed because
                    // setCompoundDrawables uses the bounds as given.
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.chatfrom_voice_playing);
                    drawable.setBounds(0, 0, chat_voice_draw_size, chat_voice_draw_size);
                    holderVoice.tvVoiceLeft.setCompoundDrawables(drawable, null, null, null);
                    // The unplayed marker is shown only on incoming clips, until ip becomes
                    // nonzero.
                    holderVoice.imgPlayed.setVisibility(isPlayed?View.GONE:View.VISIBLE);
                } else {
                    holderVoice.layLeft.setVisibility(View.GONE);
                    holderVoice.layRight.setVisibility(View.VISIBLE);
                    ImageDisplayUtil.getAvatar(mContext, holderVoice.imgHeadRight, loggedUser.getUser_photo());
                    holderVoice.tvVoiceRight.setWidth(voiceWidth);

                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.chatto_voice_playing);
                    drawable.setBounds(0, 0, chat_voice_draw_size, chat_voice_draw_size);
                    // Outgoing clips carry the icon in the right compound slot, which OnVoiceClick
                    // later replaces with an animation.
                    holderVoice.tvVoiceRight.setCompoundDrawables(null, null,  drawable, null);
                    holderVoice.tvVoiceLengthRight.setText(item.getVl()+"''");
                }

                //单击头像
                holderVoice.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                holderVoice.imgHeadRight.setOnClickListener(new OnHeadClick(position));

                //单击语音
                holderVoice.tvVoiceLeft.setOnClickListener(new OnVoiceClick(holderVoice));
                holderVoice.tvVoiceRight.setOnClickListener(new OnVoiceClick(holderVoice));

                //长按
                holderVoice.tvVoiceLeft.setOnLongClickListener(new OnLongClick(position));
                holderVoice.tvVoiceRight.setOnLongClickListener(new OnLongClick(position));
                break;
            case 2:

                //设置时间
                if (isShowTime && 0 != item.getTime()) {
                    holderShare.tvTime.setVisibility(View.VISIBLE);
                    holderShare.tvTime.setText(DateUtil.toStringDateFromNow(item.getTime()));
                } else {
                    holderShare.tvTime.setVisibility(View.GONE);
                }

                //判断是否是接收消息
                if (isComing) {
                    holderShare.layLeft.setVisibility(View.VISIBLE);
                    holderShare.layRight.setVisibility(View.GONE);
                    ImageDisplayUtil.getAvatar(mContext, holderShare.imgHeadLeft, user.getUserHeadImageUrl());
                    // The title view collapses when the message text is empty, so a share shows
                    // only its content.
                    if(!StringUtil.isEmpty(item.getM())) {
                    	holderShare.tvShareLeftTitle.setVisibility(View.VISIBLE);
                    	holderShare.tvShareLeftTitle.setText(item.getM());
                    } else {
                    	holderShare.tvShareLeftTitle.setVisibility(View.GONE);
                    }
                    holderShare.tvShareLeftContent.setMyText(item.getSc(), mContext);
                    
                    int w_h = 60;
                    // When the title equals this fixed QR-share title, the image is a QR code
                    // built from sc and the box grows from 60dp to 90dp.
                    if("二维码分享".equals(item.getM())){
                    	w_h = 90;
                    	// The QR bitmap is one fifth of the screen width, for example 216 pixels
                    	// at 1080. If createQRCode returns null, the qr_error drawable is shown
                    	// instead.
                    	Bitmap bmp = Utils.createQRCode(mContext,item.getSc(),screenWidth*1/5);
                    	if(bmp == null) {
                    		holderShare.imgShareLeft.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qr_error));
                    	} else{
                    		holderShare.imgShareLeft.setImageBitmap(bmp);
                    	}
                    } else{
                    	ImageDisplayUtil.getAvatar(mContext, holderShare.imgShareLeft, item.getIurl());
                    }
                    
                    // The size is set on every bind, because a recycled row may still carry the
                    // 90dp box from an earlier QR share.
                    ViewGroup.LayoutParams para = holderShare.imgShareLeft.getLayoutParams();
                    para.width = DensityUtil.dip2px(mContext, w_h);
                    para.height = DensityUtil.dip2px(mContext, w_h);
                    holderShare.imgShareLeft.setLayoutParams(para);
                    para = null;
                } else {
                    holderShare.layLeft.setVisibility(View.GONE);
                    holderShare.layRight.setVisibility(View.VISIBLE);
                    ImageDisplayUtil.getAvatar(mContext, holderShare.imgHeadRight, loggedUser.getUser_photo());
                    if(!StringUtil.isEmpty(item.getM())) {
                    	holderShare.tvShareRightTitle.setVisibility(View.VISIBLE);
                    	holderShare.tvShareRightTitle.setText(item.getM());
                    } else {
                    	holderShare.tvShareRightTitle.setVisibility(View.GONE);
                    }
                    
                    holderShare.tvShareRightContent.setMyText(item.getSc(), mContext);
                    
                    int w_h = 60;
                    if("二维码分享".equals(item.getM())){
                    	w_h = 90;
                    	Bitmap bmp = Utils.createQRCode(mContext,item.getSc(),screenWidth/5);
                    	if(bmp == null) {
                    		holderShare.imgShareRight.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qr_error));
                    	} else{
                    		holderShare.imgShareRight.setImageBitmap(bmp);
                    	}
                    } else{
                    	ImageDisplayUtil.getAvatar(mContext, holderShare.imgShareRight, item.getIurl());
                    }
                    
                    ViewGroup.LayoutParams para = holderShare.imgShareRight.getLayoutParams();
                    para.width = DensityUtil.dip2px(mContext, w_h);
                    para.height = DensityUtil.dip2px(mContext, w_h);
                    holderShare.imgShareRight.setLayoutParams(para);
                    para = null;
                }

                //单击头像
                holderShare.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                holderShare.imgHeadRight.setOnClickListener(new OnHeadClick(position));

                //单击分享
                holderShare.layShareLeft.setOnClickListener(new OnShareClick(holderShare));
                holderShare.layShareRight.setOnClickListener(new OnShareClick(holderShare));

                //长按
                holderShare.layShareLeft.setOnLongClickListener(new OnLongClick(position));
                holderShare.layShareRight.setOnLongClickListener(new OnLongClick(position));
                break;
            case 3:

                //设置时间
                if (isShowTime && 0 != item.getTime()) {
                    holderPicture.tvTime.setVisibility(View.VISIBLE);
                    holderPicture.tvTime.setText(DateUtil.toStringDateFromNow(item.getTime()));
                } else {
                    holderPicture.tvTime.setVisibility(View.GONE);
                }

                //设置发送状态
                if(isSending) {
                    holderPicture.proRight.setVisibility(View.VISIBLE);
                    holderPicture.imgErrorRight.setVisibility(View.GONE);
                } else {
                    holderPicture.proRight.setVisibility(View.GONE);
                    if(isUploaded==0){
                        holderPicture.imgErrorRight.setVisibility(View.VISIBLE);
                    } else{
                        holderPicture.imgErrorRight.setVisibility(View.GONE);
                    }
                }

                //获取指定尺寸的缩略图地址，并加载
                String path = item.getM();
                int width_height = DensityUtil.dip2px(mContext.getResources(), 120);
                // The 120dp edge in pixels and "s" go to ImageDisplayUtil.getSquareSize, and the
                // path it returns is the remote source for both sides.
                path = ImageDisplayUtil.getSquareSize(path, width_height, width_height, "s");

                //判断是否是接收消息
                if (isComing) {
                    holderPicture.layLeft.setVisibility(View.VISIBLE);
                    holderPicture.layRight.setVisibility(View.GONE);
                    ImageDisplayUtil.getAvatar(mContext, holderPicture.imgHeadLeft, user.getUserHeadImageUrl());
                    // Incoming pictures pass 0 for both sizes, while outgoing pictures pass the
                    // 120dp edge.
                    PictureShowUtil.ShowPicture(mContext, holderPicture.imgPicLeft,path,0,0);

                } else {
                    holderPicture.layLeft.setVisibility(View.GONE);
                    holderPicture.layRight.setVisibility(View.VISIBLE);
                    ImageDisplayUtil.getAvatar(mContext, holderPicture.imgHeadRight, loggedUser.getUser_photo());
                    boolean hasCache = false;
                    //查询本地缓存是否存在，存在则加载本地缓存文件，否则下载
                    String cacheFileName = item.getImg_cache_path();
                    // Outgoing pictures prefer the local file named by img_cache_path when it
                    // exists, and fall back to the remote thumbnail path otherwise.
                    if (!StringUtil.isEmpty(cacheFileName)) {
                        File cacheFile = new File(cacheFileName);
                        if (cacheFile != null && cacheFile.exists()) {
                            PictureShowUtil.ShowPicture(mContext, holderPicture.imgPicRight,cacheFileName,width_height,width_height);
                            hasCache = true;
                        }
                    }

                    if(!hasCache) {
                        PictureShowUtil.ShowPicture(mContext, holderPicture.imgPicRight,path,width_height,width_height);
                    }
                }

                //单击头像
                holderPicture.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                holderPicture.imgHeadRight.setOnClickListener(new OnHeadClick(position));

                //单击图片
                holderPicture.imgPicLeft.setOnClickListener(new OnPictureClick(holderPicture));
                holderPicture.imgPicRight.setOnClickListener(new OnPictureClick(holderPicture));

                //长按
                holderPicture.imgPicLeft.setOnLongClickListener(new OnLongClick(position));
                holderPicture.imgPicRight.setOnLongClickListener(new OnLongClick(position));
                break;
            case 4:
                // Welcome rows set the time text without checking setShowTime or a zero time, and
                // never change tvTime's visibility.
                ImageDisplayUtil.getAvatar(mContext, holderWelcome.imgHeadLeft, user.getUserHeadImageUrl());
                holderWelcome.tvTime.setText(DateUtil.toStringDateFromNow(item.getTime()));

                //单击头像
                holderWelcome.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                break;
            case 5:
                ImageDisplayUtil.getAvatar(mContext, holderWelcome.imgHeadLeft, user.getUserHeadImageUrl());
                holderWelcome.tvTime.setText(DateUtil.toStringDateFromNow(item.getTime()));
                // Only type 5 overwrites the tip. Type 4 keeps the tip text from the layout.
                holderWelcome.tvTip.setText("我已经是您的好友了，快来和我对话吧～");

                //单击头像
                holderWelcome.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                break;
            case 6:
            	//设置时间
                if (isShowTime && 0 != item.getTime()) {
                	holderShareNameCard.tvTime.setVisibility(View.VISIBLE);
                	holderShareNameCard.tvTime.setText(DateUtil.toStringDateFromNow(item.getTime()));
                } else {
                	holderShareNameCard.tvTime.setVisibility(View.GONE);
                }

                //判断是否是接收消息
                if (isComing) {
                	holderShareNameCard.layLeft.setVisibility(View.VISIBLE);
                	holderShareNameCard.layRight.setVisibility(View.GONE);
                    ImageDisplayUtil.getAvatar(mContext, holderShareNameCard.imgHeadLeft, user.getUserHeadImageUrl());
                    
                    // sc must hold a JSON ContactBaseBean; its user name and avatar fill the card.
                    ContactBaseBean contact = JSONObject.parseObject(item.getSc(), ContactBaseBean.class);
                    holderShareNameCard.tvShareLeftContent.setText(contact.getUserName());
                    ImageDisplayUtil.getAvatar(mContext, holderShareNameCard.imgShareLeft, contact.getUserHeadImageUrl());
                } else {
                	holderShareNameCard.layLeft.setVisibility(View.GONE);
                	holderShareNameCard.layRight.setVisibility(View.VISIBLE);
                	ImageDisplayUtil.getAvatar(mContext, holderShareNameCard.imgHeadRight, loggedUser.getUser_photo());
                	
                	ContactBaseBean contact = JSONObject.parseObject(item.getSc(), ContactBaseBean.class);
                	holderShareNameCard.tvShareRightContent.setText(contact.getUserName());
                	ImageDisplayUtil.getAvatar(mContext, holderShareNameCard.imgShareRight, contact.getUserHeadImageUrl());
                }

                //单击头像
                holderShareNameCard.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                holderShareNameCard.imgHeadRight.setOnClickListener(new OnHeadClick(position));

                //单击分享
                holderShareNameCard.layShareLeft.setOnClickListener(new OnShareNameCardClick(holderShareNameCard));
                holderShareNameCard.layShareRight.setOnClickListener(new OnShareNameCardClick(holderShareNameCard));

                //长按
                holderShareNameCard.layShareLeft.setOnLongClickListener(new OnLongClick(position));
                holderShareNameCard.layShareRight.setOnLongClickListener(new OnLongClick(position));
                break;
            case 7:
            	//设置时间
                if (isShowTime && 0 != item.getTime()) {
                	holderShareLocation.tvTime.setVisibility(View.VISIBLE);
                	holderShareLocation.tvTime.setText(DateUtil.toStringDateFromNow(item.getTime()));
                } else {
                	holderShareLocation.tvTime.setVisibility(View.GONE);
                }

                //判断是否是接收消息
                if (isComing) {
                	holderShareLocation.layLeft.setVisibility(View.VISIBLE);
                	holderShareLocation.layRight.setVisibility(View.GONE);
                    ImageDisplayUtil.getAvatar(mContext, holderShareLocation.imgHeadLeft, user.getUserHeadImageUrl());
                    
                    // sc must hold a JSON ShareLocationModle, which gives the name, address and
                    // map URL.
                    ShareLocationModle shareLocationModle = JSONObject.parseObject(item.getSc(), ShareLocationModle.class);
                    String name = shareLocationModle.getName();
                    // Only a null name hides the name line. An empty name still shows an empty
                    // line.
                    if(name == null){
                    	holderShareLocation.tvNameLeft.setVisibility(View.GONE);
                    } else{
                    	holderShareLocation.tvNameLeft.setVisibility(View.VISIBLE);
                    	holderShareLocation.tvNameLeft.setText(name);
                    }
                    holderShareLocation.tvAddressLeft.setText(shareLocationModle.getAddress());
                    
                    if(shareLocationModle.getUrl() != null){
                    	
                    	// The placeholder is decoded on the first use after construction or after
                    	// recycleBitmap has set it to null.
                    	if(defaultMap == null) {
                    		defaultMap = BitmapFactory.decodeResource( mContext.getResources(),
                                    R.drawable.location_msg );
                    	}
                    	
                    	// defaultMap is passed as both of FinalBitmap.display's bitmap arguments.
                    	FinalBitmap finalBitmap = FinalBitmap.create(mContext);
                    	finalBitmap.display(holderShareLocation.imgShareLeft, shareLocationModle.getUrl(),defaultMap,defaultMap);
                    } else{
                    	// Without a map URL, the same location_msg drawable is shown directly.
                    	holderShareLocation.imgShareLeft.setImageResource(R.drawable.location_msg);
                    }
                    
                } else {
                	holderShareLocation.layLeft.setVisibility(View.GONE);
                	holderShareLocation.layRight.setVisibility(View.VISIBLE);
                	ImageDisplayUtil.getAvatar(mContext, holderShareLocation.imgHeadRight, loggedUser.getUser_photo());
                	
                	ShareLocationModle shareLocationModle = JSONObject.parseObject(item.getSc(), ShareLocationModle.class);
                	String name = shareLocationModle.getName();
                    if(name == null){
                    	holderShareLocation.tvNameRight.setVisibility(View.GONE);
                    } else{
                    	holderShareLocation.tvNameRight.setVisibility(View.VISIBLE);
                    	holderShareLocation.tvNameRight.setText(name);
                    }
                	holderShareLocation.tvAddressRight.setText(shareLocationModle.getAddress());
                	
                	if(shareLocationModle.getUrl() != null){
                    	
                		if(defaultMap == null) {
                    		defaultMap = BitmapFactory.decodeResource( mContext.getResources(),
                                    R.drawable.location_msg );
                    	}
                		
                    	FinalBitmap finalBitmap = FinalBitmap.create(mContext);
                    	finalBitmap.display(holderShareLocation.imgShareRight, shareLocationModle.getUrl(),defaultMap,defaultMap);
                    } else{
                    	holderShareLocation.imgShareRight.setImageResource(R.drawable.location_msg);
                    }
                }

                //单击头像
                holderShareLocation.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                holderShareLocation.imgHeadRight.setOnClickListener(new OnHeadClick(position));

                //单击分享
                holderShareLocation.layShareLeft.setOnClickListener(new OnLocationClick(holderShareLocation));
                holderShareLocation.layShareRight.setOnClickListener(new OnLocationClick(holderShareLocation));

                //长按
                holderShareLocation.layShareLeft.setOnLongClickListener(new OnLongClick(position));
                holderShareLocation.layShareRight.setOnLongClickListener(new OnLongClick(position));
                break;
            default:
                break;
        }
        // Unknown codes cannot reach the default case, because getItemViewType returns only 0 to
        // 7.
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
    	// The show-time set is rebuilt right after observers are told. Both run on the calling
    	// thread, before the list draws its rows again.
    	super.notifyDataSetChanged();
    	SetShowTimes();
    }
    
    //文本
    public class ViewHolderNormal {
        /**
         * Holder fields are looked up once, when a row is inflated, and the holder lives in the
         * row's tag for as long as the row is recycled.
         */
        public TextView tvTime;
        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public LinearLayout layLeft;
        public LinearLayout layRight;
        public ProgressBar proRight;
        public ImageView imgErrorRight;
        public GifText tvChatLeft;
        public GifText tvChatRight;
    }
    
    //语音
    public class ViewHolderVoice {
    	public TextView tvTime;
        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public LinearLayout layLeft;
        public LinearLayout layRight;
        public TextView tvVoiceLengthLeft;
        public TextView tvVoiceLengthRight;
        public ProgressBar proRight;
        public ImageView imgErrorRight;
        public ImageView imgPlayed;
        public TextView tvVoiceLeft;
        public TextView tvVoiceRight;
    }
    
    //分享
    public class ViewHolderShare {
    	public TextView tvTime;
        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public LinearLayout layLeft;
        public LinearLayout layRight;
        public LinearLayout layShareLeft;
        public LinearLayout layShareRight;
        public TextView tvShareLeftTitle;
        public TextView tvShareRightTitle;
        public GifText tvShareLeftContent;
        public GifText tvShareRightContent;
        public ImageView imgShareLeft;
        public ImageView imgShareRight;
    }
    
    //图片
    public class ViewHolderPicture {
    	public TextView tvTime;
        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public LinearLayout layLeft;
        public LinearLayout layRight;
        public LinearLayout layPicLeft;
        public LinearLayout layPicRight;
        public ProgressBar proRight;
        public ImageView imgErrorRight;
        public ImageView imgPicLeft;
        public ImageView imgPicRight;
    }
    
    public class ViewHolderWelcome {
    	public TextView tvTime;
        public TextView tvTip;
        public ImageView imgHeadLeft;
    }
    
    //名片
    public class ViewHolderShareNameCard {
    	public TextView tvTime;
        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public LinearLayout layLeft;
        public LinearLayout layRight;
        public LinearLayout layShareLeft;
        public LinearLayout layShareRight;
        public TextView tvShareLeftContent;
        public TextView tvShareRightContent;
        public ImageView imgShareLeft;
        public ImageView imgShareRight;
    }
    
    //地址
    public class ViewHolderShareLocation {
    	public TextView tvTime;
        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public LinearLayout layLeft;
        public LinearLayout layRight;
        public LinearLayout left_ll;
        public LinearLayout right_ll;
        public LinearLayout layShareLeft;
        public LinearLayout layShareRight;
        public TextView tvNameLeft;
        public TextView tvNameRight;
        public TextView tvAddressLeft;
        public TextView tvAddressRight;
        public ImageView imgShareLeft;
        public ImageView imgShareRight;
    }

    /**
     * 点击语音响应事件
     *
     */
    private class OnVoiceClick implements View.OnClickListener {
        ViewHolderVoice holder;
        /**
         * The message position, fixed when getView builds the listener.
         */
        int index;
        /**
         * Each listener computes its own icon size in pixels from the chat_voice_draw_size integer
         * resource.
         */
        int chat_voice_draw_size = DensityUtil.dip2px(mContext.getResources(), mContext.getResources().getInteger(R.integer.chat_voice_draw_size));

        private OnVoiceClick(ViewHolderVoice holder) {
            this.holder = holder;
            // Reads the position that getView stored in the tag just before building this
            // listener.
            index = (Integer)holder.tvTime.getTag();
        }

        @Override
        public void onClick(View view) {
            TalkMessageItem item = mMsgList.get(index);

            int isUploaded = item.getIu();
            // A failed upload turns the tap into a resend: the spinner shows at once and the item
            // is posted to the handler under 142345.
            if (isUploaded==0) {
                holder.imgErrorRight.setVisibility(View.GONE);
                holder.proRight.setVisibility(View.VISIBLE);
                //重新上传
                Message msg = handler.obtainMessage(142345);
                msg.obj = item;
                msg.sendToTarget();
            } else {
                //播放声音
                if (RecorderHandler.getInstance(mContext).isPlayTrackOpen()) {
                    // A tap during playback only stops it and remembers the tapped view, then
                    // returns without starting anything. The remembered view is clicked if the
                    // earlier play handler later receives 123.
                    RecorderHandler.getInstance(mContext).stopPlayAndRelease();
                    if (cacheNextVoiceView != view) {
                        cacheNextVoiceView = view;
                    }
                    return;
                }
                // Starting a clip clears any queued view, so the chain follows only taps made
                // while playing.
                cacheNextVoiceView = null;

                //播放设置为已播放
                boolean isPlayed = item.getIp() == 0?false:true;
                if(!isPlayed) {
                    // The model is marked played before the handler is told, so it gets the item
                    // plus its position in arg1 under 471609, and the dot is hidden at once.
                    item.setIp(1);
                    Message msg = handler.obtainMessage(471609);
                    msg.obj = item;
                    msg.arg1 = index;
                    msg.sendToTarget();
                    holder.imgPlayed.setVisibility(View.GONE);
                }


                // A new Handler is made for each play; the no-argument constructor binds it to the
                // looper of the thread that handles the click.
                Handler playTrackHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // On 123 the handler posts 50940 with this holder, then clicks any
                            // queued voice view, which runs onClick again for that row.
                            case 123: {
                                //播放完成
                                Message msg2 = handler.obtainMessage(50940);
                                msg2.obj = holder;
                                msg2.sendToTarget();
                                //播放下一条语音
                               if (cacheNextVoiceView != null) {
                                   cacheNextVoiceView.performClick();
                               }
                               cacheNextVoiceView = null;
                                break;
                            }
                            // On 99 only a toast is shown; this listener starts nothing itself.
                            case 99:{
                                //音频文件尚未下载完成
                            	DialogView.toastShow(mContext, "音频文件下载中,稍候自动播放");
                                break;
                            }
                        }
                    }
                };
                // The message text is passed as the local file path and getUrl as the remote
                // source, both to RecorderHandler.play.
                String filePath = item.getM();
                String url = item.getUrl();
                RecorderHandler.getInstance(mContext).play(filePath, url, playTrackHandler);

                //语音动画开始
                if (item.getIc() == 1) {
                    // The static icon is swapped for an animated one in the same slot, index 0 on
                    // the left and index 2 on the right, and then started.
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.voice_from_icon_anim);
                    drawable.setBounds(0, 0, chat_voice_draw_size, chat_voice_draw_size);
                    holder.tvVoiceLeft.setCompoundDrawables(drawable, null, null, null);
                    ((AnimationDrawable)(holder.tvVoiceLeft.getCompoundDrawables()[0])).start();

                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.voice_to_icon_anim);
                    drawable.setBounds(0, 0, chat_voice_draw_size, chat_voice_draw_size);
                    holder.tvVoiceRight.setCompoundDrawables(null, null, drawable, null);
                    ((AnimationDrawable)(holder.tvVoiceRight.getCompoundDrawables()[2])).start();
                }
                // Kept across clicks as the holder of the clip most recently started.
                holderLast = holder;
            }
        }
    }

    /**
     * 点击图片响应事件
     *
     */
    private class OnPictureClick implements View.OnClickListener {
        ViewHolderPicture holder;
        int index;

        private OnPictureClick(ViewHolderPicture holder) {
            this.holder = holder;
            // Reads the position that getView stored in the tag just before building this
            // listener.
            index = (Integer)holder.tvTime.getTag();
        }


        @Override
        public void onClick(View view) {

            final TalkMessageItem item = mMsgList.get(index);
            int isUploaded = item.getIu();
            // A failed upload turns the tap into a resend, the same way as for voice and text.
            if (isUploaded==0) {
                holder.imgErrorRight.setVisibility(View.GONE);
                holder.proRight.setVisibility(View.VISIBLE);
                Message msg = handler.obtainMessage(142345);
                msg.obj = item;
                msg.sendToTarget();
            } else {
                // The item is posted under 12325 before the gallery opens.
                Message msg = handler.obtainMessage(12325);
                msg.obj = item;
                msg.sendToTarget();
                
                JSONObject json = new JSONObject();
                int i = 0;
                	// 定义一个StringBuilder对象，用于存放图片的路径
                StringBuilder imgUrl = new StringBuilder();
                	// Walks every image message in list order, collecting its text and finding the
                	// tapped item's ordinal by mid. For example, in [text, image A, voice, image
                	// B] a tap on B gives index 1 and urls "A|B|".
                	for(TalkMessageItem imgItem:mMsgList){
                		if (imgItem.getMt().equals(MessageType.ImageChat.getType_())) {
                			if(item.getMid().equals(imgItem.getMid())){
                				json.put("index", i);
                			}
                			i++;
                			imgUrl.append(imgItem.getM());
                			imgUrl.append("|");
                	}
                }
            	// Every URL is followed by "|", including the last. If no mid matches, the JSON
            	// has no index key.
            	json.put("urls", imgUrl.toString());
            	// The gallery gets one string: "IMAGE_GALLERY" followed by the JSON with index and
            	// urls.
            	ImageGalleryUtil.imageGallery("IMAGE_GALLERY" + json.toJSONString(), baseActivity);
            }
        }
    }



    /**
     * 单击文本
     *
     */
    private class OnNormalClick implements View.OnClickListener{
        ViewHolderNormal holder;
        int index;

        private OnNormalClick(ViewHolderNormal holder) {
            this.holder = holder;
            index = (Integer)holder.tvTime.getTag();
        }
        @Override
        public void onClick(View view) {

            final TalkMessageItem item = mMsgList.get(index);
            int isUploaded = item.getIu();
            // A sent text reacts only when its upload failed. Any other tap does nothing here.
            if (isUploaded==0) {
                holder.imgErrorRight.setVisibility(View.GONE);
                holder.proRight.setVisibility(View.VISIBLE);
                Message msg = handler.obtainMessage(142345);
                msg.obj = item;
                msg.sendToTarget();
            }
        }
    }

    /**
     * 长按事件
     *
     */
    private class OnLongClick implements View.OnLongClickListener{

        int index;

        private OnLongClick(int index) {
            this.index = index;
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the position goes to the handler, in arg1 under 410609. Returning true stops a
            // click from following.
            Message msg = handler.obtainMessage(410609);
            msg.arg1 = index;
            msg.sendToTarget();

            return true;
        }
    }

    /**
     * 单击分享消息
     *
     */
    private class OnShareClick implements View.OnClickListener{
        ViewHolderShare holder;
        int index;

        private OnShareClick(ViewHolderShare holder) {
            this.holder = holder;
            index = (Integer)holder.tvTime.getTag();
        }

        @Override
        public void onClick(View v) {
            TalkMessageItem item = mMsgList.get(index);
            String url = item.getUrl();
            String phone = item.getSc();
            String title = item.getM();
            
            // For a phone share, sc is treated as the number and the message url is ignored.
            if(!StringUtil.isEmpty(title) && title.equals("电话分享")) {
            	//拨打电话号码
                Pattern p = Pattern.compile (Utils.phoneZhengze);
                Matcher m = p.matcher(phone);
                // matches requires the whole of sc to fit Utils.phoneZhengze. A number that does
                // not match does nothing.
                if (m.matches()) {
                    JSBridgeUtil.openTel(mContext, "", phone);
                }
            } else {
                // 存在URL,跳转到web页面
                if (!StringUtil.isEmpty(url)) {
                    // Each web view launch gets an id from Utils.generateRandom(0, 100000).
                    String id = ""+Utils.generateRandom(0, 100000);
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    url = url.trim();
                    // URLs that start with Constant.server_gd have that prefix replaced by the
                    // fixed local web-content path, so the page is loaded from the app's files.
                    if (url.startsWith(Constant.server_gd)) {
                        url = url.replace(Constant.server_gd, "APP_CACHE_DIR/files/PrivovelData_server/WebContent/");
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("id", id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          			mContext.startActivity(intent);
                } else {
                	//url为空，匹配内容，百度搜索或者跳转web页面
                    if (!StringUtil.isEmpty(phone)) {
                        // With no url, sc is tested against Utils.webzhengze to decide between
                        // opening it and searching for it.
                        Pattern webp = Pattern.compile (Utils.webzhengze);
                        Matcher webm = webp.matcher(phone);
                        // 重新给url赋值
                        url = phone;
                        // 判断是否是一个web地址
                        if(webm.matches()) {
                        	if(url.startsWith("www")){
                        		url = "http://"+phone;
                        	}
                        } else{
                        	url = "http://www.baidu.com/s?wd=" + Uri.encode(phone);
                        }
                        
                        if(!StringUtil.isEmpty(url)) {
                            String id = ""+Utils.generateRandom(0, 100000);
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", url);
                  			intent.putExtra("id", id);
                  			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  			mContext.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击分享名片请求
     *
     */
    private class OnShareNameCardClick implements View.OnClickListener{
    	ViewHolderShareNameCard holder;
        int index;

        private OnShareNameCardClick(ViewHolderShareNameCard holder) {
            this.holder = holder;
            index = (Integer)holder.tvTime.getTag();
        }

        @Override
        public void onClick(View v) {
            // The message text is passed to ContactInfoActivity as the id extra; the card's JSON
            // in sc is not used here.
            final TalkMessageItem item = mMsgList.get(index);
            
            //分享名片
            Intent intent = new Intent(mContext, ContactInfoActivity.class);
            //额外联系人的id
            intent.putExtra("id", item.getM());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 点击分享地址请求
     *
     */
    private class OnLocationClick implements View.OnClickListener{

        int index;

        private OnLocationClick(ViewHolderShareLocation holder) {
            // Only the position is kept, read from the tag set in getView.
            index = (Integer)holder.tvTime.getTag();
        }
        @Override
        public void onClick(View view) {
            // MapShowActivity gets the JSON string from sc unchanged, under the key
            // shareLocationModle.
            final TalkMessageItem item = mMsgList.get(index);
            
            //分享地址
            Intent intent = new Intent(mContext, MapShowActivity.class);
            //额外地址信息
            intent.putExtra("shareLocationModle", item.getSc());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
    /**
     * 点击头像相应事件
     *
     */
    private class OnHeadClick implements View.OnClickListener {
        int index;
        private OnHeadClick(int index) {
            this.index = index;
        }
        @Override
        public void onClick(View v) {
            // Avatar taps on any row type go to the handler as the item under 460941.
            TalkMessageItem item = mMsgList.get(index);
            //发送消息给handler，统一处理点击头像
            Message msg = handler.obtainMessage(460941);
            msg.obj = item;
            msg.sendToTarget();
        }
    }
    

    /**
     * 按下超过500ms时不处理链接点击
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        /**
         * Because one instance is shared, these timestamps are shared by every text view that uses
         * it.
         */
        long downTime = 0;
        long upTime = 0;

        static LocalLinkMovementMethod sInstance;
        /**
         * Created lazily on first use and reused by every bind after that.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_UP) {
                upTime = System.currentTimeMillis();
                // A press of more than 500ms returns false without passing the event on, so the
                // link span does not fire. For example, a release 650ms after the press is
                // dropped, while one at 300ms is handled normally.
                if (upTime - downTime > 500)// 按下时间大于500ms时视为长按，不处理链接
                    return false;
            }

            // Down events and quick releases go to LinkMovementMethod, which handles the link
            // click.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
    
    
    /**
     * Matches a bracketed token of non-space characters, shortest first; "[a][b]" yields a and b
     * as two separate matches.
     */
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    
    /**
     * 回收内存
     */
    public void recycleBitmap(){
    	// Frees the shared placeholder and sets the field to null, so the next location row with a
    	// map URL decodes a new one.
    	if(defaultMap != null && !defaultMap.isRecycled()){
    		defaultMap.recycle();
    		defaultMap = null;
    		// System.gc only asks the runtime to collect; it does not force a collection.
    		System.gc();
    	}
    }
}
