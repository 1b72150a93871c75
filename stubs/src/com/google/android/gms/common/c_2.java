package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Stand-in for the services availability check (not rebuilt): the stand-in services are present. */
public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    /** Availability status: 0, available. */
    public int a(Context context) {
        return 0;
    }

    /** Whether the user can resolve the error: no. */
    public boolean a(int errorCode) {
        return false;
    }

    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Services unavailable (error " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
