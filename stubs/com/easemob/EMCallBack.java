// Stand-in for the chat SDK's (Easemob 2.x) EMCallBack (the real SDK is not served by any registry here).
// Callers get these calls on a background thread, as from the real service.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
