/*
 * Checks that NetUtils.login reaches the backend and delivers the parsed LoginBean through its
 * callback on the main thread.
 */
package com.valrolio.gzdapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrolio.gzdapplication.bean.LoginBean;
import com.valrolio.gzdapplication.utils.NetUtils;

import org.junit.Test;

import java.util.concurrent.Callable;

public class NetUtilsTest extends AppTestCase {

    /**
     * Set by the callback; waitFor checks it while running the main looper, which is where the
     * callback must run.
     */
    private LoginBean reply;
    private Thread replyThread;

    @Test
    public void loginPostsToTheBackendAndHandsTheReplyToTheMainThread() {
        final String phone = registerUser();
        NetUtils.login(phone, "123456", new BaseNetUtils.OnNetWorkCallBack<LoginBean>() {
            @Override
            public void onReturn(LoginBean info) {
                replyThread = Thread.currentThread();
                reply = info;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any failed request counts as a test failure.
                throw new AssertionError(msg);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply != null;
            }
        });
        // The request runs on BaseNetUtils' executor, so a match here proves the reply was posted
        // back to the main looper.
        assertSame(Looper.getMainLooper().getThread(), replyThread);
        // An empty error string marks a successful reply, as AppTestCase.post also expects.
        assertEquals("", reply.error);
        assertNotNull(reply.user.id);
        assertEquals(phone, reply.user.mobile);
    }
}
