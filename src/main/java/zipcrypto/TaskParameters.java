package zipcrypto;

import zipmonitor.ProgressMonitor;

/**
 * What an archive task reports its progress to.
 */
public class TaskParameters {
    public final ProgressMonitor progressMonitor;

    public TaskParameters(ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }
}
