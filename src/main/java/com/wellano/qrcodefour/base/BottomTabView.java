/*
 * Builds a horizontal tab bar from TabItemView children that share the width equally, and keeps
 * the selected tab in step with an optional ViewPager in both directions. A tap sets the pager's
 * page, and the pager's page-selected event marks the tabs again. Selection is a loop that tells
 * each tab whether its index matches, so no current index is stored. Calling setTabItemViews after
 * setUpWithViewPager marks tab 0 whatever page the pager shows, while the reverse order marks the
 * pager's current page.
 */
package com.wellano.qrcodefour.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: a row of TabItemView with equal width. Bound to a ViewPager, a tapped tab turns
 * the pager and a turned page marks its tab.
 */
public class BottomTabView extends LinearLayout {

    /**
     * A private copy, so later changes to the caller's list do not affect selection.
     */
    private List<TabItemView> tabItemViews = new ArrayList<>();
    private ViewPager viewPager;

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the tabs with the given ones; the first one starts selected.
     */
    public void setTabItemViews(List<TabItemView> tabItemViews) {
        removeAllViews();
        // A fresh list, so a null argument leaves the bar empty.
        this.tabItemViews = new ArrayList<>();
        if (tabItemViews == null) {
            return;
        }
        this.tabItemViews.addAll(tabItemViews);
        for (int i = 0; i < this.tabItemViews.size(); i++) {
            // Captured for each tab so its listener knows its own index.
            final int position = i;
            TabItemView tabItemView = this.tabItemViews.get(i);
            // Width 0 with weight 1 splits the row evenly. For example, four tabs each get a
            // quarter.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            tabItemView.setLayoutParams(params);
            tabItemView.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
                // The tab is marked directly as well, so tapping works without a pager. With a
                // pager, onPageSelected may mark it again, which sets the same state.
                updatePosition(position);
            });
            addView(tabItemView);
        }
        updatePosition(0);
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        // Only onPageSelected is used. The scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Matches the tabs to the page the pager already shows when it is bound.
        updatePosition(viewPager.getCurrentItem());
    }

    private void updatePosition(int position) {
        for (int i = 0; i < tabItemViews.size(); i++) {
            // A position outside the list leaves no tab selected.
            tabItemViews.get(i).setStatus(i == position);
        }
    }

    /**
     * One tab: icon above title. Colours are colour resource ids, icons drawable/mipmap ids.
     */
    public static class TabItemView extends LinearLayout {

        private String title;
        /**
         * Resolved through ContextCompat each time the status changes.
         */
        private int colorNormal;
        private int colorSelected;
        private int iconNormal;
        private int iconSelected;

        private ImageView ivIcon;
        private TextView tvTitle;

        public TabItemView(Context context, String title, int colorNormal, int colorSelected,
                           int iconNormal, int iconSelected) {
            super(context);
            this.title = title;
            this.colorNormal = colorNormal;
            this.colorSelected = colorSelected;
            this.iconNormal = iconNormal;
            this.iconSelected = iconSelected;
            init();
        }

        private void init() {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // The icon is a 24 dp square. For example, that is 72 px at density 3.
            int iconSize = dp2px(24);
            ivIcon = new ImageView(getContext());
            ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(ivIcon, new LayoutParams(iconSize, iconSize));
            tvTitle = new TextView(getContext());
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvTitle.setGravity(Gravity.CENTER);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dp2px(2);
            addView(tvTitle, textParams);
            // Each tab starts unselected. BottomTabView picks the selected tab afterwards.
            setStatus(false);
        }

        public void setStatus(boolean selected) {
            // An invalid colour id makes getColor throw. The catch then leaves the icon updated
            // but the text colour unchanged.
            try {
                ivIcon.setImageResource(selected ? iconSelected : iconNormal);
                tvTitle.setTextColor(ContextCompat.getColor(getContext(), selected ? colorSelected : colorNormal));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private int dp2px(float dp) {
            // applyDimension returns a float, and the cast truncates it. For example, 2 dp at
            // density 2.625 is 5.25, which gives 5 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    getResources().getDisplayMetrics());
        }
    }
}
