// Stand-in for the in-app billing sample's IabResult (package com.android.vending.billing.a).
package com.android.vending.billing.a;

/**
 * Result of a billing operation: a response code, 0 for success, and a message
 */
public class l {

    /**
     * response code, 0 for success
     */
    private final int response;
    /**
     * message describing the result
     */
    private final String message;

    /**
     * Create a result
     *
     * @param   response    response code, 0 for success
     * @param   message     message describing the result
     */
    public l(final int response, final String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * @return  true if the operation succeeded (isSuccess)
     */
    public boolean b() {
        return this.response == 0;
    }

    /**
     * @return  true if the operation failed (isFailure)
     */
    public boolean c() {
        return !b();
    }

    @Override
    public String toString() {
        return "IabResult: " + this.message + " (response: " + this.response + ")";
    }
}
