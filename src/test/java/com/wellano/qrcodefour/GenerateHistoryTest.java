/*
 * Drives the QR generator, result and history screens under Robolectric. Each test fills the
 * content field, clicks submit through the small helpers, then checks the screen that opens next,
 * the latest toast and the rows in the local record table. Generated bitmaps are decoded back to
 * text with ZXing to prove the image carries the submitted content. The post helper talks to the
 * test backend through RequestHelper to get a login token and a tracked URL. historyList stops the
 * backend and calls startServer at its end, so later tests find it running again.
 */
package com.wellano.qrcodefour;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.galrera.framework.request.RequestHelper;
import com.google.gson.*;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellano.qrcodefour.Entity.QrcodeRecord;
import com.wellano.qrcodefour.activity.*;
import com.wellano.qrcodefour.config.InitAdConfig;
import com.wellano.qrcodefour.dao.QrcodeRecordDao;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.*;
import okhttp3.Call;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/**
 * Native graphics mode makes bitmap drawing produce real pixels; without it qr could not decode
 * the generated images and would return an exception string instead.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateHistoryTest extends AppTestBase {

    /**
     * Fetched on each call from the application's session, so tests see the rows the activities
     * wrote.
     */
    QrcodeRecordDao dao() {
        return App.getDaoSession().getQrcodeRecordDao();
    }

    /**
     * Reads the bitmap shown in result_img, copies its pixels and decodes them as a QR code,
     * returning size and text such as 200x200:templ. Any failure, such as a missing or non-bitmap
     * drawable or no code found, comes back as the exception string rather than being thrown.
     * Callers can therefore poll it with await until the image is ready.
     */
    String qr(Activity a) {
        try {
            Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.result_img)).getDrawable()).getBitmap();
            int w = b.getWidth(), h = b.getHeight();
            // One int per pixel, row by row with stride w, the layout RGBLuminanceSource reads.
            int[] p = new int[w * h];
            b.getPixels(p, 0, w, 0, 0, w, h);
            return w + "x" + h + ":" + new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, p)))).getText();
        } catch (Exception e) {
            return e.toString();
        }
    }

    Activity gen(Intent i) {
        return Robolectric.buildActivity(GenerateActivity.class, i).setup().get();
    }

    Activity submit(Activity g, String text) {
        ((EditText) g.findViewById(R.id.gen_content)).setText(text);
        click(g, R.id.gen_submit);
        return g;
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Posts body to path, waits until the callback stores a response string, and returns the data
     * member of the parsed JSON object. onError leaves got[0] null, so a failed request never
     * satisfies the wait.
     */
    JsonElement post(String path, Object body) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        String[] got = new String[1];
        RequestHelper.post(path, body, new StringCallback() {
            public void onError(Call c, Exception e, int id) {}
            public void onResponse(String s, int id) { got[0] = s; }
        });
        await(() -> got[0] != null);
        return JsonParser.parseString(got[0]).getAsJsonObject().get("data");
    }

    @Test
    public void homeTextCode() {
        Activity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.img_code);
        Activity g = next(m, GenerateActivity.class);
        submit(g, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao().count());
        // A non-empty submit stores exactly one record and opens the result screen; the joined
        // string shows type 0 and an empty template image.
        Activity r = next(submit(g, "hi QR"), ResultActivity.class);
        assertEquals(1, dao().count());
        QrcodeRecord rec = dao().loadAll().get(0);
        assertEquals("hi QR|0|", rec.getContent() + "|" + rec.getType() + "|" + rec.getTemplImg());
        assertTrue(rec.getCreateDate() != null && rec.getUpdate() != null);
        // endsWith is used because qr prefixes the decoded text with the bitmap size.
        assertTrue(qr(r).endsWith(":hi QR"));
    }

    @Test
    public void typeButtons() {
        // The pay flag must be on first, so that the paid types below open recharge instead of
        // switching the form.
        await(InitAdConfig::isOpenPayFlag);
        Activity g = gen(null);
        click(g, R.id.gen_card);
        assertEquals("名片", text(g, R.id.gen_title));
        assertTrue(((TextView) g.findViewById(R.id.gen_content)).getHint().toString().contains("诸葛亮"));
        click(g, R.id.gen_website);
        assertEquals("网址", text(g, R.id.gen_title));
        // While payment is on, each of these four types opens RechargeActivity and leaves the
        // title at the last free type, 网址.
        for (int id : new int[]{R.id.gen_video, R.id.gen_audio, R.id.gen_file, R.id.gen_other}) {
            click(g, id);
            next(g, RechargeActivity.class);
            assertEquals("网址", text(g, R.id.gen_title));
        }
        // The picture type first shows a dialog; confirming it requests a storage permission. The
        // check uses only the suffix, so either read or write storage passes.
        click(g, R.id.gen_picture);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(g).getLastRequestedPermission().requestedPermissions[0].endsWith("STORAGE"));
        // With the pay flag off, the same kind of button switches the form instead of opening
        // recharge.
        InitAdConfig.setOpenPayFlag(false);
        click(g, R.id.gen_other);
        assertEquals("其他", text(g, R.id.gen_title));
    }

    @Test
    public void templateCode() {
        // A templUrl extra pointing at the test server's template file sends submit to
        // GenerateResultActivity. The result image loads asynchronously, so the test polls until
        // the bitmap is 200 by 200 and decodes to the submitted text.
        Activity r = next(submit(gen(new Intent().putExtra("templUrl", server.baseUrl() + "files/templ/t1.png")), "templ"), GenerateResultActivity.class);
        await(() -> qr(r).equals("200x200:templ"));
    }

    @Test
    public void editUpdatesSameRecord() {
        Activity r = next(submit(gen(new Intent().putExtra("type", "3")), "http://a.b"), ResultActivity.class);
        // The creation time is kept so the test can show that editing updates the row rather than
        // replacing it.
        long created = dao().loadAll().get(0).getCreateDate().getTime();
        click(r, R.id.result_edit);
        Activity g = next(r, GenerateActivity.class);
        submit(g, text(g, R.id.gen_content) + "/c");
        assertEquals(1, dao().count());
        // Clearing the DAO's cached entities forces loadAll to read fresh rows from the database.
        dao().detachAll();
        QrcodeRecord rec = dao().loadAll().get(0);
        assertEquals("http://a.b/c 3 " + created, rec.getContent() + " " + rec.getType() + " " + rec.getCreateDate().getTime());
    }

    /**
     * Opens the history screen and waits until the list shows two rows and the empty-state view is
     * hidden; the two rows are the records the calling test created.
     */
    Activity history() {
        Activity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = h.findViewById(R.id.history_rec_view);
        await(() -> rv.getChildCount() == 2 && !h.findViewById(R.id.no_message).isShown());
        return h;
    }

    @Test
    public void historyList() throws Exception {
        // Logs in on the backend to get a token, then registers a tracked URL with it; that URL is
        // later submitted as template content, so its history row shows a scan counter.
        String token = post("user/login", Map.of("userType", "1", "phone", "1", "password", "p")).getAsString();
        String url = post("qrcode/log", Map.of("token", token, "url", "x")).getAsJsonObject().get("url").getAsString();
        submit(gen(null), "old");
        // The template record is created last, yet its row is child 0 and opens
        // GenerateResultActivity. This means the list shows the newest record first, and the older
        // plain record opens ResultActivity.
        submit(gen(new Intent().putExtra("templUrl", "t")), url);
        Activity h = history();
        RecyclerView rv = h.findViewById(R.id.history_rec_view);
        // findViewById returns the first row's views, so this reads the tracked URL and its
        // counter, which is 0 because nobody has fetched the link yet.
        assertEquals(url + " 扫描次数：0/100", text(h, R.id.his_content) + " " + text(h, R.id.his_scan));
        rv.getChildAt(0).performClick();
        next(h, GenerateResultActivity.class);
        rv.getChildAt(1).performClick();
        next(h, ResultActivity.class);
        // With the backend stopped the list must still show both rows from the local database; the
        // server is started again so later tests have it.
        server.stop();
        history();
        startServer();
    }
}
