/*
 * Callbacks through which a network request reports its start, failure and success.
 */
package com.privovel.http.utils;

public interface HttpCallBack {
   void  onStart() ;   //网络请求开始
   void  onFailure(Throwable t, int errorNo, String strMsg);//网络请求失败
   void  onSuccess(String t);                             //网络请求成功
}
