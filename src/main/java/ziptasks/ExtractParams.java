package ziptasks;

import zipmodel.ZipConfig;

/**
 * Target folder and settings of one extraction.
 */
public class ExtractParams {
    public final String outputPath;
    public final ZipConfig config;

    public ExtractParams(String outputPath, ZipConfig config) {
        this.outputPath = outputPath;
        this.config = config;
    }
}
