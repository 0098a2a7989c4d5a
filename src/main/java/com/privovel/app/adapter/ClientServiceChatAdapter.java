/*
 * Shows a chat conversation in a list, drawing each message as a text, voice or picture row with
 * the bubble on the left or the right. getItemViewType maps each message's action string to a row
 * type, and getView inflates or reuses a row, fills that type's holder, picks the side and avatar,
 * and attaches fresh click listeners. The listeners find their message through the position stored
 * in the row's time label tag. They forward resend requests, avatar taps and playback-finished
 * events as Messages to the Handler given to the constructor. Voice playback goes through the
 * RecorderHandler singleton, and the listeners share cacheNextVoiceView and holderLast to chain
 * one track after another.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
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
import com.privovel.app.R;
import com.privovel.app.handler.RecorderHandler;
import com.privovel.app.model.ClientServiceUser;
import com.privovel.app.model.MTalkMessage;
import com.privovel.app.model.User;
import com.privovel.app.model.help.ClientServiceDb;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.DateUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.ImageGalleryUtil;
import com.privovel.app.util.PictureShowUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.app.view.giftext.GifText;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ClientServiceChatAdapter extends BaseAdapter {
    /**
     * Matches a bracketed run of non-whitespace characters as short as possible, so "[a][b]"
     * yields two matches with group 1 equal to "a" and then "b".
     */
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Activity passed to ImageGalleryUtil when a sent picture is tapped.
     */
    private Activity iBase;
    /**
     * The caller's own list, held by reference; getCount, getView and every click listener index
     * into it, so changes to it appear once notifyDataSetChanged runs.
     */
    private List<MTalkMessage> mMsgList;
    /**
     * Positions that qualify for a time label, filled by SetShowTimes; stays null until the first
     * notifyDataSetChanged call.
     */
    private Set<Integer> setShowTime;

    /**
     * Sender lookup cache keyed by user name; getView reads it first and falls back to
     * ClientServiceDb, and the adapter never writes to it.
     */
    private HashMap<String, ClientServiceUser> users;
    /**
     * Voice view tapped while another track was playing; when the playing track reports code 123
     * this view is clicked again and the field is cleared.
     */
    View cacheNextVoiceView;
    /**
     * Holder of the voice row whose playback was started last; it is read when playback ends, not
     * captured per click.
     */
    private ViewHolderVoice holderLast;
    /**
     * Receives every event this adapter raises, as a Message whose what is a fixed code and whose
     * obj is the payload.
     */
    private Handler handler;
    /**
     * Account number compared with sender names and the logged-in user to choose each row's side;
     * setNowUserId replaces it.
     */
    private String nowUserId;

    /**
     * Only stores the references it is given; setShowTime stays null until notifyDataSetChanged is
     * first called.
     */
    public ClientServiceChatAdapter(Context context, List<MTalkMessage> data, HashMap<String, ClientServiceUser> users, Handler handler, Activity iBase, String nowUserId) {
        mContext = context;
        this.iBase = iBase;
        mMsgList = data;
        mInflater = LayoutInflater.from(context);
        this.users = users;
        this.handler = handler;
        this.nowUserId = nowUserId;
    }

    /**
     * Position 0 always qualifies. Each later message is first tested against the one before it
     * with the argument 10. If that passes, it becomes the new anchor `last`; if not, it is tested
     * against the anchor with the argument 60. Example: if 1 passes against 0, then last is 1; if
     * 2 then fails against 1, it is tested against message 1 again with 60. Messages with time 0
     * are never added. The set is only added to, so positions from earlier calls stay in it.
     */
    private void SetShowTimes() {
        if (setShowTime == null) {
            setShowTime = new HashSet<Integer>();
        }
        int last = 0;
        boolean isShow = false;
        for (int i = 0; i < mMsgList.size(); i++) {
            if (i == 0) {
                isShow = true;
            } else {
                isShow = DateUtil.getChatTimeVisible(mMsgList.get(i).getTime(), mMsgList.get(i - 1).getTime(), 10);
                if (isShow) {
                    last = i;
                } else {
                    // The anchor only moves on a pass of the first test, so a run of close
                    // messages keeps being measured from the last one that passed.
                    isShow = DateUtil.getChatTimeVisible(mMsgList.get(i).getTime(), mMsgList.get(last).getTime(), 60);
                }
            }
            if (isShow && 0 != mMsgList.get(i).getTime()) {
                setShowTime.add(i);
            }
        }
    }

    /**
     * Returns the context given to the constructor; AccountUtil.getUser uses it to load the
     * logged-in account.
     */
    private Context getActivity() {
        return mContext;
    }

    /**
     * Must match the three values getItemViewType returns. The list only hands back a convertView
     * of the same type, which lets getView cast its tag straight to that type's holder.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Cached views of one text row. Each row holds both a left and a right half, and one of them
     * is hidden per message. The tvTime tag carries the position the row was last bound to.
     */
    public class ViewHolderNormal {

        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public GifText tvChatLeft;
        public GifText tvChatRight;
        public LinearLayout layRight;
        public LinearLayout layLeft;
        public ProgressBar proRight;
        public ImageView imgErrorRight;
        public TextView tvTime;
    }

    /**
     * Cached views of one voice row. tvVoiceLeft and tvVoiceRight are the tappable bubbles whose
     * compound drawable is swapped for an animation during playback.
     */
    public class ViewHolderVoice {
        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public ImageView imgErrorRight;
        public LinearLayout layRight;
        public LinearLayout layLeft;
        public ProgressBar proRight;
        public TextView tvVoiceLeft;
        public TextView tvVoiceRight;
        public TextView tvVoiceLengthLeft;
        public TextView tvVoiceLengthRight;
        public ImageView imgPlayed;
        public TextView tvTime;

    }

    /**
     * Cached views of one picture row, with a left and a right half like the other holders.
     */
    public class ViewHolderPicture {

        public ImageView imgHeadLeft;
        public ImageView imgHeadRight;
        public ImageView imgErrorRight;
        public ImageView imgPicLeft;
        public ImageView imgPicRight;
        public LinearLayout layRight;
        public LinearLayout layLeft;
        public LinearLayout layPicLeft;
        public LinearLayout layPicRight;
        public ProgressBar proRight;
        public TextView tvTime;
    }

    /**
     * Returns 0 for "message" or "next_message", 1 for "message_voice" or "next_message_voice",
     * and 2 for any other action, including "message_image". A null action throws a
     * NullPointerException, because equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        String action = mMsgList.get(position).getAction();
        if (action.equals("message")
                || action.equals("next_message")) {
            return 0;
        } else if (action.equals("message_voice")
                || action.equals("next_message_voice")) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Builds or reuses the row, then binds it in this order: sender lookup, time value, side
     * choice, voice width, then per-type content and listeners. Listeners are created last, after
     * the tag update, so they capture the current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        ViewHolderNormal holderNormal = null;
        ViewHolderVoice holderVoice = null;
        ViewHolderPicture holderPicture = null;
        int type = getItemViewType(position);
        // On a new row the layout is inflated with no parent, the holder is filled by id lookups
        // and stored as the view's tag for later reuse.
        if (convertView == null) {
            if (type == 0) {
                view = mInflater.inflate(R.layout.item_chat_normal, null);
                holderNormal = new ViewHolderNormal();
                holderNormal.imgHeadLeft = (ImageView) view
                        .findViewById(R.id.imgHeadLeft);
                holderNormal.imgHeadRight = (ImageView) view
                        .findViewById(R.id.imgHeadRight);
                holderNormal.tvTime = (TextView) view.findViewById(R.id.tvTime);
                holderNormal.layLeft = (LinearLayout) view
                        .findViewById(R.id.layLeft);
                holderNormal.layRight = (LinearLayout) view
                        .findViewById(R.id.layRight);
                holderNormal.imgErrorRight = (ImageView) view
                        .findViewById(R.id.imgErrorRight);
                holderNormal.tvChatLeft = (GifText) view
                        .findViewById(R.id.tvChatLeft);
                holderNormal.tvChatRight = (GifText) view
                        .findViewById(R.id.tvChatRight);
                holderNormal.proRight = (ProgressBar) view
                        .findViewById(R.id.proRight);
                view.setTag(holderNormal);
                // The listener constructors read the position from this tag, so it has to be set
                // before they are created further down.
                holderNormal.tvTime.setTag(Integer.valueOf(position));
            } else if (type == 1) {
                view = mInflater.inflate(R.layout.item_chat_voice, null);
                holderVoice = new ViewHolderVoice();
                holderVoice.imgHeadLeft = (ImageView) view
                        .findViewById(R.id.imgHeadLeft);
                holderVoice.imgHeadRight = (ImageView) view
                        .findViewById(R.id.imgHeadRight);
                holderVoice.tvTime = (TextView) view.findViewById(R.id.tvTime);
                holderVoice.layLeft = (LinearLayout) view
                        .findViewById(R.id.layLeft);
                holderVoice.layRight = (LinearLayout) view
                        .findViewById(R.id.layRight);
                holderVoice.tvVoiceLengthLeft = (TextView) view
                        .findViewById(R.id.tvVoiceLengthLeft);
                holderVoice.tvVoiceLengthRight = (TextView) view
                        .findViewById(R.id.tvVoiceLengthRight);
                holderVoice.proRight = (ProgressBar) view
                        .findViewById(R.id.proRight);
                holderVoice.imgErrorRight = (ImageView) view
                        .findViewById(R.id.imgErrorRight);
                holderVoice.imgPlayed = (ImageView) view
                        .findViewById(R.id.imgPlayed);
                holderVoice.tvVoiceLeft = (TextView) view
                        .findViewById(R.id.tvVoiceLeft);
                holderVoice.tvVoiceRight = (TextView) view
                        .findViewById(R.id.tvVoiceRight);
                view.setTag(holderVoice);
                holderVoice.tvTime.setTag(Integer.valueOf(position));
            } else if (type == 2) {
                view = mInflater.inflate(R.layout.item_chat_picture, null);
                holderPicture = new ViewHolderPicture();
                holderPicture.imgHeadLeft = (ImageView) view
                        .findViewById(R.id.imgHeadLeft);
                holderPicture.imgHeadRight = (ImageView) view
                        .findViewById(R.id.imgHeadRight);
                holderPicture.tvTime = (TextView) view
                        .findViewById(R.id.tvTime);
                holderPicture.layLeft = (LinearLayout) view
                        .findViewById(R.id.layLeft);
                holderPicture.layRight = (LinearLayout) view
                        .findViewById(R.id.layRight);
                holderPicture.layPicLeft = (LinearLayout) view
                        .findViewById(R.id.layPicLeft);
                holderPicture.layPicRight = (LinearLayout) view
                        .findViewById(R.id.layPicRight);
                holderPicture.imgErrorRight = (ImageView) view
                        .findViewById(R.id.imgErrorRight);
                holderPicture.imgPicLeft = (ImageView) view
                        .findViewById(R.id.imgPicLeft);
                holderPicture.imgPicRight = (ImageView) view
                        .findViewById(R.id.imgPicRight);
                holderPicture.proRight = (ProgressBar) view
                        .findViewById(R.id.proRight);
                view.setTag(holderPicture);
                holderPicture.tvTime.setTag(Integer.valueOf(position));
            } else {
                view = convertView;
            }
        } else {
            // On a recycled row only the tag is refreshed with the new position; every visible
            // field is set again below, so nothing from the earlier message survives.
            view = convertView;
            if (type == 0) {
                holderNormal = (ViewHolderNormal) convertView.getTag();
                holderNormal.tvTime.setTag(Integer.valueOf(position));
            } else if (type == 1) {
                holderVoice = (ViewHolderVoice) convertView.getTag();
                holderVoice.tvTime.setTag(Integer.valueOf(position));
            } else if (type == 2) {
                holderPicture = (ViewHolderPicture) convertView.getTag();
                holderPicture.tvTime.setTag(Integer.valueOf(position));
            }
        }
        MTalkMessage tempMessage = mMsgList.get(position);
        ClientServiceUser currentUser;
        String  username = tempMessage.getUser_name();
        // The returned user is used directly, with no null check. When its id is 0, message 421116
        // carrying the user name is posted to the handler, and the row still renders with that
        // object's photo. The result is not put into the users map.
        if (users.containsKey(username)) {
            currentUser = users.get(username);
        } else {
            currentUser = ClientServiceDb.getInstance().getUser(username);
            if(currentUser.getId() == 0) {
                Message msg = handler.obtainMessage(421116);
                msg.obj = username;
                msg.sendToTarget();
            }
        }

        long time = tempMessage.getTime();
        // Only the first row gets the current time when its time is 0. All three cases below
        // display this substituted value.
        if(position == 0 && time == 0){
            time = System.currentTimeMillis();
        }

        // When the logged-in account is nowUserId, messages from anyone else go left and its own
        // go right, using the account's photo. Otherwise messages from nowUserId go left and all
        // others go right, using the sender's photo. Example: with nowUserId "A" and logged in as
        // "A", a message from "B" goes left. Logged in as "C", a message from "A" goes left and
        // one from "B" goes right with B's photo.
        User user = AccountUtil.getUser(this.getActivity());
        boolean isCome;
        boolean isCurrent;
        // 聊天界面显示固定用户头像的处理
        if (user.getNumber().equals(nowUserId)) {
            // 与右侧头像设置同步
            isCurrent = true;
            isCome = !tempMessage.getUser_name().equals(nowUserId);
        } else {
            // 与右侧头像设置同步
            isCurrent = false;
            isCome = tempMessage.getUser_name().equals(nowUserId);
        }

        // 语音消息的播放图标大小设置
        final int chat_voice_draw_size = DensityUtil.dip2px(mContext.getResources(), mContext.getResources().getInteger(R.integer.chat_voice_draw_size));
        int voiceWidth = 0;
        int voiceW = 0;
        // Width in dp is 60 + 10 per unit of voice length, capped at 215. Example: length 5 gives
        // 110 dp; length 16 gives 220, capped to 215. Applies to message_voice and
        // next_message_voice; any other action keeps voiceW at 0 dp.
        if (tempMessage.getAction().equals("message_voice")
                || tempMessage.getAction().equals("next_message_voice")) {
            // 根据语音长度计算语音框宽度,最大215dp
            voiceW = 60 + tempMessage.getVoiceLength() * 10;
        }
        voiceWidth = (voiceW > 215) ? 215 : voiceW;
        // setWidth takes pixels, so the capped dp value is converted here; only voice rows apply
        // it.
        voiceW = DensityUtil.dip2px(mContext.getResources(), voiceWidth);
        // Each case sets the time label, then the send-state indicators, then the side-specific
        // content, then the click listeners, using its own holder.
        switch (type) {
            case 0:
                // The label shows whenever time is non-zero, as text relative to now; position 0
                // always shows it because of the substitution above.
                if (0 != time) {
                    holderNormal.tvTime.setVisibility(View.VISIBLE);
                    holderNormal.tvTime.setText(DateUtil
                            .toStringDateFromNow(time));
                } else {
                    holderNormal.tvTime.setVisibility(View.GONE);
                }

                // Both indicators are set on every bind. A spinner hides the error icon, and
                // without a spinner the error icon shows only for a failed send.
                if (tempMessage.isShowLoading()) {
                    holderNormal.proRight.setVisibility(View.VISIBLE);
                    holderNormal.imgErrorRight.setVisibility(View.GONE);
                } else {
                    holderNormal.proRight.setVisibility(View.GONE);
                    if (!tempMessage.isUploadSuccess()) {
                        holderNormal.imgErrorRight.setVisibility(View.VISIBLE);
                    } else {
                        holderNormal.imgErrorRight.setVisibility(View.GONE);
                    }
                }

                if (isCome) { // 左侧
                    holderNormal.layLeft.setVisibility(View.VISIBLE);
                    holderNormal.layRight.setVisibility(View.GONE);
                    ImageDisplayUtil.getAvatar(mContext, holderNormal.imgHeadLeft, currentUser.getUser_photo());
                    // Line breaks in the text are replaced by an empty string before GifText
                    // renders it. The shared LocalLinkMovementMethod keeps links tappable while
                    // letting long presses through.
                    holderNormal.tvChatLeft.setMyText(StringUtil.replaceWrap(tempMessage.getMsg(), ""), mContext);
                    holderNormal.tvChatLeft.setMovementMethod(LocalLinkMovementMethod.getInstance());
                } else { // 右侧
                    holderNormal.layLeft.setVisibility(View.GONE);
                    holderNormal.layRight.setVisibility(View.VISIBLE);
                    if (isCurrent) {
                        ImageDisplayUtil.getAvatar(mContext, holderNormal.imgHeadRight, user.getUser_photo());
                    } else {
                        ImageDisplayUtil.getAvatar(mContext, holderNormal.imgHeadRight, currentUser.getUser_photo());
                    }
                    holderNormal.tvChatRight.setMyText(StringUtil.replaceWrap(tempMessage.getMsg(), ""), mContext);
                    holderNormal.tvChatRight.setMovementMethod(LocalLinkMovementMethod.getInstance());
                }

                // New listeners are made on each bind so a recycled row never acts on the position
                // it held before. Head taps post message 460941 with the row's message.
                holderNormal.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                holderNormal.imgHeadRight.setOnClickListener(new OnHeadClick(position));
                // Bubble taps only act when the message failed to send, and then they request a
                // resend.
                holderNormal.tvChatLeft.setOnClickListener(new OnNormalClick(holderNormal));
                holderNormal.tvChatRight.setOnClickListener(new OnNormalClick(holderNormal));
                break;
            case 1:
                if (0 != time) {
                    holderVoice.tvTime.setVisibility(View.VISIBLE);
                    holderVoice.tvTime.setText(DateUtil
                            .toStringDateFromNow(time));
                } else {
                    holderVoice.tvTime.setVisibility(View.GONE);
                }

                if (tempMessage.isShowLoading()) {
                    holderVoice.proRight.setVisibility(View.VISIBLE);
                    holderVoice.imgErrorRight.setVisibility(View.GONE);
                } else {
                    holderVoice.proRight.setVisibility(View.GONE);
                    if (!tempMessage.isUploadSuccess()) {
                        holderVoice.imgErrorRight.setVisibility(View.VISIBLE);
                    } else {
                        holderVoice.imgErrorRight.setVisibility(View.GONE);
                    }
                }

                if (isCome) { // 左侧
                    holderVoice.layLeft.setVisibility(View.VISIBLE);
                    holderVoice.layRight.setVisibility(View.GONE);
                    ImageDisplayUtil.getAvatar(mContext, holderVoice.imgHeadLeft, currentUser.getUser_photo());
                    // The drawable gets explicit square bounds because setCompoundDrawables draws
                    // with the bounds as given. Setting it on each bind also replaces any
                    // animation left in a recycled row by earlier playback.
                    holderVoice.tvVoiceLeft.setWidth(voiceW);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.chatfrom_voice_playing);
                    drawable.setBounds(0, 0, chat_voice_draw_size, chat_voice_draw_size);
                    holderVoice.tvVoiceLeft.setCompoundDrawables(drawable, null, null, null);
                    // The length is followed by two apostrophes, so a length of 5 shows as 5''.
                    holderVoice.tvVoiceLengthLeft.setText(tempMessage.getVoiceLength() + "''");

                } else { // 右侧
                    holderVoice.layLeft.setVisibility(View.GONE);
                    holderVoice.layRight.setVisibility(View.VISIBLE);
                    if (isCurrent) {
                        ImageDisplayUtil.getAvatar(mContext, holderVoice.imgHeadRight, user.getUser_photo());
                    } else {
                        ImageDisplayUtil.getAvatar(mContext, holderVoice.imgHeadRight, currentUser.getUser_photo());
                    }
                    // Outgoing bubbles put the icon in the right-hand slot, and OnVoiceClick later
                    // reads that same slot, index 2, to start the animation.
                    holderVoice.tvVoiceRight.setWidth(voiceW);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.chatto_voice_playing);
                    drawable.setBounds(0, 0, chat_voice_draw_size, chat_voice_draw_size);
                    holderVoice.tvVoiceRight.setCompoundDrawables(null, null, drawable, null);
                    holderVoice.tvVoiceLengthRight.setText(tempMessage.getVoiceLength() + "''");
                }
                holderVoice.imgHeadLeft.setOnClickListener(new OnHeadClick(position));
                holderVoice.imgHeadRight.setOnClickListener(new OnHeadClick(position));
                // Each listener receives this bind's side so it knows which bubble to animate on
                // playback.
                holderVoice.tvVoiceLeft.setOnClickListener(new OnVoiceClick(holderVoice, isCome));
                holderVoice.tvVoiceRight.setOnClickListener(new OnVoiceClick(holderVoice, isCome));
                break;
            case 2:
                if (0 != time) {
                    holderPicture.tvTime.setVisibility(View.VISIBLE);
                    holderPicture.tvTime.setText(DateUtil
                            .toStringDateFromNow(time));
                } else {
                    holderPicture.tvTime.setVisibility(View.GONE);
                }

                if (tempMessage.isShowLoading()) {
                    holderPicture.proRight.setVisibility(View.VISIBLE);
                    holderPicture.imgErrorRight.setVisibility(View.GONE);
                } else {
                    holderPicture.proRight.setVisibility(View.GONE);
                    if (!tempMessage.isUploadSuccess()) {
                        holderPicture.imgErrorRight.setVisibility(View.VISIBLE);
                    } else {
                        holderPicture.imgErrorRight.setVisibility(View.GONE);
                    }
                }

                String picPath = tempMessage.getMsg();

                // The requested size is a 150 dp square, converted to pixels, and is passed with
                // "s" to ImageDisplayUtil.getSquareSize to get the path to show.
                int w = DensityUtil.dip2px(mContext.getResources(), 150); // 先默认为正方形，防止出错
                int h = DensityUtil.dip2px(mContext.getResources(), 150);

                String middlePath = ImageDisplayUtil.getSquareSize(picPath, w,
                        h, "s");

                if (isCome) { // 左侧
                    holderPicture.layLeft.setVisibility(View.VISIBLE);
                    holderPicture.layRight.setVisibility(View.GONE);
                    ImageDisplayUtil.getAvatar(mContext, holderPicture.imgHeadLeft, currentUser.getUser_photo());

                    PictureShowUtil.ShowPicture(mContext,  holderPicture.imgPicLeft, middlePath, 0, 0);
                } else { // 右侧
                    holderPicture.layLeft.setVisibility(View.GONE);
                    holderPicture.layRight.setVisibility(View.VISIBLE);
                    if (isCurrent) {
                        ImageDisplayUtil.getAvatar(mContext, holderPicture.imgHeadRight, user.getUser_photo());
                    } else {
                        ImageDisplayUtil.getAvatar(mContext, holderPicture.imgHeadRight, currentUser.getUser_photo());
                    }

                    // For a picture on the right, a non-empty local file path is shown with size
                    // arguments 150 and 150. Otherwise the sized remote path is shown, as on the
                    // left side.
                    String localImagePath = tempMessage.getImg_local_path();

                    if (!StringUtil.isEmpty(localImagePath)) {
                        PictureShowUtil.ShowPicture(mContext,  holderPicture.imgPicRight, localImagePath, 150, 150);
                    } else {
                        PictureShowUtil.ShowPicture(mContext,  holderPicture.imgPicRight, middlePath, 0, 0);
                    }
                }

                holderPicture.imgHeadLeft.setOnClickListener(new OnHeadClick(
                        position));
                holderPicture.imgHeadRight.setOnClickListener(new OnHeadClick(
                        position));
                // Picture taps either resend a failed upload or open the gallery at this image.
                holderPicture.imgPicLeft.setOnClickListener(new ClientServiceChatAdapter.OnPictureClick(holderPicture));
                holderPicture.imgPicRight.setOnClickListener(new ClientServiceChatAdapter.OnPictureClick(holderPicture));
                break;
        }
        return view;
    }

    /**
     * Takes its position from the holder's tvTime tag when it is built, so it has to be created
     * after getView has stored the current position there.
     */
    private class OnNormalClick implements View.OnClickListener {

        ViewHolderNormal holder;
        int index;

        private OnNormalClick(ViewHolderNormal holder) {
            this.holder = holder;
            this.index = (Integer) holder.tvTime.getTag();
        }

        @Override
        public void onClick(View v) {
            // For a failed send, the error icon is swapped for the spinner at once and message
            // 142345 with the message is posted. A message that was sent does nothing on tap.
            MTalkMessage lastMessage = mMsgList.get(this.index);
            if (!lastMessage.isUploadSuccess()) { // 发送失败
                holder.imgErrorRight.setVisibility(View.GONE);
                holder.proRight.setVisibility(View.VISIBLE);
                Message msg = handler.obtainMessage(142345);
                msg.obj = lastMessage;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Resends a failed picture like OnNormalClick; for a sent picture it builds a JSON payload of
     * all images in the list and opens the gallery.
     */
    private class OnPictureClick implements View.OnClickListener {

        ViewHolderPicture holder;
        int index;

        private OnPictureClick(ViewHolderPicture holder) {
            this.holder = holder;
            this.index = (Integer) holder.tvTime.getTag();
        }

        @Override
        public void onClick(View view) {
            MTalkMessage lastMessage = mMsgList.get(this.index);
            if (!lastMessage.isUploadSuccess()) {
                holder.imgErrorRight.setVisibility(View.GONE);
                holder.proRight.setVisibility(View.VISIBLE);
                Message msg = handler.obtainMessage(142345);
                msg.obj = lastMessage;
                msg.sendToTarget();

                return;
            }

            // Only "message_image" entries are counted. "index" is set at every entry whose text
            // equals the tapped one, so with duplicates the last match wins. Example: images a, b,
            // a with a tapped gives index 2 and urls "a|b|a|", with a trailing separator. If the
            // tapped message is not a "message_image", no "index" key is written.
            JSONObject jsonObject = new JSONObject();
            StringBuilder imgStr = new StringBuilder();//获取列表中所有的图片信息
            // This local counter hides the field of the same name, which was already used above to
            // fetch the tapped message.
            int index = 0;
            String pic = lastMessage.getMsg();
            for (MTalkMessage msgTemp : mMsgList) {
                if (msgTemp.getAction().equals("message_image")) {
                    String image = msgTemp.getMsg();
                    if (image.equals(pic)) {
                        jsonObject.put("index", index);
                    }
                    index++;
                    imgStr.append(msgTemp.getMsg()).append("|");
                }
            }
            jsonObject.put("urls", imgStr.toString());//图片路径，用“|”隔开
            Log.i("chatItems", "IMAGE_GALLERY" + jsonObject.toJSONString());
            // The payload string starts with "IMAGE_GALLERY" followed by the JSON text and is
            // handed with iBase to ImageGalleryUtil.
            ImageGalleryUtil.imageGallery("IMAGE_GALLERY" + jsonObject.toJSONString(), iBase);
        }
    }

    /**
     * Posts message 460941 with the message at its bound position, whatever that message's send
     * state.
     */
    private class OnHeadClick implements View.OnClickListener {

        int index;

        private OnHeadClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            MTalkMessage lastMessage = mMsgList.get(this.index);
            Message msg = handler.obtainMessage(460941);
            msg.obj = lastMessage;
            msg.sendToTarget();
        }

    }

    /**
     * Resends failed voice messages; otherwise it starts playback, or stops a track already
     * playing and queues the tapped view.
     */
    private class OnVoiceClick implements View.OnClickListener {

        ViewHolderVoice holder;
        int index;
        boolean isCome;

        private OnVoiceClick(ViewHolderVoice holder, boolean isCome) {
            this.holder = holder;
            this.index = (Integer) holder.tvTime.getTag();
            this.isCome = isCome;
        }

        @Override
        public void onClick(View v1) {
            // The resend path matches the other listeners: spinner on, error icon off, message
            // 142345 posted, and no playback.
            MTalkMessage voiceMessage = mMsgList.get(this.index);

            if (!voiceMessage.isUploadSuccess()) { // 发送失败
                holder.imgErrorRight.setVisibility(View.GONE);
                holder.proRight.setVisibility(View.VISIBLE);
                Message msg = handler.obtainMessage(142345);
                msg.obj = voiceMessage;
                msg.sendToTarget();

                return;
            }

            // While a track is open, a tap only stops and releases it and records the tapped view,
            // then returns. That view is clicked again only if code 123 later reaches the playing
            // track's callback.
            if (RecorderHandler.getInstance(mContext).isPlayTrackOpen()) {
                RecorderHandler.getInstance(mContext).stopPlayAndRelease();
                if (cacheNextVoiceView != v1) {
                    cacheNextVoiceView = v1;
                }
                return;
            } else {
                cacheNextVoiceView = null;
            }

            final String voiceName = voiceMessage.getVoiceName();//音频名字

            final String voiceUrl = voiceMessage.getVoiceUrl();//音频的url

            // The callback Handler, built with no arguments, is bound to the looper of the thread
            // running onClick. Code 99 shows a toast that the file is downloading and will play
            // shortly. Code 123 posts 50940 with holderLast, replays any queued tap and clears the
            // queue.
            RecorderHandler.getInstance(mContext).play(
                    voiceName, voiceUrl, new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 99: {
                                    DialogView
                                            .toastShow(mContext, "音频文件下载中,稍候自动播放");
                                    break;
                                }
                                case 123: {
                                    Message msg1 = handler.obtainMessage(50940);
                                    msg1.obj = holderLast;
                                    msg1.sendToTarget();
                                    //模拟点击
                                    if (cacheNextVoiceView != null) {
                                        cacheNextVoiceView.performClick();
                                    }
                                    //重置
                                    cacheNextVoiceView = null;
                                    break;
                                }
                            }
                        }
                    }
            );

            // The cast holds only while the anim drawables are AnimationDrawable instances; index
            // 0 is the left compound drawable and index 2 the right one, matching where getView
            // placed the static icons.
            if (isCome) {
                Drawable drawable2 = mContext.getResources()
                        .getDrawable(R.drawable.voice_from_icon_anim);
                drawable2.setBounds(0, 0, chat_voice_draw_size, chat_voice_draw_size);
                holder.tvVoiceLeft.setCompoundDrawables(drawable2,
                        null, null, null);
                AnimationDrawable voice_left = (AnimationDrawable) holder.tvVoiceLeft
                        .getCompoundDrawables()[0];
                voice_left.start();
            } else {
                Drawable drawable2 = mContext.getResources()
                        .getDrawable(R.drawable.voice_to_icon_anim);
                drawable2.setBounds(0, 0, chat_voice_draw_size, chat_voice_draw_size);
                holder.tvVoiceRight.setCompoundDrawables(null,
                        null, drawable2, null);
                AnimationDrawable voice_right = (AnimationDrawable) holder.tvVoiceRight
                        .getCompoundDrawables()[2];
                voice_right.start();
            }

            // Recorded after playback starts so the 123 callback can report which row finished; a
            // later click replaces it before that callback arrives.
            holderLast = holder;
        }

        /**
         * Computed once per listener, and since getView makes new listeners on each bind, the
         * resource lookup runs on every bind; it uses the same formula as getView's local value.
         */
        int chat_voice_draw_size = DensityUtil.dip2px(mContext.getResources(),
                mContext.getResources().getInteger(R.integer.chat_voice_draw_size));
    }

    @Override
    public int getCount() {
        // Read when called, so the count follows the caller's list directly.
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a given message's id changes when items are inserted
        // before it.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are notified first, then the time-label positions are recomputed over the
        // current list.
        super.notifyDataSetChanged();
        SetShowTimes();
    }

    public void setNowUserId(String nowUserId) {
        // Only rows bound after this call use the new id; visible rows keep their sides until they
        // are bound again.
        this.nowUserId = nowUserId;
    }

    /**
     * A single shared instance whose downTime and upTime are shared by every text view that uses
     * it.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        long upTime = 0;
        long downTime = 0;
        static LocalLinkMovementMethod sInstance;

        /**
         * Created on the first call and reused after that, so every text bubble gets the same
         * object.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();

            return sInstance;
        }

        /**
         * Timing of up against down decides whether the link handling in LinkMovementMethod sees
         * the release at all.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            int action = event.getAction();

            // 这里只处理长按的情况下， 点击与位置无关
            if (action == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
            } // end ACTION_DOWN事件处理

            else if (action == MotionEvent.ACTION_UP) {
                upTime = System.currentTimeMillis();
                long temp = (upTime - downTime);
                // Example: down at 1000 ms and up at 1600 ms gives 600, so false is returned and
                // no link opens. A gap of 500 ms or less goes to the superclass.
                if (temp > 500) { // 长按
                    return false;
                }

            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
