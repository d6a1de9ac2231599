package de.peldatec.common.android;

/**
 * Listens to consumption of an in app item
 */
class EmptyBillingListener implements com.android.vending.billing.a.h {
    /**
     * the helper to which this listener belongs
     */
    final BillingHelper helper;
    
    /**
     * Create a new listener
     * 
     * @param   hlpr    helper to which this listener belongs
     */
    EmptyBillingListener(BillingHelper hlpr) {
        // This listener implements no methods of its own, so consumption events cause no action
        // here.
        this.helper = hlpr;
    }
}
