package com.brinevik.callback;

/**
 * @类说明: 执行结果监听器
 */
public interface ResultListener {

    /**
     * 执行结果回调
     */
    void onMessage(String result);

    /**
     * 执行异常回调
     */
    void onCancel();

    /**
     * 执行完成回调
     */
    void onFinish();
}
