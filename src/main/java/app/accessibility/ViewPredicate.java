/*
 * Decides whether an action applies to a given view, as held by a descriptor's filter.
 */
package app.accessibility;

import android.view.View;

public interface ViewPredicate {

    boolean isApplicable(View view);
}
