/*
 * Shows the search layout in a dialog. showSearchDialog stores diskMap in the arguments under
 * "K_I_D_M_2", applies the same style LocatePositionDialog uses, and tags the dialog with its
 * class's string form. On creation the dialog registers through
 * TripHelper.registerChildFragmentListener. Once its view exists, AppUtils.setDialogSoftInputMode
 * is applied to it.
 */
package search;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

/**
 * Dialog fragment for searching.
 */
public class SearchDialogFragment extends BaseAlertDialogFragment
{
    public static void showSearchDialog(boolean diskMap, FragmentManager manager)
    {
    	SearchDialogFragment dialog = new SearchDialogFragment();
        dialog.setStyle(STYLE_NORMAL, R.style.m_theme_top_none_bottom_none);

        Bundle b = new Bundle();
        // This flag is the only argument the dialog receives.
        b.putBoolean("K_I_D_M_2", diskMap);

        dialog.setArguments(b);

        dialog.show(manager, SearchDialogFragment.class.toString());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater,
                                                android.view.ViewGroup container,
                                                android.os.Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.search_dialog_fragment, container, false);
    }

    @Override
    public final void onViewCreated(android.view.View view,	Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.setDialogSoftInputMode(this);
    }
}
