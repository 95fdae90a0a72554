// Stand-in for Google Play In-app Billing's IabHelper: there is no store; setup succeeds, nothing is owned and purchases fail unless a test says otherwise.
package galnolix.apps.periodictable.hd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    private static final Set<String> sOwned = new HashSet<>();
    private static boolean sPurchaseSucceeds;

    private final Handler mHandler;
    private boolean mSetupDone;
    private boolean mDisposed;
    private int mAsyncCount;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public static void setOwnedForTest(String sku) {
        sOwned.add(sku);
    }

    public static void setPurchaseSucceedsForTest(boolean succeeds) {
        sPurchaseSucceeds = succeeds;
    }

    public static void resetForTest() {
        sOwned.clear();
        sPurchaseSucceeds = false;
    }

    /**
     * The public key is ignored, so no purchase signature is ever verified here.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mHandler.post(() -> {
            mSetupDone = !mDisposed;
            listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
        });
    }

    public boolean isReady() {
        return mSetupDone;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        if (mAsyncCount > 0)
            throw new IabAsyncInProgressException("Another async operation is in progress.");
        mAsyncCount++;
        mHandler.post(() -> {
            mAsyncCount--;
            Map<String, Purchase> owned = new HashMap<>();
            for (String sku : sOwned) owned.put(sku, new Purchase(sku));
            listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(owned));
        });
    }

    /**
     * Unlike queryInventoryAsync, no in-progress check is made, so overlapping async calls do not
     * throw here as they do in the library.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mAsyncCount++;
        mHandler.post(() -> {
            mAsyncCount--;
            if (sPurchaseSucceeds) {
                sOwned.add(sku);
                listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
            } else {
                listener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable: there is no store, " + sku + " was not bought."), null);
            }
        });
    }

    /**
     * Always false, where the library returns true for its own purchase request code and handles
     * the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
        mDisposed = true;
        mSetupDone = false;
    }
}
