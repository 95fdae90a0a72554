package galnolix.apps.periodictable.hd;

import java.lang.reflect.Field;

import galnolix.apps.periodictable.hd.util.IabHelper;

/**
 * The tests' application (robolectric.properties): Robolectric makes a new application for each
 * test in one class loader, and GA.initialize refuses a second call, so GA's instance and the
 * billing stand-in's test settings are cleared before the real onCreate runs.
 */
public class TestPeriodicTableApp extends PeriodicTableApp {

    @Override
    public void onCreate() {
        try {
            // Clearing the static instance lets GA.initialize in super.onCreate succeed again. If
            // the field is renamed, every test fails with IllegalStateException.
            Field instance = GA.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs before super.onCreate so the new application starts with the default billing
        // settings.
        IabHelper.resetForTest();
        super.onCreate();
    }
}
