// Stand-in for xUtils 2's HttpException (com.lidroid.xutils is not served by any registry here):
// the failure type handed to BaseNetUtils.OnNetWorkCallBack.onFailure; the app never inspects it.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
