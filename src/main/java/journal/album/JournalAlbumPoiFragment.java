/*
 * Keeps JournalAlbumDialog's behaviour but replaces its view with the journal_album_poi_dialog
 * layout, inflated without attaching it to the container.
 */
package journal.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;

import journal5.JournalAlbumDialog;

public class JournalAlbumPoiFragment extends JournalAlbumDialog {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.journal_album_poi_dialog, container, false);
    }

}
