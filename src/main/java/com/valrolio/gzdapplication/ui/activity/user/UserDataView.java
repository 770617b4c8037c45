/*
 * Builds a read-only profile panel for the user given by uid. getView inflates the layout, looks
 * up six text fields and immediately requests the profile. When a reply arrives without an error,
 * setData copies nickname, gender, age, location, industry and position into those fields. Server
 * errors are shown as a toast, and network failures leave the layout untouched.
 */
package com.valrolio.gzdapplication.ui.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.UserDataResult;
import com.valrolio.gzdapplication.bean.UserInformation;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

public class UserDataView
{
	/**
	 * Assigned in getView. setData needs them set first, which holds because the request starts
	 * only after the lookups.
	 */
	private TextView tv_nickname;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_address;
	private TextView tv_business;
	private TextView tv_duty;
	
	Context context;
	String uid;
	public UserDataView(Context context,String uid)
	{
		super();
		this.context=context;
		this.uid=uid;
	}
	
	public View getView()
	{
		View view=View.inflate(context, R.layout.layout_user_data, null);
		tv_nickname=(TextView)view.findViewById(R.id.tv_nickname);
		tv_sex=(TextView)view.findViewById(R.id.tv_sex);
		tv_age=(TextView)view.findViewById(R.id.tv_age);
		tv_address=(TextView)view.findViewById(R.id.tv_address);
		tv_business=(TextView)view.findViewById(R.id.tv_business);
		tv_duty=(TextView)view.findViewById(R.id.tv_duty);
		initData();
		return view;
	}
	
	 private void initData()
	 {
         NetUtils.getUserData(uid, new BaseNetUtils.OnNetWorkCallBack<UserDataResult>()
         {
             @Override
             public void onReturn(UserDataResult info)
             {
                 if (TextUtils.isEmpty(info.error))
                 {
                	 setData(info.information);
                 }
                 else
                 {
                     ToastUtils.show(context, info.error);
                 }
             }

             // A network failure shows nothing and leaves the fields as inflated.
             @Override
             public void onFailure(HttpException exception, String message)
             {
             }
         });
	 }

	protected void setData(UserInformation information)
	{
		tv_nickname.setText(information.nickname);
		// Gender "0" maps to 女 (female), and any other value, such as "1", maps to 男 (male).
		if(information.gender.equals("0"))
			tv_sex.setText("女");
		else
			tv_sex.setText("男");
		tv_age.setText(information.age);
		tv_address.setText(information.location);
		tv_business.setText(information.industry);
		tv_duty.setText(information.position);
	}
}
