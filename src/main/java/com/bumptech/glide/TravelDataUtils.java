package com.bumptech.glide;

import android.database.Cursor;

/**
 * Reads a row's value by column name; a column the query lacks reads as -1 (numbers) or ""
 * (texts), as g_2's readers do.
 */
public final class TravelDataUtils {
    private TravelDataUtils() {
    }

    public static int getIntByColumn(String column, Cursor cursor) {
        return g_2.H(column, cursor);
    }

    public static int getInt(String column, Cursor cursor) {
        return g_2.H(column, cursor);
    }

    public static double getDoubleByColumn(String column, Cursor cursor) {
        return g_2.E(column, cursor);
    }

    public static String getStringByColumn(String column, Cursor cursor) {
        return g_2.L(column, cursor);
    }

    public static String getString(String column, Cursor cursor) {
        return g_2.L(column, cursor);
    }
}
