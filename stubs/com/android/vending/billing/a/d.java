// Stand-in for the in-app billing helper of Google Play's billing sample (IabHelper, package
// com.android.vending.billing.a): no billing service is present, so it answers unpaid: setup
// succeeds, the inventory holds no purchase and every purchase fails.
package com.android.vending.billing.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Point of access to in-app billing
 */
public class d {

    /**
     * response code of a purchase that cannot be made: billing is unavailable
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Create the helper
     *
     * @param   context             context of the app
     * @param   base64PublicKey     licence key for checking purchases
     */
    public d(final Context context, final String base64PublicKey) {
    }

    /**
     * Start the setup (startSetup); the listener hears of its success at once
     *
     * @param   listener    told when the setup is done
     */
    public void a(final j listener) {
        listener.a(new l(0, "Setup successful."));
    }

    /**
     * Query the owned items (queryInventoryAsync); the listener gets an inventory without purchases
     *
     * @param   listener    told of the inventory
     */
    public void a(final k listener) {
        listener.a(new l(0, "Inventory refresh successful."), new m());
    }

    /**
     * Start a purchase (launchPurchaseFlow); it fails, and the listener hears of the failure
     *
     * @param   activity    activity that asks for the purchase
     * @param   sku         id of the item to buy
     * @param   requestCode request code of the purchase screen
     * @param   listener    told of the result
     */
    public void a(final Activity activity, final String sku, final int requestCode, final i listener) {
        if (listener != null) {
            listener.a(new l(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable: cannot buy " + sku), null);
        }
    }

    /**
     * Handle an activity result (handleActivityResult); no purchase screen is ever started
     *
     * @param   requestCode request code
     * @param   resultCode  result code
     * @param   data        result data
     * @return  false: the result is not one of ours
     */
    public boolean a(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }
}
