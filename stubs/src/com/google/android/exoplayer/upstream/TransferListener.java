package com.google.android.exoplayer.upstream;

/** Stand-in for the media library's transfer listener. */
public interface TransferListener {

    /** A transfer started. */
    void onTransferStart();

    /** A transfer ended. */
    void onTransferEnd();

    /** Bytes were transferred. */
    void onBytesTransferred(int bytes);
}
