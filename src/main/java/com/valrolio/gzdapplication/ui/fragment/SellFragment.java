/*
 * Lists the user's orders in a pull-to-refresh list split over four tabs. A tab tap or a pull
 * gesture calls getDate, which asks the sell-list endpoint for one page of one order type. The
 * reply refills `mList`, the adapter is refreshed through setDate, and the loaded tab is recorded
 * in `currentIndent`. `currentIndent`, `type` and `intent` are inherited fields: `type` is the tab
 * the user picked, and `currentIndent` is the tab whose rows are on screen. `isChanged` keeps a
 * second tab request from starting while one is running. Row taps open a detail screen chosen by
 * `currentIndent`, and some results from that screen reload the first page.
 */
package com.valrolio.gzdapplication.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.IndentResult;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseFragment;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail4Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight1Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight2Activity_;
import com.valrolio.gzdapplication.ui.mine.adapter.IndentListViewAdapter;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sell)
public class SellFragment extends BaseFragment {
    /**
     * Indexes 1–4 here match tab numbers 0–3 as used by setTab, `type` and the request's order
     * type.
     */
    @ViewById
    RelativeLayout rl_1, rl_2, rl_3, rl_4;
    @ViewById
    TextView tv_1, tv_2, tv_3, tv_4;
    @ViewById
    View view_1, view_2, view_3, view_4;
    /**
     * The adapter is built over this same list, so rows are changed in place and the adapter is
     * then notified.
     */
    private List<OrderItem> mList = new ArrayList<OrderItem>();
    @ViewById
    PullToRefreshListView lv_indent;
    private IndentListViewAdapter adapter;
    /**
     * Pull-up increments this before requesting, pull-down resets it to 0, and a successful reply
     * writes back the page it loaded.
     */
    private int page = 0;
    /**
     * Rows per page, sent as a string with every request.
     */
    private int size = 10;
    /**
     * Set by a tab tap and cleared in both network callbacks, so taps made while a request is
     * running are dropped.
     */
    public boolean isChanged=false;//页签是否被点击

    /**
     * Wires the tab clicks and list listeners only; no request is sent until a tab is tapped or
     * the list is pulled.
     */
    @AfterViews
    public void init() {
        initClick();
        initListener();
    }

    /**
     * Shows the loading dialog and sends the user id, page, size and type as strings. `page` and
     * `typed` are final so the callback can compare them with what is on screen when the reply
     * arrives.
     */
    private void getDate(final int page, int size,final int typed) {
        LoadingUtils.show(getActivity());
        NetUtils.mineIndent("http://www.shop.example/api/orders/sellist", GlobalParam.getUserId(), page + "",
                size + "",typed+"", new BaseNetUtils.OnNetWorkCallBack<IndentResult>() {
                    @Override
                    public void onReturn(IndentResult info) {
                        LoadingUtils.dismiss();
                        isChanged=false;
                        // An empty error string marks a successful reply.
                        if (TextUtils.isEmpty(info.error)) {
                            if (mList == null) {
                                mList = new ArrayList<OrderItem>();
                            }
                        // Same tab as on screen: page 0 replaces the rows and later pages append.
                        // For example, page 2 of tab 1 adds up to ten rows after the twenty
                        // already shown.
                        if (currentIndent==typed) {

                            if (page == 0) {
                                mList.clear();
                            }
                            mList.addAll(info.order);
                        }else{
                            mList.clear();
                            mList.addAll(info.order);
                            } 
                        } else {
                            // Only an error containing "无数据" for a first page empties the list,
                            // so an empty tab shows no stale rows. A later page past the last, or
                            // any other error, keeps the current rows and only shows a toast.
                            if (info.error.contains("无数据") && mList!=null && page == 0) {
                                mList.clear();
                            }
                            ToastUtils.show(getActivity(), info.error);
                        }
                        // Runs after every change to the list so the adapter sees the new rows.
                        setDate();
                         // Updated after the list is refilled, with the page. Row clicks read
                         // `currentIndent` to pick the detail screen, so it must describe the rows
                         // on screen, and an error that left the list as it was leaves it too and
                         // puts the shown tab back in place of the one that was tapped.
                         if (TextUtils.isEmpty(info.error) || (info.error.contains("无数据") && page == 0)) {
                             currentIndent = typed;
                             SellFragment.this.page = page;
                         } else if (currentIndent != -1) {
                             // Assigning `type` as well makes the next pull request the tab still
                             // on screen rather than the one that failed.
                             setTab(type = currentIndent);
                         }
                        // Both are ended because the callback cannot tell whether a pull-down, a
                        // pull-up or a tab tap started the request.
                        lv_indent.onPullDownRefreshComplete();
                        lv_indent.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        LoadingUtils.dismiss();
                        isChanged=false;
                        // On failure the list is left as it was, and so is the tab recorded as
                        // current, which is shown again: retapping the requested tab loads it.
                        if (currentIndent != -1) {
                            setTab(type = currentIndent);
                        }
                        lv_indent.onPullDownRefreshComplete();
                        lv_indent.onPullUpRefreshComplete();
                    }
                });
    }

