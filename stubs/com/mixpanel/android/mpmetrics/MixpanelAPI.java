// Stand-in for the Mixpanel Android SDK (com.mixpanel.android.mpmetrics.MixpanelAPI): keeps the
// tracked events in memory, one instance per token, and sends nothing.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> instances = new HashMap<String, MixpanelAPI>();

    private final String token;
    private final List<JSONObject> trackedEvents = Collections.synchronizedList(new ArrayList<JSONObject>());

    private MixpanelAPI(String token) {
        this.token = token;
    }

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = instances.get(token);
        if (instance == null) {
            instance = new MixpanelAPI(token);
            instances.put(token, instance);
        }
        return instance;
    }

    /** Keeps the event as Mixpanel would send it: {"event": name, "properties": {..., "token": token}}. */
    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject props = properties == null ? new JSONObject() : new JSONObject(properties.toString());
            // Only the token is added here; the SDK also adds time, distinct_id and library
            // properties.
            props.put("token", token);
            trackedEvents.add(new JSONObject().put("event", eventName).put("properties", props));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Not in the SDK: the events kept so far, oldest first. */
    public List<JSONObject> getTrackedEvents() {
        return new ArrayList<JSONObject>(trackedEvents);
    }
}
