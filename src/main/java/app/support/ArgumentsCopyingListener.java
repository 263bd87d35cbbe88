/*
 * One-shot attach listener on the owner fragment's child fragment manager. The first child that
 * attaches receives the owner's arguments, and the listener then unregisters itself, so later
 * children get nothing from it.
 */
package app.support;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

public final class ArgumentsCopyingListener implements FragmentOnAttachListener {

    public final Fragment owner;


    public ArgumentsCopyingListener( Fragment fragment )
    {
        owner = fragment;
    }



    @Override
    public void onAttachFragment( FragmentManager fragmentManager, Fragment fragment )
    {
        // Hands the owner's arguments to the fragment, then removes this listener.
        fragment.setArguments(owner.getArguments());
        owner.getChildFragmentManager().removeFragmentOnAttachListener(this);
    }
}
