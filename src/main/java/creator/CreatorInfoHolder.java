package creator;

import android.view.View;

import com.globus.avalon.guides.R;

/** The "created by" block of a trip item screen (view userCreatorCL); kind 1 is the transport screens' use. */
public final class CreatorInfoHolder {
    public final View container;
    public final int kind;

    public CreatorInfoHolder(View parent, int kind) {
        this.container = parent.findViewById(R.id.userCreatorCL);
        this.kind = kind;
    }
}
