/*
 * Keeps the dd passed to the constructor after handing it to c_2.a; the three nested classes are
 * empty.
 */
package com.google.firebase.a;

import com.google.android.gms.c.dd;

public final class a_2 {
    private final dd a;

    public a_2(dd a) {
        com.google.android.gms.common.internal.c_2.a(a);
        this.a = a;
    }

    public static class c_2 {}

    public static class b_2 {}

    public static class a_3 {}
}
