package app.epub;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.database.TripDatabase;
import app.model.StringPair;
import app.network.ApiResponse;
import app.remote.HttpExecutor;
import app.remote.TravelApi;
import app.support.GuidePaths;
import app.voyage.VoyageDao;
import app.web.BaseWebDialog;
import app.web.EpubDialog;

import com.globus.avalon.guides.R;

import java.io.File;
import java.io.InputStream;

import util.AppUtils;

/**
 * EPUB articles: the book is kept in the epub folder under its id ("12345.epub", downloaded once
 * from the trip's epub link) and read through the asset page article/epub.html, copied beside it
 * with the book's name filled in.
 */
public final class EpubHelper {
    private EpubHelper() {
    }

    /**
     * The book's file name and the path of its reader page, or null when the book can't be had
     * (no link, download failed) or the page can't be written.
     */
    public static StringPair getOrCreateEpubFile(long epubId, String label, Context context) {
        if (epubId <= 0L || AppUtils.isBlank(label)) {
            return null;
        }
        TripDatabase database = TripDatabase.getInstance(context);
        String epubName = epubId + ".epub";
        String epubDir = GuidePaths.getInstance(context).getEpubDir();
        String epubPath = epubDir + "/" + epubName;
        if (!new File(epubPath).exists()) {
            ApiResponse link = TravelApi.getEpubLink(epubId, label, VoyageDao.loadFirstMainVoyageId(database), context);
            if (!ApiResponse.isNonNullSuccess(link) || !AppUtils.isValidHttpUrl((String) link.data)) {
                return null;
            }
            if (!HttpExecutor.postAndCheck((String) link.data, epubPath)) {
                new File(epubPath).delete();
                return null;
            }
        }
        return writeReaderPage(epubName, context);
    }

    /**
     * Writes the reader page of the book epubName (in the epub folder) from the asset template;
     * its file name and the page's path, or null when the page can't be written.
     */
    public static StringPair writeReaderPage(String epubName, Context context) {
        String epubDir = GuidePaths.getInstance(context).getEpubDir();
        try (InputStream stream = context.getAssets().open("article/epub.html")) {
            AppUtils.writeTextFile(epubDir + "/epub.html",
                    AppUtils.nonNullOr(AppUtils.readStreamToString(stream), "").replaceAll("_EPUB_URL_", epubName));
            return new StringPair(epubName, epubDir + "/epub.html");
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the reader page of a book got from getOrCreateEpubFile in an EpubDialog. */
    public static void showEpubViewer(StringPair epub, FragmentActivity activity) {
        if (epub == null) {
            return;
        }
        EpubDialog dialog = new EpubDialog();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle args = BaseWebDialog.buildArguments(-1, "file://" + epub.second, true, null, null, false, -18,
                null, false, -1, false, false, null, true);
        args.putString("epubFileName", epub.first);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), EpubDialog.class.getName());
    }
}
