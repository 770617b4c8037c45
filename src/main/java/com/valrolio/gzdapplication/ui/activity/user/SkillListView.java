/*
 * Wraps a non-refreshing list of skill items. getView inflates the list layout and wires item
 * clicks, and setData later fills the list or reveals an empty-state panel. getView must run
 * before setData, because it assigns both views.
 */
package com.valrolio.gzdapplication.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.SkillAdapter;
import com.valrolio.gzdapplication.bean.TecholoeyItem;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDetailActivity_;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class SkillListView
{
	Context context;
	public SkillListView(Context context)
	{
		super();
		this.context=context;
	}
	
	PullToRefreshListView list_view;
	RelativeLayout rl_no_content;
	
	public View getView()
	{
		View view=View.inflate(context, R.layout.base_list, null);
		list_view=(PullToRefreshListView) view.findViewById(R.id.list_view);
		rl_no_content=(RelativeLayout) view.findViewById(R.id.rl_no_content);
		// Pulling is fully disabled in initListener, since data is pushed in through setData
		// rather than loaded here.
		list_view.setAutoRefresh(false);
		list_view.getRefreshableView().setDividerHeight(0);
		initListener();
		return view;
	}

	public void setData(List<TecholoeyItem> technology)
	{
		// An empty list only shows the no-content panel; no adapter is set.
		if(technology.isEmpty())
		{
			rl_no_content.setVisibility(View.VISIBLE);
		}
		else
			list_view.getRefreshableView().setAdapter(new SkillAdapter(context, technology));
	}

	private void initListener()
	{
		list_view.setPullLoadEnabled(false);
		list_view.setPullRefreshEnabled(false);
		list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent=new Intent(context,PublishDetailActivity_.class);
				intent.putExtra("flag", 1);
				// The clicked item's id is read back through the adapter and sent as mid, with
				// flag 1, to the publish detail screen.
				intent.putExtra("mid", ((SkillAdapter)list_view.getRefreshableView().getAdapter()).getItem(position).id);
				context.startActivity(intent);
			}
		});
	}
}
