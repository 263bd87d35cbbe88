/*
 * Hosts a picture viewer inside an alert dialog: the dialog inflates a fixed layout, and once its
 * view exists a PhotoViewerFragment made by the subclass is added to that layout's container as a
 * child, carrying the dialog's own arguments.
 */
package app.photo;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;

public abstract class ContentHostFragment extends BaseAlertDialogFragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.default_dialog, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        // The child manager restores an existing child after recreation, so adding again here
        // would stack a second viewer in the same container.
        if (fragmentManager.findFragmentById(R.id.default_container_fragment) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = createContentFragment();
        // Sharing the arguments lets the viewer's onCreate read the same poi id and current
        // selection keys.
        fragment.setArguments(getArguments());
        // Places the content fragment into the dialog's container
        transaction.add(R.id.default_container_fragment, fragment, null);
        transaction.commit();
    }

    /**
     * Called on view creation when no viewer is present yet, so each call should return a new instance.
     */
    public abstract PhotoViewerFragment createContentFragment();
}
