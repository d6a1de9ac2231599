/*
 * Builds an ActivityExt under Robolectric and gives a BillingHelper a callback that records which
 * of its three methods is called and with what. It then runs setup and a purchase launch, and
 * checks the order of the calls, the values passed and the long toast shown.
 */
package de.peldatec.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.android.vending.billing.a.l;
import com.android.vending.billing.a.m;
import com.android.vending.billing.a.n;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    @Test
    public void purchaseFailsWithTheBillingStandInAndTheCallbackHearsIt() {
        final ActivityExt activity = Robolectric.buildActivity(ActivityExt.class).setup().get();
        // Records the order of the callbacks, so the test can show that the inventory arrives
        // before the purchase fails.
        final List<String> heard = new ArrayList<String>();
        final List<l> results = new ArrayList<l>();
        final List<n> purchases = new ArrayList<n>();
        final BillingHelper helper = new BillingHelper(activity, new BillingCallback() {
            @Override
            public void onPurchaseFailed(final l result, final n purchase) {
                heard.add("failed");
                results.add(result);
                purchases.add(purchase);
            }

            @Override
            public void onPurchaseFinished(final l result, final n purchase) {
                heard.add("finished");
            }

            @Override
            public void onInventoryReceived(final l result, final m inventory) {
                heard.add("inventory");
            }
        }, "licence key");

        helper.setup();
        helper.launchPurchase("full_version");
        // Runs whatever setup and launchPurchase left queued on the main looper before the results
        // are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(2, heard.size());
        assertEquals("inventory", heard.get(0));
        assertEquals("failed", heard.get(1));
        // The failure reaches the callback with a null purchase, and c() on its result must answer
        // true.
        assertTrue(results.get(0).c());
        assertNull(purchases.get(0));
        // The user is told with the msg_purchaseNotFinished string resource in a toast of length
        // Toast.LENGTH_LONG.
        assertEquals(ActivityExt.getStringResource(activity, "msg_purchaseNotFinished"), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
