package zipmodel;

import java.io.File;

import zipheaders.CentralDirectory;

/**
 * What was read from an archive: its file and its entries.
 */
public class ZipModel {
    public final File zipFile;
    public final CentralDirectory centralDirectory = new CentralDirectory();

    public ZipModel(File zipFile) {
        this.zipFile = zipFile;
    }
}
