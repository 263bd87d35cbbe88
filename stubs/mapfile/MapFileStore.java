// Stand-in for the old mapsforge (0.3) MapDatabase, org.mapsforge.map.reader (no served version has this API), under the name the app imports: written from the app's callers only.
package mapfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The map file a map view reads; openFile checks that the file is a mapsforge binary map. */
public class MapFileStore {
    private static final String MAGIC = "mapsforge binary OSM";

    /** The outcome of openFile: success, or the reason it failed. */
    public static final class OpenResult {
        public final boolean success;
        public final String errorMessage;

        OpenResult(boolean success, String errorMessage) {
            this.success = success;
            this.errorMessage = errorMessage;
        }
    }

    private File file;

    public synchronized OpenResult openFile(File mapFile) {
        closeFile();
        if (mapFile == null || !mapFile.isFile() || !mapFile.canRead()) {
            return new OpenResult(false, "file does not exist or cannot be read: " + mapFile);
        }
        byte[] header = new byte[MAGIC.length()];
        try (InputStream in = new FileInputStream(mapFile)) {
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < header.length || !MAGIC.equals(new String(header, StandardCharsets.US_ASCII))) {
                return new OpenResult(false, "invalid file header: " + mapFile);
            }
        } catch (IOException e) {
            return new OpenResult(false, e.getMessage());
        }
        file = mapFile;
        return new OpenResult(true, null);
    }

    public synchronized void closeFile() {
        file = null;
    }
}
