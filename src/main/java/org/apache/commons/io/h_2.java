/*
 * Defers a file-age check against an Instant until getAsBoolean runs. When a is 0 it asks whether
 * the file is newer than the instant, and for any other value whether it is older.
 */
package org.apache.commons.io;

import java.io.File;
import java.time.Instant;

import org.apache.commons.io.function.IOBooleanSupplier;

public final class h_2 implements IOBooleanSupplier {

    public final int a;
    public final File b;
    public final Instant c;

    public h_2(final File file, final Instant instant, final int i) {
        this.a = i;
        this.b = file;
        this.c = instant;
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
