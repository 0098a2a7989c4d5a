/*
 * Adds one EZAccessTokenData payload, held in data, to the fields inherited from BaseBean; data is
 * null until set.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.BaseBean;

public class EZAccessTokenRetBean extends BaseBean {
	private EZAccessTokenData data;

	public EZAccessTokenData getData() {
		return data;
	}

	public void setData(EZAccessTokenData data) {
		this.data = data;
	}

}
