/*
 * Checks small rules of the shared framework and the upload helper directly, then error paths that
 * reach the user. These are an unknown HTTP path ending in onError, a wrong password refused by
 * the backend, and two picked files rejected with a dialog message. The login and pickedMessage
 * helpers build real activities and drive them as a user would.
 */
package com.wellano.qrcodefour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.request.RequestHelper;
import com.galrera.framework.ui.LoginBaseActivity;
import com.wellano.qrcodefour.activity.GenerateActivity;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.util.UploadHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

import okhttp3.Call;

public class RulesTest extends AppTestBase {

    @Test
    public void responsesAndSuffixes() {
        // A body counts as success only when code is the string 0; a non-JSON body counts as
        // failure rather than throwing.
        assertTrue(ResponseBaseUtils.isSuccess("{\"code\":\"0\"}"));
        assertFalse(ResponseBaseUtils.isSuccess("{\"code\":\"401\"}"));
        assertFalse(ResponseBaseUtils.isSuccess("<html>"));
        assertEquals("", ResponseBaseUtils.getRealResponse(null));
        // Only the part from the last dot is returned, and a name with no dot gives an empty
        // string.
        assertEquals(".gz", UploadHelper.getSuffixName("a.tar.gz"));
        assertEquals("", UploadHelper.getSuffixName("readme"));
        // A path that does not exist uploads nothing and yields an empty string.
        assertEquals("", UploadHelper.uploadFile("missing"));
    }

    @Test
    public void httpErrorReachesOnError() {
        // The array slot records which callback branch ran; a request to an unknown path must take
        // onError.
        String[] outcome = new String[1];
        RequestHelper.post("no/such/path", new HashMap<>(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                outcome[0] = "error";
            }

            @Override
            public void onResponse(String response, int id) {
                outcome[0] = response;
            }
        });
        await(() -> outcome[0] != null);
        assertEquals("error", outcome[0]);
    }

    @Test
    public void wrongPasswordIsRefused() {
        // The first login with this phone is accepted with password right, so the second one meets
        // an existing account with a different password and must be refused.
        LoginBaseActivity first = login("13800000000", "right");
        await(first::isFinishing);
        LoginBaseActivity second = login("13800000000", "wrong");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login keeps the screen open and sets no result.
        assertFalse(second.isFinishing());
        assertNull(shadowOf(second).getResultIntent());
    }

    @Test
    public void refusedTokenAndLargeFileShowMessages() throws Exception {
        // A token the backend does not know makes the small-file upload end with the expired-login
        // message.
        ResponseUtils.setUserToken("unknown");
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.bin");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 201 MiB is just over the 200M limit named in the message; setLength sizes the file
            // without writing its content.
            file.setLength(201L * 1024 * 1024);
        }
        assertEquals("请选择200M以内的文件，请重新选择！", pickedMessage(big));
        File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.bin");
        small.createNewFile();
        assertEquals("登录已失效", pickedMessage(small));
        big.delete();
    }

    private static LoginBaseActivity login(String phone, String password) {
        LoginBaseActivity activity = Robolectric.buildActivity(LoginBaseActivity.class,
                new Intent().putExtra("myAppId", "qrcode4").putExtra("resultKey", "resultKey")).setup().get();
        ((TextView) activity.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
        return activity;
    }

    /**
     * Hands file to a new type-1 generator as a gallery result and returns the message of the next
     * dialog. Remembering the previous latest dialog lets the wait detect the new one even when an
     * older dialog still exists.
     */
    private static String pickedMessage(File file) {
        Activity activity = Robolectric.buildActivity(GenerateActivity.class, new Intent().putExtra("type", "1")).setup().get();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(activity).callOnActivityResult(GenerateActivity.GALLERY_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
