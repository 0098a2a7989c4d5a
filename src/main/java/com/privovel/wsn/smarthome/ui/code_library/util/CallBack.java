/*
 * Abstract callback for an OkHttp Call with four outcome hooks; getType recovers the concrete T
 * that a subclass declares.
 */
package com.privovel.wsn.smarthome.ui.code_library.util;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

public abstract class CallBack<T> {

    public abstract void callSuccess(Call call, T response);

    public abstract void callNotSuccess(String result);

    public abstract void callError(Call call, String msg);

    public abstract void callFailed(Call call, IOException e);

    public Type getType() {
        Type superClass = getClass().getGenericSuperclass();
        // Requires the runtime class to extend CallBack directly with T bound, as in new
        // CallBack<List<X>>(){}; otherwise this cast to ParameterizedType fails.
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        if (type instanceof Class) {
            return type;
        }

        return TypeToken.get(type).getType();
    }
}
