/*
 * Shows a paged, pull-to-refresh list of skill items fetched from the server, filtered by type,
 * price range, area, and the time, sex and rank values returned by the screen activity. Every
 * filter change takes the same path: clearData empties the list and resets page, a loading
 * indicator is shown, the filter field is updated, and getSkillList requests the next page. Its
 * callback appends the results and advances page. The filter fields and page are shared state read
 * by every request, so they must be set before getSkillList is called. Type categories are fetched
 * at setup and again on demand when the type filter is opened.
 */
package com.valrolio.gzdapplication.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.HomeAdapter;
import com.valrolio.gzdapplication.bean.ChildCategory;
import com.valrolio.gzdapplication.bean.CityBean;
import com.valrolio.gzdapplication.bean.IndexBean;
import com.valrolio.gzdapplication.bean.PricesBean;
import com.valrolio.gzdapplication.bean.SkillItemBean;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.ui.BaseFragment;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDetailActivity_;
import com.valrolio.gzdapplication.ui.activity.task.ScreenActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.OnScreenItemClickListener;
import com.valrolio.gzdapplication.utils.ScreenUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_list)
public class FindFragment extends BaseFragment {

    /**
     * Tags the screen-activity request so onActivityResult applies filters only for the result of
     * that request.
     */
    private static final int REQUEST_CODE = 131;
    @ViewById
    ImageView iv_left;
    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_right;
    private HomeAdapter adapter;
    @ViewById
    PullToRefreshListView list_view;
    /**
     * Count of pages already loaded; a request asks for page+1, so 0 means nothing is loaded and
     * the next request fetches page 1.
     */
    private int page = 0;
    /**
     * Backing list handed to the adapter at creation; it is cleared and refilled in place and the
     * adapter is then notified.
     */
    private List<SkillItemBean> data = new ArrayList<>();
    @ViewById
    TextView tv_bg;
    @ViewById
    LinearLayout ll_parent;
    @ViewById
    TextView tv_type, tv_price, tv_address;
    @ViewById
    LinearLayout ll_screen;
    /**
     * Filter values sent with every list request; they start null except typeId, which may come
     * from the arguments, and getDefaultData resets all but typeId to empty strings.
     */
    private String typeId, priceId, addressId, time, sex, rank;
    /**
     * Filled by getTaskCategory and stays null until that request succeeds, which the type filter
     * checks before opening.
     */
    public List<TaskCategoryBean.Category> categoryList;

