package notify;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

/**
 * {@link Intent} whose filter equality is decided by its action and, when the other intent carries
 * one, the "VOYAGE_ID" extra.
 */
public final class VoyageIntent extends Intent {

    public final String action;

    public VoyageIntent(Context packageContext, Class<?> cls, String action) {
        super(packageContext, cls);
        this.action = action;
    }

    @Override
    public final boolean filterEquals(Intent other) {
        if (other == null) return false;
        // A missing extra reads as -1, so only a positive ID narrows the match. With the same
        // action and no ID, any intent matches.
        final int otherIdPlus1 = other.getIntExtra("VOYAGE_ID", -1);
        boolean sameAction = Objects.equals(action, other.getAction());
        if (sameAction
                && otherIdPlus1 > 0
        ) return otherIdPlus1 == getIntExtra("VOYAGE_ID", -1);
        else if (sameAction) return true;
        else return super.filterEquals(other);
    }

}
