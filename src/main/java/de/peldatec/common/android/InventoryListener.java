package de.peldatec.common.android;

/**
 * Listens for the result of an inventory query
 */
class InventoryListener implements com.android.vending.billing.a.k {
    /** 
     * the helper to which this listener belongs
     */
    final BillingHelper helper;

    /**
     * Create a new inventory listener
     * 
     * @param   helper  helper the helper to which this listener belongs
     */
    InventoryListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(com.android.vending.billing.a.l result, com.android.vending.billing.a.m inventory) {
        // When c() is true the user sees an error dialog and onInventoryReceived is not called.
        if (result.c()) {
            DialogUtils.showDialogOnUiThread(this.helper.activity, this.helper.activity.getStringResource("title_error"), "Failed to query inventory: " + result);
        } else {
            this.helper.callback.onInventoryReceived(result, inventory);
        }
    }
    
}