    /**
     * The first call creates the adapter over `mList` and attaches it. Later calls only notify,
     * which works because `mList` stays the same list object and is changed in place.
     */
    protected void setDate() {
        if (adapter == null) {
            adapter = new IndentListViewAdapter(getActivity(), mList);
            lv_indent.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Wires row taps to detail screens, and wires both pull gestures to getDate for the current
     * `type`.
     */
    private void initListener() {
        lv_indent.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen depends on the tab whose rows are shown. Tabs 1 and 2 share
                // one activity, and a value outside 0–3 opens nothing.
                if (currentIndent==0){
                    intent = new Intent(getActivity(), MineIndentDetailRight1Activity_.class);
                    intent.putExtra("indentitem", mList.get(position));
                    // Request code 100 is what onActivityResult checks for.
                    startActivityForResult(intent, 100);
                }


                if (currentIndent==1){
                    intent = new Intent(getActivity(), MineIndentDetailRight2Activity_.class);
                    intent.putExtra("indentitem", mList.get(position));
                    startActivityForResult(intent, 100);
                }

                if (currentIndent==2){
                    intent = new Intent(getActivity(), MineIndentDetailRight2Activity_.class);
                    intent.putExtra("indentitem", mList.get(position));
                    // Only tab 2 adds this extra, and it is passed as the string "3", not as an
                    // int.
                    intent.putExtra("position", 3 + "");
                    startActivityForResult(intent, 100);
                }

                if (currentIndent==3){
                    intent = new Intent(getActivity(), MineIndentDetail4Activity_.class);
                    intent.putExtra("indentitem", mList.get(position));
                    startActivityForResult(intent, 100);
                }
            }
        });

        // Enables the pull-up gesture that loads further pages.
        lv_indent.setPullLoadEnabled(true);
        lv_indent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads the first page of the picked tab.
                page = 0;
                getDate(page, size, type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before requesting; from page 0 this asks for page 1, which is
                // appended if the tab is unchanged.
                page++;
                getDate(page, size, type);
            }
        });

    }

    /**
     * A detail screen opened with request code 100 that returns result 12 or 13 reloads page 0 of
     * `type`, and `page` is reset inline. Other result codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 12) {
            getDate(page = 0, size, type);
        }
        if (requestCode == 100 && resultCode == 13) {
            getDate(page = 0, size, type);
        }

    }


    /**
     * The four handlers are the same apart from the tab index 0–3.
     */
    private void initClick() {
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a tab request is running.
                if (!isChanged) {
                    isChanged=true;
                    // The highlight and `type` change before the request so the tap shows at once;
                    // a failed reply restores the previous tab.
                    setTab(0);
                    type = 0;
                    // Re-tapping the tab already on screen sends no request and releases the guard
                    // immediately.
                    if (currentIndent != 0) {
                        getDate(0, size, 0);
                    } else {
                        isChanged = false;
                    }
                }

            }
        });
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChanged) {
                    isChanged=true;
                    setTab(1);
                    type = 1;
                    if (currentIndent != 1) {
                        getDate(0, size, 1);
                    } else {
                        isChanged = false;
                    }
                }
            }
        });
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChanged) {
                    isChanged=true;
                    setTab(2);
                    type = 2;
                    if (currentIndent != 2) {
                        getDate(0, size, 2);
                    } else {
                        isChanged = false;
                    }
                }
            }
        });
        rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChanged) {
                    isChanged=true;
                    setTab(3);
                    type = 3;
                    if (currentIndent != 3) {
                        getDate(0, size, 3);
                    } else {
                        isChanged = false;
                    }

                }
            }
        });
    }

    /**
     * Gives the label of tab `flag` the highlight colour and shows only its underline view. Every
     * other tab gets the grey colour and a hidden underline, so a value outside 0–3 greys all
     * four.
     */
    public void setTab(int flag) {
        tv_4.setTextColor((3 == flag) ? Color.parseColor("#7ECFAF") : Color.parseColor("#ABABAB"));
        tv_3.setTextColor((2 == flag) ? Color.parseColor("#7ECFAF") : Color.parseColor("#ABABAB"));
        tv_2.setTextColor((1 == flag) ? Color.parseColor("#7ECFAF") : Color.parseColor("#ABABAB"));
        tv_1.setTextColor((0 == flag) ? Color.parseColor("#7ECFAF") : Color.parseColor("#ABABAB"));

        view_4.setVisibility((3 == flag) ? View.VISIBLE : View.GONE);
        view_3.setVisibility((2 == flag) ? View.VISIBLE : View.GONE);
        view_2.setVisibility((1 == flag) ? View.VISIBLE : View.GONE);
        view_1.setVisibility((0 == flag) ? View.VISIBLE : View.GONE);
    }
}
