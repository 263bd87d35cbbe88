/*
 * Builds the list of menu entries in the background, in the order they are appended. Fixed entries
 * come first. Optional ones follow, for a downloaded file, a selected currency that differs from
 * the default, and available articles. Two more fixed entries come next, then one entry per legal
 * link. Every MenuItem2 receives the filter string passed in as input.
 */
package app.menu;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import app.database.TripDatabase;
import app.poi2.Currency2;
import app.poi2.LegalLink;
import app.poi2.MenuItem2;
import app.support.TripHelper;
import app.task2.ContextTaskViewModel;
import app.util3.AppUtils;

import java.util.ArrayList;

public class MenuLoader extends ContextTaskViewModel {
    public MenuLoader(Application application) {
        super(application);
    }

    @Override
    public final Object computeInBackground(Context context, Object input) {
        // The input must be a String, or the cast throws before any entry is built.
        String filter = (String) input;
        ArrayList list = new ArrayList();
        // The -107 entry, with an empty label, is always first.
        MenuItem2 menuItem = new MenuItem2(-107, "", null, filter);
        list.add(menuItem);
        TripDatabase db = TripDatabase.getInstance(context);
        // The -3 entry is added only when the database reports a downloaded file.
        if (TripHelper.hasDownloadedFile(db)) {
            list.add(new MenuItem2(-3, " \u00d8 ", null, filter));
        }
        Currency2 selected = Currency2.loadSelected(db);
        Currency2 currency = Currency2.loadDefault(db);
        // If either currency fails to load, no -5 entry is added. Both must exist and differ.
        if (selected != null && currency != null && !currency.equals(selected)) {
            list.add(new MenuItem2(-5, " \ue600 ", null, filter));
        }
        // The -106 entry carries the last-update text as its third argument.
        list.add(new MenuItem2(-106, " N ", AppUtils.getLastUpdateText(db).toString(), filter));
        list.add(new MenuItem2(-100, " 1 ", null, filter));
        // Starts false, so a failure or null cursor from both article queries leaves out the
        // articles entry 22.
        boolean articlesAvailable = false;
        // the language-specific query only runs when the first one yields no cursor
        boolean articlesQueried = false;
        try {
            // If this query throws or returns null, articlesQueried stays false and the fallback
            // query runs.
            Cursor articlesCursor = MenuItem2.queryArticleIds(db);
            if (articlesCursor != null) {
                int count;
                try {
                    // If getCount throws, the cursor is closed and the error is rethrown to the
                    // outer catch, which swallows it. Any failure during close is attached as
                    // suppressed.
                    count = articlesCursor.getCount();
                } catch (Throwable th) {
                    try {
                        articlesCursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                articlesCursor.close();
                articlesAvailable = count > 0;
                // A cursor with zero rows still counts as queried, so the fallback is skipped and
                // articles stay hidden.
                articlesQueried = true;
            } else if (articlesCursor != null) {
                articlesCursor.close();
            }
        } catch (Throwable th) {
        }
        if (!articlesQueried) {
            try {
                Cursor articlesCursorForLang = MenuItem2.queryArticleIdsForLanguage(db);
                if (articlesCursorForLang != null) {
                    int count2;
                    try {
                        count2 = articlesCursorForLang.getCount();
                    } catch (Throwable th) {
                        try {
                            articlesCursorForLang.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    articlesCursorForLang.close();
                    articlesAvailable = count2 > 0;
                } else if (articlesCursorForLang != null) {
                    articlesCursorForLang.close();
                }
            } catch (Throwable th2) {
            }
        }
        if (articlesAvailable) {
            list.add(new MenuItem2(22, " q ", null, filter));
        }
        // Entries 409 and 6 are appended unconditionally, after the optional articles entry.
        list.add(new MenuItem2(409, " u ", null, filter));
        list.add(new MenuItem2(6, " t ", null, filter));
        ArrayList links = LegalLink.loadLegalLinks(db);
        for (Object item : links) {
            LegalLink link = (LegalLink) item;
            // Matching ignores case: "TERMS_CONDITIONS" gives -1002, and any other model type
            // gives -1000. Only privacy_policy links get the alternate label text.
            int code = "terms_conditions".equalsIgnoreCase(link.modelType) ? -1002 : -1000;
            list.add(new MenuItem2(code, "privacy_policy".equalsIgnoreCase(link.modelType) ? " \u0111 " : " r ", link.link, filter));
        }
        return list;
    }

}
