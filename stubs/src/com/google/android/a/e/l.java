package com.google.android.a.e;

/** Stand-in for the media library's transfer listener. */
public interface l {

    /** A transfer started. */
    void a();

    /** A transfer ended. */
    void b();

    /** Bytes were transferred. */
    void a(int bytes);
}
