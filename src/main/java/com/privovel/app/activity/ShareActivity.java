/*
 * Shows a slide-up sheet of share targets for the title, content, img and url passed as intent
 * extras, and dispatches each tapped button by its Integer tag in onClick. onCreate cleans the
 * text, builds shareObject for ShareUtil.sendWX, then initViews creates one button per
 * getShareList entry beside the fixed toOther button. The QQ, Qzone and Weibo SDK objects are
 * created lazily by the get methods and cached in fields. The Weibo path checks for the client
 * app, then for a stored valid token, authorizing through SsoHandler when there is none, and
 * otherwise loads the image and sends a multi-message whose outcome returns through onNewIntent to
 * onResponse.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.help.AccessTokenKeeper;
import com.privovel.app.util.BitmapUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.ShareUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.UuidUtil;
import com.privovel.app.view.dialog.DialogView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

/**
 * 分享弹出Activity 支持系统分享api
 */
public class ShareActivity extends BasicFinalActivity implements View.OnClickListener, IWeiboHandler.Response {

    /**
     * Intent extras kept from onCreate; the local bundle in onClick case 0 shadows this field.
     */
    Bundle bundle;
    /**
     * Filled in onCreate: smiley tags are stripped from title and content, url is trimmed, and img
     * becomes Constant.SHARE_LOGO when it is null or does not start with http.
     */
    String title, content, img, url;
    /**
     * The afinal ViewInject click attribute names cancelAndClose as the handler, the same one used
     * by upload_cancelButton.
     */
    @ViewInject(click = "cancelAndClose", id = R.id.btnCancel)
    Button btnCancel;
    /**
     * Sized and tagged -1 in initViews, so onClick sends it to the system share branch.
     */
    @ViewInject(id = R.id.toOther)
    Button toOther;
    /**
     * Receives the buttons generated in initViews.
     */
    @ViewInject(id = R.id.layBtns)
    LinearLayout layBtns;
    /**
     * Slides in during onCreate and out in cancelAndClose.
     */
    @ViewInject(id = R.id.layContent)
    LinearLayout layContent;
    @ViewInject(click = "cancelAndClose", id = R.id.upload_cancelButton)
    ImageButton upload_cancelButton;

    /**
     * 微博
     *
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * 微博授权类，提供 SSO 和 Web 两种授权方式。要进行 SSO 登录或者微博客户端 SDK 分享功能，必须调用此类的 authorize() 授权 初始化 SDK
     */
    private WeiboAuth mWeiboAuth;

    /**
     * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Created by getTencent and used only for the Qzone share.
     */
    private Tencent tencent;

    /**
     * Mobile SDK 登录方式中的 SSO 方式使用，提供了 SSO 回调接口
     */
    private SsoHandler mSsoHandler;
    /**
     * Supplies the token that getmQQShare passes to QQShare.
     */
    private QQAuth mQQAuth;
    private QQShare mQQShare;

