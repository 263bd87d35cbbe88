/*
 * Binds the back bar. bind takes the back button from the view's children, or the view itself when
 * it is an IconTextView, and throws when neither is found.
 */
package toolbar;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;

/** The included back bar; {@link #secondary} is its back button. */
public final class BackBarBinding implements ViewBinding {
    public final View root;
    public final Object secondary;

    public BackBarBinding(View root, Object secondary) {
        this.root = root;
        this.secondary = secondary;
    }

    public static BackBarBinding bind(View view) {
        // An IconTextView passed in serves as both root and back button.
        View back = view instanceof IconTextView ? view : view.findViewById(R.id.backBtn);
        if (back == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.backBtn)));
        }
        return new BackBarBinding(view, back);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
