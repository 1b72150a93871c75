package com.vodyasov.amr;

/** Stand-in for the stream-title library's user agents. */
public enum UserAgent {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/11.0.5721.5145");

    final String userAgent;

    UserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
