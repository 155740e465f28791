/*
 * Exercises the home scanner with a camera permission round trip and a real captured frame, and
 * the self-made templates from preview to saved record. It also covers the My tab, the in-app web
 * page with its JavaScript bridge, and the exit dialog on back. scan must run before frame,
 * because it supplies the capture intent that frame runs and whose result it passes back to
 * MainActivity. Static helpers idle the main looper after actions, so posted toasts, dialogs and
 * activity starts are visible to the assertions.
 */
package com.wellano.qrcodefour;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.galrera.framework.ui.BaseWebViewActivity;
import com.galrera.framework.util.HtmlJSUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wellano.qrcodefour.activity.*;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.config.InitAdConfig;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;

public class ScanTemplateWebTest extends AppTestBase {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String tx(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static MainActivity main() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    static ShadowWebView wv(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_common_view));
    }

    /**
     * Clicks the scan button, answers the camera request with a grant or a denial, and returns the
     * next activity started for a result. A grant is also recorded on the application shadow, so
     * later permission checks see it.
     */
    static Intent scan(MainActivity m, boolean grant) {
        m.findViewById(R.id.index_scan_img).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(m).getLastRequestedPermission();
        assertEquals(CAMERA, r.requestedPermissions[0]);
        if (grant) shadowOf(m.getApplication()).grantPermissions(CAMERA);
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{grant ? 0 : -1});
        idle();
        return shadowOf(m).getNextStartedActivityForResult().intent;
    }

    /**
     * Checks that the intent targets CaptureActivity and saves b as a lossless PNG named
     * capture.png in the files directory. It then runs the capture screen and delivers its result
     * code and data back to m.
     */
    static void frame(MainActivity m, Intent i, Bitmap b) throws Exception {
        assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
        try (FileOutputStream o = new FileOutputStream(m.getFilesDir() + "/capture.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Activity c = Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
        shadowOf(m).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeScan() throws Exception {
        MainActivity m = main();
        // A denied camera permission toasts and sends the user to this app's settings page instead
        // of the scanner.
        Intent s = scan(m, false);
        assertEquals("请在设置中打开权限后继续", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, s.getAction());
        // createQrCode renders the text at 300 pixels, so a decodable frame leads to
        // ScanResultActivity showing the same text.
        frame(m, scan(m, true), ResultActivity.createQrCode("扫到的文字", 300));
        assertEquals("扫到的文字", tx(next(m, ScanResultActivity.class), R.id.scan_content));
        // The permission is held now, so the click starts the scanner directly; a blank 9x9 frame
        // holds no code and yields the failure toast.
        m.findViewById(R.id.index_scan_img).performClick();
        frame(m, shadowOf(m).getNextStartedActivityForResult().intent, Bitmap.createBitmap(9, 9, Bitmap.Config.RGB_565));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selfTemplates() {
        // The pay flag must be on so that using a preset template is gated behind recharge; the
        // blank self template still opens an empty editor.
        await(InitAdConfig::isOpenPayFlag);
        MainActivity m = main();
        m.findViewById(R.id.self_templ_btn).performClick();
        assertEquals("", tx(next(m, EditViewActivity.class), R.id.edit_content));
        // The template list loads asynchronously, so the test waits for its first title view and
        // clicks that view's parent row.
        await(() -> m.findViewById(R.id.self_title) != null);
        View item = (View) m.findViewById(R.id.self_title).getParent();
        item.performClick();
        EditPreviewActivity p = next(m, EditPreviewActivity.class);
        assertEquals("个人简介", tx(p, R.id.preview_title));
        // With payment on, using a preset template from the preview opens recharge.
        p.findViewById(R.id.preview_use).performClick();
        next(p, RechargeActivity.class);
        // With the pay flag off, the same row skips the preview and opens the editor directly.
        // Submitting there stores type 9 and shows the title and body joined by a newline.
        InitAdConfig.setOpenPayFlag(false);
        item.performClick();
        EditViewActivity e = next(m, EditViewActivity.class);
        assertEquals("个人简介", tx(e, R.id.edit_title));
        e.findViewById(R.id.edit_submit).performClick();
        assertEquals(9L, (long) App.getDaoSession().getQrcodeRecordDao().loadAll().get(0).getType());
        ResultActivity r = next(e, ResultActivity.class);
        assertEquals("个人简介\n你好，我是一名设计师，喜欢旅行和摄影。", tx(r, R.id.result_content));
        assertNotNull(((ImageView) r.findViewById(R.id.result_img)).getDrawable());
    }

    @Test
    public void myTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        ((ViewPager) m.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        assertEquals("未登录", tx(m, R.id.my_user_name));
        ResponseUtils.setUserToken("t1");
        ResponseUtils.setUserName("小明");
        // Pausing and resuming rereads the stored user, so the new name appears without recreating
        // the activity.
        c.pause().resume();
        assertEquals("小明", tx(m, R.id.my_user_name));
        m.findViewById(R.id.my_history).performClick();
        next(m, HistoryActivity.class);
        m.findViewById(R.id.my_vip).performClick();
        next(m, RechargeActivity.class);
        m.findViewById(R.id.my_agreement).performClick();
        ShadowWebView v = wv(next(m, BaseWebViewActivity.class));
        // The agreement URL is loaded asynchronously, so the test waits until the loaded URL ends
        // with the agreement path.
        await(() -> String.valueOf(v.getLastLoadedUrl()).endsWith("files/agreement.html"));
    }

    /**
     * Opens the web page with a url and a welfare extra; webPage checks that the welfare extra
     * carries over to a page opened from it.
     */
    static BaseWebViewActivity web() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("url", "http://a/1").putExtra("welfare", "welfare");
        return Robolectric.buildActivity(BaseWebViewActivity.class, i).setup().get();
    }

    /**
     * Calls the HtmlJS bridge object registered on the page, as page script would, then idles so
     * its effects run.
     */
    static void js(Activity w, String type, String data) {
        ((HtmlJSUtils) wv(w).getJavascriptInterface("HtmlJS")).call(type, data);
        idle();
    }

    @Test
    public void webPage() {
        BaseWebViewActivity w = web();
        assertEquals("http://a/1", wv(w).getLastLoadedUrl());
        js(w, "tips", "领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // newPage finishes this screen and opens another with the given url and the same welfare
        // extra.
        js(w, "newPage", "http://a/2");
        assertTrue(w.isFinishing());
        Intent n = shadowOf(w).getNextStartedActivity();
        assertEquals("http://a/2", n.getStringExtra("url"));
        assertEquals("welfare", n.getStringExtra("welfare"));
        // close, main and the back key (the null entry) are each tried on a fresh page, and each
        // must finish it.
        for (String t : new String[]{"close", "main", null}) {
            w = web();
            if (t == null) w.onBackPressed();
            else js(w, t, "");
            assertTrue(w.isFinishing());
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity m = main();
        m.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出应用吗？", shadowOf(d).getMessage());
        // Choosing the negative button in the exit dialog keeps the app open.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(m.isFinishing());
    }
}
