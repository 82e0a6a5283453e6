package com.app.consumer.coffee.base;

import android.content.Context;

/**
 * @description View的基类接口
 */
public interface BaseViewInterface {
    /**
     * 显示Toast信息
     */
    void showToast(String msg);

    /**
     * 显示加载对话框
     */
    void showDialog();

    /**
     * 关闭对话框
     */
    void dismissDialog();

    /**
     * 销毁Activity
     */
    void finishActivity();

    /**
     * 获取context
     */
    Context getContext();
}
