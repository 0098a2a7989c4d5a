package com.norvivex.smartpower.interfaces;

/**
 * 小吧智电 access token 请求结束（成功、失败或出错）时回调
 */
public interface BoxAccessTokenCallBack {

    void onBoxAccessTokenFinish();
}
