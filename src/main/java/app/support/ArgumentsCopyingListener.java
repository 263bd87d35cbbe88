package app.support;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.r1_2;

public final class ArgumentsCopyingListener implements r1_2 {

    public final Fragment owner;


    public ArgumentsCopyingListener( Fragment fragment )
    {
        owner = fragment;
    }



    @Override
    public void a( Fragment fragment )
    {
        // Hands the owner's arguments to the fragment, then removes this listener from p.
        fragment.setArguments(owner.getArguments());
        owner.getChildFragmentManager().p.remove(this);
    }
}
