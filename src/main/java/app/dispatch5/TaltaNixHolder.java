/*
 * Carries one TaltaNixActivity reference, fixed at construction and read through the public field.
 */
package app.dispatch5;

import com.velbevik.view.travel.menu.floating.TaltaNixActivity;

public final class TaltaNixHolder
{
    public final TaltaNixActivity activity;

    public TaltaNixHolder(final TaltaNixActivity activity) {
        super();
        this.activity = activity;
    }
}
