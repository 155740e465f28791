/*
 * Covers login started from the generator's file selector, the storage warning, the pick intents
 * for each type, and uploads that create QR records until the free quota is spent. Helpers build
 * GenerateActivity with a type extra and click views or dialog buttons, then idle the main looper
 * so posted work runs before the assertions. login walks the full LoginBaseActivity round trip and
 * hands its result back to the generator. Most tests start with login, because selecting a file
 * first shows the login choices. prep and upload then feed a small cache file to the generator as
 * if the gallery had returned it.
 */
package com.wellano.qrcodefour;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.DialogInterface.*;
import static com.wellano.qrcodefour.base.DeviceUtils.*;
import static com.wellano.qrcodefour.bean.ResponseUtils.*;
import static com.wellano.qrcodefour.config.InitAdConfig.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.galrera.framework.ui.LoginBaseActivity;
import com.google.gson.JsonParser;
import com.wellano.qrcodefour.activity.*;

import org.junit.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;

public class LoginUploadTest extends AppTestBase {

    Activity gen(String type) {
        return buildActivity(GenerateActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets work posted to the main thread, such as toasts and dialogs, run
     * before the caller checks it.
     */
    void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    void sel(Activity g) {
        tap(g, R.id.select_img);
    }

    void grant() {
        shadowOf(getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
    }

    void click(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Picks the first login choice, runs the LoginBaseActivity the generator starts for a result,
     * and delivers that result back. A phone number built from nanoTime gives each call a fresh
     * account. With vip set, the backend marks the returned token as VIP before the generator sees
     * the result, so isVipUser must reflect it.
     */
    void login(Activity g, boolean vip) {
        sel(g);
        shadowOf(dialog()).clickOnItem(0);
        ShadowActivity.IntentForResult r = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(LoginBaseActivity.class, shadowOf(r.intent).getIntentClass());
        LoginBaseActivity l = buildActivity(LoginBaseActivity.class, r.intent).setup().get();
        String p = "" + System.nanoTime();
        ((TextView) l.findViewById(R.id.login_phone)).setText(p);
        // With only the phone filled in, submit must stop at the local check and show the prompt
        // toast.
        tap(l, R.id.login_submit);
        assertEquals("请输入手机号和密码", toast());
        ((TextView) l.findViewById(R.id.login_password)).setText("pw");
        tap(l, R.id.login_submit);
        // The login screen finishes once the backend accepts the credentials.
        await(l::isFinishing);
        Intent data = shadowOf(l).getResultIntent();
        if (vip) {
            server.makeVip(data.getStringExtra("resultKey"));
        }
        shadowOf(g).receiveResult(r.intent, shadowOf(l).getResultCode(), data);
        // The user name is stored asynchronously after the result arrives, so the test waits until
        // it equals the phone number.
        await(() -> p.equals(getUserName()));
        // empty form not sent: no server toast since
        assertEquals("请输入手机号和密码", toast());
        assertEquals(vip, isVipUser());
    }

    /**
     * Opens the selection warning shown to a logged-in user, checks the negative button's label
     * and presses the given button.
     */
    void warn(Activity g, String cancel, int button) {
        sel(g);
        assertEquals(cancel, dialog().getButton(BUTTON_NEGATIVE).getText());
        click(button);
    }

    Intent pick(Activity g) {
        sel(g);
        Intent i = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, i.getAction());
        return i;
    }

    /**
     * Logs in, loads the OSS settings and waits until OSS_URL is stored, then writes a nine-byte
     * file in the cache directory to serve as the picked image.
     */
    File prep() throws Exception {
        login(gen("1"), false);
        initOssConfig();
        await(() -> !SPUtils.getInstance().getString(OSS_URL).isEmpty());
        File f = new File(getApplication().getCacheDir(), "a.png");
        Files.write(f.toPath(), new byte[9]);
        return f;
    }

    /**
     * Delivers a gallery result for f directly to a new type-1 generator; -1 is RESULT_OK.
     */
    Activity upload(File f) {
        Activity g = gen("1");
        shadowOf(g).callOnActivityResult(GenerateActivity.GALLERY_REQUEST_CODE, -1, new Intent().setData(Uri.fromFile(f)));
        return g;
    }

    @Test
    public void loginDialog() {
        Activity g = gen("1");
        // Items 1 and 2 are the QQ and WeChat logins. Neither app is installed on the test device,
        // so each only toasts and the dialog can be opened again.
        for (int i = 1; i < 3; i++) {
            sel(g);
            assertEquals("手机号登录,QQ登录,微信登录", String.join(",", shadowOf(dialog()).getItems()));
            shadowOf(dialog()).clickOnItem(i);
            assertEquals(i == 1 ? "请先安装QQ!" : "请先安装微信!", toast());
        }
        login(g, true);
    }

    @Test
    public void warningAndPicker() {
        Activity g = gen("1");
        login(g, false);
        // The first warning offers 取消; later ones offer 不再提醒, and the positive button there
        // requests READ_EXTERNAL_STORAGE.
        warn(g, "取消", BUTTON_NEGATIVE);
        warn(g, "不再提醒", BUTTON_POSITIVE);
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(g).getLastRequestedPermission().requestedPermissions[0]);
        warn(g, "不再提醒", BUTTON_NEGATIVE);
        // Once the permission is granted, selecting as a non-VIP user opens RechargeActivity and
        // finishes the generator.
        grant();
        sel(g);
        next(g, RechargeActivity.class);
        assertTrue(g.isFinishing());
        // After logging out and back in as VIP, each type opens the picker with its own MIME
        // filter: 1 images, 4 videos, 6 any file.
        loginOut();
        login(gen("1"), true);
        assertEquals("image/*", pick(gen("1")).getType());
        assertEquals("video/*", pick(gen("4")).getType());
        assertEquals("*/*", pick(gen("6")).getType());
    }

    @Test
    public void uploadUntilSpent() throws Exception {
        File f = prep();
        // The free quota is read from the stub backend's data file, so the loop matches the server
        // without repeating the number here.
        int free = JsonParser.parseReader(new FileReader("stubs/backend/data.json"))
                .getAsJsonObject().get("free_uploads").getAsInt();
        Activity g = null;
        // Each successful upload finishes its generator, so finishing marks the end of one upload.
        for (int i = 0; i < free; i++) {
            g = upload(f);
            await(g::isFinishing);
        }
        // The last upload opens ResultActivity with a link served by the backend, and that link is
        // the newest stored record, at index free - 1.
        String url = text(next(g, ResultActivity.class), R.id.result_content);
        assertTrue(url.startsWith(server.baseUrl() + "qrcode/get/"));
        assertEquals(url, App.getDaoSession().getQrcodeRecordDao().loadAll().get(free - 1).getContent());
        // With the quota spent, the pay flag decides the outcome: off gives only a toast, on gives
        // a dialog whose positive button opens recharge.
        await(() -> isOpenPayFlag());
        setOpenPayFlag(false);
        upload(f);
        await(() -> "使用次数不足".equals(toast()));
        setOpenPayFlag(true);
        g = upload(f);
        await(() -> dialog().isShowing());
        click(BUTTON_POSITIVE);
        next(g, RechargeActivity.class);
    }

    @Test
    public void scanCountInHistory() throws Exception {
        Activity g = upload(prep());
        await(g::isFinishing);
        // The generated link reaches the next screen in the gen_content extra.
        String url = shadowOf(g).getNextStartedActivity().getStringExtra("gen_content");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 itself is observed. This single fetch counts as
        // one scan, which history then shows as 1/.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        HistoryActivity h = buildActivity(HistoryActivity.class).setup().get();
        await(() -> h.findViewById(R.id.his_scan) != null && text(h, R.id.his_scan).contains("：1/"));
    }

    @Test
    public void rechargeStaysUnpaid() {
        login(gen("1"), false);
        Activity r = buildActivity(RechargeActivity.class).setup().get();
        assertEquals("普通用户（非VIP）", text(r, R.id.vip_state));
        // Buying fails with a toast in tests and leaves the user non-VIP.
        tap(r, R.id.recharge_buy);
        assertEquals("支付服务不可用", toast());
        assertFalse(isVipUser());
        // Making the token VIP on the backend shows up only after updateLogin refreshes the stored
        // login.
        server.makeVip(getUserToken());
        updateLogin();
        await(() -> isVipUser());
        r = buildActivity(RechargeActivity.class).setup().get();
        assertEquals("VIP会员，有效期至 " + getExpiresDate(), text(r, R.id.vip_state));
        // Setting a past expiry date is enough on its own to turn isVipUser false again.
        setExpiresDate("2000-01-01 00:00:00");
        assertFalse(isVipUser());
    }
}
