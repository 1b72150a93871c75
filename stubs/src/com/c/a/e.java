package com.c.a;

/** Stand-in for the stream-title library's user agents. */
public enum e {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/11.0.5721.5145");

    final String userAgent;

    e(String userAgent) {
        this.userAgent = userAgent;
    }
}
