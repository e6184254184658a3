/*
 * A replaceable global sink for tracking events: getInstance returns whichever instance
 * setListener installed last, and both track methods funnel into its onRoute.
 */
package com.solnorix.gson;

import java.util.HashMap;

/**
 * Tracking events. The app sets a listener whose onRoute receives every event; until then
 * events are dropped.
 */
public abstract class GsonHolder {

    /**
     * The default discards everything, so tracking before setListener is harmless and the events
     * are not replayed later.
     */
    private static GsonHolder instance = new GsonHolder() {
        @Override
        public void onRoute(String page, String event, HashMap<String, Object> params) {
        }
    };

    public static void setListener(GsonHolder listener) {
        instance = listener;
    }

    public static GsonHolder getInstance() {
        return instance;
    }

    public abstract void onRoute(String page, String event, HashMap<String, Object> params);

    public void trackEvent(String page, String event, String key, Object value) {
        // Wraps one key/value pair in a fresh map; for example, key "id" with value 7 gives
        // {id=7}.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        onRoute(page, event, params);
    }

    public void trackEventParams(String page, String event, HashMap<String, Object> params) {
        onRoute(page, event, params);
    }
}
