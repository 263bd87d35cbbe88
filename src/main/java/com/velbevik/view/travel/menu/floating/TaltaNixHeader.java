package com.velbevik.view.travel.menu.floating;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.guide.TaltaNixState;
import app.image.ImageViewController;

/**
 * Header of the trip menu: the trip's name and dates, and the client logo. It keeps the menu state
 * it last showed, which the menu actions read to apply the trip's lock.
 */
public final class TaltaNixHeader {
    public TaltaNixState state;
    public final TextView titleView;
    public final TextView subtitleView;
    /** The client logo; the image tasks show it with the default client icon. */
    public final ImageViewController iconView;
    public final ImageViewController imageController;

    public TaltaNixHeader(TextView titleView, TextView subtitleView, ImageViewController logo) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = logo;
        this.imageController = logo;
    }

    public void bind(TaltaNixState state, Context context) {
        this.state = state;
        titleView.setText(state.name);
        subtitleView.setText(state.subtitle);
        subtitleView.setVisibility(state.subtitle == null || state.subtitle.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
