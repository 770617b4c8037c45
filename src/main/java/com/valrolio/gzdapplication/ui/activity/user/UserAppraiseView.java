/*
 * Shows the appraisals of the user given by uid in a pull-to-refresh list. getView inflates the
 * list and starts the first request at once. Pulling down repeats the same request, and each
 * successful reply replaces the adapter.
 */
package com.valrolio.gzdapplication.ui.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.PublishPeopleAdapter;
import com.valrolio.gzdapplication.bean.TechnolyResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

public class UserAppraiseView
{
	Context context;
	String uid;
	public UserAppraiseView(Context context,String uid)
	{
		super();
		this.context=context;
		this.uid=uid;
	}

	PullToRefreshListView list_view;
	public View getView()
	{
		View view=View.inflate(context, R.layout.base_list, null);
		list_view=(PullToRefreshListView) view.findViewById(R.id.list_view);
		// Automatic refresh is off, so the initial load comes only from the explicit initData call
		// below.
		list_view.setAutoRefresh(false);
		initData();
		initListener();
		return view;
	}

	private void initData()
	{
		// Requests the appraisals of uid as seen by the current user.
		NetUtils.userAppraise(uid, GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<TechnolyResult>()
		{

			@Override
			public void onReturn(TechnolyResult info)
			{
				// The refresh indicator is stopped on both success and failure, so a pull-down
				// never stays spinning.
				list_view.onPullDownRefreshComplete();
				if(TextUtils.isEmpty(info.error))
				{
					// Appraisal entries are rendered with the same adapter used for applicants on
					// the task detail screen.
					list_view.getRefreshableView().setAdapter(new PublishPeopleAdapter(context, info.appraise));
				}
				else
				{
					ToastCommom.createToastConfig().ToastShow(context, info.error);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message)
			{
				list_view.onPullDownRefreshComplete();
				ToastCommom.createToastConfig().ToastShow(context, message);
			}
		});
	}

	private void initListener()
	{
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				initData();
			}

			// Pull-up has no action; the list has no paging.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}
		});
	}
}
