/*
 * Runs the in-app store screen, where each of five buttons buys a fixed SKU through the billing
 * helper and every owned purchase is consumed right away. onCreate creates the helper and starts
 * its asynchronous setup. When setup succeeds, it registers a receiver for purchase-update
 * broadcasts and queries the inventory. A button tap goes through buyGas to launchPurchaseFlow;
 * the result comes back via onActivityResult into purchaseListener, which starts consumption, and
 * consumeListener ends the flow. The helper field is shared by all callbacks and is set to null in
 * onDestroy, which tells every later callback to stop.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.o.CallbackReceiver;
import lu.mibenex.lotto.free.o.IabHelper;
import lu.mibenex.lotto.free.o.IabHelper.IabAsyncInProgressException;
import lu.mibenex.lotto.free.o.IabResult;
import lu.mibenex.lotto.free.o.Inventory;
import lu.mibenex.lotto.free.o.Purchase;
import lu.mibenex.lotto.free.similar.ChatActivityController;

/**
 * Implementing ReceiverListener lets the CallbackReceiver created after setup call onTriggered on
 * this activity.
 */
public class InnAppActivity extends Activity implements CallbackReceiver.ReceiverListener {

    ImageView closeButton;

    /**
     * Each of these layouts is bound in onCreate to buyGas with one fixed SKU string, from
     * scool_01 up to scool_23.
     */
    LinearLayout sku01Button;
    LinearLayout sku1Button;
    LinearLayout sku4Button;
    LinearLayout sku8Button;
    LinearLayout sku23Button;

    /**
     * Created in onCreate and disposed and nulled in onDestroy. Billing callbacks can arrive after
     * the activity is destroyed, so each listener checks this field for null before using it.
     */
    IabHelper iabHelper;
    /**
     * Assigned only after billing setup succeeds, so it stays null if setup fails or never
     * finishes. onDestroy relies on that null to skip unregistering.
     */
    CallbackReceiver billingReceiver;

    @Override
    public void onTriggered() {
        // Runs when a purchase-update broadcast arrives. A new inventory query lets purchases made
        // outside this screen be found and consumed.
        Logger.logVerbose("Received broadcast notification. Querying inventory.");
        try {
            iabHelper.queryInventoryAsync(queryInventoryListener);
        }
        catch (IabAsyncInProgressException e) {
            // The helper runs only one asynchronous operation at a time. If one is already
            // running, this query is dropped and is not retried.
            logError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Checks the five SKUs in a fixed order and starts consuming only the first one that is owned
     * and passes verifyDeveloperPayload. For example, if scool_1 and scool_8 are both owned, only
     * scool_1 is consumed. scool_8 waits for a later query, and in this class a query runs only
     * after setup or on a broadcast.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result,  Inventory inventory) {
                    Logger.logVerbose("Query inventory finished.");

                    // The query may finish after onDestroy has disposed the helper. Using the null
                    // field then would throw.
                    if (iabHelper == null) return;

                    // A failed query returns before the setWaitScreen(false) at the end, so the
                    // end-of-query path is not run.
                    if (result.isFailure()) {
                        logError("Failed to query inventory: " + result);
                        return;
                    }
                    Logger.logVerbose("Query inventory was successful.");
                    Purchase purchase = inventory.getPurchase("scool_01");
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
                        Logger.logVerbose("We have gas. Consuming it.");
                        try {
                            iabHelper.consumeAsync(inventory.getPurchase("scool_01"),
                                    consumeListener);
                        }
                        catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                        }
                        // Returning here keeps the checks below from starting a second consume
                        // while this one is still running. A second consume would be rejected with
                        // IabAsyncInProgressException.
                        return;
                    }

