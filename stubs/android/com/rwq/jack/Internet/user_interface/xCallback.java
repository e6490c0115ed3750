// Stand-in for the maker's framework: answer of a CallServer request, on the main thread.
package com.rwq.jack.Internet.user_interface;

public interface xCallback {
    void onStart(String what);

    void onSuccess(String what, Object result);

    void onFinished(String what);
}
