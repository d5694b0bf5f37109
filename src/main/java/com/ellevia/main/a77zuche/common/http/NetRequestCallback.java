package com.ellevia.main.a77zuche.common.http;

/**
 * MyHttpUtils may call this on a network thread or on the caller's thread.
 */
public interface NetRequestCallback {

    /**
     * 成功
     * @param result
     */
    void success(String result);

    /**
     * 失败
     * @param errorMsg
     */
    void error(String errorMsg);

}
