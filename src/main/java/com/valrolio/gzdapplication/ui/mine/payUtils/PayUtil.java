package com.valrolio.gzdapplication.ui.mine.payUtils;

import android.app.Activity;

import com.payment.PayTask;

/**
 * Keeps the activity this helper was constructed with.
 */
public class PayUtil {
	private Activity mActivity;

	public PayUtil(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Hands the server's pay string to the payment service; true when it was paid. Blocks until the
	 * service answers, so call it off the main thread.
	 */
	public boolean pay(String payString) {
		return new PayTask(mActivity).pay(payString);
	}
}
