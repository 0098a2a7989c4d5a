// Stand-in for the Weibo SDK's WeiboMultiMessage: text, picture and web page of one Weibo message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
