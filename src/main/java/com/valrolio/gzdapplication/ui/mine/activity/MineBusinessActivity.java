/*
 * Lets the user pick one of eight fixed industries and return it. Tapping a row shows a check
 * image in that row and hides the check in the previously tapped row, and tapping the same row
 * again toggles its check. `advancePosition` and `advanceView` hold the selection. On save, the
 * chosen string is returned under `TAG_intent` with result code `TAG_code`, or a toast is shown if
 * no row is checked.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_business)
public class MineBusinessActivity extends BaseActivity {
    @ViewById
    ListView lv_minebusiness;
    @ViewById
    ImageView iv_right;
    @ViewById
    TextView tv_right, tv_title;
    private LvAdapter lvAdapter;
    private String[] businessArray = new String[]{"计算机/互联网/IT/通讯"
            , "金融/银行/证券/投资", "艺术/娱乐/表演", "生产/加工/制造"
            , "医疗/护理/制药", "酒店/餐饮/旅游/其他服务"
            , "文化/影视/写作/媒体", "建筑/房地产/装修/物业"};
    public static final int TAG_code = 300;
    public static final String TAG_intent = "minebusiness";
    /**
     * Index into `businessArray` of the last tapped row; -1 until a row is tapped.
     */
    private int advancePosition = -1;
    /**
     * Check image of the last tapped row. Its visibility is the selection state that save reads.
     */
    private View advanceView;

    @AfterViews
    public void init() {
        tv_title.setText("行业选择");
        tv_right.setText("保存");
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        initClick();
        initData();
    }

    /**
     * Creates and attaches the adapter on the first call; any later call only notifies it.
     */
    private void initData() {
        if (lvAdapter == null) {
            lvAdapter = new LvAdapter();
            lv_minebusiness.setAdapter(lvAdapter);
        } else {
            lvAdapter.notifyDataSetChanged();
        }
    }

    private void initClick() {

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No row has been tapped yet, or the last tapped row was toggled off. For example,
                // tapping row 2 twice leaves it INVISIBLE, so save shows the toast.
                if (advanceView == null || advanceView.getVisibility() == View.INVISIBLE) {
                    ToastUtils.show(getApplicationContext(), "亲，您还没有选择任何行业哦！");
                } else {
                    intent = new Intent();
                    intent.putExtra(TAG_intent, businessArray[advancePosition]);
                    setResult(TAG_code, intent);
                    finish();
                }
            }
        });

        lv_minebusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Looks up the check image inside the tapped row's own view.
                ImageView image = (ImageView) view.findViewById(R.id.cb_business);

                // The same row toggles its check. A different row gets its check shown and the
                // previous row's check hidden.
                if (position == advancePosition) {
                    int visibility = image.getVisibility();
                    if (visibility == View.INVISIBLE) {
                        image.setVisibility(View.VISIBLE);
                    } else {
                        image.setVisibility(View.INVISIBLE);
                    }
                } else {
                    image.setVisibility(View.VISIBLE);
                    if (advanceView != null)
                        advanceView.setVisibility(View.INVISIBLE);
                }
                // Recorded even when the check was toggled off, which is why save tests visibility
                // and not the position alone.
                advanceView = image;
                advancePosition = position;
            }
        });

    }

    private class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return businessArray.length;
        }

        @Override
        public Object getItem(int i) {
            return businessArray[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Each call inflates a new row and ignores the recycled view, hence the suppressed
         * ViewHolder check. The adapter keeps no check state; that lives only in the row views and
         * `advanceView`.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = View.inflate(getApplication(), R.layout.item_mine_business, null);
            TextView bn_name = (TextView) view.findViewById(R.id.business_name);
            bn_name.setText(businessArray[position]);
            return view;
        }

    }
}
