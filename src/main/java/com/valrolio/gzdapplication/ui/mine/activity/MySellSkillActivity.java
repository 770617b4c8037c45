/*
 * Shows the current user's services for sale in a pull-to-refresh list, fetched from the server
 * one page at a time. The two refresh callbacks and the edit-screen result all lead into getData,
 * which either replaces or appends to the shared mList and advances the page counter. initData
 * then attaches the adapter once, or tells it that the data changed. Tapping a row opens the edit
 * screen with request code 100, and when that screen reports a completed change the list reloads
 * from the first page. The inner adapter reads mList directly, so it sees every change getData
 * makes.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.TechnologyResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我出售的技术
 */
@EActivity(R.layout.activity_mine_sell_skill)
public class MySellSkillActivity extends BaseActivity {
    @ViewById
    PullToRefreshListView list_view;
    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_right;

    /**
     * page counts the pages already loaded, not the next one to ask for. A value of 0 means
     * nothing is loaded yet or a reload is pending, and getData sends page + 1 as a one-based page
     * number.
     */
    private int page = 0;//已加载的页数
    private int size = 10;//每页条数
    /**
     * Created on the first successful response; the adapter treats null as empty, so the list can
     * be shown before any data arrives.
     */
    private List<TechnologyResult.TechnologyItem> mList;//集合数据源
    private SellSkillListViewAdapter adapter;

    @AfterViews
    public void init() {
        tv_title.setText("我出售的服务");
        iv_right.setVisibility(View.GONE);
        initListener();

    }

    private void getData() {
        // Example: after a pull-down, page is 0, so page "1" with size "10" is requested; a later
        // pull-up with page at 1 asks for "2".
        NetUtils.mineSellSkill(GlobalParam.getUserId(), (page + 1) + "", size + "", new BaseNetUtils.OnNetWorkCallBack<TechnologyResult>() {
            @Override
            public void onReturn(TechnologyResult info) {
                // Both completion calls run because this request may have been started by either a
                // pull-down or a pull-up, and the callback does not know which.
                list_view.onPullDownRefreshComplete();
                list_view.onPullUpRefreshComplete();
                if (TextUtils.isEmpty(info.error)) {
                    if (mList == null)
                        mList = new ArrayList<>();
                    // Clearing happens only here, on a successful response, so a failed reload
                    // leaves the old rows on screen instead of an empty list.
                    if (page == 0) {
                        mList.clear();
                    }
                    // page advances only after a page arrives successfully, so a failed pull-up
                    // asks for the same page again next time.
                    page++;
                    mList.addAll(info.technology);

                    initData();
                } else {
                    ToastCommom.createToastConfig().ToastShow(MySellSkillActivity.this, info.error);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                list_view.onPullDownRefreshComplete();
                list_view.onPullUpRefreshComplete();
            }
        });
    }

    private void initListener() {
        list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击编辑，跳转到编辑页面。
                // The tapped position indexes mList directly, and request code 100 is the value
                // onActivityResult checks for before reloading.
                intent = new Intent(MySellSkillActivity.this, MineEditSkillActivity_.class);
                intent.putExtra("skillid", mList.get(position).id);
                startActivityForResult(intent, 100);
            }
        });
        // Turns on pull-up loading, which appends the next page through onPullUpToRefresh.
        list_view.setPullLoadEnabled(true);
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page before calling getData makes the response replace the list rather
                // than append to it.
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

        });
    }

    private void initData() {
        // The adapter is created and attached only once; later updates just notify it, because it
        // reads mList live.
        if (adapter == null) {
            adapter = new SellSkillListViewAdapter();
            list_view.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //页面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //修改技术返回就刷新
        if (requestCode == 100 && resultCode == MineEditSkillActivity.CHANGE_COMPLETE) {
            // Only a CHANGE_COMPLETE result for the edit request triggers a reload, and the reload
            // starts again from page 1.
            page = 0;
            getData();
        }
    }

    //适配器
    private class SellSkillListViewAdapter extends BaseAdapter {
        private BitmapUtils imageUtils;

        public SellSkillListViewAdapter() {
            // A single BitmapUtils, built on the application context, is shared by every row this
            // adapter draws.
            imageUtils = new BitmapUtils(getApplicationContext());
        }

        @Override
        public int getCount() {
            // A null list means no response has arrived yet, so the list shows zero rows.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public TechnologyResult.TechnologyItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewhodler hodler;
            // Only new rows are inflated and have their child views cached in a Viewhodler tag;
            // recycled rows reuse the cached references.
            if (convertView == null) {
                hodler = new Viewhodler();
                convertView = View.inflate(MySellSkillActivity.this, R.layout.item_person_sell_skill, null);
                hodler.skill_image = (ImageView) convertView.findViewById(R.id.skill_image);
                hodler.skill_title = (TextView) convertView.findViewById(R.id.skill_title);
                hodler.skill_type = (TextView) convertView.findViewById(R.id.skill_type);
                hodler.skill_complete = (TextView) convertView.findViewById(R.id.skill_complete);
                hodler.skill_score = (TextView) convertView.findViewById(R.id.skill_score);
                hodler.skill_price = (TextView) convertView.findViewById(R.id.skill_price);
                hodler.view_line_big=convertView.findViewById(R.id.view_line_big);
                hodler.view_line=convertView.findViewById(R.id.view_line);
                convertView.setTag(hodler);

            } else {
                hodler = (Viewhodler) convertView.getTag();
            }
            // The first row shows the thick separator and hides the thin one. Both branches set
            // both views, because a recycled row keeps whatever visibility it had before.
            if (position==0){
                hodler.view_line_big.setVisibility(View.VISIBLE);
                hodler.view_line.setVisibility(View.GONE);
            } else {
                hodler.view_line_big.setVisibility(View.GONE);
                hodler.view_line.setVisibility(View.VISIBLE);
            }
            // Each field is shown exactly as the item holds it, and the image is loaded from the
            // item's image value.
            imageUtils.display(hodler.skill_image,mList.get(position).image);
            hodler.skill_title.setText(mList.get(position).name);
            hodler.skill_type.setText(mList.get(position).type);
            hodler.skill_complete.setText(mList.get(position).complete);
            hodler.skill_score.setText(mList.get(position).score);
            hodler.skill_price.setText(mList.get(position).price);
            return convertView;
        }

        private class Viewhodler {
            private ImageView skill_image;
            private TextView skill_title, skill_type, skill_complete, skill_score, skill_price;
            private View view_line_big,view_line;
        }
    }


}
