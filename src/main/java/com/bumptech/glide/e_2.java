package com.bumptech.glide;

import android.content.Context;

import androidx.work.Data;

import com.globus.avalon.guides.R;

/**
 * Texts shown when a request fails, and the size check of work data.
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

    /** Serializes work data, failing as WorkManager does when it exceeds Data.MAX_DATA_BYTES. */
    public static byte[] A(Data data) {
        return Data.toByteArrayInternalV1(data);
    }
}
