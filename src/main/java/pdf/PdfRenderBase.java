/*
 * Shared base of the two PDF renderers, itself a GatedLiveData. It builds the on-disk path of a
 * document, makes sure that file exists before rendering, and publishes each render result to
 * observers; subclasses supply loadPage and updatePage.
 */
package pdf;

import android.content.Context;

import app.document.model.DocumentItem;
import app.util2.TripUtils;
import app.util3.AppUtils;
import data.live.GatedLiveData;

import java.io.File;

public abstract class PdfRenderBase extends GatedLiveData {

    public static String getCachePath(DocumentItem source) {
        // Example: path "/files/docs" and imageFileName "guide.pdf" give "/files/docs/guide.pdf".
        return source.path + "/" + source.imageFileName;
    }

    public static boolean ensureDownloaded(DocumentItem source, Context context) {
        String path = getCachePath(source);
        File file = new File(path);
        // A non-empty file already on disk is used as is; only otherwise is resolveFileAction
        // called, and the result is whether a non-empty file exists afterwards.
        if (AppUtils.isNonEmptyFile(file)) {
            return true;
        }
        TripUtils.resolveFileAction(source.id, source.url, path, false, source.isTripInfoDocument, context);
        return AppUtils.isNonEmptyFile(file);
    }

    public final void reset() {
        // Clears the active flag inherited from GatedLiveData.
        active = false;
    }

    /** A page was rendered (its bitmap null when rendering failed): the observers get it. */
    public final void onRendered(PageRenderResult result) {
        setValue(result);
    }

    public abstract void loadPage(DocumentItem _id, int pageNation, Context context);

    public abstract void updatePage(int _id, int mViewId);

}
