package camera.core;

import app.core.ConfigOption;
import app.core.ConfigSource;

/**
 * Configuration options for the target name and the target class.
 */
public interface TargetOptions extends ConfigSource {
    /**
     * Each option pairs its key string with a value type: String for the name, Class for the
     * class.
     */
    ConfigOption targetNameOption =
            new ConfigOption("camerax.core.target.name", String.class, null);
    ConfigOption targetClassOption =
            new ConfigOption("camerax.core.target.class", Class.class, null);
}
