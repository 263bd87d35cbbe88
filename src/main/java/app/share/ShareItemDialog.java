/*
 * Dialog that lists suggestion counts in a single column. getDataList reads one row from
 * TripDatabase.getSuggestionCounts and turns each positive column into an IdentifiedItem keyed by
 * the column index, with a label made by formatting the column name with the count. Rows are
 * inflated from share_item_holder into SubjectViewHolder, and the back button dismisses the
 * dialog.
 */
package app.share;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseTripDelegate;

import app.list2.IdentifiedItem;

import app.guide.subject.SubjectViewHolder;

import app.database.TripDatabase;

import app.support.TripHelper;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public class ShareItemDialog extends BaseTripDelegate<Void, IdentifiedItem> {
    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 listener) {
        View v = TripHelper.inflateViewInGroup(parent, R.layout.share_item_holder);
        return new SubjectViewHolder(v, 10);
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        final IdentifiedItem subject = (IdentifiedItem) item;
    }

    @Override
    public final int getColumnCount() {
        return 1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_item_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.backBtn).setOnClickListener(v -> dismiss());
    }

    @Override
    public final List getDataList() {
        final TripDatabase db = getTripDatabase();
        final Context context = getContext();
        final ArrayList<IdentifiedItem> list = new ArrayList<>();
        // Try-with-resources closes the cursor, and a null or empty cursor gives an empty list.
        try (Cursor cursor = TripDatabase.getSuggestionCounts(context, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Each column holds a count; its name is the format for the item's label.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    int count = cursor.getInt(i);
                    // Zero and negative counts are skipped, so item ids can have gaps. A third
                    // column named "%d places" with value 3 becomes item 2 labelled "3 places".
                    if (count > 0) {
                        list.add(new IdentifiedItem(i, String.format(cursor.getColumnName(i), count)));
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure keeps the items read so far.
        }
        return list;
    }
}
