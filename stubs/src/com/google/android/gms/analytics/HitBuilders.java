/*
 * Gathers an event hit into a string map; build hands back a copy.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics hit builders (not rebuilt). */
public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder setNonInteraction(boolean nonInteraction) {
            hit.put("&ni", nonInteraction ? "1" : "0");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
