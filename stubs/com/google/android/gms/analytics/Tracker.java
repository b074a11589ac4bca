// Stand-in for the Google Analytics SDK v4 (com.google.android.gms.analytics.Tracker): hands each hit,
// with its tracking id, to GoogleAnalytics to keep; sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        // Only the tracking id is added here; the SDK adds more fields, such as the client id.
        hit.put("&tid", trackingId);
        analytics.keep(hit);
    }
}
