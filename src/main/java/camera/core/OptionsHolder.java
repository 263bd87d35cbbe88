/*
 * Holds two option bundles in public mutable fields that callers set and read directly.
 */
package camera.core;

import app.core.OptionBundle;

public final class OptionsHolder {
    public OptionBundle primaryOptions;
    public OptionBundle secondaryOptions;
}
