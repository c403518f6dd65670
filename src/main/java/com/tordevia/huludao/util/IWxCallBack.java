/*
 * Holds one static callback, so the static _ok and _error reach whichever listener registered
 * last; calling either before setCallBack throws NullPointerException.
 */
package com.tordevia.huludao.util;

/**
 * @classType wx回调类
 * @className IWxCallBack
 */

public class IWxCallBack {
    public static wxCallBack callBack;

    public static void _ok() {
        callBack.ok();
    }

    public static void _error() {
        callBack.error();
    }

    // 注册回调
    public void setCallBack(wxCallBack callBack) {
        // 利用静态属性接收回调对象
        IWxCallBack.callBack = callBack;
    }

    // 回调接口
    public interface wxCallBack {
        void ok();

        void error();
    }
}
