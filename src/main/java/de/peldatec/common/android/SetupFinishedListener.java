package de.peldatec.common.android;

/**
 * Detects the end of the initialization of the helper
 */
class SetupFinishedListener implements com.android.vending.billing.a.j {
    /** 
     * the helper to which this listener belongs
     */
    final BillingHelper helper;

    /**
     * Create a new listener
     * 
     * @param   helper  helper to which this listener belongs
     */
    SetupFinishedListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(com.android.vending.billing.a.l result) {
        // The inventory is queried only when b() holds; otherwise setup ends without a query.
        if (result.b()) {
            try {
                // An IllegalStateException from the query is printed and swallowed, so the
                // callback never hears of it.
                this.helper.helper.a(this.helper.inventoryListener);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    
}
