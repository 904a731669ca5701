/*
 * Answers every call at once on the caller's thread: setup reports result 0, the inventory query
 * returns a new Inventory, each purchase flow reports 3 with a null purchase, consuming reports 3,
 * and the context and key are ignored.
 */
package lu.mibenex.lotto.free.o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * STAND-IN for the billing service, which can't be had here. Setup succeeds and the inventory holds
 * no purchase; every purchase flow answers unpaid, so nothing is ever bought.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "BillingStandIn";

    public interface SetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    private boolean setupDone;
    private boolean debugLogging;
    private int purchaseRequestCode = -1;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(SetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
                new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        purchaseRequestCode = requestCode;
        if (debugLogging) {
            Log.d(TAG, "purchase of " + sku + " answered unpaid");
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Unpaid: no billing service here."), null);
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Nothing to consume."));
    }

    /**
     * Only the result of this helper's own purchase request is its to handle.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == purchaseRequestCode;
    }

    public void dispose() {
        setupDone = false;
    }
}
