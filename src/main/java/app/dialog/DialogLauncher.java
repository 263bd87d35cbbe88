package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

/**
 * Dialog holding the form of a trip item (a transport by default): the form closes the dialog
 * once it is saved or left.
 */
public class DialogLauncher extends BaseAlertDialogFragment {

    /**
     * Opens the transport form of the given transport type: a new one for itemId -1, the edit form
     * (itemId above 0) of the item whose data (JSON text) is given.
     */
    public static void show(int itemId, String type, String data, FragmentManager fragmentManager) {
        DialogLauncher dialog = new DialogLauncher();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", itemId);
        args.putString("NETWORK_3G_PING_SPEED_ID", type);
        args.putString("KY_DATA", data);
        dialog.setArguments(args);
        dialog.show(fragmentManager, DialogLauncher.class.toString());
    }

    /** The form shown in the dialog; it reads the dialog's arguments. */
    public Fragment createForm() {
        return new AddTransportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.default_container_fragment);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            Fragment form = createForm();
            form.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.default_container_fragment, form).commit();
        }
    }
}
