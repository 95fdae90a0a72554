// Stand-in for Google Play In-app Billing's SkuDetails: a store price; with no store none is ever made.
package galnolix.apps.periodictable.hd.util;

public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
