// Stand-in for the in-app billing sample's Purchase (package com.android.vending.billing.a).
// No purchase is ever made, so it carries nothing.
package com.android.vending.billing.a;

/**
 * A purchase of an in-app item
 */
public class n {
}
