package galnolix.apps.periodictable.hd;

import android.app.Application;
import android.content.pm.PackageManager;

public class PeriodicTableApp extends Application {

    /** Package of the Freedom purchase patcher (GA.EVENT_HACK_FREEDOM). */
    private static final String FREEDOM_PACKAGE = "cc.madkite.freedom";

    @Override
    public void onCreate() {
        super.onCreate();
        GA.initialize(this);
    }

    /**
     * True when a purchase-patching app is installed; callers then reset the purchase flags.
     */
    public boolean isHackerAppInstalled() {
        // getPackageInfo throws NameNotFoundException when the package is absent. The event is
        // sent on every call that finds the package.
        try {
            getPackageManager().getPackageInfo(FREEDOM_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        GA.sendEvent(GA.createEvent(GA.CATEGORY_HACK, GA.EVENT_HACK_FREEDOM, null));
        return true;
    }
}
