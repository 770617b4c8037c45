/*
 * Draws a row of round dots into a LinearLayout, one per page of the pager's adapter, and
 * recolours them when the page changes. The two public methods differ only in the colours they
 * pass on. The pager's page change listener is replaced by one that updates the dots and forwards
 * each event to the caller's listener.
 */
package com.valrolio.gzdapplication.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Page dots under a ViewPager: one dot per page, the current page's dot highlighted. The dots
 * follow the pager; the listener passed in (may be null) still hears every page change.
 */
public class IndicatorUtils {

    /** White dots, for a pager of pictures. */
    public static void setIndicator(Context context, ViewPager viewPager, LinearLayout layout,
                                    ViewPager.OnPageChangeListener listener) {
        addDots(context, viewPager, layout, listener, Color.WHITE, Color.parseColor("#80FFFFFF"));
    }

    /** Green and grey dots, for a pager on a light background. */
    public static void setIndicator_Gray(Context context, ViewPager viewPager, LinearLayout layout,
                                         ViewPager.OnPageChangeListener listener) {
        addDots(context, viewPager, layout, listener, Color.parseColor("#7ECFAF"), Color.parseColor("#CCCCCC"));
    }

    /**
     * Call after the adapter is set: the dot count is read once here, so a later change in page
     * count needs another call.
     */
    private static void addDots(Context context, ViewPager viewPager, final LinearLayout layout,
                                final ViewPager.OnPageChangeListener listener, final int selectedColor,
                                final int normalColor) {
        // Clears dots from an earlier call so repeated calls do not stack rows.
        layout.removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // 6 dp in pixels; at density 3 a dot is 18 px with 9 px margins on each side, so dots sit
        // 18 px apart.
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            layout.addView(dot, lp);
        }
        selectDot(layout, viewPager.getCurrentItem(), selectedColor, normalColor);
        // Replaces any listener already set on the pager, which is why the caller's listener is
        // wrapped and forwarded here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectDot(layout, position, selectedColor, normalColor);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Builds a fresh oval drawable per dot on every change; only the dot at position gets the
     * selected colour. A position outside the row leaves every dot normal.
     */
    private static void selectDot(LinearLayout layout, int position, int selectedColor, int normalColor) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? selectedColor : normalColor);
            layout.getChildAt(i).setBackgroundDrawable(shape);
        }
    }
}
