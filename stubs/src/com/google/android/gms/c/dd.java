package com.google.android.gms.c;

/** Stand-in for the services' internal analytics handle (not rebuilt): an empty class. */
public class dd {
}
