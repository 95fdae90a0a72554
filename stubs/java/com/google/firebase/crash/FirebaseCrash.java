// Stand-in for Firebase Crash Reporting: logs the report, never reaches a network.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void report(Throwable t) {
        Log.e("FirebaseCrash", "report", t);
    }
}
