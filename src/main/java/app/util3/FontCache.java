/*
 * Loads typefaces from the app's font assets and keeps them for reuse. Named fonts go in a map
 * keyed by file name, and fixed glyph and text fonts go in static fields filled on first request.
 * A Context is needed only to open assets; once a font is held, later calls return it without
 * touching assets.
 */
package app.util3;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.globus.avalon.guides.R;

import java.util.HashMap;

public abstract class FontCache {
	public static Typeface mtripFont;
	public static Typeface subjectsFont;
	public static Typeface climaconsFont;
	public static Typeface ancillariesFont;
	public static Typeface spareFont;
	public static Typeface expensesFont;
	public static Typeface spareFont2;
	public static Typeface spareFont3;
	public static final HashMap<String, Typeface> cache = new HashMap<>();

	/**
	 * A font that fails to load yields Typeface.DEFAULT without being stored, so the next call for
	 * that name tries the asset again.
	 */
	public static Typeface loadFont(Context context, String fontName) {
		try {
			Typeface tf = cache.get(fontName);
			if (tf == null) {
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
				cache.put(fontName, tf);
			}
			return tf;
		} catch (Exception e) {
			return Typeface.DEFAULT;
		}
	}

	/**
	 * Reads the fontFileName attribute from the style resource viewId and loads that file. The
	 * typed array is closed when done, and any failure gives Typeface.DEFAULT.
	 */
	public static Typeface loadFontFromAttr(int viewId, Context c) {
		try (TypedArray arr = c.obtainStyledAttributes(viewId, new int[] { R.attr.fontFileName })) {
			return FontCache.loadFont(c, arr.getString(0));
		} catch (Exception e) {
			return Typeface.DEFAULT;
		}
	}

	public static Typeface getAncillariesFont(Context context) {
		// Stays null after a failed load, so each call retries until the asset opens.
		if (ancillariesFont == null) {
			try {
				ancillariesFont = Typeface.createFromAsset(context.getAssets(), "fonts/mtrip-ancillaries.ttf");
			} catch (Exception ignored) { }
		}
		return ancillariesFont;
	}

	public static Typeface getExpensesFont(Context context) {
		if (expensesFont == null) {
			try {
				expensesFont = Typeface.createFromAsset(context.getAssets(), "fonts/expenses.ttf");
			} catch (Exception ignored) { }
		}
		return expensesFont;
	}

	public static Typeface getMtripFont(Context c) {
		if (mtripFont == null) {
			try {
				mtripFont = Typeface.createFromAsset(c.getAssets(), "fonts/mtrip.ttf");
			} catch (Exception ignored) { }
		}
		return mtripFont;
	}

	/**
	 * The text face set beside the glyph fonts (the Muli regular face the HTML pages also use);
	 * null while loading fails, retried on the next call.
	 */
	public static Typeface getSymbolFont(Context context) {
		if (spareFont == null) {
			try {
				spareFont = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Regular.ttf");
			} catch (Exception ignored) { }
		}
		return spareFont;
	}

	/**
	 * The glyph font the icon text views draw with.
	 */
	public static Typeface getIconFont(Context c) {
		return getMtripFont(c);
	}

	public static Typeface getFont(Context c) {
		return getMtripFont(c);
	}

	public static Typeface getSubjectsFont(Context context) {
		if (subjectsFont == null) {
			try {
				subjectsFont = Typeface.createFromAsset(context.getAssets(), "fonts/mtrip-subjects.ttf");
			} catch (Exception ignored) { }
		}
		return subjectsFont;
	}

	public static Typeface getClimaconsFont(Context context) {
		if (climaconsFont == null) {
			try {
				climaconsFont = Typeface.createFromAsset(context.getAssets(), "fonts/Climacons.ttf");
			} catch (Exception ex) {
				climaconsFont = Typeface.DEFAULT;
			}
		}
		return climaconsFont;
	}
}
