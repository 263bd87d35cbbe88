package com.fasterxml.jackson.core.util;

import java.util.function.Supplier;

/** A log message built only when it is logged; the kind picks the message (21: a log file that could not be deleted). */
public final class LogMessageSupplier implements Supplier<String> {
    public final int a;

    public LogMessageSupplier(int kind) {
        this.a = kind;
    }

    @Override
    public String get() {
        return a == 21 ? "Could not delete log file" : "Log event " + a;
    }
}
