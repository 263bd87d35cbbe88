package zipmodel;

/**
 * One entry of the archive's central directory.
 */
public class FileHeader {
    public final String fileName;
    public final boolean directory;

    public FileHeader(String fileName, boolean directory) {
        this.fileName = fileName;
        this.directory = directory;
    }
}
