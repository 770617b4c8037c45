/*
 * Shows the community screen as two swipeable pages with two tab labels and a sliding underline.
 * The pager, the tab clicks and the indicator stay in sync: selecting a page recolors the labels,
 * and scrolling moves the underline through its left margin.
 */
package com.valrolio.gzdapplication.ui.activity.plot;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_subject_plot)
public class SubjectPlotActivity extends BaseActivity {

    @ViewById
    LinearLayout ll_parent;

    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_left;
    @ViewById
    ImageView iv_right;
    @ViewById
    TextView tv_subject;
    @ViewById
    TextView tv_all;
    @ViewById
    ViewPager view_pager;
    @ViewById
    View indicator_line;


    @AfterViews
    public void init() {
        tv_title.setText("社区");
        iv_right.setVisibility(View.GONE);

        initData();
        initListener();
    }

    private void initData() {
        List<View> list = new ArrayList<>();

        // Each helper inflates its own page; the list order makes SubjectView page 0 and
        // AllPlotView page 1, which the tab handlers rely on.
        View v1 = new SubjectView(this).getView();
        View v2 = new AllPlotView(this).getView();

        list.add(v1);
        list.add(v2);
        view_pager.setAdapter(new PlotAdapter(this, list));
    }

    private void initListener() {
        // lineWidth must be set before the listener can fire, since the scroll math uses it.
        initIndicatorWidth();

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline moves half as far as the pages scroll; with lineWidth 540,
                // position 0 at 540 offset pixels gives a margin of 270, and position 1 with no
                // offset gives 540.
                int leftMargin = (int) (1.0 / 2 * positionOffsetPixels + position * lineWidth);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator_line
                        .getLayoutParams();
                params.leftMargin = leftMargin;
                indicator_line.setLayoutParams(params);
                indicator_line.requestLayout();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabHost(position);
            }
        });
    }

    @Click(R.id.tv_subject)
    public void subject(View v) {
        view_pager.setCurrentItem(0);
        changeTabHost(0);
    }

    @Click(R.id.tv_all)
    public void all(View v) {
        view_pager.setCurrentItem(1);
        changeTabHost(1);
    }

    public void changeTabHost(int index) {
        // Only the label matching index turns green and the other turns black; an index other than
        // 0 or 1 leaves both black.
        tv_subject.setTextColor(index == 0 ? getResources().getColor(R.color.base_green2)
                : getResources().getColor(R.color.black));
        tv_all.setTextColor(index == 1 ? getResources().getColor(R.color.base_green2)
                : getResources().getColor(R.color.black));

    }

    private int lineWidth;

    private void initIndicatorWidth() {
        int screenW = getWindowManager().getDefaultDisplay().getWidth();
        // Two tabs share the screen width, so the underline is half of it, rounded down for odd
        // widths.
        lineWidth = screenW / 2;

        indicator_line.getLayoutParams().width = lineWidth;
        indicator_line.requestLayout();


    }

    class PlotAdapter extends PagerAdapter {
        List<View> list;
        Context context;

        public PlotAdapter(Context context, List<View> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two views passed in by initData.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the same view instance that instantiateItem added, so it can be added again
            // when the page returns.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
            container.addView(list.get(position));
            return list.get(position);
        }
    }
}
