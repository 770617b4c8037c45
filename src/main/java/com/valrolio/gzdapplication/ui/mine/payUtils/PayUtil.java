package com.valrolio.gzdapplication.ui.mine.payUtils;

import android.app.Activity;

/**
 * Keeps the activity this helper was constructed with.
 */
public class PayUtil {
	private Activity mActivity;

	public PayUtil(Activity activity) {
		this.mActivity = activity;
	}
}
