/*
 * Extends afinal's FinalHttp so that the get and post overloads declared here pass their URL
 * through Constant.changeIP before the request is made. Methods not declared here, such as the
 * download used by DownLoadUtil, are inherited unchanged and receive the URL as given.
 */
package com.privovel.app.util;

import com.privovel.app.Constant;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

public class FinalHttpTool extends FinalHttp {
	@Override
	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		super.get(Constant.changeIP(url), callBack);
	}

	@Override
	public void get(String url, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		super.get(Constant.changeIP(url), params, callBack);
	}

	@Override
	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		super.post(Constant.changeIP(url), callBack);
	}

	@Override
	public void post(String url, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		super.post(Constant.changeIP(url), params, callBack);
	}

	@Override
	public void post(String url, HttpEntity entity, String contentType,
			AjaxCallBack<? extends Object> callBack) {
		super.post(Constant.changeIP(url), entity, contentType, callBack);
	}
}
