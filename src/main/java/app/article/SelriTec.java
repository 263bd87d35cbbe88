/*
 * Loads one point of interest by page id in the background, prepares its description for display,
 * and posts the result to the ArticleViewModel. The detail query uses the width, height and
 * full-text flag, and a failed query or empty cursor gives null. When stripHtml or the record's
 * showFullDescription is set, the HTML is reformatted and stored in address. Otherwise its tags
 * are removed, and at most 2000 characters become a Spanned in formattedDescription.
 */
package app.article;

import android.database.Cursor;
import android.text.Spanned;

import app.parcel.BackgroundTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.TripDatabase;

import app.util3.StringUtils;

import app.poi2.PointOfInterest2;
import app.schedule2.WebUtils;

public final class SelriTec extends BackgroundTask {
	public final boolean fullText;
	public final int height;
	public final int pageId;
	public final boolean stripHtml;
	public final int width;

	public SelriTec(ArticleViewModel viewModel, int pageId, int width, int height, boolean full,
			boolean stripHtml) {
		this.viewModel = viewModel;
		this.pageId = pageId;
		this.width = width;
		this.height = height;
		this.fullText = full;
		this.stripHtml = stripHtml;
	}

	@Override
	public final Object loadInBackground() {
		// Page ids below 1 return null without opening the database.
		if (pageId < 1) {
			return null;
		}
		final int therePoint = this.width, thereX = this.height;
		final boolean full = this.fullText;
		final TripDatabase database = TripDatabase.getInstance(this.viewModel.appContext);
		PointOfInterest2 poi;
		try {
			final Cursor cur = PointOfInterest2.queryPoiDetails(pageId, therePoint, thereX, full,
					database);
			try {
				// The cursor is closed in finally, whether or not building the record throws.
				poi = (null == cur || !cur.moveToFirst()) ? null
						: PointOfInterest2.fromFullCursor(cur, database);
			} finally {
				if (null != cur) {
					cur.close();
				}
			}
		} catch (Throwable t) {
			// a failed query is treated as no result
			poi = null;
		}
		if (null != poi) {
			final String source = poi.descriptionHtml;
			String str = null;
			if (this.stripHtml || poi.showFullDescription) {
				if (!StringUtils.isBlank(source)) {
					try {
						String html = source;
						final Matcher matcher = WebUtils.h2Pattern.matcher(html);
						// Every occurrence of each heading text captured by h2Pattern is replaced
						// with its upper-case form; quoting keeps regex characters in that text
						// literal.
						while (matcher.find()) {
							final String group = matcher.group(1);
							html = html.replaceAll(Pattern.quote(group),
									Matcher.quoteReplacement(group.toUpperCase()));
						}
						// Headings get nested small tags, list items become a line break and a
						// bullet, table rows become breaks and cells become em spaces; any
						// exception leaves str null.
						str = StringUtils.normalizeHtml(html.replaceAll("<h2>", "<h2> <small><small><small>")
								.replaceAll("</h2>", "</small></small></small></font></h2>")
								.replaceAll("<li>", "<br/>&#8226; ").replaceAll("</li>", ""))
								.replaceAll("</tr>", "").replaceAll("<tr>", "<br>")
								.replaceAll("<td>", "&emsp;").replaceAll("</td>", " ").trim();
					} catch (Exception e) {
					}
				}
				// address is set even when the description is blank or reformatting throws, so it
				// can end up null.
				poi.address = str;
			} else {
				Spanned spanned = null;
				try {
					if (!StringUtils.isBlank(source)) {
						final String plain = source;
						// The lazy match with DOTALL removes each tag, even one spanning lines,
						// but keeps the text between tags; for example, "<b>Hi</b> there" becomes
						// "Hi there".
						final Matcher htmlMatcher = Pattern.compile("<.*?>", Pattern.DOTALL)
								.matcher(plain);
						final StringBuffer buffer = new StringBuffer();
						while (htmlMatcher.find()) {
							htmlMatcher.appendReplacement(buffer, "");
						}
						htmlMatcher.appendTail(buffer);
						str = StringUtils.normalizeHtml(WebUtils.htmlLineBreaks(buffer.toString())).trim();
						// Text longer than 2000 characters is cut before it is converted.
						spanned = StringUtils.htmlToSpanned(str.substring(0, Math.min(str.length(), 2000)));
					}
				} catch (Exception e) {
				}
				poi.formattedDescription = spanned;
			}
		}
		return poi;
	}

	@Override
	public final void deliverResult(Object obj) {
		PointOfInterest2 data = (PointOfInterest2) obj;
		this.viewModel.post(data);
	}

	public final ArticleViewModel viewModel;
}
