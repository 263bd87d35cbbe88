package com.bumptech.glide;

import android.content.Context;

import android.database.MatrixCursor;

import androidx.work.Data;

import app.poi2.PointOfInterest2;

import com.globus.avalon.guides.R;

/**
 * Texts shown when a request fails, the size check of work data, the Mercator projection of a
 * latitude and the in-memory cursor that POI rows are collected into.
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

    /** The Mercator y of a latitude given in radians: ln(tan(lat / 2 + pi / 4)). */
    public static double v(double latitude) {
        return Math.log(Math.tan(latitude * 0.5 + Math.PI / 4));
    }

    /** An empty cursor with the POI row columns, filled with PointOfInterest2.toRowValues(). */
    public static MatrixCursor l() {
        return new MatrixCursor(PointOfInterest2.ROW_COLUMNS);
    }
}