    @AfterViews
    public void init() {
        tv_title.setText("发现");
        iv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        // Arguments may preselect a skill type: typeId is used by later requests, and the label
        // falls back to the default text when no name is given.
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
            String taypeName = getArguments().getString("text");
            if (taypeName != null && taypeName.length() > 0) {
                tv_type.setText(taypeName);
            } else {
                tv_type.setText("技能类型");
            }
        }
        initData();
        initListener();
    }


    /**
     * 初始化列表并获取类型数据
     */
    private void initData() {
        list_view.setPullLoadEnabled(true);
        list_view.getRefreshableView().setDividerHeight(0);
        // The spacer header takes list position 0, so the item click handler subtracts one to map
        // positions onto data.
        list_view.getRefreshableView().addHeaderView(View.inflate(getActivity(),R.layout.item_base_padding,null));
        // Starts the category fetch at setup so categoryList can be ready before the type filter
        // is tapped.
        getTaskCategory();
    }

    private void initListener() {
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
                // Pull-down restarts from the first page; because page is 0, the callback then
                // replaces data instead of appending to it.
                page = 0;
                getSkillList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps page as is, so it fetches page+1; after two successful loads page
                // is 2 and the request asks for page 3.
                getSkillList();
            }
        });
        list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the spacer header; tapping row position 3 opens the item at data
                // index 2.
                if (position != 0) {
                    Intent intent = new Intent(getActivity(), PublishDetailActivity_.class);
                    intent.putExtra("mid", data.get(position - 1).id);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 获取首页发现数据
     *
     * @param Tid 技能类型id
     */
    public void getDefaultData(String Tid, String taypeName) {
        // Resets the list and page before the new filters take effect, so the request below
        // fetches page 1 into an empty list.
        clearData();
        if (Tid != null && Tid.length() > 0) {
            typeId = Tid ;
        } else {
            typeId = "";
        }
        Log.d("tv_type", "taypeName:" + taypeName + "---" + Tid);
        if (taypeName != null && taypeName.length() > 0) {
            tv_type.setText(taypeName);
        } else {
            tv_type.setText("技能类型");
        }
        tv_price.setText("价格区间");
        tv_address.setText("所在地区");
        // Every filter except type is cleared, matching the default labels just set.
        priceId = addressId = time = sex = rank = "";
        LoadingUtils.show(getActivity());
        getSkillList();
    }

    /**
     * 获取技能列表
     */
    private void getSkillList() {
        // Sends all filter fields and the 1-based page number as a string; with page 0 the page
        // parameter is "1".
        NetUtils.findList(typeId, priceId, addressId, time, sex, rank, (page+1)+"", new BaseNetUtils.OnNetWorkCallBack<IndexBean>() {
            @Override
            public void onReturn(IndexBean info) {
                // Both refresh indicators are completed whichever gesture, if any, started the
                // request.
                LoadingUtils.dismiss();
                list_view.onPullDownRefreshComplete();
                list_view.onPullUpRefreshComplete();
                if (TextUtils.isEmpty(info.error)) {
                    // A missing list is treated as an empty one so the checks below need no null
                    // test.
                    if(info.technology == null){
                        info.technology = new ArrayList<>();
                    }
                    // An empty first page empties the list to show no results. An empty later page
                    // only shows a toast and does not advance page, so the next pull-up asks for
                    // the same page again.
                    if(info.technology.isEmpty() && page == 0){
                        if (data != null) {
                            data.clear();
                        }
                        setOrNotifyAdapter();
                    }else {
                        if(info.technology.isEmpty()){
                            ToastCommom.createToastConfig().ToastShow(getActivity(),"没有更多数据了");
                        }else {
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            // A non-empty first page replaces the old contents instead of
                            // appending to them, which keeps a pull-down refresh from duplicating
                            // rows.
                            if (page == 0 && data != null) {
                                data.clear();
                            }
                            data.addAll(info.technology);
                            // page advances only when rows arrived, so it counts the pages
                            // actually loaded.
                            page++;
                            setOrNotifyAdapter();
                        }
                    }
                } else {
                    // A server error whose text contains the no-data marker also empties the list;
                    // any other error leaves the current rows in place. Both cases show the error
                    // as a toast.
                    if(info.error.contains("无数据")){
                        clearData();
                        setOrNotifyAdapter();
                    }
                    ToastCommom.createToastConfig().ToastShow(getActivity(), info.error);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // A network failure leaves data and page untouched, so a retry fetches the same
                // page.
                LoadingUtils.dismiss();
                list_view.onPullDownRefreshComplete();
                list_view.onPullUpRefreshComplete();
                ToastCommom.createToastConfig().ToastShow(getActivity(), message);
            }
        });
    }


    /**
     * 更新适配器
     */
    protected void setOrNotifyAdapter() {
        // The adapter is created on the first update and only notified afterwards, because data is
        // changed in place rather than replaced.
        if (adapter == null) {
            adapter = new HomeAdapter(getActivity(), data);
            list_view.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取任务类型列表
     */
    public void getTaskCategory() {
        // On success categoryList is replaced by the returned list; on error or failure it keeps
        // its previous value.
        NetUtils.skillCategory("" , new BaseNetUtils.OnNetWorkCallBack<TaskCategoryBean>() {
            @Override
            public void onReturn(TaskCategoryBean info) {
                if (TextUtils.isEmpty(info.error)) {
                    categoryList = info.technology;
                } else {
                    ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, info.error);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, message);
            }
        });
    }

    @Click(R.id.tv_type)
    public void type(View v) {
        // While categories are not loaded, a tap retries the fetch and asks the user to wait
        // instead of opening the picker.
        if (categoryList == null) {
            getTaskCategory();
            ToastCommom.createToastConfig().ToastShow(getActivity(), "加载任务类型数据中...");
            return;
        }
        ScreenUtils.showTypeScreen(getActivity().getWindow(),ll_screen, getActivity(), categoryList, list_view, tv_type, tv_bg, new OnScreenItemClickListener() {
            @Override
            public void onClick(Object data) {
                // The picked item is cast to ChildCategory: its id becomes the type filter and its
                // text the label. Page 1 is then requested with the other filters unchanged.
                clearData();
                LoadingUtils.show(getActivity());
                typeId = ((ChildCategory)data).id;
                tv_type.setText(((ChildCategory)data).text);
                getSkillList();
            }
        });
    }


    /**
     * 清除数据
     */
    public void  clearData(){
        if (data != null) {
            data.clear();
        }
        setOrNotifyAdapter();
        page = 0;
    }

    @Click(R.id.tv_address)
    public void address(View v) {

        ScreenUtils.showCity(getActivity().getWindow(),ll_screen, getActivity(), ll_parent, tv_address, tv_bg, new OnScreenItemClickListener<Object>() {
            @Override
            public void onClick(Object data) {
                clearData();
                LoadingUtils.show(getActivity());
                // The selection is a CityBean whose id feeds the address filter and whose name
                // becomes the label.
                CityBean CB = (CityBean) data;
                addressId = CB.id;
                tv_address.setText(CB.name);
                getSkillList();
            }
        });
    }

    @Click(R.id.tv_price)
    public void price(View v) {
        DialogUtils.getScreenPrice(getActivity(), ll_screen,list_view, tv_price, tv_bg, new OnScreenItemClickListener<Object>() {
            @Override
            public void onClick(Object data) {
                clearData();
                LoadingUtils.show(getActivity());
               // The selection is a PricesBean whose id becomes priceId and whose text becomes the
               // label.
               PricesBean PB = (PricesBean)data;
                priceId = PB.getId();
                tv_price.setText(PB.getText());
                getSkillList();
            }
        });
    }

    @Click(R.id.tv_screen)
    public void screen(View v) {
        // The result comes back in onActivityResult under REQUEST_CODE.
        intent = new Intent(getActivity(), ScreenActivity_.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 131 and result code 111 applies the time, sex and rank
        // extras. The type, price and area filters are kept, and the list restarts at page 1.
        if (requestCode == REQUEST_CODE && resultCode == 111) {
            time = data.getStringExtra("time");
            sex = data.getStringExtra("sex");
            rank = data.getStringExtra("rank");
            clearData();
            LoadingUtils.show(getActivity());
            getSkillList();
        }
    }
}
