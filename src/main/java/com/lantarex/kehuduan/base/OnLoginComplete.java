/*
 * Callback for isLoginOk; onFinish runs once the server accepts the saved token.
 */
package com.lantarex.kehuduan.base;

public interface OnLoginComplete {
    void onFinish();

    void onCancel();
}
