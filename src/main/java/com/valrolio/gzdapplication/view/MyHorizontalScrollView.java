/*
 * Snaps this horizontal scroll view to whole pages of its MeLinearLayout child, with the chosen
 * page centered on screen. On finger release the scroll position is rounded to the nearest page,
 * and a Scroller animates there through offsets that computeScroll applies frame by frame. The
 * child is read only in onFinishInflate, so every later method relies on the view having been
 * inflated with that child.
 */
package com.valrolio.gzdapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import com.valrolio.gzdapplication.global.GlobalApplication;

public class MyHorizontalScrollView extends HorizontalScrollView {
	private Scroller mScroller;
	private MeLinearLayout mChildContainer;
	String TAG = "MyHorizontalScrollView";
	int mStayDistance;

	public MyHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child must be a MeLinearLayout, since its total width, page width and child
		// count feed every page calculation.
		mChildContainer = (MeLinearLayout) getChildAt(0);
		mStayDistance = mChildContainer.mStayDistance;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only while the view is still at its start, so a later relayout keeps the page the user chose.
		if (getScrollX() == 0) {
			setCurrentItem(1);// 默认显示第二页
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int scrollX = getScrollX();
			int pageX = (mChildContainer.mTotalWidth / mChildContainer
					.getChildCount());// 一页的宽度
			// Adding the side margin gives the page count that has scrolled past. With pageX 300,
			// margin 60 and scrollX 400, this is 460/300 ≈ 1.53, and the +0.5 below rounds it to
			// page 2.
			float page = ((float) scrollX + (GlobalApplication.mScreenWidth - mChildContainer.mPageWidth) / 2)
					/ pageX;

			int pages = (int) (page + 0.5);

			Log.e(TAG, "scrollX:" + scrollX + ",page:" + page);

			setCurrentItem(pages);

			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setCurrentItem(int page) {

		// The page is clamped to 1..childCount-2, so the outermost children are never targets.
		// With 5 children, only pages 1 to 3 can be reached.
		if (page <= 0) {
			page = 1;
		} else if (page >= mChildContainer.getChildCount() - 2) {
			page = mChildContainer.getChildCount() - 2;
		}
		// 一页宽度
		int pageX = (mChildContainer.mTotalWidth / mChildContainer
				.getChildCount());// 一页的宽度
		// The target is pageX*page minus half the screen space a page leaves uncovered, e.g. 300*2
		// - 60 = 540. Subtracting the current scroll turns that target into a relative distance.
		int distance = pageX * page
				- (GlobalApplication.mScreenWidth - mChildContainer.mPageWidth)
				/ 2 - this.getScrollX();
		// The duration in milliseconds equals the pixel distance.
		mScroller.startScroll(getScrollX(), 0, distance, 0, Math.abs(distance));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int currX = mScroller.getCurrX();
			scrollTo(currX, 0);
			// Invalidating while the Scroller still runs requests another frame, and so another
			// computeScroll.
			invalidate();
		}
	}

}
