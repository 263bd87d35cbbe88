/*
 * Holds the root, the scrolling form container and the top bar of the trip import dialog, each set
 * once through the constructor; it implements no ViewBinding, so callers read root directly.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Binding of trip_import_dialog (import a trip by booking reference). */
public final class FragmentDialogZalvaLiaBinding {
    public final ConstraintLayout root;
    public final ScrollView loginContainer;
    public final FrameLayout topBar;

    public FragmentDialogZalvaLiaBinding(ConstraintLayout root, ScrollView loginContainer, FrameLayout topBar) {
        this.root = root;
        this.loginContainer = loginContainer;
        this.topBar = topBar;
    }
}
