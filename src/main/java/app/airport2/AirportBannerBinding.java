package app.airport2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the airport banner (airport_banner include): its ConstraintLayout root, the back
 * button's binding and the departure text view.
 */
public final class AirportBannerBinding implements ViewBinding {
    public final int kind;
    public final ConstraintLayout root;
    public final Object nestedBinding;
    public final Object textView;

    public AirportBannerBinding(ConstraintLayout root, Object nestedBinding, Object textView, int kind) {
        this.kind = kind;
        this.root = root;
        this.nestedBinding = nestedBinding;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
