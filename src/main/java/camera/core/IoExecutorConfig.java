package camera.core;

import java.util.concurrent.Executor;

import app.core.ConfigOption;
import app.core.ConfigSource;

/**
 * Configuration option for the io executor.
 */
public interface IoExecutorConfig extends ConfigSource {
    /** Option specifying the io Executor. */
    ConfigOption ioExecutorOption =
            new ConfigOption("camerax.core.io.ioExecutor", Executor.class, null);
}
