package views;

import android.view.View;
import android.view.ViewGroup;

/** A view-backed helper: shown or hidden as a whole, prepared before its work starts, attached into a parent. */
public interface VisibilityDelegate {
    void setVisibility(int visibility);

    void onPrepare();

    void attach(View view, ViewGroup parent);
}
