package app.synctasks;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;

import app.database.GuideRepository;
import app.sync2.DownloadRecord;
import app.sync2.TimedUrl;

/**
 * Last step of a guide file's chain: once the file was imported, its download record (with the
 * file's server timestamp) is stored, so the next sync fetches it again only when it changed.
 */
public final class UrlContinuation<T> implements Continuation<T, Task<Void>> {
    public final TimedUrl url;
    public final int id;
    public final String language;
    public final boolean isMain;
    public final int cityId;
    public final int subjectId;
    public final String file;
    public final String sku;
    public final HashMap urls;
    public final GuideRepository repository;

    public UrlContinuation(TimedUrl url, int id, String language, boolean isMain, int cityId, int subjectId,
                           String file, String sku, HashMap urls, GuideRepository repository) {
        this.url = url;
        this.id = id;
        this.language = language;
        this.isMain = isMain;
        this.cityId = cityId;
        this.subjectId = subjectId;
        this.file = file;
        this.sku = sku;
        this.urls = urls;
        this.repository = repository;
    }

    @Override
    public Task<Void> then(Task<T> task) {
        if (!task.isFaulted() && !task.isCancelled() && url != null && url.timestamp != null && repository != null) {
            DownloadRecord record = DownloadRecord.create(id, file, language, cityId, subjectId, isMain, sku);
            record.timestamp = url.timestamp;
            repository.save(record, -1);
        }
        return Task.forResult(null);
    }
}
