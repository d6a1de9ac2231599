package de.peldatec.common.android;

import android.widget.Toast;

/**
 * Listens for in-app purchases
 */
class PurchaseListener implements com.android.vending.billing.a.i {
    /**
     * the helper that creates this listener
     */
    final BillingHelper helper;

    /**
     * Create a new PurchaseListener
     * 
     * @param   helper  helper that creates this listener
     */
    PurchaseListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(com.android.vending.billing.a.l result, com.android.vending.billing.a.n purchase) {
        // On the c() branch the user sees a toast before onPurchaseFailed runs; otherwise only
        // onPurchaseFinished is called.
        if (result.c()) {
            DialogUtils.showToastOnUiThread(this.helper.activity, this.helper.activity.getStringResource("msg_purchaseNotFinished"), Toast.LENGTH_LONG);
            
            this.helper.callback.onPurchaseFailed(result, purchase);
        } else {
            this.helper.callback.onPurchaseFinished(result, purchase);
        }
    }
    
}
