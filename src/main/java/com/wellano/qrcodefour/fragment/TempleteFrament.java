/*
 * Builds the template tab as a pager of category pages, with a row of clickable titles kept in
 * step with it. initView reads the id and title string arrays and makes one FindItemFragment and
 * one equal-width TextView for each id. It then sets the pager's adapter over the fragment list.
 * Clicking a title moves the pager, and moving the pager recolours the titles through selectTab,
 * so tabViews, fragments and pager positions all share one index.
 */
package com.wellano.qrcodefour.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellano.qrcodefour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Template tab: one FindItemFragment page per category of the templ_category_ids array, with a
 * strip of titles from templ_category_titles above the pager.
 */
public class TempleteFrament extends Fragment {

    private String TAG = "TempleteFrament";
    private ViewPager templPager;
    private LinearLayout templTabs;
    /**
     * Entry i here is the page at pager position i and belongs to tabViews entry i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabViews = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_templete, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        templPager = view.findViewById(R.id.templ_pager);
        templTabs = view.findViewById(R.id.templ_tabs);
        String[] ids = getResources().getStringArray(R.array.templ_category_ids);
        String[] titles = getResources().getStringArray(R.array.templ_category_titles);

        // The fragment and its lists can outlive its view, and initView runs on every
        // onCreateView. Clearing first keeps a re-created view from doubling the tabs and pages.
        fragments.clear();
        tabViews.clear();
        templTabs.removeAllViews();
        for (int i = 0; i < ids.length; i++) {
            fragments.add(FindItemFragment.getInstance(ids[i]));
            TextView tab = new TextView(getContext());
            // The loop counts ids, so extra titles are ignored and a missing title falls back to
            // the id: with three ids and two titles, the third tab shows its id.
            tab.setText(i < titles.length ? titles[i] : ids[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            // Width 0 with weight 1 splits the row evenly among all tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Copied into a final local so each click lambda captures its own tab's index.
            final int index = i;
            tab.setOnClickListener(v -> templPager.setCurrentItem(index));
            templTabs.addView(tab, params);
            tabViews.add(tab);
        }

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        templPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Keeps every page alive instead of only the default one neighbour on each side, so
        // switching tabs does not re-create pages.
        templPager.setOffscreenPageLimit(fragments.size());
        templPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the page shown at start, so the first highlight is
        // applied here.
        selectTab(templPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            // The selected tab gets color_top_bar and every other tab gets color_page_text.
            int color = i == position ? R.color.color_top_bar : R.color.color_page_text;
            tabViews.get(i).setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }
}
