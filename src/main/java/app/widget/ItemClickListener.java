/*
 * Receives the view a FloatingMenu tap resolves to: the fab or a sub item.
 */
package app.widget;

import android.view.View;

public interface ItemClickListener
{
    void onItemClick(final View view);
}