                    purchase = inventory.getPurchase("scool_1");
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
                        Logger.logVerbose("We have gas. Consuming it.");
                        try {
                            iabHelper.consumeAsync(inventory.getPurchase("scool_1"),
                                    consumeListener);
                        }
                        catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                        }
                        return;
                    }

                    purchase = inventory.getPurchase("scool_4");
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
                        Logger.logVerbose("We have gas. Consuming it.");
                        try {
                            iabHelper.consumeAsync(inventory.getPurchase("scool_4"),
                                    consumeListener);
                        }
                        catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                        }
                        return;
                    }

                    purchase = inventory.getPurchase("scool_8");
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
                        Logger.logVerbose("We have gas. Consuming it.");
                        try {
                            iabHelper.consumeAsync(inventory.getPurchase("scool_8"),
                                    consumeListener);
                        }
                        catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                        }
                        return;
                    }

                    purchase = inventory.getPurchase("scool_23");
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
                        Logger.logVerbose("We have gas. Consuming it.");
                        try {
                            iabHelper.consumeAsync(inventory.getPurchase("scool_23"),
                                    consumeListener);
                        }
                        catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                        }
                        return;
                    }

                    // Reached only when none of the five SKUs is owned, or none passed
                    // verification. This is the normal end of a query with nothing left to
                    // consume.
                    setWaitScreen(false);
                    Logger.logVerbose("Initial inventory query finished; enabling main UI.");
                }
            };


    /**
     * Handles the result of a purchase started by buyGas. On success, it starts consuming the
     * purchased SKU so the same item can be bought again.
     */
    IabHelper.PurchaseFinishedListener purchaseListener =
            new IabHelper.PurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    Logger.logVerbose("Purchase finished: " + result + ", purchase: " + purchase);

                    // if we were disposed of in the meantime, quit.
                    if (iabHelper == null) return;

                    // A failed or cancelled purchase ends the flow here without any consume call.
                    if (result.isFailure()) {
                        logError("Error purchasing: " + result);
                        setWaitScreen(false);
                        return;
                    }
                    // verifyDeveloperPayload returns true whenever validate() returns normally, so
                    // this branch is reached only if it returns false.
                    if (!verifyDeveloperPayload(purchase)) {
                        logError("Error purchasing. Authenticity verification failed.");
                        setWaitScreen(false);
                        return;
                    }

                    Logger.logVerbose("Purchase successful.");

                    // Each of the five branches makes the same consumeAsync call. A SKU outside
                    // these five is neither consumed nor followed by setWaitScreen(false).
                    if (purchase.getSku().equals("scool_01")) {
                        Logger.logVerbose("Purchase is sku_01. Starting gas consumption.");
                        try {
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                            setWaitScreen(false);
                        }
                    }
                    else if (purchase.getSku().equals("scool_1")) {
                        Logger.logVerbose("Purchase is sku_1. Starting gas consumption.");
                        try {
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                            setWaitScreen(false);
                        }
                    }
                    else if (purchase.getSku().equals("scool_4")) {
                        Logger.logVerbose("Purchase is sku_4. Starting gas consumption.");
                        try {
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                            setWaitScreen(false);
                        }
                    }
                    else if (purchase.getSku().equals("scool_8")) {
                        Logger.logVerbose("Purchase is sku_8. Starting gas consumption.");
                        try {
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                            setWaitScreen(false);
                        }
                    }
                    else if (purchase.getSku().equals("scool_23")) {
                        Logger.logVerbose("Purchase is sku_23. Starting gas consumption.");
                        try {
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (IabAsyncInProgressException e) {
                            logError("Error consuming gas. Another async operation in progress.");
                            setWaitScreen(false);
                        }
                    }
                }
            };


    /**
     * Last step of both the inventory path and the purchase path. Success and failure are only
     * logged here; either way, setWaitScreen(false) closes the flow.
     */
    IabHelper.ConsumeFinishedListener consumeListener =
            new IabHelper.ConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Logger.logVerbose("Consumption finished. Purchase: " + purchase + ", result: " + result);

                    // if we were disposed of in the meantime, quit.
                    if (iabHelper == null) return;

                    if (result.isSuccess()) {
                        Logger.logVerbose("Consumption successful. Provisioning.");
                    }
                    else {
                        logError("Error while consuming: " + result);
                    }
                    setWaitScreen(false);
                    Logger.logVerbose("End consumption flow.");
                }
            };

    /**
     * Shows a message with a single OK button. The null click listener means OK only dismisses the
     * dialog.
     */
    void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        Logger.logVerbose("Showing alert dialog: " + message);
        builder.create().show();
    }

    void setWaitScreen(boolean set) {
        // No wait screen is shown in this activity.
    }

    /**
     * Accepts the purchase as long as validate() does not throw. The payload sent in buyGas is not
     * compared here.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.validate();
        return true;
    }

    /**
     * Sends billing errors through the verbose log channel with a fixed prefix. No message is
     * shown to the user.
     */
    void logError(String msg) {
        Logger.logVerbose("**** TrivialDrive Error: " + msg);
    }

    /**
     * Starts the purchase of one SKU, taking the product id string that the store button passes
     * in.
     */
    public void buyGas(String sku){
        SoundEffects.playClick();

        Logger.logVerbose("Buy sku button clicked.");
        // Without a connection, an alert is shown and billing is never touched.
        if(!ChatActivityController.isConnected()){
            showAlertDialog(getString(R.string.innapp_no_connect_message));
            return;
        }

        setWaitScreen(true);
        Logger.logVerbose("Launching purchase flow for gas.");

        try {
            // If the helper is gone, or setup has not yet finished (checked next), the tap does
            // nothing and shows no message.
            if (iabHelper == null) return;

            if (iabHelper.isSetupDone()) {
                // Request code 10001 tags the purchase result that later reaches
                // handleActivityResult through onActivityResult. The player id from GameCache is
                // passed as the developer payload.
                iabHelper.launchPurchaseFlow(
                        InnAppActivity.this,     // Activity
                        sku,           // Sku
                        10001,      // Request code
                        purchaseListener,   // Listener
                        GameCache.getPlayerId());      // This is the purchase payload
            }
        }
        catch (IabAsyncInProgressException e) {
            // Another billing operation, such as a consume still in progress, blocks a new
            // purchase. The tap is then only logged.
            logError("Error launching purchase flow. Another async operation in progress.");
            setWaitScreen(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logVerbose("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After destruction, the result is dropped completely and not passed on to super either.
        if (iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Logger.logVerbose("onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SoundEffects.playClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inn_app);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Sanity check that the sample's package name was changed
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample'socket package name! See README.");
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        Logger.logVerbose("Creating IAB helper.");
        // The helper must exist before startSetup and before any button tap, because buyGas
        // returns early when it is null.
        iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging
        iabHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Logger.logVerbose("Starting setup.");
        // Setup completes asynchronously, so the click listeners below are attached before billing
        // is ready. Taps that come too early are ignored by the isSetupDone check in buyGas.
        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.logVerbose("Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    logError("Problem setting up in-app billing: " + result);
                    // Returning on failure skips registering the receiver and the inventory query.
                    // billingReceiver then stays null, and broadcasts never trigger onTriggered.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // Register for broadcast messages about updated purchases.
                billingReceiver = new CallbackReceiver(InnAppActivity.this);
                // Only this purchase-update action reaches the receiver. It stays registered until
                // onDestroy.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(billingReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Logger.logVerbose("Setup successful. Querying inventory.");
                try {
                    // The first query consumes any purchase left unconsumed from an earlier
                    // session.
                    iabHelper.queryInventoryAsync(queryInventoryListener);
                }
                catch (IabAsyncInProgressException e) {
                    logError("Error querying inventory. Another async operation in progress.");
                }

            }
        });

        closeButton = (ImageView) findViewById(R.id.imageViewCloseInnAppStore);

        sku01Button = (LinearLayout) findViewById(R.id.linearLayout_01_InnAppStore);
        sku1Button = (LinearLayout) findViewById(R.id.linearLayout_1_InnAppStore);
        sku4Button = (LinearLayout) findViewById(R.id.linearLayout_4_InnAppStore);
        sku8Button = (LinearLayout) findViewById(R.id.linearLayout_8_InnAppStore);
        sku23Button = (LinearLayout) findViewById(R.id.linearLayout_23_InnAppStore);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.playClick();
                // Any exception thrown by finish() is swallowed, so a failed close leaves the
                // screen open without a log entry.
                try {
                    finish();
                } catch (Exception e) {
                }
            }
        });

        // Each button passes its own SKU string. This string must match one in the listeners
        // above, or the purchase will not be consumed.
        sku01Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGas("scool_01");
            }
        });

        sku1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGas("scool_1");
            }
        });

        sku4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGas("scool_4");
            }
        });

        sku8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGas("scool_8");
            }
        });

        sku23Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGas("scool_23");
            }
        });
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the helper is disposed. Nulling the helper
        // afterwards makes any callback that is still pending return early.
        super.onDestroy();

        if (billingReceiver != null) {
            unregisterReceiver(billingReceiver);
        }

        Logger.logVerbose("Destroying helper.");
        if (iabHelper != null) {
            // Setting the field to null is what the callbacks' null checks rely on.
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
