package zipparams;

/**
 * Extraction options; the defaults keep the entries' folders.
 */
public class UnzipOptions {
    public boolean keepFolders = true;
}
