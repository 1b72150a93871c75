package com.google.android.exoplayer.util;

/** Stand-in for the media library's predicate. */
public interface Predicate<T> {

    boolean evaluate(T input);
}
