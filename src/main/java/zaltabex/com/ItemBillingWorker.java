/*
 * Runs in-app purchases through IabHelper for an activity that must implement ExceptionListener.
 * The constructor starts billing setup; if setup fails, the helper is disposed and set to null, so
 * a later buyItem reports an error instead of launching a purchase. A purchase launched by buyItem
 * comes back through purchaseFinishedListener. It checks the remembered payload, turns both ad
 * flags off for the ad-free item, reports the product to the game server on a background thread
 * and then tells the listener.
 */
package zaltabex.com;

import android.app.Activity;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

import zaltabex.com.Constants.StoreItems;
import zaltabex.com.PreferencesSettings.InOutSetting;

public class ItemBillingWorker {

    public interface ExceptionListener {
        void onOccuredException(String msg);
        void onRequestCompleted(String msg);
        void onPurchaseComplete();
    }

    // the app's licence key from the Play Console
    private static final String BASE64_PUBLIC_KEY = "";
    private static final int PURCHASE_REQUEST_CODE = 10001;

    private final Activity activity;
    private final ExceptionListener listener;
    private IabHelper helper;
    private String sentPayload;

    public ItemBillingWorker(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException when the activity does not implement
        // ExceptionListener.
        this.listener = (ExceptionListener) activity;

        helper = new IabHelper(activity, BASE64_PUBLIC_KEY);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    helper.dispose();
                    // buyItem checks for this null, so after a failed setup no purchase flow is
                    // started.
                    helper = null;
                    listener.onOccuredException(result.getMessage());
                } else {
                    listener.onRequestCompleted(result.getMessage());
                }
            }
        });
    }

    public IabHelper getHelper() {
        return helper;
    }

    public void buyItem(String productId, String payload) {
        if (helper == null) {
            listener.onOccuredException("In-app billing is not available");
            return;
        }
        // Remembered so that the finished-purchase callback can compare it with the purchase's
        // developer payload; each new buyItem replaces it.
        sentPayload = payload;
        helper.launchPurchaseFlow(activity, productId, PURCHASE_REQUEST_CODE, purchaseFinishedListener, payload);
    }

    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                listener.onOccuredException(result.getMessage());
                return;
            }
            // A null sentPayload, or a payload that differs, ends the callback before any ad
            // change or server report.
            if (sentPayload == null || !sentPayload.equals(purchase.getDeveloperPayload())) {
                listener.onOccuredException("Purchase payload does not match");
                return;
            }

            String productId = purchase.getSku();
            if (StoreItems.AD_FREE.equals(productId)) {
                // Both ad flags go to 0; AdMob shows ads only while a flag equals 1, so this turns
                // banner and full-screen ads off.
                InOutSetting.getInstance().setADStatus(activity, 0);
                InOutSetting.getInstance().setAdBannerStatus(activity, 0);
            }
            // The report runs on its own thread and answers through the application's shared
            // handler; onPurchaseComplete is called right away without waiting for it.
            new PuzzlesServer(KenKenApplication.getServerHandler(), activity, productId).startThread();
            listener.onPurchaseComplete();
        }
    };
}
