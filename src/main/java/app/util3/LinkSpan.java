/*
 * A clickable span that draws its link underlined in a given colour. On a tap it hands the URL to
 * a UrlClickListener only when AppUtils.isValidHttpUrl accepts it, and ignores any other URL.
 */
package app.util3;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
	public final URLSpan			urlSpan;
	public final UrlClickListener				listener;
	public final int						color;

	public LinkSpan(URLSpan span, UrlClickListener listener, int linkColor) {
		this.urlSpan = span;
		this.listener = listener;
		color = linkColor;
	}

	@Override
	public void onClick(View view) {
		String url = urlSpan.getURL();
		if (!AppUtils.isValidHttpUrl(url)) return;
		listener.onUrlClicked(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(true);
		ds.setColor(color);
	}
}
