// Stand-in for CoverFlow's PagerContainer: a frame around a support ViewPager (taken from the
// layout, or made here, narrower than the frame) that lets the side pages show beside the pager,
// passes touches beside the pager on to it, and reports taps on pages to its listener.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {

    private ViewPager pager;
    private boolean pagerMadeHere;
    private PageItemClickListener pageItemClickListener;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViewPager();
    }

    public ViewPager getViewPager() {
        if (pager != null)
            return pager;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager)
                pager = (ViewPager) getChildAt(i);
        }
        if (pager == null) {
            pager = new ViewPager(getContext());
            pager.setId(View.generateViewId());
            pagerMadeHere = true;
            addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        pager.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View page) {
                        if (pageItemClickListener != null)
                            pageItemClickListener.onItemClick(page, positionOf(page));
                    }
                });
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return pager;
    }

    public void setPageItemClickListener(PageItemClickListener pageItemClickListener) {
        this.pageItemClickListener = pageItemClickListener;
    }

    // Pages lie side by side, one page width plus the page margin apart; the current page starts
    // at the pager's scroll position.
    private int positionOf(View page) {
        if (page.getWidth() == 0)
            return pager.getCurrentItem();
        float step = page.getWidth() + pager.getPageMargin();
        return pager.getCurrentItem()
                + Math.round((page.getLeft() - pager.getPaddingLeft() - pager.getScrollX()) / step);
    }

    // A pager made here takes the middle three fifths, leaving room for the side pages.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pagerMadeHere) {
            LayoutParams params = (LayoutParams) pager.getLayoutParams();
            params.leftMargin = params.rightMargin = MeasureSpec.getSize(widthMeasureSpec) / 5;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Touches beside the pager (on the side pages) go to the pager in its own coordinates.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pager == null)
            return super.onTouchEvent(event);
        MotionEvent pagerEvent = MotionEvent.obtain(event);
        pagerEvent.offsetLocation(-pager.getLeft(), -pager.getTop());
        boolean handled = pager.dispatchTouchEvent(pagerEvent);
        pagerEvent.recycle();
        return handled;
    }
}
