/*
 * Builds a pull-to-refresh list of plots that pages through the allPlot endpoint and opens
 * PlotDetailActivity_ for a tapped row. page counts pages already loaded and data holds every
 * loaded item; pull-down resets both and reloads from the start, pull-up fetches the next page.
 * getView only inflates and wires the list, so nothing is requested until the user pulls. The
 * adapter is created once over data and only notified afterwards.
 */
package com.valrolio.gzdapplication.ui.activity.plot;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.AllPlotAdapter;
import com.valrolio.gzdapplication.bean.AllPlotBean;
import com.valrolio.gzdapplication.bean.PlotBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class AllPlotView {
	Context context;
	PullToRefreshListView list_view;
	/**
	 * Shared with the adapter, so filling or clearing this list and notifying is what updates the
	 * rows.
	 */
	private List<PlotBean> data = new ArrayList<PlotBean>();
	private AllPlotAdapter adapter;
	/**
	 * Number of pages already appended; the request asks for page+1, so after two loaded pages a
	 * pull-up requests "3".
	 */
	private int page = 0;
	public AllPlotView(Context context) {
		this.context = context;
	}
	public View getView(){
		View view = View.inflate(context, R.layout.base_list, null);
		list_view = (PullToRefreshListView) view.findViewById(R.id.list_view);
		initData();
		initListener();
		return view;
	}
	
	private void initData(){
		list_view.setPullLoadEnabled(true);
		list_view.getRefreshableView().setDividerHeight(0);
	}
	private void initListener(){
		list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, PlotDetailActivity_.class);
				// The row position indexes data directly to pick the plot id passed as the "id"
				// extra.
				intent.putExtra("id", data.get(position).id);
				context.startActivity(intent);
			}
			
		});
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				// Resetting page and clearing data before the fetch makes the reply land as page 1
				// in an empty list.
				page = 0;
				if(data!=null)data.clear();
				getAllPlot();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAllPlot();
			}
		});
	}
	private void getAllPlot(){
		NetUtils.allPlot(page+1+"", new BaseNetUtils.OnNetWorkCallBack<AllPlotBean>() {
			
			@Override
			public void onReturn(AllPlotBean info) {
				// Both refresh indicators are completed whatever the outcome, since either gesture
				// may have started this request.
				list_view.onPullDownRefreshComplete();
				list_view.onPullUpRefreshComplete();
				if(TextUtils.isEmpty(info.error)){
					if(info.community==null){
						info.community = new ArrayList<PlotBean>();
					}
					// An empty first page shows an empty list; an empty later page only tells the
					// user there is no more data and leaves page unchanged, so the next pull-up
					// asks for the same page again.
					if(info.community.isEmpty()&&page==0){
						if(data!=null)data.clear();
						setOrNotifyAdapter();
					}else if(info.community.isEmpty()){
						ToastCommom.createToastConfig().ToastShow(context, "没有更多数据了");
					}else{
						if(data==null)data=new ArrayList<PlotBean>();
						data.addAll(info.community);
						// page is advanced only when items arrived, keeping it equal to the count
						// of non-empty pages loaded.
						page++;
						setOrNotifyAdapter();
					}
				}else{
					ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, info.error);
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				list_view.onPullDownRefreshComplete();
				list_view.onPullUpRefreshComplete();
				ToastCommom.createToastConfig().ToastShow(context, message);
			}
		});
	}
	protected void setOrNotifyAdapter() {
		if(adapter==null){
			adapter = new AllPlotAdapter(context, data);
			list_view.getRefreshableView().setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
}
