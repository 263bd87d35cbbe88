package format;

import android.content.Context;

/**
 * String building for SQL text and record toString()s. The callers splice numbers between fixed
 * fragments, join fragments, and add the localized-name coalesce a translated column needs. Small
 * value classes extend it (super(0)) and build their toString() with appendClassName.
 */
public class SqlFormatter {
    public final int kind;

    public SqlFormatter(int kind) {
        this.kind = kind;
    }

    /** prefix + value + suffix. */
    public static String concat(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** value + suffix, e.g. (12, "") gives "12". */
    public static String join(int value, String suffix) {
        return value + suffix;
    }

    /** value + suffix. */
    public static String concat(int value, String suffix) {
        return value + suffix;
    }

    /** The parts joined in order; a null part adds "null", as string concatenation does. */
    public static String concat(Object... parts) {
        return join(parts).toString();
    }

    public static String format(Object... parts) {
        return join(parts).toString();
    }

    public static String addPrefix(String prefix, String value) {
        return prefix + value;
    }

    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String wrapWithInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String joinAroundInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String formatWithRoleId(int roleId, String prefix, String suffix) {
        return prefix + roleId + suffix;
    }

    public static String buildCategoryCountSql(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatInt(int value, String suffix) {
        return value + suffix;
    }

    public static String intToStringArg(int value, String suffix) {
        return value + suffix;
    }

    public static String intToStringOr(int value, String suffix) {
        return value + suffix;
    }

    public static String formatUserKey(int value, String suffix) {
        return value + suffix;
    }

    public static String wrapCaseSql(Object... parts) {
        return join(parts).toString();
    }

    public static String buildAllSubjectsSql(Object... parts) {
        return join(parts).toString();
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(Object... parts) {
        return join(parts);
    }

    public static StringBuilder concatSql(Object... parts) {
        return join(parts);
    }

    public static StringBuilder concatToBuilder(Object... parts) {
        return join(parts);
    }

    /** context's package name + suffix, e.g. an intent action name. */
    public static String withPackageName(Context context, StringBuilder builder, String suffix) {
        builder.append(context.getPackageName());
        builder.append(suffix);
        return builder.toString();
    }

    /** Appends "coalesce(translated,fallback) " and then the rest of the statement. */
    public static void appendCoalesce(String translated, String fallback, String rest, StringBuilder builder) {
        builder.append(" coalesce(").append(translated).append(",").append(fallback).append(") ").append(rest);
    }

    public static void appendCoalesced(String translated, String fallback, String rest, StringBuilder builder) {
        appendCoalesce(translated, fallback, rest, builder);
    }

    public static void appendGroupConcat(String translated, String fallback, String rest, StringBuilder builder) {
        appendCoalesce(translated, fallback, rest, builder);
    }

    public static void appendSelectColumns(String translated, String fallback, String rest, StringBuilder builder) {
        appendCoalesce(translated, fallback, rest, builder);
    }

    public static void buildTranslatedName(String translated, String fallback, String rest, StringBuilder builder) {
        appendCoalesce(translated, fallback, rest, builder);
    }

    public static void appendTranslatedColumns(String translated, String fallback, String rest, StringBuilder builder) {
        appendCoalesce(translated, fallback, rest, builder);
    }

    public static void appendLocalizedColumn(String translated, String fallback, String rest, StringBuilder builder) {
        appendCoalesce(translated, fallback, rest, builder);
    }

    /** The app's package name followed by suffix, e.g. ".action.SCHEDULER" gives "<package>.action.SCHEDULER". */
    public static String packageAction(android.content.Context context, StringBuilder builder, String suffix) {
        return builder.append(context.getPackageName()).append(suffix).toString();
    }

    public static void localizedOrDefaultProp(String translated, String fallback, String rest, StringBuilder builder) {
        appendCoalesce(translated, fallback, rest, builder);
    }

    /** Starts a toString(): the simple class name, then the opening text. */
    public static void appendClassName(Class<?> type, StringBuilder builder, String open) {
        builder.append(type.getSimpleName());
        builder.append(open);
    }

    public static void appendHeader(Class<?> type, StringBuilder builder, String open) {
        appendClassName(type, builder, open);
    }

    public static void appendTypeName(Class<?> type, StringBuilder builder, String open) {
        appendClassName(type, builder, open);
    }

    /** One step of a value class hash: (hash + the value's hash) * multiplier. */
    public static int combineHash(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    private static StringBuilder join(Object[] parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder;
    }

    /** The user id as text followed by suffix: (12, "") gives "12" (chat thread keys). */
    public static String formatUserId(int userId, String suffix) {
        return userId + suffix;
    }

    /** The number as text followed by suffix: (3, "") gives "3". */
    public static String numberToText(int value, String suffix) {
        return value + suffix;
    }

    /** A builder holding the parts in order, for callers that append more before toString(). */
    public static StringBuilder builder(Object... parts) {
        return join(parts);
    }

    /** prefix + name, the key under which an image file is cached: ("logo_", "af.png") gives "logo_af.png". */
    public static String buildCacheKey(String prefix, String name) {
        return prefix + name;
    }
}
