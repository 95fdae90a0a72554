// Stand-in for Google Play In-app Billing's Purchase: the SKU that was bought.
package galnolix.apps.periodictable.hd.util;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
