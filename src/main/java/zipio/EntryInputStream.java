package zipio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * The uncompressed bytes of one entry; closing it also closes the archive it was opened from.
 */
public class EntryInputStream extends FilterInputStream {
    private final ZipFile zipFile;

    public EntryInputStream(ZipFile zipFile, String entryName) throws IOException {
        super(zipFile.getInputStream(zipFile.getEntry(entryName)));
        this.zipFile = zipFile;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            zipFile.close();
        }
    }
}
