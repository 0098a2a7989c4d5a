// Stand-in for the Weibo SDK's WeiboShareSDK: the Weibo client is not available here; nothing is registered or shared.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new NoWeiboClient();
	}

	/** 没有微博客户端：注册、发送都不成功，也不会有应答。 */
	private static class NoWeiboClient implements IWeiboShareAPI {

		private IWeiboDownloadListener downloadListener;

		@Override
		public boolean registerApp() {
			return false;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return false;
		}

		/** 不会弹出下载提示，监听器只被保存。 */
		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			this.downloadListener = listener;
		}

		@Override
		public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
			return false;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return false;
		}
	}
}
