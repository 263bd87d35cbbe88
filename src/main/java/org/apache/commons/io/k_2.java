/*
 * Turns a directory into a collection of files using the stored file filter and directory filter.
 * When a is 0 it lists only files, and for any other value it also includes the directories.
 */
package org.apache.commons.io;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.function.IOFunction;

public final class k_2 implements IOFunction {

    public final IOFileFilter b;
    public final IOFileFilter c;
    public final int a;

    public k_2(final IOFileFilter fileFilter, final IOFileFilter dirFilter, final int i) {
        this.a = i;
        this.b = fileFilter;
        this.c = dirFilter;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(final Object o) {
        IOFileFilter fileFilter = this.b;
        IOFileFilter dirFilter = this.c;
        switch (this.a) {
            default:
                // The argument must be a File naming a directory.
                return FileUtils.listFilesAndDirs((File) o, fileFilter, dirFilter);
            case 0:
                return FileUtils.listFiles((File) o, fileFilter, dirFilter);
        }
    }
}
