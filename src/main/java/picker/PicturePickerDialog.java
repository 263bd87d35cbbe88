package picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;
import com.velbevik.view.journal.entry.dialog.notepoi.album.JournalPoiAlbumFragment;

/**
 * Full-screen album of a note's pictures. Its arguments go to the album unchanged:
 * "current_selection" the picture shown first, "KY_JEIDLOCAL" the entry ids of the pictures and
 * "KY_JEIDLOCAL1" the entry the album was opened from.
 */
public class PicturePickerDialog extends BaseAlertDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.default_container_fragment);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            Fragment album = new JournalPoiAlbumFragment();
            album.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.default_container_fragment, album).commit();
        }
    }
}
