// Stand-in for the payment providers' client SDKs (Alipay / WeChat Pay: billing services that cannot be
// had here). pay(payString) never takes money: it answers unpaid, except for the one call after a test
// has called answerNextPaid(). A paid answer first tells the stand-in server, as the provider's notice
// would: POST http://www.app.example/api/finance/paynotice with form field paystring=<the pay string>
// (the server credits the recharge then); if that notice is not accepted (HTTP 200) the answer is unpaid.
// pay() blocks (network), so call it off the main thread.
package com.payment;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {

    static final String NOTICE_URL = "http://www.app.example/api/finance/paynotice";

    private static volatile boolean payNext;

    /** Test switch: the next pay() call (only that one) answers paid. */
    public static void answerNextPaid() {
        payNext = true;
    }

    public PayTask(Activity activity) {
    }

    /** Answers true when paid, false when unpaid. */
    public boolean pay(String payString) {
        if (!payNext) {
            return false;
        }
        payNext = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(NOTICE_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(("paystring=" + URLEncoder.encode(payString, "UTF-8")).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
