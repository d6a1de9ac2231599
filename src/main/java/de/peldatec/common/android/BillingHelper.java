package de.peldatec.common.android;

import android.content.Intent;

/**
 * Support class to simplify in-app purchases
 */
public class BillingHelper {
    /**
     * Point of access to the billing services
     */
    com.android.vending.billing.a.d helper;
    /**
     * listens for in-app inventory
     */
    com.android.vending.billing.a.k inventoryListener;
    /**
     * listens for the consumption of an in-app item
     */
    private com.android.vending.billing.a.h consumeListener;
    /**
     * listens for in-app purchases
     */
    private com.android.vending.billing.a.i purchaseListener;
    /**
     * parent activity to which this helper services
     */
    final ActivityExt activity;
    /**
     * provides callbacks for the billing results
     */
    final BillingCallback callback;
    /**
     * license key to use for validation of in-app purchases
     */
    private final String licenseKey;

    /**
     * Create a new BillingHelper
     * 
     * @param activity      parent activity
     * @param callback      callback to invoke when a payment was made
     * @param licenseKey    licence key to use for validating the purchase
     */
    public BillingHelper(final ActivityExt activity, final BillingCallback callback, final String licenseKey) {
        // The helper stays null until setup() runs; handleActivityResult and launchPurchase rely
        // on setup() having been called first.
        this.helper = null;
        this.activity = activity;
        this.callback = callback;
        this.licenseKey = licenseKey;
    }

    /**
     * Handles the result of a purchase request made by the parent activity
     * 
     * @param   requestCode request code
     * @param   resultCode  result code
     * @param   data        Intent that stores the additional result data
     * @return  <code>true</code> if the request was handled, <code>false</code> if not
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return this.helper.a(requestCode, resultCode, data);
    }

    /**
     * Launches the in-app purchase of the item with the given identifier
     *
     * @param   skuId   id of the item to purchase
     */
    public void launchPurchase(final String skuId) {
        try {
            // 10001 is the request code passed with the purchase; the matching activity result is
            // expected to come back through handleActivityResult.
            this.helper.a(this.activity, skuId, 10001, this.purchaseListener);
        } catch (Exception e) {
            // Any failure to launch is reported as a failed purchase with both result and purchase
            // null, so the callback must accept nulls.
            this.callback.onPurchaseFailed((com.android.vending.billing.a.l) null, (com.android.vending.billing.a.n) null);
        }
    }

    /**
     * Initializes the billing helper
     */
    public void setup() {
        // A new helper replaces any earlier one on each call.
        this.helper = new com.android.vending.billing.a.d(this.activity, this.licenseKey);

        // create callbacks for the different event types
        this.inventoryListener = new InventoryListener(this);
        // The inventory listener is assigned before setup starts because the setup-finished
        // callback reads it to query the inventory.
        this.helper.a(new SetupFinishedListener(this));
        this.consumeListener = new EmptyBillingListener(this);
        this.purchaseListener = new PurchaseListener(this);
    }
}
