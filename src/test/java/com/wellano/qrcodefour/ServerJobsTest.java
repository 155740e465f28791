/*
 * Checks work that depends on the test backend: the home and template-tab lists filled from it,
 * and the device registration, ad request and settings made at start-up. It also checks a web page
 * whose URL comes from a config key. main waits for the server settings to arrive before building
 * the screen. The start-up test stops the backend and starts a new one on the same port in
 * finally, so later tests still find it at the same base URL.
 */
package com.wellano.qrcodefour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.galrera.framework.ad.AdCommonUtils;
import com.galrera.framework.ui.BaseWebViewActivity;
import com.wellano.qrcodefour.activity.GenerateActivity;
import com.wellano.qrcodefour.activity.MainActivity;
import com.wellano.qrcodefour.activity.RechargeActivity;
import com.wellano.qrcodefour.base.DeviceUtils;
import com.wellano.qrcodefour.config.InitAdConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class ServerJobsTest extends AppTestBase {

    /** Starts MainActivity once App has loaded both switches ("1") from the server. */
    private MainActivity main() {
        // Clearing both flags first means the wait below can only pass after the app sets them
        // again from the server.
        InitAdConfig.setOpenFlag(false);
        InitAdConfig.setOpenPayFlag(false);
        await(() -> InitAdConfig.isOpenFlag() && InitAdConfig.isOpenPayFlag());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Texts of the items on screen once the list holds n items. */
    private static List<String> shown(RecyclerView rv, int n) {
        // Both counts are checked because the adapter can hold n items before any row is laid out,
        // and rows read too early would give an empty list.
        await(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        List<String> out = new ArrayList<>();
        texts(rv, out);
        return out;
    }

    /**
     * Clicks row i and checks the extras the generator receives: the text title, type 0, a
     * template URL under the test server and the prefilled content.
     */
    private void opensGenerator(MainActivity a, RecyclerView rv, int i, String file, String content) {
        rv.getChildAt(i).performClick();
        Intent in = next(a, GenerateActivity.class).getIntent();
        assertEquals("文本", in.getStringExtra("title"));
        assertEquals("0", in.getStringExtra("type"));
        assertEquals(server.baseUrl() + file, in.getStringExtra("templUrl"));
        assertEquals(content, in.getStringExtra("content"));
    }

    @Test
    public void homeTemplatesFillAndOpenGeneratorOrRecharge() {
        MainActivity a = main();
        RecyclerView rv = a.findViewById(R.id.index_templet_rec_view);
        assertEquals(List.of("名片", "WiFi"), shown(rv, 4));
        // With the pay flag off the template opens the generator; turned back on, the same row
        // opens recharge.
        InitAdConfig.setOpenPayFlag(false);
        opensGenerator(a, rv, 1, "files/templ/t2.png", "WiFi名称：Home\n密码：12345678");
        InitAdConfig.setOpenPayFlag(true);
        rv.getChildAt(1).performClick();
        next(a, RechargeActivity.class);
    }

    @Test
    public void templateTabListsFillAndVideoTemplateOpensGenerator() {
        MainActivity a = main();
        InitAdConfig.setOpenPayFlag(false);
        Fragment t = a.getSupportFragmentManager().getFragments().get(1); // TempleteFrament
        // The template tab's child fragments are its category pages: page 0 holds the self-made
        // list and page 1 the video list.
        List<Fragment> pages = t.getChildFragmentManager().getFragments();
        RecyclerView self = pages.get(0).getView().findViewById(R.id.find_list_view);
        assertTrue(shown(self, 3).contains("个人简介"));
        RecyclerView video = pages.get(1).getView().findViewById(R.id.find_list_view);
        assertEquals(List.of("节日贺卡", "婚礼请柬"), shown(video, 2));
        opensGenerator(a, video, 1, "files/templ/v2.png", "诚邀您参加我们的婚礼");
        // the system recreates the pages after a rotation: each keeps its category
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // The recreated activity rebuilds its fragments, and page 1 must still list the same two
        // video templates.
        pages = c.get().getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments();
        assertEquals(List.of("节日贺卡", "婚礼请柬"), shown(pages.get(1).getView().findViewById(R.id.find_list_view), 2));
    }

    @Test
    public void startUpLoadsSettingsAndAdAndSurvivesServerDown() throws Exception {
        // Clearing the last ad request and the stored OSS_URL makes sure the awaited values come
        // from this start-up, not from an earlier test.
        AdCommonUtils.lastRequest = null;
        SPUtils.getInstance().remove(DeviceUtils.OSS_URL);
        int devices = server.deviceCount();
        main();
        // Start-up must register a device, request an ad and store an OSS URL equal to the
        // backend's base URL.
        await(() -> server.deviceCount() > devices && AdCommonUtils.lastRequest != null
                && server.baseUrl().equals(SPUtils.getInstance().getString(DeviceUtils.OSS_URL)));
        assertEquals("1123638910807703552", AdCommonUtils.lastRequest.getAdsenseCode());
        // The port is kept so the replacement server reuses it and URLs built from the old base
        // URL stay valid.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The sleep gives the failing network calls time to return before looper work runs;
            // the activity must not finish because they failed.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.isFinishing());
        } finally {
            server = BackendServer.start(port);
        }
    }

    @Test
    public void webPageLoadsUrlConfiguredUnderKey() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("configKey", "user_agreement");
        WebView v = Robolectric.buildActivity(BaseWebViewActivity.class, i).setup().get()
                .findViewById(R.id.web_common_view);
        await(() -> (server.baseUrl() + "files/agreement.html").equals(shadowOf(v).getLastLoadedUrl()));
    }
}
