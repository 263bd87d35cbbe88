package album;

import android.content.ContentValues;

import com.velbevik.view.journal.entry.dialog.album.picture.JournalAlbumFragment;

import java.time.OffsetDateTime;

import app.parcel.BackgroundTask;
import app.support.TripHelper;
import app.time.TimeUtils;
import app.util3.AppUtils;

/**
 * Kind 11: stores the caption and time edited for a journal album picture on every journal entry
 * with that image file name, then the album reads its pictures again. A blank file name stores
 * nothing.
 */
public final class AlbumTask extends BackgroundTask {
    public final JournalAlbumFragment fragment;
    public final String imageFileName;
    public final OffsetDateTime time;
    public final String text;
    public final int kind;

    public AlbumTask(JournalAlbumFragment fragment, String imageFileName, OffsetDateTime time, String text, int kind) {
        this.fragment = fragment;
        this.imageFileName = imageFileName;
        this.time = time;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public Object doInBackground() {
        if (AppUtils.isBlank(imageFileName)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("ZTEXT", text);
        if (time != null) {
            values.put("ZTIME", time.toEpochSecond());
        }
        values.put("ZUPDATEDAT", TimeUtils.currentEpochSeconds());
        fragment.getDatabase().updateRows("ZJOURNALENTRY", " ZIMAGEFILENAME = ? ", values, new String[]{imageFileName});
        return true;
    }

    @Override
    public void onPostExecute(Object result) {
        if (Boolean.TRUE.equals(result) && !TripHelper.isFragmentUnavailable(fragment)) {
            fragment.setPictures(fragment.getPictures());
        }
    }
}
