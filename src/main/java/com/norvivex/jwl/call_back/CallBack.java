/*
 * Base for typed result handlers; getType reports which T a subclass declares.
 */
package com.norvivex.jwl.call_back;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CallBack<T> {
    public abstract void callSuccess(T t);

    /**
     * Needs a subclass that names T: CallBack<String> returns String.class, while List<X> goes
     * through TypeToken.
     */
    Type getType() {
        Type superClass = getClass().getGenericSuperclass();
        Type caseType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        if (caseType instanceof Class) {
            return caseType;
        }
        return TypeToken.get(caseType).getType();
    }
}