    /**
     * 关闭页面带动画
     *
     */
    public void cancelAndClose(View view) {
        // Called by both cancel buttons and by the back key with a null view, which is never read.
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_bottom_out);
        layContent.startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing only when the animation ends lets the slide-out play out before the
                // activity closes.
                ShareActivity.this.finish();

            }
        });
    }

    /**
     * 得到QQAuth root
     *
     * @return
     */
    public QQAuth getQQAuth() {
        // Created once on first use and reused for later QQ shares.
        if (this.mQQAuth == null) {
            mQQAuth = QQAuth.createInstance("222222", getApplicationContext());
        }
        return this.mQQAuth;
    }

    /**
     * 获得分享列表
     *
     * @return
     */
    private ArrayList<ShareItem> getShareList() {
        // The arrays are parallel and the index becomes each item's tag, so this order fixes
        // onClick's cases: 0 SelectConversationActivity, 1 and 2 ShareUtil.sendWX with toFriends
        // true and false, 3 QQ, 4 Qzone, 5 Weibo. Inserting or reordering an entry shifts every
        // later case.
        int shareImg[] = {R.drawable.more_baleba_btn, R.drawable.more_circle_friend_btn, R.drawable.more_weixin_btn, R.drawable.more_qq_btn,
                R.drawable.more_qqzone_btn,
                R.drawable.more_sina_btn};
        String shareName[] = {"我的好友", "朋友圈", "微信好友", "QQ好友",
                "QQ空间",
                "新浪微博"};
        ArrayList<ShareItem> listShares = new ArrayList<ShareActivity.ShareItem>();
        for (int i = 0; i < shareImg.length; i++) {
            ShareItem shareItem = new ShareItem();
            shareItem.setImg(shareImg[i]);
            shareItem.setName(shareName[i]);
            shareItem.setTag(i);
            listShares.add(shareItem);
        }
        return listShares;
    }

    /**
     * 构建分享到QQ的参数
     *
     * @return
     */
    private Bundle getShareToQQParams() {
        Bundle params = new Bundle();
        String appName = getActivity().getString(R.string.app_name);
        // An empty title or content falls back to the app name, so the QQ request always has text;
        // url is passed unchanged.
        params.putString("title", StringUtil.isEmpty(title) ? appName : title); // 必填
        params.putString("targetUrl", url); // 必填
        params.putString("summary", StringUtil.isEmpty(content) ? appName : content);// 选填
        params.putString("appName", getActivity().getString(R.string.app_name));// 选填
        // 分享类型：默认图文分享
        params.putInt("req_type", 1);
        // img here is either an http URL or Constant.SHARE_LOGO, because onCreate replaced
        // anything else.
        params.putString("imageUrl", img);// 选填
        return params;
    }

    /**
     * 构建分享到QZONE的参数
     *
     * @return
     */
    private Bundle getShareToQzoneParams() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        String appName = getActivity().getString(R.string.app_name);
        params.putString("title", StringUtil.isEmpty(title) ? appName : title);// 必填
        params.putString("summary", StringUtil.isEmpty(content) ? appName : content);// 选填
        params.putString("targetUrl", url);// 必填
        // The Qzone parameters take a list of image URLs, here holding only img.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(img);
        params.putStringArrayList("imageUrl", imageUrls);
        return params;
    }

    /**
     * 构建分享到微博的参数
     *
     * @param bitmap
     * @return
     */
    private WeiboMultiMessage getShareToWeiboParams(Bitmap bitmap) {
        // The image-load failure path passes null, so the bundled app icon stands in and both the
        // image and the thumbnail always get a bitmap.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appic);
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 初始化从第三方到微博的消息请求

        String shareStr = String.format(getResources().getString(R.string.shareWeiboContent), title, content);
        // The text comes from the shareWeiboContent format string with title and content as its
        // two arguments.
        TextObject textObject = new TextObject();
        textObject.text = shareStr;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        weiboMessage.imageObject = imageObject;

        // 注意：请确保缩略图大小不得超过 32kb。
        weiboMessage.mediaObject = getWebpageObj(bitmap);
        return weiboMessage;
    }

    /**
     * 得到腾讯root
     *
     * @return
     */
    public Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("222222", this);
        }
        return tencent;
    }

    /**
     * 构建微博分享的webpage
     *
     * @return
     */
    private WebpageObject getWebpageObj(Bitmap bit) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID on every call, so repeated shares never reuse an identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = content;

        // 设置缩略图。 注意：最终压缩过的缩略图大小不得超过 32kb。
        mediaObject.setThumbImage(BitmapUtil.Scale(bit, 120, 120));
        // Tapping the card opens the shared url; defaultText falls back to the app name.
        mediaObject.actionUrl = url;
        mediaObject.defaultText = getString(R.string.app_name);
        return mediaObject;
    }

    /**
     * 得到weiboroot
     *
     * @return
     */
    public IWeiboShareAPI getWeiboShareAPI() {
        if (mWeiboShareAPI == null) {
            // Created once; onClick case 5 calls registerApp on it before each use.
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");
        }
        return mWeiboShareAPI;
    }

    /**
     * 获得QQ分享类
     *
     * @return
     */
    public QQShare getmQQShare() {
        if (mQQShare == null) {
            // Built from the token of getQQAuth, which is therefore created first.
            mQQShare = new QQShare(this, getQQAuth().getQQToken());
        }
        return mQQShare;
    }

    private void initViews(int width) {
        // Each button gets one fifth of the screen width; for example 1080 px gives 216 px for
        // toOther and for every generated button.
        int X = width / 5;
        ViewGroup.LayoutParams params = toOther.getLayoutParams();
        params.width = X;
        toOther.setLayoutParams(params);
        // -1 selects the system share case in onClick.
        toOther.setTag(-1);
        toOther.setOnClickListener(this);
        ArrayList<ShareItem> listShares = getShareList();
        for (int i = 0; i < listShares.size(); i++) {
            Button button = new Button(this);
            button.setLayoutParams(new ViewGroup.LayoutParams(X, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setPadding(0, DensityUtil.dip2px(getResources(), 8), 0, DensityUtil.dip2px(getResources(), 8));
            ShareItem shareItem = listShares.get(i);
            // The tag is the item's index from getShareList; onClick unboxes it to pick the case.
            button.setTag(shareItem.getTag());
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(shareItem.getImg()), null, null);
            button.setCompoundDrawablePadding(DensityUtil.dip2px(getResources(), 5));
            button.setText(shareItem.getName());
            button.setOnClickListener(this);
            button.setTextColor(getResources().getColor(R.color.B_black_85));
            // Alpha 0 hides the default button background, leaving only the top icon and the
            // label.
            button.getBackground().setAlpha(0);
            layBtns.addView(button);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to SsoHandler only after case 5 started an authorization and while the
        // token is still invalid; mSsoHandler is set only after mAccessToken was read, so the
        // token is present here.
        if (mSsoHandler != null && !mAccessToken.isSessionValid()) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button given this listener carries an Integer tag, from -1 through 5.
        switch ((Integer) v.getTag()) {
            case 0:
                // In-app sharing hands all four fields to SelectConversationActivity and closes
                // this sheet.
                Intent intent = new Intent(this, SelectConversationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", content);
                bundle.putString("img", img);
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case 1:
                // shareObject is shared between cases 1 and 2; toFriends is overwritten on each
                // tap before sending, and the sheet stays open.
                shareObject.put("toFriends", true);
                ShareUtil.sendWX(shareObject, null, this);
                break;
            case 2:
                shareObject.put("toFriends", false);
                ShareUtil.sendWX(shareObject, null, this);
                break;
            case 3:
                // QQ and Qzone close the sheet right after handing off the request.
                ShareUtil.doShareToQQ(getmQQShare(), getShareToQQParams(), this);
                finish();
                break;
            case 4:
                ShareUtil.doShareToQzone(getTencent(), getShareToQzoneParams(), this);
                finish();
                break;
            case 5:
                // Registration runs on every Weibo tap, before the install check.
                getWeiboShareAPI().registerApp(); // 将应用注册到微博客户端
                if (!getWeiboShareAPI().isWeiboAppInstalled()) {
                    // Without the client app, only a listener that toasts on a cancelled download
                    // is registered; nothing is sent.
                    getWeiboShareAPI().registerWeiboDownloadListener(new IWeiboDownloadListener() {
                        @Override
                        public void onCancel() {
                            DialogView.toastShow(getApplicationContext(), "取消下载");
                        }
                    });
                } else {
                    // The token comes from AccessTokenKeeper. When it is invalid, authorization
                    // runs and AuthListener only stores the new token, so this tap sends nothing
                    // and a later tap finds the stored token.
                    mAccessToken = AccessTokenKeeper.readAccessToken(this);
                    if (!mAccessToken.isSessionValid()) {
                        /**
                         * 创建微博实例
                         */
                        mWeiboAuth = new WeiboAuth(this, "WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                        // 初始化微博对象
                        mSsoHandler = new SsoHandler(this, mWeiboAuth);
                        // 进行授权
                        mSsoHandler.authorize(new AuthListener());
                    } else {
                        // The loading dialog stays up until one of the two image callbacks below
                        // hides it.
                        DialogView.loadingShow(this);

                        // 加载分享图片后发送到微博
                        FinalBitmap.create(getApplicationContext()).getBitmapByUrl(img, new BitmapDisplayConfig().setDisplayer(new Displayer() {

                            // A failed image load still shares, passing null so
                            // getShareToWeiboParams uses the app icon.
                            @Override
                            public void loadFailDisplay(View imageView, Bitmap bitmap) {

                                DialogView.loadingHide();

                                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                // Each request gets a new UUID as its transaction id.
                                request.transaction = UuidUtil.getUUID();
                                request.multiMessage = getShareToWeiboParams(null);
                                // mWeiboShareAPI is already set, because getWeiboShareAPI ran at
                                // the start of this case.
                                mWeiboShareAPI.sendRequest(request);

                            }

                            @Override
                            public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
                                DialogView.loadingHide();

                                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                request.transaction = UuidUtil.getUUID();
                                request.multiMessage = getShareToWeiboParams(bitmap);
                                mWeiboShareAPI.sendRequest(request);

                            }

                        }));
                    }
                }
                break;
            case -1:
                // The system share gets title, content and url, but not img.
                JSBridgeUtil.shareBySystemApi(title, content, url, this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created with the activity, filled in onCreate and given toFriends on each WeChat-style tap.
     */
    JSONObject shareObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bundle = getIntent().getExtras();
        // Without extras the activity closes before any view or field is set up.
        if (bundle == null) {
            finish();
            return;
        }
        title = bundle.getString("title");
        // Removes tags such as [smiley_12/], so "Hi[smiley_3/]" becomes "Hi".
        title = title.replaceAll("\\[smiley_\\d+\\/\\]", "");
        content = bundle.getString("content");
        // Content also loses the literal location tag as well as smiley tags.
        content = content.replaceAll("\\[smiley_\\d+\\/\\]", "").replaceAll("\\[我的位置\\/\\]", "");
        img = bundle.getString("img");
        url = bundle.getString("url").trim();

        // 给分享拼接参数
        shareObject.put("type", "webpage");
        shareObject.put("title", title);
        shareObject.put("description", content);
        shareObject.put("url", url);
        // A null or non-http img is replaced, so every target receives a URL-style image.
        if (img == null || !img.startsWith("http")) {
            img = Constant.SHARE_LOGO;
        }
        shareObject.put("img", img);
        shareObject.put("fromWX", false);

        // Index 0 of getDeviceInfo is taken as the screen width for initViews.
        int width = DensityUtil.getDeviceInfo(this)[0];
        initViews(width);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_bottom_in);
        layContent.startAnimation(loadAnimation);

        if (savedInstanceState != null) {
            getWeiboShareAPI().handleWeiboResponse(getIntent(), this);// 当 Activity
            // 被重新初始化时（该 Activity
            // 处于后台时，可能会由于内存不足被杀掉了），需要调用
            // 处理从微博客户端回调回来到的数据
        }
    }

    /**
     * 监听返回键切换
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first, non-repeated back press starts the animated close and skips
                // default handling, which would otherwise finish at once; repeats fall through to
                // super.
                if (event.getRepeatCount() == 0) {
                    cancelAndClose(null);
                    return false;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns through a new intent; handleWeiboResponse passes it on to
        // onResponse.
        getWeiboShareAPI().handleWeiboResponse(intent, this);
    }

    // 微博的反馈回调
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only success closes the sheet; cancel and failure show a toast and leave it open, and
        // any other code is ignored.
        switch (baseResp.errCode) {
            case 0: // 成功
                DialogView.toastShow(getApplicationContext(), "分享成功");
                finish();
                break;
            case 1: // 取消
                DialogView.toastShow(getApplicationContext(), "取消分享");
                break;
            case 2: // 失败
                DialogView.toastShow(getApplicationContext(), "分享失败");
                break;
        }
    }

    /**
     * Holds one share target: its drawable id, its label and the int tag that onClick switches on.
     */
    class ShareItem {
        private int img;
        private String name;
        private int tag;

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

    /**
     * Receives the SsoHandler result; it saves a valid token but does not send the share.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is stored in SharedPreferences, where
            // AccessTokenKeeper.readAccessToken finds it on the next Weibo tap.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(ShareActivity.this, mAccessToken);
                DialogView.toastShow(getApplicationContext(), "授权成功");
            } else {
                // An invalid token still shows the returned code, if any, in the failure toast.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                DialogView.toastShow(getApplicationContext(), message);
            }
        }

        @Override
        public void onCancel() {
            DialogView.toastShow(getApplicationContext(), "取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            DialogView.toastShow(getApplicationContext(), "Auth exception : " + e.getMessage());
        }
    }

}
