/*
 * A fragment with a single focus-on-accommodation button: it hides the button, queues DispatchTask
 * mode 3 on the disk thread, and takes the activity's ViewModelHolder. Its static helpers move a
 * position through a list of accommodations. They save the index under "f_ac_id" and the direction
 * (0 forward, 1 backward) under "f_ac_dir", and set the button text to the next, previous or plain
 * icon string. navigateAccommodation steps and turns around at either end, and
 * advanceAccommodation reads the saved pair back.
 */
package com.velbevik.view.map.explorer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.globus.avalon.guides.R;

import app.prefs.UserPrefs;

import app.prefs.PrefsAccess;

import app.task.TaskExecutor;

import app.guide.view.DispatchTask;

import viewmodel2.ViewModelHolder;

import fragments.BaseFragment;

import java.util.ArrayList;

public class FocusAccommodationFragment extends BaseFragment {

    /**
     * Found in onViewCreated and cleared in onDestroy.
     */
    public TextView accommodationButton;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.focus_accommodation_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.accommodationButton = null;
        locationHelper = null;
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.accommodationButton = view.findViewById(R.id.focusOnAccommodationBtn);
        // The button starts hidden.
        this.accommodationButton.setVisibility(View.GONE);
        TaskExecutor.runOnDiskThread(new DispatchTask(this, 3));
        locationHelper = ViewModelHolder.getInstance(getActivity());

    }

    public int currentId = 0;
    public int currentDirection = 0;
    public ViewModelHolder locationHelper;

    /**
     * Moves one step forward or backward through the accommodations, stores the new position and
     * direction, and updates the button icon. Returns {id, direction, icon}.
     */
    public static int[] navigateAccommodation(int currentId, int currentDirection, final ArrayList accommodations, final TextView accommodationButton) {
        int[] idDirection;
        // A single accommodation always gives position 0, direction 0 and icon 0, which is the
        // plain icon.
        if (accommodations.size() == 1) {
            idDirection = new int[]{0, 0, 0};
        } else if (currentDirection == 0) {
            final int size = accommodations.size();
            final int lastIndex = size - 1;
            int direction;
            int icon;
            // Moving forward, the direction stays forward while at least one more step remains
            // after this one. Otherwise it turns backward with the previous icon. With size 4
            // (lastIndex 3): from 0 the result is {1,0,1}, from 1 it is {2,0,1}, and from 2 it is
            // {3,1,2}.
            if (currentId + 2 <= lastIndex) {
                direction = 0;
                icon = 1;
            } else {
                icon = 2;
                direction = 1;
            }
            int nextId = currentId + 1;
            // With an empty list, lastIndex is -1, so a forward step from 0 returns {-1, 1, 2}.
            idDirection = (nextId < size) ? new int[]{nextId, direction, icon} : new int[]{lastIndex, 1, icon};
        } else {
            int icon;
            int direction;
            // Moving backward with size 4: from 3 the result is {2,1,2}, from 2 it is {1,1,2}, and
            // from 1 the direction turns forward with the next icon, giving {0,0,1}.
            if (currentId - 2 >= 0) {
                icon = 2;
                direction = 1;
            } else {
                direction = 0;
                icon = 1;
            }
            int previousId = currentId - 1;
            idDirection = (previousId > 0) ? new int[]{previousId, direction, icon} : new int[]{0, 0, icon};
        }
        Context context = accommodationButton.getContext();
        // The new index and direction are saved so that advanceAccommodation can restore them
        // later.
        PrefsAccess.getPreferences(context).putInt(idDirection[0], "f_ac_id");
        PrefsAccess.getPreferences(context).putInt(idDirection[1], "f_ac_dir");
        int adT = idDirection[2];
        String adS;
        // Icon 1 means the next icon and 2 means the previous icon. Any other value, including 0
        // from the single-item case, shows the plain icon.
        switch (adT) {
            case 1:
                adS = accommodationButton.getContext().getString(R.string.accommodation_next_icon);
                accommodationButton.setText(adS);
                break;
            case 2:
                adS = accommodationButton.getContext().getString(R.string.accommodation_previous_icon);
                accommodationButton.setText(adS);
                break;
            default:
                adS = accommodationButton.getContext().getString(R.string.accommodation_icon);
                accommodationButton.setText(adS);
                break;
        }
        return idDirection;
    }

    /**
     * Restores the stored position, updates the button icon and returns {id, direction};
     * the id is -1 when no valid position is stored.
     */
    public static int[] advanceAccommodation(final ArrayList accommodations, final TextView accommodationButton) {
        final int size = accommodations.size();
        // A single item shows the plain icon and returns {0, 0} without reading preferences.
        if (size == 1) {
            String adS = accommodationButton.getContext().getString(R.string.accommodation_icon);
            accommodationButton.setText(adS);
            return new int[]{0, 0};
        }
        String adS = accommodationButton.getContext().getString(R.string.accommodation_next_icon);

        accommodationButton.setText(adS);
        UserPrefs df = PrefsAccess.getPreferences(accommodationButton.getContext());

        int currentId = df.getInt(0, "f_ac_id");
        int currentDirection = df.getInt(0, "f_ac_dir");
        // Both stored values default to 0. A stored id of 0 therefore falls through to -1, as does
        // an id at or beyond size.
        if (currentId > 0 && currentId < size) {
            // When the stored position is the last one and the direction is backward, the previous
            // icon replaces the next icon. For example, id 3 and direction 1 with size 4 give {2,
            // 0}.
            if (currentDirection == 1 && currentId == size - 1) {
                adS = accommodationButton.getContext().getString(R.string.accommodation_previous_icon);
                accommodationButton.setText(adS);
            }
            // The index is returned one below the stored one, with direction 0. A forward
            // navigateAccommodation call on this result returns the stored id again.
            return new int[]{currentId - 1, 0};
        }

        return new int[]{-1, 0};
    }

}
