/*
 * Status part shared by the reply classes here, each of which extends it and adds its own data;
 * response stays null if never set.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;

/**
 * 锁服务器的回复都是 {"response":{"code":200,"message":"..."},"data":{...}}，
 * 只有状态的回复没有 data。各回复类继承它并加上自己的 data。
 */
public class BaseBean implements Serializable {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
