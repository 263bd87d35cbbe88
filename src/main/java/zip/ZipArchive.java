/*
 * Opens a zip file by path with java.util.zip. readZipInfo lists the entries into a new ZipModel,
 * and getInputStream opens one entry by its header's name. Both open the file afresh with the
 * current charset, so changing charset between calls changes how names are decoded.
 */
package zip;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ziperrors.ArchiveException;
import zipio.EntryInputStream;
import zipmodel.FileHeader;
import zipmodel.ZipModel;
import zipmonitor.ProgressMonitor;

/**
 * A zip file on disk. readZipInfo loads its entry list into zipModel.
 */
public class ZipArchive {
    public final File file;
    public ZipModel zipModel;
    public final ProgressMonitor progressMonitor = new ProgressMonitor();
    public Charset charset = StandardCharsets.UTF_8;
    public int bufferSize = 4096;

    public ZipArchive(String path) {
        this.file = new File(path);
    }

    /**
     * A missing file and unreadable zip data both end in ArchiveException; IO failures keep their
     * cause.
     */
    public void readZipInfo() throws ArchiveException {
        if (!file.exists()) {
            throw new ArchiveException("zip file does not exist: " + file);
        }
        ZipModel model = new ZipModel(file);
        try (ZipFile zip = new ZipFile(file, charset)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                model.centralDirectory.fileHeaders.add(new FileHeader(entry.getName(), entry.isDirectory()));
            }
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
        // The model is published only after every entry was read, so a failure leaves the earlier
        // zipModel in place.
        zipModel = model;
    }

    public EntryInputStream getInputStream(FileHeader fileHeader) throws IOException {
        ZipFile zip = new ZipFile(file, charset);
        // On success the open ZipFile belongs to the returned stream, which closes it; if the
        // stream can't be made, the file is closed here and any close failure is attached to the
        // original error.
        try {
            return new EntryInputStream(zip, fileHeader.fileName);
        } catch (Throwable t) {
            try {
                zip.close();
            } catch (IOException e) {
                t.addSuppressed(e);
            }
            throw t;
        }
    }
}
