// Stand-in for the in-app billing sample's Inventory (package com.android.vending.billing.a):
// the items owned, here none.
package com.android.vending.billing.a;

/**
 * The items owned by the user
 */
public class m {
}
