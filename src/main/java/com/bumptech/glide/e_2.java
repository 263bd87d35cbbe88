package com.bumptech.glide;

import android.content.Context;

import com.globus.avalon.guides.R;

/**
 * Texts shown when a request fails.
 */
public final class e_2 {
    private e_2() {
    }

    /** The message for a request the server refused. */
    public static String r(Context context) {
        return context.getString(R.string.An_error_has_occured__please_try_later);
    }

    /** The message for a request that failed with an exception. */
    public static String j(Context context) {
        return context.getString(R.string.An_error_has_occured__please_try_later);
    }
}
