package com.valrolio.gzdapplication.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down 60 seconds on the "send code" button: the button is disabled and shows the seconds
 * left, then becomes "重新发送" again.
 */
public class MyCountTimer extends CountDownTimer {

    private TextView btn;

    public MyCountTimer(TextView btn) {
        super(60000, 1000);
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        btn.setText("重新发送");
        btn.setEnabled(true);
    }
}
