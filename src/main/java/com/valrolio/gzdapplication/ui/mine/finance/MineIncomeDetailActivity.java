/*
 * Shows a paged list of entries, each with a title, an amount, a status and a time, fetched
 * through NetUtils.incomeDetail with the page index and "15" passed as strings. init sets up the
 * title bar, requests page 0 and then wires the pull-to-refresh listener. Pull-down reloads page 0
 * and pull-up asks for the next page. Each successful response either replaces or extends mList,
 * and setData then attaches or refreshes the adapter. The network callback, the refresh listener
 * and the list rows share state through mList and the pages counter.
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

@EActivity(R.layout.activity_mine_income_detail)
public class MineIncomeDetailActivity extends BaseActivity {

	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_title;
    @ViewById
    PullToRefreshListView lv_sell_skill;

    /**
     * Left null until the first successful load reaches setData. mList is assigned just before
     * that call, so getCount has a list to read by the time the adapter is attached.
     */
    private SellSkillListViewAdapter adapter;

    /**
     * Rows read by the adapter, null until the first successful response. On page 0 this field may
     * be pointed at a new list object, and the adapter still shows it because it reads this field
     * on every call.
     */
    private List<IncomeItem> mList;
    /**
     * Zero-based index of the last page requested. Pull-down resets it to 0 and pull-up increments
     * it before loading; a failed load takes it back one, so the next pull-up asks for that page.
     */
    private int pages = 0;

    @AfterViews
    public void init() {
        tv_title.setText("收支明细");
        iv_right.setVisibility(View.GONE);
        // The first page is requested here directly, before initListener sets up refresh handling.
        getData(pages);
        initListener();
    }

    /**
     * The parameter shadows the field. The callback uses the captured value to choose between
     * replacing and appending, and it reaches the field through MineIncomeDetailActivity.this to
     * undo the increment. For example, a pull-up from page 1 calls getData(2): on success the list
     * grows, and on failure the field drops back to 1.
     */
    private void getData(final int pages) {
        NetUtils.incomeDetail(GlobalParam.getUserId(), pages + "", "15",
                new BaseNetUtils.OnNetWorkCallBack<IncomeDetail>() {
                    @Override
                    public void onReturn(IncomeDetail info) {
                        // Both indicators are stopped because the callback does not know whether a
                        // pull-down or a pull-up started the request.
                        lv_sell_skill.onPullDownRefreshComplete();
                        lv_sell_skill.onPullUpRefreshComplete();
                        if (TextUtils.isEmpty(info.error)) {
                            // Page 0 swaps in the server's list, as does a page that comes before
                            // any list was kept. Any other page appends.
                            if (pages == 0 || mList == null)
                                mList = info.detail;
                            else
                                mList.addAll(info.detail);
                            // Runs only on success. An error response leaves the list and the
                            // adapter as they were.
                            setData();
                        } else {
                            ToastUtils.show(getApplicationContext(), info.error);
                            MineIncomeDetailActivity.this.pages--;
                        }
                    }

                    // A failed request stops the indicators and takes the page back one. The list
                    // stays as it was and no message is shown.
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        MineIncomeDetailActivity.this.pages--;
                        lv_sell_skill.onPullDownRefreshComplete();
                        lv_sell_skill.onPullUpRefreshComplete();
                    }
                });
    }

    /**
     * The first call attaches the adapter and later calls only notify it. The adapter keeps no
     * copy of the rows, so a notification is enough for it to see appended or replaced data.
     */
    protected void setData() {
        if (adapter == null) {
            adapter = new SellSkillListViewAdapter();
            lv_sell_skill.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        lv_sell_skill.setAutoRefresh(false);
        lv_sell_skill.setPullLoadEnabled(true); // 允许上拉加载更多

        lv_sell_skill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starting again at page 0 makes the callback replace mList instead of appending
                // to it.
                pages = 0;
                getData(pages);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request so that getData sees the new page. The
                // callbacks lower it again if the load fails.
                pages++;
                getData(pages);
            }
        });
    }

    /**
     * Every method reads mList at call time, so getItemId can simply return the position.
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
            // in a ViewHodler stored as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                hodler = new ViewHodler();
                convertView = View.inflate(MineIncomeDetailActivity.this, R.layout.item_finance_listview, null);
                hodler.title = (TextView) convertView.findViewById(R.id.title);
                hodler.number = (TextView) convertView.findViewById(R.id.number);
                hodler.type = (TextView) convertView.findViewById(R.id.type);
                hodler.time = (TextView) convertView.findViewById(R.id.time);
                hodler.view_line = convertView.findViewById(R.id.view_line);

                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            // Both branches set the divider's visibility because a recycled row may have been
            // shown at position 0 before. Only the first row shows the divider.
            if (position == 0) {
                hodler.view_line.setVisibility(View.VISIBLE);
            } else {
                hodler.view_line.setVisibility(View.GONE);
            }
            hodler.title.setText(mList.get(position).title);
            hodler.number.setText(mList.get(position).money);
            hodler.type.setText(mList.get(position).status);
            hodler.time.setText(mList.get(position).datetime);
            // The amount uses the first color when the item's color field is exactly "1" and the
            // second color for any other value. Both branches set a color so that a recycled row
            // does not keep the color from its earlier item.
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
