package app.guides.articles;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import app.articles.ArticleItem;
import app.database.TripDatabase;
import app.document.model.DocumentItem;
import app.document2.Document2;
import app.parcel.BackgroundTask;
import app.poi2.ArticleDescription;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.util3.AnalyticsLogger;
import app.viewmodel19.DataLoaderViewModel;
import app.viewmodel19.ItemBuffer;
import app.web.BaseWebDialog;

/**
 * Background loads of the guide's article and document screens.
 * <ul>
 * <li>kind 0: (article list fragment, ArticleItem) — an article tapped in the list: its
 * description is read from the guide database and shown in the web dialog with its title (the
 * item's title when the description has none), as app.prefs.DispatchTask does for the help and
 * ground-transport lists.</li>
 * <li>kind 1: (DataLoaderViewModel, Context) — the document viewer opened without a visit
 * (TalbeVoActivity, from the trip menu's document list): the main trip's own documents, in the
 * list's order, as DocumentItems in an ItemBuffer (dirty when one is an image), posted to the view
 * model.</li>
 * </ul>
 */
public final class ArticleLoadTask extends BackgroundTask {

    /** Document relations of the trip itself, as TalbeVo.storeDocuments writes them from the voyage's documents. */
    private static final String TRIP_MODEL_TYPE = "15";

    public final Object owner;
    public final Object argument;
    public final int kind;

    public ArticleLoadTask(Object owner, Object argument, int kind) {
        this.owner = owner;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public Object doInBackground() {
        switch (kind) {
            case 0: {
                Context context = ((Fragment) owner).getContext();
                if (context == null) {
                    return null;
                }
                return ArticleDescription.findArticleDetails(((ArticleItem) argument).id, TripDatabase.getInstance(context));
            }
            case 1:
                return loadTripDocuments((Context) argument);
            default:
                throw new IllegalStateException("no article load for kind " + kind);
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (kind) {
            case 0: {
                Fragment fragment = (Fragment) owner;
                if (TripHelper.isFragmentUnavailable(fragment)) {
                    return;
                }
                ArticleItem item = (ArticleItem) argument;
                ArticleDescription description = (ArticleDescription) result;
                String text = description == null ? null : description.textHtml;
                String title = (description == null || description.subject == null) ? item.title : description.subject;
                AnalyticsLogger.logViewItemWithName(fragment.getContext(), item.id, title);
                BaseWebDialog.showWebDialogWithHeader(title, text, "file://" + GuidePaths.getInstance(fragment.getContext()).getGraphicsDir(), true, fragment.getChildFragmentManager());
                return;
            }
            case 1:
                ((DataLoaderViewModel) owner).post(result);
                return;
            default:
                throw new IllegalStateException("no article load for kind " + kind);
        }
    }

    /** The main trip's own documents (ZDOC_ columns, ZDOC_ZCREATORID too) in their order; the caller closes the cursor. */
    public static Cursor queryTripDocuments(TripDatabase database) {
        String query = " SELECT ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP, ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,"
                + " ZDOCUMENT.ZURL as ZDOC_ZURL, ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP,"
                + " ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID, ZDOCUMENT.ZCREATORID as ZDOC_ZCREATORID"
                + " FROM ZTI_TRIPROLE_RELATION"
                + " JOIN ZDOCUMENTRELATION ON ZDOCUMENTRELATION.ZTRAVELID = ZTI_TRIPROLE_RELATION.ZVOYAGEID"
                + " AND ZDOCUMENTRELATION.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID"
                + " AND ZDOCUMENTRELATION.ZMODELTYPE = ?"
                + " JOIN ZDOCUMENT ON ZDOCUMENTRELATION.ZDOCUMENTID = ZDOCUMENT.ZIDMTRIP"
                + " WHERE ZTI_TRIPROLE_RELATION.zismain = 1 AND ZDOCUMENT.ZFILE_NAME IS NOT NULL"
                + " ORDER BY ZDOCUMENT.ZORDER ASC";
        return database.rawQuery2(query, new String[]{TRIP_MODEL_TYPE});
    }

    private static ItemBuffer loadTripDocuments(Context context) {
        ItemBuffer result = new ItemBuffer();
        TripDatabase database = TripDatabase.getInstance(context);
        String root = GuidePaths.getInstance(context).getGraphicsDir();
        try (Cursor cursor = queryTripDocuments(database)) {
            while (cursor != null && cursor.moveToNext()) {
                Document2 document = new Document2();
                document.id = com.bumptech.glide.g_2.H("ZDOC_ZIDMTRIP", cursor);
                document.fileName = com.bumptech.glide.g_2.L("ZDOC_ZFILE_NAME", cursor);
                document.url = com.bumptech.glide.g_2.L("ZDOC_ZURL", cursor);
                document.presignedUrl = com.bumptech.glide.g_2.L("ZDOC_ZURL_TMP", cursor);
                document.type = com.bumptech.glide.g_2.H("ZDOC_ZTRAVELID", cursor);
                // The graphics directory travels in title to DocumentItem.fromDocument.
                document.title = root;
                DocumentItem item = DocumentItem.fromDocument(document, false);
                if (item.isImage()) {
                    result.dirty = true;
                }
                result.items.add(item);
            }
        } catch (Throwable e) {
            // a failed read shows the documents read so far
        }
        return result;
    }
}
