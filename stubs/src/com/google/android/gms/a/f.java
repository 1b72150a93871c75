package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics hit builders (not rebuilt). */
public class f {

    /** Builds an event hit. */
    public static class a_2 {

        private final Map<String, String> hit = new HashMap<>();

        public a_2() {
            hit.put("&t", "event");
        }

        /** Category. */
        public a_2 a(String category) {
            hit.put("&ec", category);
            return this;
        }

        /** Action. */
        public a_2 b(String action) {
            hit.put("&ea", action);
            return this;
        }

        public a_2 b(boolean nonInteraction) {
            hit.put("&ni", nonInteraction ? "1" : "0");
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
