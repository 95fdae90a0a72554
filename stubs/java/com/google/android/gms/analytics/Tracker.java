// Stand-in for Google Analytics' Tracker: logs each hit with tag "GA", never reaches a network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
        Log.i("GA", "hit " + hit);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
