/*
 * Builds the topics page for the community pager: a pull-to-refresh list of followed, recommended
 * and popular topics, where tapping a row opens the detail screen. getView must be called first,
 * since it inflates the layout and assigns list_view, which the listeners and the load callback
 * use. Data is fetched only when the user pulls down.
 */
package com.valrolio.gzdapplication.ui.activity.plot;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.SubjectPlotAdapter;
import com.valrolio.gzdapplication.bean.PlotBean;
import com.valrolio.gzdapplication.bean.SubjectPlotBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class SubjectView {

    Context context;
    PullToRefreshListView list_view;


    public SubjectView(Context context) {
        this.context = context;
    }

    public View getView() {
        View view = View.inflate(context, R.layout.activity_plot, null);
        list_view = (PullToRefreshListView) view.findViewById(R.id.list_view);
        initData();
        initListener();
        return view;
    }

    private void initData() {
        list_view.getRefreshableView().setDividerHeight(0);
    }

    private void initListener() {
        list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PlotDetailActivity_.class);
                // The adapter item at the tapped position is cast to PlotBean and its id is passed
                // on; section header rows are PlotBeans too, so they also pass the cast.
                intent.putExtra("id", ((PlotBean) list_view.getRefreshableView().getAdapter().getItem(position)).id);
                context.startActivity(intent);
            }
        });

        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh time label is updated as the pull starts, before the request
                // returns.
                list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
                getSubjectPlot();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void getSubjectPlot() {
        NetUtils.subjectPlot(GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<SubjectPlotBean>() {
            @Override
            public void onReturn(SubjectPlotBean info) {
                // The refresh spinner is stopped in both callbacks, before the result is handled.
                list_view.onPullDownRefreshComplete();
                if (TextUtils.isEmpty(info.error)) {
                    // Section headers, built with a title and true, are placed before each server
                    // list, giving followed, then recommended, then popular.
                    List list = new ArrayList();
                    list.add(new PlotBean("我关注的社区", true));
                    list.addAll(info.follow);
                    list.add(new PlotBean("推荐社区", true));
                    list.addAll(info.recommend);
                    list.add(new PlotBean("热度社区", true));
                    list.addAll(info.hot);
                    // A new adapter replaces the old one on every refresh instead of updating it.
                    list_view.getRefreshableView().setAdapter(new SubjectPlotAdapter(context, list));
                } else {
                    ToastCommom.createToastConfig().ToastShow(context, info.error);
                }

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                list_view.onPullDownRefreshComplete();
                ToastCommom.createToastConfig().ToastShow(context, message);
            }
        });
    }

}
