/*
 * Builds a list of ListItem rows for the journal entries of one place, one item per cursor row in
 * cursor order. Automatic refresh is turned off, so the list is built only on request.
 */
package app.loaders;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.bumptech.glide.g_2;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;

import app.guides.list.ListItem;

import app.poi2.JournalQueries;

import app.viewmodel15.BaseLoadViewModel;

public class JournalListLoader extends BaseLoadViewModel{
    public JournalListLoader(Application app) {
        super(app);
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public final Object load(Context context, Object id) {
        List<ListItem> notes = new ArrayList<>();
        TripDatabase database = TripDatabase.getInstance(context);
        try {
            // The id must be an Integer. A null cursor is allowed: try-with-resources skips
            // closing a null resource and the loop stops at once, which gives an empty list.
            Cursor cur = JournalQueries.queryEntriesForPoi((int)id, database);
            try (cur) {
                while (cur != null && cur.moveToNext()) {
                    // rowId and score are both the 0-based cursor position, so the first entry
                    // gets 0 and the third gets 2. They are not database ids.
                    int obId = cur.getPosition();
                    ListItem note = new ListItem();
                    note.rowId = obId;
                    // name and district hold the values read by g_2.L for the image file name
                    // column and the _id column of the current row.
                    note.name = g_2.L("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", cur);
                    note.district = g_2.L("_id", cur);
                    note.score = cur.getPosition();
                    notes.add(note);
                }
            }
        } catch (Exception e) {
            // Any failure while querying or reading rows is rethrown unchecked, so callers never
            // receive a partial list.
            throw new RuntimeException(e);
        }
        return notes;
    }
}
