/*
 * Sorts each entry of a directory listing into one of two lists. When recursion is on,
 * subdirectories go to list b, while regular files accepted by the filter (asked with directory d
 * as parent) go to list e.
 */
package org.apache.commons.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class l_2 implements Consumer {

    public final boolean a;
    public final List b;
    public final FilenameFilter c;
    public final File d;
    public final List e;

    public l_2(final boolean recursive, final ArrayList files, final FilenameFilter filter, final File directory, final List visited) {
        this.a = recursive;
        this.b = files;
        this.c = filter;
        this.d = directory;
        this.e = visited;
    }

    @Override // java.util.function.Consumer
    public final void accept(final Object o) {
        final File file = (File) o;
        // With recursion off a directory fails isFile and is dropped.
        if (this.a && file.isDirectory()) {
            this.b.add(file);
        } else if (file.isFile() && this.c.accept(this.d, file.getName())) {
            this.e.add(file);
        }
    }
}
