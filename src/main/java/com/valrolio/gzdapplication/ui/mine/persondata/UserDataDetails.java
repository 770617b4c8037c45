/*
 * Supplies a page view inflated from the userdata_data layout and keeps it in mView; initData is
 * empty, so the page shows only what the layout holds.
 */
package com.valrolio.gzdapplication.ui.mine.persondata;

import android.app.Activity;
import android.view.View;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.mine.community.BaseCommunity;

public class UserDataDetails extends BaseCommunity {

	public UserDataDetails(Activity activity) {
		super(activity);
	}

	@Override
	public View initView() {
		mView = View.inflate(mActivity, R.layout.userdata_data, null);
		return mView;
	}

	@Override
	public void initData() {
		
	}

}
