package com.google.android.exoplayer.upstream;

/** Stand-in for the media library's allocator: hands out buffers of one size. */
public final class DefaultAllocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    public byte[] allocate() {
        return new byte[individualAllocationSize];
    }
}
