/*
 * Base for a page whose view is built once at construction and filled later through initData.
 */
package com.valrolio.gzdapplication.ui.mine.community;

import android.app.Activity;
import android.view.View;

public abstract class BaseCommunity {
	protected Activity mActivity;
	public View mView;

	public BaseCommunity(Activity activity) {
		mActivity  = activity;
		// initView runs inside this constructor, before any subclass field initializers run.
		mView =this.initView();
	}
	public  abstract  View initView();
	public abstract void initData();

}
