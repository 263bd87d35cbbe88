/*
 * Defers comparing a file's modification time with a millisecond timestamp until getAsBoolean
 * runs; a of 0 tests newer, any other value tests older.
 */
package org.apache.commons.io;

import java.io.File;

import org.apache.commons.io.function.IOBooleanSupplier;

public final class j implements IOBooleanSupplier {

    public final int a;
    public final File b;
    public final long c;

    public j(final File file, final long threshold, final int i) {
        this.a = i;
        this.b = file;
        this.c = threshold;
    }

    @Override // org.apache.commons.io.function.IOBooleanSupplier
    public final boolean getAsBoolean() {
        switch (this.a) {
            default:
                return FileUtils.isFileOlder(this.b, this.c);
            case 0:
                return FileUtils.isFileNewer(this.b, this.c);
        }
    }
}
