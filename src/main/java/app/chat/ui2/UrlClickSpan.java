/*
 * Link span for message text that passes a tapped URL to the owning holder's callback only when it
 * passes isValidHttpUrl, and draws the link underlined.
 */
package app.chat.ui2;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import app.util3.AppUtils;

public final class UrlClickSpan extends ClickableSpan {

    public final MessageViewHolder owner;
    public final URLSpan span;

    public UrlClickSpan(MessageViewHolder hlr, URLSpan span) {
        this.owner = hlr;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        String url = span.getURL();

        // URLs that fail the check are dropped silently, so the callback never receives them.
        if(!AppUtils.isValidHttpUrl(url)) {
            return;
        }

        owner.callback.onUrlClicked(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
