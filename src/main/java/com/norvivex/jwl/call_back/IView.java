package com.norvivex.jwl.call_back;

import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;

/**
 * successNotData and complete get a tag. error gets a message and a tag.
 */
public interface IView {
    void successNotData(String tag);

    void error(String msg, String method);

    void complete(String tag);

    void exception(ExceptionHandle.ResponeThrowable throwable);
}
