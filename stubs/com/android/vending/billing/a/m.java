// Stand-in for the in-app billing sample's Inventory (package com.android.vending.billing.a):
// the items owned, here none.
package com.android.vending.billing.a;

/**
 * The items owned by the user
 */
public class m {

    /**
     * Is the item owned (hasPurchase)?
     *
     * @param   sku id of the item
     * @return  false: no item is owned here
     */
    public boolean a(final String sku) {
        return false;
    }
}
