package com.google.android.a.f;

/** Stand-in for the media library's predicate. */
public interface k<T> {

    boolean a(T input);
}
