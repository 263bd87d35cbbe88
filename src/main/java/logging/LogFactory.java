/*
 * Caches loggers by name in a concurrent map, so repeated or concurrent requests for one name
 * share a single AppLogger.
 */
package logging;

import java.util.concurrent.ConcurrentHashMap;

/** Hands out one logger per name. */
public final class LogFactory {
    private static final ConcurrentHashMap<String, AppLogger> LOGGERS = new ConcurrentHashMap<>();

    private LogFactory() {
    }

    public static AppLogger getLogger(String name) {
        return LOGGERS.computeIfAbsent(name, AppLogger::new);
    }
}
