/*
 * Card holder that adds no views or behaviour to GuideCardHolder.
 */
package app.guides.holder;

import android.view.View;

public final class EmptyViewHolder extends GuideCardHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
