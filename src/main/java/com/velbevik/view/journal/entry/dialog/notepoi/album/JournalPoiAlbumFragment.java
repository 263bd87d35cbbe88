/*
 * Narrows the album to the entries whose local ids are listed in the KY_JEIDLOCAL argument, oldest
 * first. It reuses the parent's column aliases so each PictureItem gets the creator and share ids
 * the same way. Because it is a JournalPoiAlbumFragment, the parent's loadPhoto leaves the edit
 * and delete buttons alone and canDelete returns false.
 */
package com.velbevik.view.journal.entry.dialog.notepoi.album;

import android.database.Cursor;
import android.os.Bundle;

import app.util3.AppUtils;
import com.bumptech.glide.g_2;
import com.velbevik.view.journal.entry.dialog.album.picture.JournalAlbumFragment;

import ui.gallery.PictureItem;

import java.util.ArrayList;
import java.util.List;

public class JournalPoiAlbumFragment extends JournalAlbumFragment
{
    @Override
    public final List getPictures() {
        final ArrayList<PictureItem> list = new ArrayList<PictureItem>();
        final Bundle args = this.getArguments();
        // Missing arguments or an empty id list produce an empty album.
        if (args != null) {
            final ArrayList<String> lsIdLocal = args.getStringArrayList("KY_JEIDLOCAL");
            if (!AppUtils.isNullOrEmpty(lsIdLocal)) {
                final String[] columns = { "ZJOURNALENTRY.ZIDLOCAL as _id", "ZJOURNALENTRY.ZIMAGEFILENAME as ZTRIPJOURNALENTRY_ZIMAGEFILENAME", "ZJOURNALENTRY.ZCREATORID as  ZTRIPJOURNALENTRY_ZCREATORID", "ZJOURNALENTRY.ZIDSHARE as  ZTRIPJOURNALENTRY_ZIDSHARE" };
                // The ids are joined by AppUtils.joinQuoted into an IN clause. The parent's
                // deletePicture shrinks this list or removes the key.
                final String strSelection = "ZIDLOCAL in (" + AppUtils.joinQuoted(lsIdLocal) + ")";
                // Ascending order, the reverse of the parent's newest-first list, so item indices
                // count from the oldest entry.
                final String strOrderBy = "ZJOURNALENTRY.ztime asc";
                try (final Cursor cursor = this.getDatabase().query2("ZJOURNALENTRY", columns, strSelection, null, strOrderBy)) {
                    // Read without a default. When it is blank, no selection is made here and
                    // selectedIndex keeps its previous value.
                    final String idLocal = args.getString("KY_JEIDLOCAL1");
                    final boolean isEmptyIdLocal = AppUtils.isBlank(idLocal);
                    while (cursor != null && cursor.moveToNext()) {
                        final PictureItem item = new PictureItem(cursor.getPosition(), g_2.L("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", cursor));
                        item.width = g_2.H("ZTRIPJOURNALENTRY_ZCREATORID", cursor);
                        item.height = g_2.H("ZTRIPJOURNALENTRY_ZIDSHARE", cursor);
                        list.add(item);
                        if (!isEmptyIdLocal && idLocal.equalsIgnoreCase(g_2.L("_id", cursor))) {
                            this.selectedIndex = cursor.getPosition();
                        }
                    }
                }
            }
        }
        return list;
    }
}
