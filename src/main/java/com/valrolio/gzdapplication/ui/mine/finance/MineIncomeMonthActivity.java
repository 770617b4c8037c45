/*
 * Shows the same kind of paged list of entries, but fetched through NetUtils.incomeMonth, again
 * with the page index and "15" passed as strings. init sets the title, requests page 0 and then
 * attaches the refresh listener, which reloads page 0 on pull-down and moves to the next page on
 * pull-up. The response callback replaces or extends mList and hands off to setData, which
 * attaches the adapter once and afterwards only notifies it. The list rows read mList directly, so
 * the field is the single source for what is displayed.
 */
package com.valrolio.gzdapplication.ui.mine.finance;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.IncomeDetail;
import com.valrolio.gzdapplication.bean.IncomeItem;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_income_month)
public class MineIncomeMonthActivity extends BaseActivity {

	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_title;
    @ViewById
    PullToRefreshListView lv_sell_skill;

    /**
     * Stays null until the first successful response calls setData, by which point mList has
     * already been assigned.
     */
    private SellSkillListViewAdapter adapter;

    /**
     * Null until the first successful response. A page-0 reload points it at the server's new
     * list, which the adapter sees because it reads this field on every call.
     */
    private List<IncomeItem> mList;
    /**
     * Zero-based index of the last page requested. It is set to 0 by pull-down and incremented by
     * pull-up; a failed load takes it back one, so the next pull-up asks for that page.
     */
    private int pages = 0;

    @AfterViews
    public void init() {
        tv_title.setText("当月收入");
        iv_right.setVisibility(View.GONE);
        // The initial load is issued before the refresh listener is installed.
        getData(pages);
        initListener();
    }
    private void initListener() {
        lv_sell_skill.setAutoRefresh(false);
        lv_sell_skill.setPullLoadEnabled(true); // 允许上拉加载更多

        lv_sell_skill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 0 makes the next response replace the list rather than extend
                // it.
                pages = 0;
                getData(pages);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request, and the callbacks lower it again on an
                // error or failure.
                pages++;
                getData(pages);
            }
        });
    }

    /**
     * The final parameter is the page captured for this request and hides the field. The callback
     * decides between replace and append from this captured value, and changes the field only
     * through MineIncomeMonthActivity.this. For example, a pull-up from page 2 requests page 3,
     * and an error response sets the field back to 2.
     */
    private void getData(final int pages) {
        NetUtils.incomeMonth(GlobalParam.getUserId(), pages + "", "15",
                new BaseNetUtils.OnNetWorkCallBack<IncomeDetail>() {
                    @Override
                    public void onReturn(IncomeDetail info) {
                        // Both indicators are stopped because either kind of pull may have started
                        // this request.
                        lv_sell_skill.onPullDownRefreshComplete();
                        lv_sell_skill.onPullUpRefreshComplete();
                        if (TextUtils.isEmpty(info.error)) {
                            // A non-zero page appends to mList; one that comes before any list was
                            // kept starts it.
                            if (pages == 0 || mList == null)
                                mList = info.detail;
                            else
                                mList.addAll(info.detail);
                            // Reached only when the response has no error text.
                            setData();
                        } else {
                            ToastUtils.show(getApplicationContext(), info.error);
                            MineIncomeMonthActivity.this.pages--;
                        }
                    }

                    // On failure the indicators stop and the page goes back one. The shown list is
                    // kept and nothing is reported.
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        MineIncomeMonthActivity.this.pages--;
                        lv_sell_skill.onPullDownRefreshComplete();
                        lv_sell_skill.onPullUpRefreshComplete();
                    }
                });
    }

    /**
     * The adapter is created and attached on the first call, and later calls only notify it. That
     * is enough because the adapter reads mList each time instead of holding its own copy.
     */
    private void setData() {
        if (adapter == null) {
            adapter = new SellSkillListViewAdapter();
            lv_sell_skill.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * All lookups go to mList at call time, and getItemId returns the position itself.
     */
    private class SellSkillListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public IncomeItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler hodler;
            // A row is inflated only when no view is offered for reuse. Its child views are cached
            // in a ViewHodler kept as the tag.
            if (convertView == null) {
                hodler = new ViewHodler();
                convertView = View.inflate(MineIncomeMonthActivity.this, R.layout.item_finance_listview, null);
                hodler.title = (TextView) convertView.findViewById(R.id.title);
                hodler.number = (TextView) convertView.findViewById(R.id.number);
                hodler.type = (TextView) convertView.findViewById(R.id.type);
                hodler.time = (TextView) convertView.findViewById(R.id.time);
                hodler.view_line = convertView.findViewById(R.id.view_line);

                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            // Visibility is set in both branches because recycled rows keep their previous state.
            // Only position 0 shows the divider.
            if (position == 0) {
                hodler.view_line.setVisibility(View.VISIBLE);
            } else {
                hodler.view_line.setVisibility(View.GONE);
            }
            hodler.title.setText(mList.get(position).title);
            hodler.number.setText(mList.get(position).money);
            hodler.type.setText(mList.get(position).status);
            hodler.time.setText(mList.get(position).datetime);
            // The amount is given the first color when the item's color field equals "1" and the
            // second color otherwise. Setting a color in both branches clears whatever a recycled
            // row showed before.
            if (mList.get(position).color.equals("1")) {
                hodler.number.setTextColor(Color.parseColor("#7ECFAF"));

            } else {
                hodler.number.setTextColor(Color.parseColor("#f25e6e"));

            }
            return convertView;
        }

        private class ViewHodler {

            View view_line;
            private TextView title, number, type, time;

        }

    }

}
