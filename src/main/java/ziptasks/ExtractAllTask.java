/*
 * Extracts a whole archive while keeping a ProgressMonitor up to date. execute marks the monitor
 * busy, sums the entry sizes into totalWork, then walks the entries again: it checks each target
 * path, creates folders and copies file data through one buffer, adding the bytes to
 * workCompleted. On an IOException the result is ERROR and the exception is rethrown; otherwise it
 * is SUCCESS. In both cases the monitor returns to READY and NONE.
 */
package ziptasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import zipcrypto.TaskParameters;
import ziperrors.ArchiveException;
import zipmodel.ZipModel;
import zipmonitor.ProgressMonitor;
import zipparams.UnzipOptions;
import zipprogress.ProgressResult;
import zipprogress.ProgressState;
import zipprogress.ProgressTask;

/**
 * Extracts every entry of an archive below the output folder, keeping the entries' folders.
 * An entry whose path would leave the output folder is refused.
 */
public class ExtractAllTask {
    public final ZipModel zipModel;
    public final UnzipOptions options;
    public final ProgressMonitor progressMonitor;

    public ExtractAllTask(ZipModel zipModel, UnzipOptions options, TaskParameters parameters) {
        this.zipModel = zipModel;
        this.options = options;
        this.progressMonitor = parameters.progressMonitor;
    }

    public void execute(ExtractParams params, ProgressMonitor monitor) throws IOException {
        monitor.state = ProgressState.BUSY;
        monitor.currentTask = ProgressTask.EXTRACT_ENTRY;
        // The canonical form resolves '..' and links, so the containment check below compares real
        // paths.
        File outputDir = new File(params.outputPath).getCanonicalFile();
        // The buffer is at least 1024 bytes: a bufferSize of 4096 gives 4096, and one of 0 gives
        // 1024.
        byte[] buffer = new byte[Math.max(1024, params.config.bufferSize)];
        try (ZipFile zip = new ZipFile(zipModel.zipFile, params.config.charset)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                // getSize is -1 when the size is unknown; clamping to 0 keeps such entries from
                // lowering the total. totalWork is added to here, not reset.
                monitor.totalWork += Math.max(0L, entries.nextElement().getSize());
            }
            // A fresh enumeration is needed because the first one is used up.
            entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Without keepFolders only the last part of the name is kept, so
                // 'docs/a/readme.txt' becomes 'readme.txt' directly in the output folder.
                String name = options.keepFolders ? entry.getName() : new File(entry.getName()).getName();
                File target = new File(outputDir, name).getCanonicalFile();
                // An entry named '../x.txt' resolves to a sibling of the output folder, so it
                // fails this check and stops the whole extraction.
                if (!target.toPath().startsWith(outputDir.toPath())) {
                    throw new ArchiveException("illegal file name that breaks out of the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Parent folders are made for a file entry even when the archive has no directory
                // entry for them.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new ArchiveException("Cannot create output directories");
                }
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        // workCompleted counts uncompressed bytes, the same measure that was
                        // summed into totalWork.
                        monitor.workCompleted += read;
                    }
                }
            }
            monitor.result = ProgressResult.SUCCESS;
        } catch (IOException e) {
            monitor.result = ProgressResult.ERROR;
            throw e;
        } finally {
            monitor.state = ProgressState.READY;
            monitor.currentTask = ProgressTask.NONE;
        }
    }
}
