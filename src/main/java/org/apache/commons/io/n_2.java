/*
 * A consumer that performs one action on its argument, chosen by a: close quietly, run an observer
 * check, run a failable runnable, clear a concurrent map, or delete a file. The delete honors the
 * same ".lck" lock-file naming that a_2 uses to skip locked names. Each case casts the argument to
 * its own type, so a mismatch throws ClassCastException.
 */
package org.apache.commons.io;

import com.fasterxml.jackson.core.util.LogMessageSupplier;

import java.io.Closeable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;

import logging.AppLogger;

import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableRunnable;

public final class n_2 implements Consumer {
    public final int a;

    public n_2(final int i) {
        this.a = i;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.a) {
            case 0:
                IOUtils.closeQuietly((Closeable) o);
                break;
            case 1:
                ((FileAlterationObserver) o).checkAndNotify();
                break;
            case 2:
                // Failable.run rethrows any checked exception as unchecked, so it escapes accept.
                Failable.run((FailableRunnable) o);
                break;
            case 3:
                ((ConcurrentMap) o).clear();
                break;
            default:
                // Deletes the file unless a matching ".lck" lock file exists
                Path path = (Path) o;
                // E.g. "/logs/app.log" is kept while "/logs/app.log.lck" exists; a failed delete
                // is logged and not rethrown.
                if (Files.notExists(Paths.get(path + ".lck"))) {
                    try {
                        Files.delete(path);
                    } catch (Exception e) {
                        AppLogger.LOGGER.error(new LogMessageSupplier(21), e);
                    }
                }
                break;
        }
    }
}
