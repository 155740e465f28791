/*
 * Displays the locally stored VIP status and starts a purchase of "vip_month" through
 * BillingClient. When the payment is reported as paid, it asks ResponseUtils to refresh the user
 * from the server and redraws the status. On failure it shows the returned message, or a default
 * error when there is none.
 */
package com.wellano.qrcodefour.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.util.EmptyUtils;

import billing.BillingClient;
import me.leefeng.promptlibrary.PromptDialog;

/**
 * Shows whether the user is VIP and until when; the buy button goes through the billing client.
 */
public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = RechargeActivity.class.getSimpleName();

    private TextView vipState;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        promptDialog = new PromptDialog(this);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        findViewById(R.id.iv_back).setOnClickListener(this);
        //设置顶部栏高度
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        vipState = findViewById(R.id.vip_state);
        findViewById(R.id.recharge_buy).setOnClickListener(this);
        // The status is read from stored user data, so it reflects the last refresh.
        showVipState();
    }

    private void showVipState() {
        if (ResponseUtils.isVipUser()) {
            vipState.setText("VIP会员，有效期至 " + ResponseUtils.getExpiresDate());
        } else {
            vipState.setText("普通用户（非VIP）");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.recharge_buy:
                buy();
                break;
        }
    }

    private void buy() {
        try {
            // The callback's paid flag decides the outcome. An exception while starting the
            // payment is only printed.
            BillingClient.pay(this, "vip_month", (paid, msg) -> {
                Log.d(TAG, "pay paid=" + paid + " msg=" + msg);
                if (paid) {
                    // showVipState runs right after updateLogin returns, not from its callback, so
                    // it shows whatever is stored at that moment.
                    ResponseUtils.updateLogin();
                    showVipState();
                } else {
                    // A non-empty message from the billing client is shown in place of the generic
                    // failure text.
                    promptDialog.showError(EmptyUtils.isNotEmpty(msg) ? msg : "支付失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
