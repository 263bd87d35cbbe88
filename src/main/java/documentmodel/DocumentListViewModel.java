package documentmodel;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.bumptech.glide.g_2;

import java.util.ArrayList;

import app.database.TripDatabase;
import app.guides.articles.ArticleLoadTask;
import app.poi2.TalbeVo;
import app.support.GuidePaths;
import app.task2.ContextTaskViewModel;
import app.document.model.DocumentEntry;

/**
 * Loads the rows of the documents list: in list mode the documents the screen was opened with,
 * otherwise the main trip's own documents (the trip menu's list), as the trip sync stores them.
 */
public class DocumentListViewModel extends ContextTaskViewModel {

    public DocumentListViewModel(Application application) {
        super(application);
    }

    @Override
    public final Object computeInBackground(Context context, Object input) {
        DocumentRequest request = (DocumentRequest) input;
        ArrayList<TalbeVo> result = new ArrayList<>();
        if (request == null) return result;
        if (request.listMode) {
            if (request.documents != null) result.addAll(request.documents);
            return result;
        }
        TripDatabase db = TripDatabase.getInstance(context);
        // A read failure returns the documents collected so far.
        try (Cursor cursor = ArticleLoadTask.queryTripDocuments(db)) {
            String dir = GuidePaths.getInstance(db.context).getGraphicsDir();
            while (cursor != null && cursor.moveToNext()) {
                DocumentEntry doc = new DocumentEntry();
                doc.id = g_2.H("ZDOC_ZIDMTRIP", cursor);
                doc.fileName = g_2.L("ZDOC_ZFILE_NAME", cursor);
                doc.url = g_2.L("ZDOC_ZURL", cursor);
                doc.presignedUrl = g_2.L("ZDOC_ZURL_TMP", cursor);
                doc.type = g_2.H("ZDOC_ZTRAVELID", cursor);
                doc.creatorId = g_2.H("ZDOC_ZCREATORID", cursor);
                result.add(TalbeVo.fromRecord(true, doc, dir));
            }
        } catch (Throwable ignored) {
        }
        return result;
    }
}
