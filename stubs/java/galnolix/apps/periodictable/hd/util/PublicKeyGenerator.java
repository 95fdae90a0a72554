// Stand-in for the app's billing key holder: there is no store, so it hands out no key.
package galnolix.apps.periodictable.hd.util;

public class PublicKeyGenerator {

    public static String getPublicKey() {
        return null;
    }
}
