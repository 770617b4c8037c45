/*
 * Shows two pages in a ViewPager, an attention list and a fans list, under a header of two tabs
 * whose colour and underline follow the current page. init hides the right-side controls, builds
 * both page objects and the adapter, and attaches listeners. It then uses the intent's "from"
 * extra to pick the starting page and title, and fills the tab counts from the intent. Tab clicks,
 * swipes and the intent choice all call selectorAttention or selectorFans and set the title, so
 * the header and pager stay in step. Each onResume refetches the user's counts and reloads both
 * lists.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.MineCenter;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.mine.community.BaseCommunity;
import com.valrolio.gzdapplication.ui.mine.community.CommunityAttention;
import com.valrolio.gzdapplication.ui.mine.community.CommunityFans;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_community)
public class MineCommunityActivity extends BaseActivity{
	@ViewById
	TextView tv_title,tv_right,tv_fans,tv_attention;
	@ViewById
	ImageView iv_right;
	@ViewById
	RelativeLayout rl_fans,rl_attention;
	@ViewById
	View view_fans,view_attention;
	@ViewById
	ViewPager viewpager_community;
	
	/**
	 * Created in initData; onResume refreshes them only when both are non-null.
	 */
	public CommunityAttention attention;
	public CommunityFans fans;
	
	/**
	 * Index 0 is attention and index 1 is fans; onPageSelected, the tab click handlers and
	 * judgeFrom all rely on this order.
	 */
	private ArrayList<BaseCommunity> list;
	
	private VpAdapter adapter;
	
	@AfterViews
	public void init(){
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
		judgeFrom();
	}
	
	private void judgeFrom() {
		Intent in=getIntent();
		// -1 is the default when the extra is missing. In that case, or for any value other than 0
		// or 1, no tab is highlighted, tv_title is left unset and the pager stays on item 0.
		int from=in.getIntExtra("from", -1);
		String fansnumber=in.getStringExtra("fansNumber");
		String attentionnumber=in.getStringExtra("attentionNumber");
		// Counts arrive from the caller as strings; a missing extra shows as "null" until the
		// request in onResume replaces it.
		tv_attention.setText("关注("+attentionnumber+")");
		tv_fans.setText("粉丝("+fansnumber+")");
		if(from!=-1){
			if(from==0){
				//关注
				selectorAttention();
				tv_title.setText("社区");
				viewpager_community.setCurrentItem(0);
			}else if(from==1){
				//粉丝
				selectorFans();
				tv_title.setText("社交信息");
				viewpager_community.setCurrentItem(1);
			}
		}
	}

	private void initListener() {
		viewpager_community.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// Any position other than 0 is treated as the fans page, which matches the
				// two-item list.
				if(arg0 == 0){
					selectorAttention();
					tv_title.setText("社区");
				}else{
					selectorFans();
					tv_title.setText("社交信息");
				}
			}
		});
	}

	private void initData() {
		selectorCommunity();
		list=new ArrayList<BaseCommunity>();
		attention=new CommunityAttention(this);
		fans=new CommunityFans(this);
		list.add(attention);
		list.add(fans);
		// adapter is null on the first call, so the else branch only applies if initData runs
		// again.
		if(adapter==null){
			adapter=new VpAdapter();
			viewpager_community.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(attention != null && fans != null){
			//为了显示正确的关注和粉丝数量,每次加载在异步处理
			NetUtils.getMineCenter(GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<MineCenter>(){

				@Override
				public void onReturn(MineCenter info) {
					// Counts change only on success; an error result or a failed request leaves
					// the earlier text in place.
					if(TextUtils.isEmpty(info.error)){
						tv_attention.setText("关注("+info.user.follow+")");
						tv_fans.setText("粉丝("+info.user.fans+")");
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
			});
			// Both pages are reloaded with argument 1 on every resume, separately from the counts
			// request above.
			attention.getDate(1);
			fans.getDate(1);
		}
	}
	
	/**
	 * 社交信息部分
	 */
	private void selectorCommunity() {
		rl_attention.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				selectorAttention();
				viewpager_community.setCurrentItem(0);
				tv_title.setText("社区");
			}
		});
		rl_fans.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				selectorFans();
				viewpager_community.setCurrentItem(1);
				tv_title.setText("社交信息");
			}
		});
	}
	
	protected void selectorFans() {
		tv_attention.setTextColor(Color.parseColor("#000000"));
		tv_fans.setTextColor(Color.parseColor("#7ECFAF"));
		view_attention.setVisibility(View.INVISIBLE);
		view_fans.setVisibility(View.VISIBLE);
	}
	protected void selectorAttention() {
		tv_attention.setTextColor(Color.parseColor("#7ECFAF"));
		tv_fans.setTextColor(Color.parseColor("#000000"));
		view_attention.setVisibility(View.VISIBLE);
		view_fans.setVisibility(View.INVISIBLE);
	}
	private class VpAdapter extends PagerAdapter{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages reuse the view held in each entry's mView rather than creating one, so
			// destroyItem only detaches it from the container.
			View v=list.get(position).mView;
			container.addView(v);
			return v;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity because instantiateItem returns the page view itself
			// as its key.
			return arg0==arg1;
		}
		
	}
	
}
