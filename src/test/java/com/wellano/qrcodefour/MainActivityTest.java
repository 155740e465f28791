/*
 * Checks that the launcher screen shows its three bottom tabs in order, opens on page 0 with the
 * code button present, and that tapping the third tab moves the ViewPager to page 2, where the
 * user-name view is shown.
 */
package com.wellano.qrcodefour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.wellano.qrcodefour.activity.MainActivity;
import com.wellano.qrcodefour.base.BottomTabView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherShowsThreeTabsAndMyTabTurnsThePager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomTabView tabs = activity.findViewById(R.id.bottomTabView);
        List<String> titles = new ArrayList<>();
        AppTestBase.texts(tabs, titles);
        assertEquals(List.of("首页", "模板", "我的"), titles);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.img_code));

        // The tab children follow the title order, so child 2 is the 我的 tab.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        View myPage = activity.findViewById(R.id.my_user_name);
        assertTrue(myPage.isShown());
    }
}
