/*
 * One action hook plus success and failure reports, each carrying a string.
 */
package com.norvivex.jwl.call_back;

public interface FinalCallBack {

    void doSomeThing();

    void success(String final_result);

    void failure(String er);
}
