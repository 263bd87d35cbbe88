package holders;

import android.view.View;

/** A binding of two views of a layout part: the part's root (primary) and its main child (secondary). */
public final class BindingHolder {
    public final View primary;
    public final View secondary;
    public final boolean flag;
    public final int kind;

    public BindingHolder(View primary, View secondary, boolean flag, int kind) {
        this.primary = primary;
        this.secondary = secondary;
        this.flag = flag;
        this.kind = kind;
    }
}
