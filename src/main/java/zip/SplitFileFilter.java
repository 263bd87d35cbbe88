package zip;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the parts of a split archive: files whose name without its extension is the given
 * base name ("trip.zip", "trip.z01", ...).
 */
public final class SplitFileFilter implements FilenameFilter {
    private final String baseName;

    public SplitFileFilter(String baseName) {
        this.baseName = baseName;
    }

    @Override
    public boolean accept(File dir, String name) {
        int dot = name.lastIndexOf('.');
        return dot != -1 && name.substring(0, dot).equals(baseName);
    }
}
