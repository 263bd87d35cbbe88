/*
 * Lazily builds a value from the string b, with a choosing which. The result is a native-library
 * load failure message, an IllegalArgumentException for a bad IOCase name, b itself, or a
 * StringJoiner over b.
 */
package org.apache.commons.io;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.function.Supplier;

import nativelib.OsInfo;

import org.apache.commons.lang3.SystemProperties;
import org.jsoup.internal.StringUtil;

public final class m_2 implements Supplier {

    public final String b;
    public final int a;

    public m_2(final String value, final int i) {
        this.a = i;
        this.b = value;
    }

    @Override
    public final Object get() {
        final int kind = this.a;
        final String value = this.b;
        switch (kind) {
            default:
                HashMap table = OsInfo.table;
                return MessageFormat.format("Failed to load native library: {0}. osinfo: {1}", value,
                        OsInfo.osName() + "/" + OsInfo.archName());
            case 0:
                // The exception is returned, not thrown, so the caller decides whether to throw
                // it.
                return new IllegalArgumentException("Illegal IOCase name: " + value);
            case 1:
                return value;
            case 2:
                return new StringUtil.StringJoiner(value);
        }
    }
}
