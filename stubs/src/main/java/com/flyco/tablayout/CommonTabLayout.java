// Stand-in for FlycoTabLayout's CommonTabLayout: a row of equal tabs showing their titles, with a
// line under the selected one. Taps select a tab and are reported to the listener; setCurrentTab
// selects without reporting.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

/**
 * Ignores the tl_ layout attributes: text size, text colours and the white 2 dp indicator are
 * fixed here, while the library reads them from those attributes.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int UNSELECTED_TEXT_COLOR = 0xAAFFFFFF;

    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<MsgView> msgViews = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.WHITE);
    }

    /**
     * An empty list is accepted here, unlike the library, which throws IllegalStateException for a
     * null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        removeAllViews();
        titles.clear();
        msgViews.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(tabEntities.get(i).getTabTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            MsgView msgView = new MsgView(getContext());
            tab.addView(msgView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != currentTab) {
                        setCurrentTab(position);
                        if (listener != null)
                            listener.onTabSelect(position);
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            titles.add(title);
            msgViews.add(msgView);
        }
        setCurrentTab(Math.min(currentTab, Math.max(0, tabEntities.size() - 1)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == currentTab;
            TextView title = titles.get(i);
            title.setTextColor(selected ? Color.WHITE : UNSELECTED_TEXT_COLOR);
            title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            CustomTabEntity entity = tabEntities.get(i);
            title.setCompoundDrawablesWithIntrinsicBounds(0,
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
        invalidate();
    }

    // The badge of a tab, or null when there is no such tab.
    public MsgView getMsgView(int position) {
        // Out-of-range positions give null in this stub; the library moves a too-high position to
        // the last tab instead.
        return position >= 0 && position < msgViews.size() ? msgViews.get(position) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab >= getChildCount())
            return;
        View tab = getChildAt(currentTab);
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
    }
}
