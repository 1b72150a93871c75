package com.google.android.a.e;

/** Stand-in for the media library's allocator: hands out buffers of one size. */
public final class g {

    private final int individualAllocationSize;

    public g(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    public byte[] a() {
        return new byte[individualAllocationSize];
    }
}
