// Stand-in for the payment service of the VIP purchase (not served here): there is no way to pay, every order answers unpaid.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingClient {

    private static final String TAG = "BillingClient";

    public interface PayListener {
        void onResult(boolean paid, String msg);
    }

    public static void pay(Activity activity, String productId, PayListener listener) {
        Log.d(TAG, "pay " + productId + ": no payment service");
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(false, "支付服务不可用"));
    }
}
