/*
 * Clickable text span that forwards clicks to a ClickDispatcher and draws its text underlined in a
 * fixed colour.
 */
package app.util3;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import priritia.ClickDispatcher;

public final class LinkClickSpan extends ClickableSpan {
    public final ClickDispatcher listener;
    public final int color;

    public LinkClickSpan(ClickDispatcher listener, int color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public final void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Replaces the text's normal colour for the span's range with the colour int given at
        // construction.
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
