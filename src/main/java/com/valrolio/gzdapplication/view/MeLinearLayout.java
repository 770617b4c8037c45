package com.valrolio.gzdapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valrolio.gzdapplication.global.GlobalApplication;

/**
 * The row of pages inside MyHorizontalScrollView. Each child is one page, mPageWidth wide: the
 * screen width less mStayDistance on each side, so the neighbouring pages show at the edges.
 * mTotalWidth is the width of all pages.
 */
public class MeLinearLayout extends LinearLayout {

    public int mStayDistance;
    public int mPageWidth;
    public int mTotalWidth;

    public MeLinearLayout(Context context) {
        super(context);
        init();
    }

    public MeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mStayDistance = (int) (30 * getResources().getDisplayMetrics().density);
        mPageWidth = GlobalApplication.mScreenWidth - 2 * mStayDistance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = mPageWidth;
        }
        mTotalWidth = mPageWidth * getChildCount();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
