package trippage;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.notification.dialog.NotificationCenterDialog;

/** Opens the notification center, where the trip's pages (messages) are listed. */
public final class TripPageOpener {
    private TripPageOpener() {
    }

    /** arguments: the dialog's arguments, or null for the whole list; nothing opens without a manager. */
    public static void open(Bundle arguments, FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        NotificationCenterDialog dialog = new NotificationCenterDialog();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        dialog.setArguments(arguments != null ? arguments : new Bundle());
        dialog.show(fragmentManager, NotificationCenterDialog.class.toString());
    }
}
