package com.google.a;

import com.google.gson.Gson;

/** Stand-in for the JSON mapper the app calls: hands on to Gson. */
public class e {

    private final Gson gson = new Gson();

    public String a(Object src) {
        return gson.toJson(src);
    }

    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
