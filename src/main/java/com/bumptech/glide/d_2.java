/*
 * Static helpers for a map-based guide app. They render poi balloons and map markers by inflating
 * a layout, filling it, then measuring, laying out and snapshotting it into a BitmapDrawable. They
 * also show dialogs through a LifecycleOwner, returning quietly when no context or FragmentManager
 * is available, and adapt Guava and Task futures. Smaller helpers do integer and bit-stream
 * arithmetic and read and update picture-suggestion rows. The only shared state is the lazily
 * created LifecycleHelper and MainThreadHandler singletons, and the short-named statics at the end
 * delegate one-for-one to the longer-named helpers.
 */
package com.bumptech.glide;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.dialog.AlertDialogFragment;
import app.dialog.BaseAlertDialogFragment;
import app.dialog.WaitingDialogFragment;
import app.guide.sync.GuideSyncHelper;
import event.EventRecord;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import org.mapsforge.android.maps.TypedHolder;
import app.image.ImageViewController;
import helpers.LifecycleHelper;
import helpers.MainThreadHandler;
import app.parcel.TaggedHolder;
import app.poi2.ExtendedPointOfInterest;
import app.poi2.PointOfInterest;
import app.support.TripHelper;
import app.text2.Predicate2;
import app.travel.model.InfoSection;
import time.TimeUtils;
import androidx.work.Data;
import app.trip.util.TripUtils;
import util.AppUtils;
import app.util3.FontCache;
import app.util3.GeoUtils;
import map.overlay.DrawableItem;
import com.google.android.gms.tasks.Task;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import zip.SplitFileFilter;

import com.globus.avalon.guides.R;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.velbevik.osm.views.MarkerItineraryVector;
import com.velbevik.osm.views.MarkerVector;
import com.velbevik.view.component.PositionImageView;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.ScoreColorTextView;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.Projection;

import app.text.SqlFormatter;
import bitstream.BitReader;
import v1.ColorUtils;
import com.google.common.base.Preconditions;
import androidx.core.content.ContextCompat;

public abstract class d_2 {

	/**
	 * Converts the geographic gap into screen pixels. distanceTo gives metres, and dividing by the
	 * metres per pixel at the pair's mean latitude gives pixels. The result is true only beyond
	 * 50000 px: for example, 1,000 km at 10 m/px is 100000 px, so true.
	 */
	public static boolean isLongDistance(Projection projection, LatLng latLng, LatLng latLng2) {
		return latLng.distanceTo(latLng2) / projection.getMetersPerPixelAtLatitude((latLng.getLatitude() + latLng2.getLatitude()) / 2.0) > 50000.0d;
	}

	/**
	 * Null maps to Guava's shared null future instead of a new wrapper.
	 */
	public static ListenableFuture immediateFuture(Object obj) {
		return Futures.immediateFuture(obj);
	}

	/**
	 * Fills a balloon layout in place. The poi's capacity value becomes the icon box background
	 * colour, its symbol is drawn with the given typeface, and its title fills the title view. A
	 * null poi or view does nothing. The icon box, icon and title views must exist or a
	 * NullPointerException follows; the rating view is optional.
	 */
	public static void fillSubjectBalloon(PointOfInterest poi, Typeface typeface, View view) {
		if (poi == null || view == null) {
			return;
		}
		view.findViewById(R.id.iconSubject1BkgLL).setBackgroundColor(poi.capacity);
		TextView textView = (TextView) view.findViewById(R.id.iconSubject1ITV);
		textView.setTypeface(typeface);
		textView.setText(poi.symbol);
		((TextView) view.findViewById(R.id.balloon_item_title)).setText(poi.title);
		RatingTextView ratingTextView = (RatingTextView) view.findViewById(R.id.poiRatingBarRB);
		// The rating is set only for open pois. Unlike the two fillers below, a closed poi leaves
		// the rating view as it was rather than hiding it.
		if (poi.open && ratingTextView != null) {
			ratingTextView.setRating(poi.rating);
		}
	}

	/**
	 * Fills the photo balloon. An ImageViewController is built from two fractional dimension
	 * resources and the photo view, and a TaggedHolder for the poi is registered as its image
	 * callback. The title and address go into their text views, and the rating follows the open
	 * rule below.
	 */
	public static void fillPoiBalloon(PointOfInterest poi, Typeface typeface, View view) {
		if (poi == null || view == null) {
			return;
		}
		PositionImageView photoView;
		// The photo view is assigned inside the argument list, so it is bound before the symbol
		// call on the next statement uses it.
		ImageViewController imageViewController = new ImageViewController(
				AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()),
				AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()),
				photoView = (PositionImageView) view.findViewById(R.id.photoIV));
		photoView.setSymbolTypeface(poi.symbol, typeface);
		// The false and 16 are handed to TaggedHolder unchanged, alongside the poi and the
		// controller that drives loading.
		imageViewController.setImageCallBack(new TaggedHolder(poi, imageViewController, false, 16));
		((TextView) view.findViewById(R.id.balloon_item_title)).setText(poi.title);
		((TextView) view.findViewById(R.id.poiCategoryTV)).setText(poi.address);
		RatingTextView ratingTextView = (RatingTextView) view.findViewById(R.id.poiRatingBarRB);
		// For a closed poi, the rating view (if present) becomes INVISIBLE (4). Unlike GONE, this
		// keeps its space in the layout, so the balloon keeps the same size whether or not a
		// rating shows.
		if (!poi.open || ratingTextView == null) {
			if (ratingTextView != null) {
				ratingTextView.setVisibility(4);
				return;
			}
			return;
		}
		ratingTextView.setRating(poi.rating);
	}

	/**
	 * Same filling as the photo balloon, but without image loading: only the symbol is drawn into
	 * the photo view.
	 */
	public static void fillSpotBalloon(ExtendedPointOfInterest extendedPointOfInterest, Typeface typeface, View view) {
		if (extendedPointOfInterest == null || view == null) {
			return;
		}
		((PositionImageView) view.findViewById(R.id.photoIV)).setSymbolTypeface(extendedPointOfInterest.symbol, typeface);
		((TextView) view.findViewById(R.id.balloon_item_title)).setText(extendedPointOfInterest.title);
		((TextView) view.findViewById(R.id.poiCategoryTV)).setText(extendedPointOfInterest.address);
		RatingTextView ratingTextView = (RatingTextView) view.findViewById(R.id.poiRatingBarRB);
		// The same rule applies: open pois get their rating, and closed pois hide an existing
		// rating view while keeping its space.
		if (!extendedPointOfInterest.open || ratingTextView == null) {
			if (ratingTextView != null) {
				ratingTextView.setVisibility(4);
				return;
			}
			return;
		}
		ratingTextView.setRating(extendedPointOfInterest.rating);
	}

	/**
	 * Rebuilds the score list of a balloon. The poi's street holds comma-separated
	 * "id---###---score" lines, one row per filter. Its city, region and zoomLevel fill the
	 * composite row shown above those rows.
	 */
	public static void fillScoreRows(ExtendedPointOfInterest poiData, View view) {
		if (poiData == null || view == null) {
			return;
		}
		ViewGroup scoresLayout = (ViewGroup) view.findViewById(R.id.scoresLL);
		// Clearing runs before the blank check, so repeated calls replace rows instead of
		// appending. A blank street therefore leaves an empty list rather than stale rows.
		scoresLayout.removeAllViews();
		String streetData = poiData.street;
		if (AppUtils.isBlank(streetData)) {
			return;
		}
		// String.split drops trailing empty strings. Input made only of commas, such as ",,",
		// yields a zero-length array, which the next check catches.
		String[] scoreLines = streetData.split(",");
		if (scoreLines.length < 1) {
			return;
		}
		Context ctx = view.getContext();

		// Set composite row
		AppUtils.setTextViewText(poiData.city, R.id.compositeTitleTV, view, null);
		// The composite title and description come from city and region, with no fallback text,
		// since the last argument is null.
		AppUtils.setTextViewText(poiData.region, R.id.compositeDescriptionTV, view, null);
		// zoomLevel serves as the composite score: formatted digits for the text and scoreColor
		// for the background. For example, 75 gives rgb(126,217,0).
		int zoomLevel = poiData.zoomLevel;
		String formattedScore = AppUtils.formatArabicNumber(zoomLevel, ctx);
		AppUtils.setTextViewText(formattedScore, R.id.compositeScoreTV, view, null);
		ScoreColorTextView compositeTV = (ScoreColorTextView) view.findViewById(R.id.compositeScoreTV);
		compositeTV.setBackgroundColor(scoreColor(poiData.zoomLevel));
		compositeTV.setScore(poiData.zoomLevel);
		// The same formatted text is set again directly on the ScoreColorTextView, after setScore
		// has run on it.
		formattedScore = AppUtils.formatArabicNumber(zoomLevel, ctx);
		compositeTV.setText(formattedScore);

		// Safety rows in the filter list's order (ScoreFilter positions).
		Arrays.sort(scoreLines, (first, second) -> Integer.compare(scorePosition(first), scorePosition(second)));

		for (String line : scoreLines) {
			// A line without the separator leaves parts of length one and throws
			// ArrayIndexOutOfBoundsException; a non-numeric part throws NumberFormatException.
			// Either is caught and only that row is left out.
			try {
				String[] parts = line.split("---###---");
				scoresLayout.addView(createSafetyRow(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), scoresLayout));
			} catch (Exception e) {
			}
		}
	}

	/** The ScoreFilter position of a "id---###---score" line; unknown or malformed ids sort last. */
	private static int scorePosition(String line) {
		// An empty or non-numeric id throws NumberFormatException and sorts last. Otherwise the
		// filter list is scanned in order and the first filter with a matching id gives the
		// position.
		try {
			int id = Integer.parseInt(line.split("---###---")[0]);
			for (app.trip.model2.ScoreFilter filter : app.trip.model2.ScoreFilter.filters) {
				if (filter.id == id) {
					return filter.position;
				}
			}
		} catch (NumberFormatException e) {
			// sorts last
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Creates the single LifecycleHelper on first use and stores it in its static field. The
	 * unlocked read serves every later call, and the repeated null check inside the lock stops two
	 * threads that both saw null from each creating one.
	 */
	public static LifecycleHelper getLifecycleInstance() {
		if (LifecycleHelper.instance != null) {
			return LifecycleHelper.instance;
		}
		// Double-checked locking
		synchronized (LifecycleHelper.class) {
			if (LifecycleHelper.instance == null) {
				LifecycleHelper.instance = new LifecycleHelper();
			}
		}
		return LifecycleHelper.instance;
	}

	/**
	 * Base-2 logarithm of a positive int with the mode fixed to UNNECESSARY, so x must be a power
	 * of two. For example, 8 gives 3 and 1 gives 0. A value like 6 throws ArithmeticException, and
	 * x of zero or less throws IllegalArgumentException naming the value.
	 */
	public static int log2RoundingMode(int x) {
		RoundingMode mode = RoundingMode.UNNECESSARY;
		if (x <= 0) {
			throw new IllegalArgumentException(SqlFormatter.wrap(x, "x (", ") must be > 0"));
		}
		switch (mode) {
			case UNNECESSARY:
				// x & (x - 1) clears the lowest set bit, so it is zero only for powers of two: 8 &
				// 7 is 0, but 6 & 5 is 4.
				checkRoundingNecessary((x > 0) & ((x & (x - 1)) == 0));
				// fall through
			case DOWN:
			case FLOOR:
				// For a positive int, the highest set bit's index is 31 minus its leading zeros: 8
				// has 28 leading zeros, giving 3.
				return (31 - Integer.numberOfLeadingZeros(x));
			case UP:
			case CEILING:
				// Ceiling is the bit length of x - 1: for 5, x - 1 = 4 has 29 leading zeros, so 32
				// - 29 = 3.
				return (32 - Integer.numberOfLeadingZeros(x - 1));
			case HALF_DOWN:
			case HALF_UP:
			case HALF_EVEN:
				int z = Integer.numberOfLeadingZeros(x);
				int leadingBit = 31 - z;
				// 0xB504F333 is floor(sqrt(2) * 2^31)
				int cmp = 0xB504F333 >>> z;
				// The sqrt(2) threshold is shifted to x's magnitude. When x exceeds it, cmp - x is
				// negative and its top bit adds one. For x = 3, cmp is 2, so 1 + 1 = 2; for x = 5,
				// cmp is 5, so the result stays 2.
				return leadingBit + ((cmp - x) >>> 31);
			default:
				throw new AssertionError();
		}
	}

	/**
	 * Uses the same first-use creation and locking as the lifecycle helper. The instance wraps a
	 * Handler on the main looper, so work posted through it runs on the UI thread whichever thread
	 * asks.
	 */
	public static MainThreadHandler getMainHandlerInstance() {
		if (MainThreadHandler.sharedHelper != null) {
			return MainThreadHandler.sharedHelper;
		}
		// Double-checked locking
		synchronized (MainThreadHandler.class) {
			if (MainThreadHandler.sharedHelper == null) {
				MainThreadHandler.sharedHelper = new MainThreadHandler(new Handler(Looper.getMainLooper()));
			}
		}
		return MainThreadHandler.sharedHelper;
	}

	/**
	 * Reads an escape-coded value. First a bits1-wide field is read. If it is all ones, a
	 * bits2-wide field is added, and if that is also all ones, a bits3-wide field is added too.
	 * With widths 5, 8 and 16, the reading 12 gives 12; 31 then 40 gives 71; 31, 255, then 3 gives
	 * 289.
	 */
	public static int readSizedValue(BitReader reader, int bits1, int bits2, int bits3) {
		int maxBits = Math.max(Math.max(bits1, bits2), bits3);
		// Widths above 31 would push 1 << bits past the int sign bit, so they fail here with
		// IllegalArgumentException.
		Preconditions.checkArgument(maxBits <= 31);
		int max1 = (1 << bits1) - 1;
		int max2 = (1 << bits2) - 1;
		// The sum is discarded. The call only throws ArithmeticException when the largest
		// reachable value, max1 + max2 + 2^bits3, would overflow an int.
		Math.addExact(Math.addExact(max1, max2), 1 << bits3);
		// Each field is read only if enough bits remain. Otherwise -1 is returned at once, and
		// bits already consumed are not given back.
		if (reader.remainingBits() < bits1) return -1;
		int value1 = reader.readBits(bits1);
		if (value1 == max1) {
			if (reader.remainingBits() < bits2) return -1;
			int value2 = reader.readBits(bits2);
			value1 += value2;
			if (value2 == max2) {
				if (reader.remainingBits() < bits3) return -1;
				int value3 = reader.readBits(bits3);
				value1 += value3;
			}
		}
		return value1;
	}

	/**
	 * Sets the already-suggested flag on one picture row, so queryPictureSuggestions, which asks
	 * for that flag at 0, stops returning it. The id is bound as a string argument to the rowid
	 * match.
	 */
	public static void markPictureSuggested(int pictureId, DatabaseAccessor accessor) {
		ContentValues values = new ContentValues();
		values.put("ZALREADYSUGGESTED", 1);
		accessor.updateRows("zpicture", "rowid=?", values, new String[]{"" + pictureId});
	}

	/**
	 * Applies attribute bits from a byte array to a file according to the host OS name. Windows
	 * reads DOS flags from byte 0; names containing "mac" or "nux" read POSIX permissions from
	 * bytes 2 and 3; any other OS changes nothing. Null or empty arrays do nothing, and the POSIX
	 * branch needs at least four bytes.
	 */
	public static void applyFileAttributes(Path path, byte[] arr) {
		if (arr == null || arr.length == 0) return;
		String os = System.getProperty("os.name");
		if (os.toLowerCase().contains("win")) {
			// Byte 0 holds read-only in bit 0, hidden in bit 1, system in bit 2 and archive in bit
			// 5. A zero byte skips the view entirely, so existing flags stay; NOFOLLOW_LINKS makes
			// a link's own attributes the target.
			if (arr[0] != 0) {
				LinkOption[] lo = new LinkOption[]{LinkOption.NOFOLLOW_LINKS};
				DosFileAttributeView doView = Files.getFileAttributeView(path, DosFileAttributeView.class, lo);
				// Files.getFileAttributeView returns null when the file system offers no DOS
				// attributes; in that case nothing is set.
				if (doView != null) {
					try {
						doView.setReadOnly(testBit(0, arr[0]));
						doView.setHidden(testBit(1, arr[0]));
						doView.setSystem(testBit(2, arr[0]));
						doView.setArchive(testBit(5, arr[0]));
					} catch (IOException ioe) {
					}
				}
			}
		} else if (!os.toLowerCase().contains("mac") && !os.toLowerCase().contains("nux")) {
		} else { // unix/mac format
			// Bytes 2 and 3 form a little-endian 16-bit mode whose low nine bits are the rwx
			// triplets. Bit 0 of byte 3 is owner read, and byte 2 runs from owner write at bit 7
			// to others execute at bit 0. Mode 0644 (0x1A4) arrives as 0xA4 and 0x01 and gives
			// rw-r--r--.
			if (arr[2] != 0 || arr[3] != 0) {
				try {
					HashSet<PosixFilePermission> pfpSet = new HashSet();
					addPermissionIfSet(arr[3], 0, pfpSet, PosixFilePermission.OWNER_READ);
					addPermissionIfSet(arr[2], 7, pfpSet, PosixFilePermission.OWNER_WRITE);
					addPermissionIfSet(arr[2], 6, pfpSet, PosixFilePermission.OWNER_EXECUTE);
					addPermissionIfSet(arr[2], 5, pfpSet, PosixFilePermission.GROUP_READ);
					addPermissionIfSet(arr[2], 4, pfpSet, PosixFilePermission.GROUP_WRITE);
					addPermissionIfSet(arr[2], 3, pfpSet, PosixFilePermission.GROUP_EXECUTE);
					addPermissionIfSet(arr[2], 2, pfpSet, PosixFilePermission.OTHERS_READ);
					addPermissionIfSet(arr[2], 1, pfpSet, PosixFilePermission.OTHERS_WRITE);
					addPermissionIfSet(arr[2], 0, pfpSet, PosixFilePermission.OTHERS_EXECUTE);
					// The set replaces the file's permissions, so any permission whose bit is
					// clear is removed from the file.
					Files.setPosixFilePermissions(path, pfpSet);
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Moves longitude a by a full turn so that it lies within 180 degrees of b, letting
	 * interpolation between them cross the antimeridian the short way. For example, a = -170 and b
	 * = 170 gives a = 190, 20 degrees from b. Only one turn is applied, so inputs must already be
	 * within 540 degrees of each other.
	 */
	public static float unwrapLongitude(float a, float b) {
		double diff = b - a;

		if (diff > 180) {
			a += 360;
		} else if (diff < -180) {
			a -= 360;
		}

		return a;
	}

	/** Shows the string as a toast (duration Toast.LENGTH_SHORT 0 or LENGTH_LONG 1); nothing without a context. */
	public static void show(int resId, Context context, int duration) {
		if (context != null) {
			Toast.makeText(context, resId, duration).show();
		}
	}

	/**
	 * Not cancelable, and since finish is passed as true, showDialog shows it without the
	 * "loading" tag. Callers pass two button texts, the message and an extra string; the dialog id
	 * reaches createArguments first.
	 */
	public static void showSimpleDialog(int i, String str, String str2, String str3, String str4, LifecycleOwner owner) {
		showDialog(i, str, str2, str3, str4, "loading", false, true, owner);
	}

	public static void showDialog(int i, String str, String str2, String str3, String str4, String tag, boolean cancelable, boolean finish, LifecycleOwner owner) {
		FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(owner);
		if (fragmentManager == null) {
			return;
		}
		// With finish set, the dialog is shown untagged and the last createArguments flag is true.
		// Otherwise it is shown under tag with that flag false. A missing FragmentManager means no
		// dialog at all.
		if (finish) {
			AlertDialogFragment.showDialog(AlertDialogFragment.createArguments(i, null, str, null, str2, str3, str4, null, cancelable, false, true), null, fragmentManager);
		} else {
			AlertDialogFragment.showDialog(AlertDialogFragment.createArguments(i, null, str, null, str2, str3, str4, null, cancelable, false, false), tag, fragmentManager);
		}
	}

	/**
	 * One-button message dialog: only the button text and message slots of createArguments are
	 * filled, and it cannot be cancelled. It returns silently when the owner yields no
	 * FragmentManager.
	 */
	public static void showInfoDialog(int i, String str, String str2, LifecycleOwner owner) {
		FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(owner);
		if (fragmentManager == null) {
			return;
		}
		AlertDialogFragment.showDialog(AlertDialogFragment.createArguments(i, null, null, null, str, str2, null, null, false, false, true), null, fragmentManager);
	}

	/**
	 * Shows a translucent waiting dialog under tag "loading".
	 * BaseAlertDialogFragment.showFragmentSafely is first called with the same FragmentManager and
	 * tag.
	 */
	public static void showProgressDialog(int i, String str, String str2, LifecycleOwner owner) {
		FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(owner);
		if (fragmentManager == null) {
			return;
		}
		BaseAlertDialogFragment.showFragmentSafely(fragmentManager, "loading");
		WaitingDialogFragment waitingDialog = new WaitingDialogFragment();
		waitingDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
		// The id, button text and message travel as fragment arguments under fixed keys, and
		// KY_DATA is always the empty string here.
		Bundle bundle = new Bundle();
		bundle.putInt("facebook-session", i);
		bundle.putString("KEY_BTN_POSITIVE", str);
		bundle.putString("KY_DATA", "");
		bundle.putString("KY_TEXT", str2);
		waitingDialog.setArguments(bundle);
		waitingDialog.show(fragmentManager, "loading");
	}

	/**
	 * Asks to confirm abandoning a one-time download under id 57900, with Cancel and OK texts. The
	 * given string travels as the extra value.
	 */
	public static void showAbortDownloadDialog(String str, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showSimpleDialog(57900, context.getString(R.string.Cancel), context.getString(R.string.OK), context.getString(R.string.This_one_time_download_is_required_to_run_the_guide___Are_you_sure_you_want_to_abort_the_download__), str, owner);
	}

	/**
	 * The message is the localized error text plus the detail in parentheses on a new line;
	 * nonNullOr turns a null detail into "()". Both a context and a FragmentManager are needed, or
	 * nothing is shown.
	 */
	public static void showErrorDialog(String str, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(owner);
		if (fragmentManager == null) {
			return;
		}
		AlertDialogFragment.showDialog(AlertDialogFragment.createArguments(56600, null, null, null, context.getString(R.string.OK), context.getString(R.string.An_error_has_occured__please_try_later) + "\n(" + AppUtils.nonNullOr(str, "") + ")", null, null, false, false, true), null, fragmentManager);
	}

	/**
	 * Resolves the string resource and shows it with an OK button under id 56200. The context is
	 * looked up again before building the OK label, and either lookup failing shows nothing.
	 */
	public static void showResourceMessage(int i, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		if (TripHelper.getFragmentManagerOf(owner) == null) {
			return;
		}
		String string = context.getString(i);
		Context context2 = TripHelper.getContextOf(owner);
		if (context2 == null) {
			return;
		}
		showInfoDialog(56200, context2.getString(R.string.OK), string, owner);
	}

	/**
	 * Same dialog and id 56200 as showResourceMessage, but for a ready string.
	 */
	public static void showOkMessage(String str, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showInfoDialog(56200, context.getString(R.string.OK), str, owner);
	}

	/**
	 * The title is always the localized missing-information text; only the message comes from the
	 * resource.
	 */
	public static void showMissingInfoDialog(int i, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showTitledDialog(context.getString(R.string.Missing_informations), context.getString(i), owner);
	}

	public static void showResourceTitledDialog(int i, int i2, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showTitledDialog(context.getString(i), context.getString(i2), owner);
	}

	/**
	 * Every titled helper ends here, and the OK label is always localized. With no context or no
	 * FragmentManager, nothing is shown.
	 */
	public static void showTitledDialog(String str, String str2, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(owner);
		if (fragmentManager == null) {
			return;
		}
		AlertDialogFragment.showMessage(str, context.getString(R.string.OK), str2, fragmentManager);
	}

	/**
	 * Converts event records into Bundles in the same order, each holding "event_type" and
	 * "event_timestamp". An empty list gives an empty list, and an element that is not an
	 * EventRecord throws ClassCastException.
	 */
	public static final ArrayList toEventBundles(ArrayList arrayList) {
		ArrayList arrayList2 = new ArrayList();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			EventRecord event = (EventRecord) arrayList.get(i);
			Bundle bundle = new Bundle();
			bundle.putInt("event_type", event.type);
			bundle.putLong("event_timestamp", event.timestamp);
			arrayList2.add(bundle);
		}
		return arrayList2;
	}

	/**
	 * The network is checked first, and offline shows only the "Later" no-network dialog. With no
	 * Data, a generic message appears under id 57400. Otherwise id 57000 is used, with the "BCD_1"
	 * string both inside the message and as the extra value.
	 */
	public static void showDownloadErrorDialog(Data downloadInfo, LifecycleOwner owner) {
		if (!checkNetworkAvailable(R.string.You_are_not_connected_to_the_Internet, owner)) {
			return;
		}
		if (downloadInfo == null) {
			Context context = TripHelper.getContextOf(owner);
			if (context == null) {
				return;
			}
			String string = context.getString(R.string.There_was_an_error_while_downloading_the_file___Please_try_again___If_it_continues_please_contact_mTrip_s_support_at_STRING, "support@company.example");
			Context context2 = TripHelper.getContextOf(owner);
			if (context2 == null) {
				return;
			}
			showSimpleDialog(57400, context2.getString(R.string.Cancel), context2.getString(R.string.OK), string, null, owner);
			return;
		}
		Context context3 = TripHelper.getContextOf(owner);
		if (context3 == null) {
			return;
		}
		showSimpleDialog(57000, context3.getString(R.string.Contact_us), context3.getString(R.string.try_again), context3.getString(R.string.There_was_an_error_while_downloading_the__STRING__file___Please_try_again___If_it_continues_please_contact_us_at_STRING, downloadInfo.getString("BCD_1"), "support@company.example"), downloadInfo.getString("BCD_1"), owner);
	}

	/**
	 * Guava calls onSuccess or onFailure on executor once the future completes, including when it
	 * has already completed.
	 */
	public static void addFutureCallback(ListenableFuture future, FutureCallback callback, Executor executor) {
		Futures.addCallback(future, callback, executor);
	}

	/**
	 * No-network dialog under id 56800, offering Settings and "try again" with the given message.
	 */
	public static void showNoNetworkSettingsDialog(int i, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(owner);
		if (fragmentManager == null) {
			return;
		}
		AlertDialogFragment.showAlertWithTitle(56800, context.getString(R.string.No_network_is_detected), context.getString(R.string.Settings), context.getString(R.string.try_again), context.getString(i), null, fragmentManager);
	}

	/**
	 * Adds pfp when bit i of b is set, counting bit 0 as the lowest. For example, b = 0xA4 with i
	 * = 7 adds it, while i = 6 does not.
	 */
	public static void addPermissionIfSet(byte b, int i, HashSet hashSet, PosixFilePermission pfp) {
		if (testBit(i, b)) hashSet.add(pfp);
	}

	/**
	 * Same dialog as showNoNetworkSettingsDialog, but under id 58600 with "Later" in place of "try
	 * again".
	 */
	public static void showNoNetworkLaterDialog(int i, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(owner);
		if (fragmentManager == null) {
			return;
		}
		AlertDialogFragment.showAlertWithTitle(58600, context.getString(R.string.No_network_is_detected), context.getString(R.string.Settings), context.getString(R.string.Later), context.getString(i), null, fragmentManager);
	}

	/**
	 * Makes the marker a square whose side is 12 dp plus the measured text width; blank text
	 * counts as zero width. Only the existing LayoutParams object is changed, so the view must
	 * already have one or this throws.
	 */
	public static void resizeMarkerView(MarkerVector view) {
		float measureText;
		int r;
		String str = view.text;
		if (AppUtils.isBlank(str)) {
			measureText = 0.0f;
		} else {
			measureText = view.paint.measureText(str);
		}
		// Adding 0.5 before the cast rounds the total: density 2 and a 30 px label give (int) 54.5
		// = 54.
		r = (int) (12.0f * view.getResources().getDisplayMetrics().density + 0.5f + measureText);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = r;
		layoutParams.height = r;
	}

	/**
	 * Message with a Cancel button under id 56600.
	 */
	public static void showCancelableMessage(FragmentActivity fragmentActivity, String str) {
		Context context = TripHelper.getContextOf(fragmentActivity);
		if (context == null) {
			return;
		}
		showInfoDialog(56600, context.getString(R.string.Cancel), str, fragmentActivity);
	}

	/** A future that completes with the task: its result, its failure, or cancelled. */
	public static ListenableFuture toAndroidFuture(Task source) {
		// Runnable::run makes the listener run directly on the thread that completes the task.
		// Cancellation is tested first, because a cancelled task is not successful and would
		// otherwise fall into the exception branch.
		return CallbackToFutureAdapter.getFuture(completer -> {
			source.addOnCompleteListener(Runnable::run, task -> {
				if (task.isCanceled()) {
					completer.setCancelled();
				} else if (task.isSuccessful()) {
					completer.set(task.getResult());
				} else {
					completer.setException(task.getException());
				}
			});
			// The string only labels the future in its toString output.
			return "toAndroidFuture";
		});
	}

	public static void showCancelResourceMessage(int i, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showCancelMessage(context.getString(i), owner);
	}

	/**
	 * Styles the marker inside an already inflated view. Any exception, such as the view lacking
	 * markerVector1 or it not being a MarkerVector, returns null instead of the view.
	 */
	public static View applyMarkerStyle(int i, String str, Typeface typeface, View view, float f) {
		try {
			MarkerVector markerView = (MarkerVector) view.findViewById(R.id.markerVector1);
			// A size of 0 or 1 keeps the marker's default text size; a null typeface keeps its
			// current one.
			if (f > 1.0f) {
				markerView.setTextSize(f);
			}
			markerView.applyMarker(i, str);
			if (typeface != null) {
				markerView.setTypeFace(typeface);
			}
			return view;
		} catch (Exception e) {
			return null;
		}
	}

	public static void showCancelMessage(String str, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showInfoDialog(56700, context.getString(R.string.Cancel), str, owner);
	}

	/**
	 * Returns false without any dialog when the owner has no context. When offline, it shows the
	 * Settings / "try again" dialog and returns false.
	 */
	public static boolean ensureNetworkOrShowDialog(int i, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return false;
		}
		if (!TripUtils.isNetworkAvailable(context)) {
			showNoNetworkSettingsDialog(i, owner);
			return false;
		}
		return true;
	}

	/**
	 * exc.getMessage() can be null, which concatenation prints as "null" inside the braces.
	 */
	public static void showExceptionDialog(Exception exc, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showTitledDialog(context.getString(R.string.Whoops__), context.getString(R.string.An_error_has_occured__please_try_later) + "\n{" + exc.getMessage() + "}", owner);
	}

	/**
	 * Same test as ensureNetworkOrShowDialog, but the offline dialog offers "Later".
	 * showDownloadErrorDialog uses this one.
	 */
	public static boolean checkNetworkAvailable(int i, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return false;
		}
		if (!TripUtils.isNetworkAvailable(context)) {
			showNoNetworkLaterDialog(i, owner);
			return false;
		}
		return true;
	}

	public static void showWhoopsResourceMessage(int i, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showWhoopsMessage(context.getString(i), owner);
	}

	/** The main-thread scheduler (CameraX's shared one). */
	public static ScheduledExecutorService getDefaultScheduler() {
		return androidx.camera.core.impl.utils.executor.CameraXExecutors.mainThreadExecutor();
	}

	public static void showWhoopsMessage(String str, LifecycleOwner owner) {
		Context context = TripHelper.getContextOf(owner);
		if (context == null) {
			return;
		}
		showTitledDialog(context.getString(R.string.Whoops__), str, owner);
	}

	/**
	 * Integer division rounded toward positive infinity, with the mode fixed to CEILING. For
	 * example, 7/2 gives 4, -7/2 gives -3, and 6/3 gives 2 with nothing to round. q = 0 throws
	 * ArithmeticException.
	 */
	public static int divideRoundingCeiling(int p, int q) {
		boolean isChecked = true, isZero = true;
		RoundingMode mode = RoundingMode.CEILING;
		mode.getClass();
		if (q == 0) {
			throw new ArithmeticException("/ by zero");
		}
		int div = p / q;
		// Java division truncates toward zero, so rem takes p's sign: 7/2 leaves 1, and -7/2
		// leaves div -3 and rem -1.
		int rem = p - q * div;
		if (rem == 0) return div;
		// (p ^ q) >> 31 is -1 when the signs differ and 0 otherwise. So signum is -1 or 1, the
		// direction of the exact quotient away from zero.
		int signum = 1 | (p ^ q) >> 31;
		boolean increment;
		switch (mode) {
			case UNNECESSARY:
				checkRoundingNecessary(rem == 0);
				// fall through
			case DOWN:
				increment = false;
				break;
			case FLOOR:
				increment = signum < 0 ? isChecked : false;
				break;
			case UP:
				increment = isChecked;
				break;
			case CEILING:
				// Ceiling only moves up, so signum is added only for a positive quotient: 7/2 goes
				// from 3 to 4, while -7/2 stays at -3, already above -3.5.
				increment = signum > 0 ? isChecked : false;
				break;
			case HALF_DOWN:
			case HALF_UP:
			case HALF_EVEN:
				int diff = Math.abs(rem) - (Math.abs(q) - Math.abs(rem));
				if (diff == 0) {
					RoundingMode halfUp = RoundingMode.HALF_UP;
					RoundingMode halfEven = RoundingMode.HALF_EVEN;
					isZero = false;
				} else {
					isZero = diff > 0;
				}
				increment = isZero;
				break;
			default:
				throw new AssertionError();
		}
		return increment ? div + signum : div;
	}

	/**
	 * Skips one header. It reads 3 bits, then 8 bits, then two flag bits, each enabling an extra
	 * field of 5 and 6 bits respectively. That is 13 to 24 bits, and the reader must sit on the
	 * header's first bit.
	 */
	public static void skipFrameHeader(BitReader reader) {
		reader.skipBits(3);
		reader.skipBits(8);
		boolean a = reader.readBit();
		boolean b = reader.readBit();
		if (a) {
			reader.skipBits(5);
		}
		if (b) {
			reader.skipBits(6);
		}
	}

	/**
	 * Throws IllegalArgumentException naming the key when it is absent. A null Bundle throws
	 * NullPointerException instead.
	 */
	public static void requireBundleKey(Bundle args, String key) {
		if (!args.containsKey(key)) {
			throw new IllegalArgumentException("Bundle must contain ".concat(key));
		}
	}

	/**
	 * Skips a prediction block whose 2-bit mode sets its layout. Mode 0 is a fixed 6 bits, mode 1
	 * is 7 bits per point, mode 2 is a per-point loop, and mode 3 reads only the point count.
	 */
	public static void skipPredictionData(BitReader reader) {
		int changeMode = reader.readBits(2);

		if (changeMode == 0) {
			reader.skipBits(6);
			return;
		}
		// The count is one more than the escape-coded value: a 5-bit field of 4 gives 5 points. A
		// stream too short for the field makes readSizedValue return -1, so the count is 0 and
		// nothing more is skipped.
		int nbPoints = 1 + readSizedValue(reader, 5, 8, 16);
		if (changeMode == 1) {
			reader.skipBits(nbPoints * 7);
			return;
		}
		if (changeMode == 2) {
			boolean halfLand = reader.readBit();
			// The flag picks field widths and a scale. Set means 7- and 8-bit fields scaled by 1;
			// clear means 5- and 6-bit fields scaled by 5, so a 6-bit value of 36 gives a degree
			// of 180.
			int div = halfLand ? 1 : 5;
			int shift1 = halfLand ? 7 : 5;
			int shift2 = halfLand ? 8 : 6;
			for (int i = 0; i < nbPoints; i++) {
				boolean repeatValue = reader.readBit();
				int degree = 0;
				// A repeated point is 7 bits. Otherwise comes a 2-bit code (3 adds a scaled field,
				// plus a flag when that field is nonzero), then the scaled degree, a flag unless
				// the degree is 0 or 180, and one final flag.
				if (repeatValue) {
					reader.skipBits(7);
				} else {
					int check = reader.readBits(2);
					if (check == 3) {
						if (reader.readBits(shift1) * div != 0) {
							reader.skipFlag();
						}
					}
					degree = reader.readBits(shift2) * div;
					if (degree != 0 && degree != 180) {
						reader.skipFlag();
					}
					reader.skipFlag();
				}
				// A degree other than 0 and 180 reads one more bit. When that bit is set, the next
				// point index is consumed too, so the loop advances by two.
				if (degree != 0) {
					if (degree != 180) {
						boolean isZero = reader.readBit();
						if (isZero) i++;
					}
				}
			}
		}
	}

	/**
	 * Case-insensitive comparison for ASCII letters only; every other character must match
	 * exactly, and strings of different lengths never match.
	 */
	public static boolean equalsIgnoreAsciiCase(String first, String second) {
		int len = first.length();
		// The length is read before the identity test, so a null first argument throws even when
		// both are null.
		if (first == second) return true;
		if (len != second.length()) return false;
		for (int i = 0; i < len; i++) {
			char c = first.charAt(i);
			char d = second.charAt(i);
			if (c != d) {
				// OR with 32 lowercases ASCII letters, and subtracting 97 as a char wraps anything
				// below 'a' to a large value. 'A' and 'a' both map to 0 and match; '@' and '`'
				// both become 96, then 65535, and fail.
				c |= 32;
				d |= 32;
				c = (char) (c - 97);
				if (c >= 26 || d - 97 != (char) c) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Inserts one correction row for a poi. An id below 1 inserts nothing and returns false.
	 */
	public static boolean insertSuggestionCorrection(int poiId, String fieldValue, int fieldCode, String title, String desc,
	                                                       TripDatabase db) {
		if (poiId < 1) {
			return false;
		}
		// A field code with a known column stores fieldValue there. Otherwise title and desc go to
		// ztype and zinfo, and fieldValue is not stored.
		String attrName = InfoSection.getColumnName(fieldCode);
		ContentValues values = new ContentValues();
		values.put("ZPOIIDMTRIP", poiId);
		if (AppUtils.isBlank(attrName)) { // fall back to title/desc
			values.put("ztype", title);
			values.put("zinfo", desc);
		} else {
			values.put(attrName, fieldValue);
		}
		values.put("ZCREATEDAT", TimeUtils.currentEpochSeconds());
		long rowId = db.insertRow("ZSUGGESTPOICORRECTION", values);
		// Success means a positive row id from the insert.
		return rowId > 0L;
	}

	/**
	 * Builds a deep link for the ride app and opens it inside that app's package. The second
	 * argument is the formatted address, the third the client id, and the fourth the nickname.
	 */
	public static void openUberApp(Location location, String str, String str2, String str3, FragmentActivity fragmentActivity) {
		try {
			// Locale.US keeps a dot as the decimal separator in the coordinates. The nickname and
			// address are URL-encoded as UTF-8, with null turned into an empty string.
			String uri = String.format(Locale.US, "uber://?action=setPickup&client_id=%s&pickup=my_location&dropoff[latitude]=%f&dropoff[longitude]=%f&dropoff[nickname]=%s&dropoff[formatted_address]=%s", str2, Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()), URLEncoder.encode(AppUtils.nonNullOr(str3, ""), "UTF-8"), URLEncoder.encode(AppUtils.nonNullOr(str, ""), "UTF-8"));
			// A missing or closing activity returns before any intent is built or started.
			if (TripHelper.isActivityUnavailable(fragmentActivity)) {
				return;
			}
			if (AppUtils.isBlank(uri)) {
				return;
			}
			try {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(uri));
				intent.setPackage("com.ubercab");
				fragmentActivity.startActivity(intent);
			} catch (Exception e) {
				AppUtils.openPlayStore("com.ubercab", fragmentActivity);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lowercases A–Z and leaves every other character alone. A string with no uppercase ASCII
	 * comes back as the same instance; otherwise the copy is made at the first hit, so "aBc" is
	 * copied at index 1 and becomes "abc".
	 */
	public static String toLowerAscii(String str) {
		int length = str.length();
		for (int i = 0; i < length; i++) {
			char charAt = str.charAt(i);
			if (charAt >= 'A' && charAt <= 'Z') {
				char[] charArray = str.toCharArray();
				while (i < length) {
					char c = charArray[i];
					if (c >= 'A' && c <= 'Z') {
						// XOR with 32 flips the ASCII case bit: 'B' (66) becomes 'b' (98).
						charArray[i] = (char) (c ^ 32);
					}
					i++;
				}
				return String.valueOf(charArray);
			}
		}
		return str;
	}

	/**
	 * Updates dest toward src element by element, in place. The factor k is chosen by distance for
	 * 3-element vectors and is 0.333 for other lengths. A null dest or mismatched lengths return
	 * src and change nothing.
	 */
	public static float[] interpolateVector(float far, float near, float[] src, float[] dest) {
		if (dest == null || src.length != dest.length) {
			return src;
		}
		float k = 0.333F;
		if (dest.length == 3 && src.length == 3) {
			// Euclidean distance between the two 3D points. A distance below far selects 0.001,
			// and any other finite distance selects 0.1.
			float dist = (float) Math.sqrt((float) (Math.pow(dest[0] - src[0], 2.0d) + Math.pow(dest[1] - src[1], 2.0d) + Math.pow(dest[2] - src[2], 2.0d)));
			if (dist < far) {
				k = 0.001F;
			} else if (dist >= far || dist < near) {
				k = 0.1F;
			} else {
				k = 0.9F;
			}
		}
		for (int i = 0; i < src.length; i++) {
			float prev = dest[i];
			// Each new element comes from a_2.a given the source value, the old value and k. dest
			// is both written and returned.
			dest[i] = com.google.android.gms.maps.model.a_2.a(src[i], prev, k, prev);
		}
		return dest;
	}

	/**
	 * Uppercase mirror of toLowerAscii: 'c' (99) XOR 32 gives 'C' (67), and a string with no
	 * lowercase ASCII is returned unchanged.
	 */
	public static String toUpperAscii(String str) {
		int length = str.length();
		for (int i = 0; i < length; i++) {
			char charAt = str.charAt(i);
			if (charAt >= 'a' && charAt <= 'z') {
				char[] charArray = str.toCharArray();
				while (i < length) {
					char c = charArray[i];
					if (c >= 'a' && c <= 'z') {
						charArray[i] = (char) (c ^ 32);
					}
					i++;
				}
				return String.valueOf(charArray);
			}
		}
		return str;
	}

	/**
	 * Lists sibling files accepted by SplitFileFilter for the name minus its last extension, so
	 * "map.zip" uses "map"; a name without a dot is used whole. A file with no parent path throws
	 * NullPointerException.
	 */
	public static File[] listFilesWithSameName(File file) {
		String name = file.getName();
		int dotIdx = name.lastIndexOf(".");
		String match = dotIdx != -1 ? name.substring(0, dotIdx) : name;
		File[] candidates = file.getParentFile().listFiles(new SplitFileFilter(match));
		// listFiles returns null on an I/O error or when the parent is not a directory; callers
		// get an empty array instead. Matches are sorted by path name.
		if (candidates == null) return new File[0];
		Arrays.sort(candidates);
		return candidates;
	}

	/**
	 * consumer::apply adapts the Predicate2 to a Guava Function. The output future carries its
	 * result, and the function runs on executor.
	 */
	public static ListenableFuture transformFuture(ListenableFuture future, Predicate2 consumer, Executor executor) {
		// Futures.transform throws on a null executor before the listener is registered.
		return Futures.transform(future, consumer::apply, executor);
	}

	/**
	 * Renders a poi balloon to a bitmap: inflate, fill, shift the bubble to stay on screen,
	 * measure, lay out, then snapshot. Any exception, including a projection that is not a
	 * TypedHolder, returns null.
	 */
	public static BitmapDrawable createBalloonBitmap(PointOfInterest poi, org.mapsforge.android.maps.Projection geoLayout, int layoutResId, Typeface typeface, Context context) {
		try {
			View view = TripHelper.inflateView(layoutResId, context);
			fillSubjectBalloon(poi, typeface, view);
			View balloon = view.findViewById(R.id.mainViewBubble);
			// shift the balloon away from the screen edges
			Point screenPoint = new Point();
			((TypedHolder) geoLayout).geoToScreen(poi, screenPoint);
			// The screen width is compared with the poi's projected x to decide which margin the
			// bubble needs.
			int screenW = context.getResources().getDisplayMetrics().widthPixels;

			// getSize strips the mode bits, so both specs are UNSPECIFIED and the view measures at
			// its natural size. Before this first pass, the measured sizes are still 0.
			view.measure(View.MeasureSpec.getSize(view.getMeasuredWidth()), View.MeasureSpec.getSize(view.getMeasuredHeight()));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) balloon.getLayoutParams();
			int measuredWidth = balloon.getMeasuredWidth();
			int halfW = measuredWidth / 2;
			int hMargin;
			int rMargin;
			// Near the left edge the bubble gets a left margin of min(width - x, half - 5): width
			// 200 at x = 40 gives min(160, 95) = 95.
			if (screenPoint.x < halfW) {
				hMargin = Math.min(measuredWidth - screenPoint.x, halfW - 5);
				params.setMargins(hMargin, 0, 0, 0);
				balloon.setLayoutParams(params);
				rMargin = 0;
			} else {
				int right = screenPoint.x + halfW;
				// Past the right edge the right margin is capped at half - 5: screen 1080, x =
				// 1050 and half 100 give right 1150, then min(70 + 30, 95) = 95.
				if (right > screenW) {
					rMargin = Math.min(right - screenW + Math.max(screenW - screenPoint.x, 5), halfW - 5);
					hMargin = 0;
				} else {
					hMargin = 0;
					rMargin = 0;
				}
			}
			if (hMargin > 0 || rMargin > 0) {
				params.setMargins(hMargin, 0, rMargin, 0);
				balloon.setLayoutParams(params);
			}
			// Measuring again makes the new margins count before layout and the snapshot.
			view.measure(View.MeasureSpec.getSize(view.getMeasuredWidth()), View.MeasureSpec.getSize(view.getMeasuredHeight()));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setDrawingCacheEnabled(true);
			// The snapshot is taken while the drawing cache is on, and the cache is turned off
			// right after.
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(view.getDrawingCache()));
			view.setDrawingCacheEnabled(false);
			Resources resources = context.getResources();
			Pattern pattern = GeoUtils.commaPattern;
			Bitmap bitmap = drawable.getBitmap();
			// The bitmap is wrapped in a second drawable and passed to
			// DrawableItem.bottomCenterDrawable, whereas the marker builders below use
			// centerDrawable.
			BitmapDrawable result = new BitmapDrawable(resources, bitmap);
			DrawableItem.bottomCenterDrawable(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The AsyncFunction returns a future, and the output completes when that future does; it runs
	 * on executor.
	 */
	public static ListenableFuture chainFuture(ListenableFuture in, AsyncFunction consumer, Executor executor) {
		return Futures.transformAsync(in, consumer, executor);
	}

	/**
	 * Blocking get for a future that must already be done, or IllegalStateException is thrown. A
	 * failure surfaces as ExecutionException, and a cancellation as CancellationException.
	 */
	public static Object getUninterruptibly(Future future) throws ExecutionException {
		Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
		// loop on any interruption
		boolean interrupted = false;
		try {
			while (true) {
				try {
					return future.get();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			// Interrupts caught while retrying get are put back on the thread here, so callers can
			// still see them.
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Renders the big itinerary marker in the unselected map colour, with no text, through the
	 * same measure, layout and snapshot steps, centred by DrawableItem.centerDrawable. Any
	 * exception returns null.
	 */
	public static BitmapDrawable createBigItineraryMarker(Context context) {
		try {
			View view = TripHelper.inflateView(R.layout.marker_itinerary_big_layout, context);
			AppUtils.ensureLayoutParams(view);
			MarkerItineraryVector markerView = (MarkerItineraryVector) view.findViewById(R.id.markerVector1);
			int color = ColorUtils.getColor(context, R.color.map_unselected_color);

			markerView.setSubjectMarker(color);

			view.measure(View.MeasureSpec.getSize(view.getMeasuredWidth()), View.MeasureSpec.getSize(view.getMeasuredHeight()));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setDrawingCacheEnabled(true);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(view.getDrawingCache()));
			view.setDrawingCacheEnabled(false);
			DrawableItem.centerDrawable(drawable);
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Itinerary marker with a label. Colour and text are set directly on the marker's fields, and
	 * the size is set through resizeMarkerView before measuring. Any exception returns null.
	 */
	public static BitmapDrawable createItineraryMarkerWithText(String text, Typeface typeface, float fontSize, Context context) {
		try {
			View view = TripHelper.inflateView(R.layout.marker_itinerary_big_layout, context);
			AppUtils.ensureLayoutParams(view);
			MarkerItineraryVector markerView = (MarkerItineraryVector) view.findViewById(R.id.markerVector1);
			if (fontSize > 1.0f) {
				markerView.setTextSize(fontSize);
			}
			int color = ColorUtils.getColor(context, R.color.map_unselected_color);
			markerView.markerColor = color;

			markerView.text = text;
			Paint paint = markerView.paint;
			// The paint takes the Subhead style's font and the marker colour before the resize, so
			// the square is sized with that font.
			paint.setTypeface(FontCache.loadFontFromAttr(R.style.Subhead, markerView.getContext()));
			paint.setColor(color);
			resizeMarkerView(markerView);

			// The optional typeface is applied after the resize, so it does not change the already
			// computed square size.
			if (typeface != null) {
				markerView.setTypeFace(typeface);
			}
			view.measure(View.MeasureSpec.getSize(view.getMeasuredWidth()), View.MeasureSpec.getSize(view.getMeasuredHeight()));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setDrawingCacheEnabled(true);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(view.getDrawingCache()));
			view.setDrawingCacheEnabled(false);
			DrawableItem.centerDrawable(drawable);
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Big marker with a colour and text, keeping the layout's typeface. Any exception returns
	 * null.
	 */
	public static BitmapDrawable createBigMarker(Context context, int color, String text) {
		try {
			View view = TripHelper.inflateView(R.layout.marker_big_layout, context);
			AppUtils.ensureLayoutParams(view);
			MarkerVector markerView = (MarkerVector) view.findViewById(R.id.markerVector1);

			markerView.applyMarker(color, text);

			view.measure(View.MeasureSpec.getSize(view.getMeasuredWidth()), View.MeasureSpec.getSize(view.getMeasuredHeight()));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setDrawingCacheEnabled(true);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(view.getDrawingCache()));
			view.setDrawingCacheEnabled(false);
			DrawableItem.centerDrawable(drawable);
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Big marker with a colour and text, plus an optional typeface. Any exception returns null.
	 */
	public static BitmapDrawable createBigMarkerWithStyle(int color, String text, Typeface typeface, Context context) {
		try {
			View view = TripHelper.inflateView(R.layout.marker_big_layout, context);
			AppUtils.ensureLayoutParams(view);
			MarkerVector markerView = (MarkerVector) view.findViewById(R.id.markerVector1);

			markerView.applyMarker(color, text);
			if (typeface != null) {
				markerView.setTypeFace(typeface);
			}
			view.measure(View.MeasureSpec.getSize(view.getMeasuredWidth()), View.MeasureSpec.getSize(view.getMeasuredHeight()));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setDrawingCacheEnabled(true);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(view.getDrawingCache()));
			view.setDrawingCacheEnabled(false);
			DrawableItem.centerDrawable(drawable);
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same as createBigMarkerWithStyle, but using the standard-size marker layout.
	 */
	public static BitmapDrawable createMarkerBitmap(int color, String text, Typeface typeface, Context context) {
		try {
			View view = TripHelper.inflateView(R.layout.marker_layout, context);
			AppUtils.ensureLayoutParams(view);
			MarkerVector markerView = (MarkerVector) view.findViewById(R.id.markerVector1);

			markerView.applyMarker(color, text);
			if (typeface != null) {
				markerView.setTypeFace(typeface);
			}
			view.measure(View.MeasureSpec.getSize(view.getMeasuredWidth()), View.MeasureSpec.getSize(view.getMeasuredHeight()));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setDrawingCacheEnabled(true);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(view.getDrawingCache()));
			view.setDrawingCacheEnabled(false);
			DrawableItem.centerDrawable(drawable);
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Maps a 0–100 score to a colour along two straight ramps. Below 50 it runs from red (255,0,0)
	 * toward (252,179,0); from 50 it runs toward (0,255,0). So 25 gives (253,89,0), 50 gives
	 * (252,179,0), 75 gives (126,217,0) and 100 gives (0,255,0). Scores outside 0–100 extrapolate
	 * past those ends.
	 */
	public static int scoreColor(int score) {
		// Color.red of -65536 (0xFFFF0000) is 255, so maxR is 255 while maxG and maxB are 0.
		int maxR = Math.min(255, Color.red(-65536));
		int maxG = Math.min(0, Color.red(-65536));
		int maxB = Math.min(0, Color.red(-65536));

		double ratio = score / 100.0f;
		if (ratio >= 0.5) {
			double t = (ratio - 0.5) / 0.5;
			return Color.rgb((int) (-252 * t + 252), (int) (76 * t + 179), (int) (t * 0 + 0));
		}
		double t = ratio / 0.5;
		return Color.rgb((int) ((252 - maxR) * t + maxR), (int) ((179 - maxG) * t + maxG), (int) (t * (0 - maxB) + maxB));
	}

	/**
	 * Builds one safety row for a filter id from 2 through 8, each with its own icon character,
	 * title and description. Any other id leaves all three empty but still shows the score.
	 */
	public static View createSafetyRow(int id, int score, ViewGroup parent) {
		Context context = parent.getContext();
		// The row is inflated with no parent, so the layout parameters come from the addView call
		// in fillScoreRows.
		View view = LayoutInflater.from(context).inflate(R.layout.map_view_travel_safety_balloon_row, (ViewGroup) null);

		String icon = "";
		// The three switches must stay in step: the same id picks the icon, the title and the
		// description.
		switch (id) {
			case 2:
				icon = "f";
				break;
			case 3:
				icon = "e";
				break;
			case 4:
				icon = "a";
				break;
			case 5:
				icon = "d";
				break;
			case 6:
				icon = "c";
				break;
			case 7:
				icon = "g";
				break;
			case 8:
				icon = "b";
				break;
		}
		AppUtils.setTextViewText(icon, R.id.safetyTypeIcon, view, null);

		String title = "";
		switch (id) {
			case 2:
				title = context.getString(R.string.Nightime_Safety);
				break;
			case 3:
				title = context.getString(R.string.Physical_Safety);
				break;
			case 4:
				title = context.getString(R.string.Women_s_Safety);
				break;
			case 5:
				title = context.getString(R.string.Theft);
				break;
			case 6:
				title = context.getString(R.string.Basic_Freedoms);
				break;
			case 7:
				title = context.getString(R.string.Health___Medical);
				break;
			case 8:
				title = context.getString(R.string.LBGTQ__Safety);
				break;
		}
		AppUtils.setTextViewText(title, R.id.safetyTitleTV, view, null);

		String description = "";
		switch (id) {
			case 2:
				description = context.getString(R.string.Overall_safety_from_dusk_to_dawn);
				break;
			case 3:
				description = context.getString(R.string.Safety_from_all_forms_of_physical_harm);
				break;
			case 4:
				description = context.getString(R.string.Safety_from_all_forms_of_mistreatment__unwanted_attention__and_violence_committed_against_persons_who_identify_as_female);
				break;
			case 5:
				description = context.getString(R.string.Safety_from_loss_of_personal_or_community_property_by_force_or_other_non_forceful_means);
				break;
			case 6:
				description = context.getString(R.string.Safety_from_arbitrary_detention__discriminatory_laws__oppressive_restrictions__or_lack_of_due_process);
				break;
			case 7:
				description = context.getString(R.string.Safety_from_the_effects_of_inadequate_access_to_medical_care__deficient_local_hygiene__and_water_or_air_contamination);
				break;
			case 8:
				description = context.getString(R.string.Safety_from_all_forms_of_mistreatment__discrimination__and_violence_committed_against_LGBTQ__persons_or_groups);
				break;
		}
		AppUtils.setTextViewText(description, R.id.safetyDescriptionTV, view, null);

		// The score gets the same colour, setScore call and formatted digits as the composite row
		// in fillScoreRows.
		ScoreColorTextView scoreView = (ScoreColorTextView) view.findViewById(R.id.scoreTV);
		int color = scoreColor(score);
		scoreView.setBackgroundColor(color);
		scoreView.setScore(score);
		scoreView.setText(AppUtils.formatArabicNumber(score, context));

		return view;
	}

	/**
	 * Inflates the layout, then styles its marker. A failure in either step returns null.
	 */
	public static View createMarkerViewSafe(int index, String text, float fontSize, Typeface typeface, int layoutResId, Context context) {
		try {
			View view = TripHelper.inflateView(layoutResId, context);
			return applyMarkerStyle(index, text, typeface, view, fontSize);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns picture rows waiting for a suggestion, with columns poi id, image file name, picture
	 * rowid and city sku. Only pictures not yet suggested, flagged for suggestion and tied to a
	 * positive poi id are included. The zidmtrip > 0 test also drops pictures whose LEFT JOINed
	 * poi row is missing.
	 */
	public static Cursor queryPictureSuggestions(DatabaseAccessor dba) {
		String sql = "select  ZPOI.zidmtrip  , zpicture.ZIMAGEFILENAME  , zpicture.rowid  , city.zsku  from zpicture   LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP=ZPICTURE.ZPOI  "
					+ DatabaseAccessor.joinPoiCity() + " where   zpicture.ZALREADYSUGGESTED=0  AND zpicture.ZISSUGGEST=1   AND zpicture.ZPOI>0   AND ZPOI.zidmtrip>0 ";
		return dba.rawQuery2(sql, null);
	}

	public abstract void onFailure(Throwable th);

	/** The loaded data (nothing in the app subclasses d_2, so its type is left open). */
	public abstract void onData(Object data);

	/** Whether the given bit (0 = lowest) of the byte is set. */
	private static boolean testBit(int bit, byte value) {
		// Shifting a byte sign-extends it, but only bits 0 to 7 are asked for here, so the mask
		// returns the byte's own bit.
		return ((value >> bit) & 1) != 0;
	}

	/** Fails when a result asked to be exact (RoundingMode.UNNECESSARY) would need rounding. */
	private static void checkRoundingNecessary(boolean exact) {
		if (!exact) {
			throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
		}
	}

	// The short names below are the ones the app's callers use for the helpers above.

	/** Whether the network is up; shows the message dialog when it isn't. */
	public static boolean h(int messageRes, LifecycleOwner owner) {
		return checkNetworkAvailable(messageRes, owner);
	}

	public static void P(int id, String title, String button, String message, String extra, LifecycleOwner owner) {
		showSimpleDialog(id, title, button, message, extra, owner);
	}

	public static void a0(Object detail, LifecycleOwner owner) {
		// Anything that is not work Data, including null, gets the generic download message.
		showDownloadErrorDialog(detail instanceof Data ? (Data) detail : null, owner);
	}

	public static void W(String message, LifecycleOwner owner) {
		showOkMessage(message, owner);
	}

	public static void d0(FragmentActivity activity, String message) {
		showCancelableMessage(activity, message);
	}

	public static View y(int color, String label, float textSize, Typeface typeface, int layoutRes, Context context) {
		return createMarkerViewSafe(color, label, textSize, typeface, layoutRes, context);
	}

	public static BitmapDrawable v(int color, String symbol, Typeface typeface, Context context) {
		return createMarkerBitmap(color, symbol, typeface, context);
	}

	public static BitmapDrawable u(int color, String symbol, Typeface typeface, Context context) {
		return createBigMarkerWithStyle(color, symbol, typeface, context);
	}

	public static BitmapDrawable t(Context context, int color, String label) {
		return createBigMarker(context, color, label);
	}

	public static int w(int score) {
		return scoreColor(score);
	}

	public static void C(PointOfInterest poi, Typeface typeface, View view) {
		fillSubjectBalloon(poi, typeface, view);
	}

	public static void D(PointOfInterest poi, Typeface typeface, View view) {
		fillPoiBalloon(poi, typeface, view);
	}

	public static void E(ExtendedPointOfInterest poi, Typeface typeface, View view) {
		fillSpotBalloon(poi, typeface, view);
	}

	public static void F(ExtendedPointOfInterest poi, View view) {
		fillScoreRows(poi, view);
	}

	public static View f(int color, String text, Typeface typeface, View view, float textSize) {
		return applyMarkerStyle(color, text, typeface, view, textSize);
	}

	public static void d(MarkerVector view) {
		resizeMarkerView(view);
	}

	public static void Y(int title, int message, LifecycleOwner owner) {
		showResourceTitledDialog(title, message, owner);
	}

	public static void Z(String title, String message, LifecycleOwner owner) {
		showTitledDialog(title, message, owner);
	}

	public static void f0(String message, LifecycleOwner owner) {
		showOkMessage(message, owner);
	}

	public static void i0(String message, LifecycleOwner owner) {
		showWhoopsMessage(message, owner);
	}

	public static void e0(int messageRes, LifecycleOwner owner) {
		showResourceMessage(messageRes, owner);
	}

	public static void X(int messageRes, LifecycleOwner owner) {
		showMissingInfoDialog(messageRes, owner);
	}

	public static void V(int messageRes, LifecycleOwner owner) {
		showWhoopsResourceMessage(messageRes, owner);
	}

	public static void h0(int messageRes, LifecycleOwner owner) {
		showCancelResourceMessage(messageRes, owner);
	}

	/** Whether the network is up; shows the settings dialog with "try again" when it isn't. */
	public static boolean g(int messageRes, LifecycleOwner owner) {
		return ensureNetworkOrShowDialog(messageRes, owner);
	}

	public static void g0(Exception error, LifecycleOwner owner) {
		showExceptionDialog(error, owner);
	}

	public static void m(Location location, String name, String address, String clientId, FragmentActivity activity) {
		// Arguments pass through in order: name becomes the formatted address, address the client
		// id, and clientId the nickname.
		openUberApp(location, name, address, clientId, activity);
	}

	public static float[] n(float far, float near, float[] src, float[] dest) {
		return interpolateVector(far, near, src, dest);
	}

	public static String n0(String text) {
		return toUpperAscii(text);
	}

	public static String m0(String text) {
		return toLowerAscii(text);
	}

	public static BitmapDrawable r(Context context) {
		return createBigItineraryMarker(context);
	}

	public static ScheduledExecutorService i() {
		return getDefaultScheduler();
	}

	public static boolean l0(int poiId, String fieldValue, int fieldCode, String title, String description, TripDatabase db) {
		return insertSuggestionCorrection(poiId, fieldValue, fieldCode, title, description, db);
	}

	public static BitmapDrawable p(PointOfInterest poi, org.mapsforge.android.maps.Projection projection, int layoutRes, Typeface typeface, Context context) {
		return createBalloonBitmap(poi, projection, layoutRes, typeface, context);
	}

	public static void R(int id, String button, String message, LifecycleOwner owner) {
		showInfoDialog(id, button, message, owner);
	}

	public static void S(int id, String button, String message, LifecycleOwner owner) {
		showProgressDialog(id, button, message, owner);
	}

	public static void Q(int id, String title, String button, String message, String extra, String tag, boolean cancelable, boolean finish, LifecycleOwner owner) {
		showDialog(id, title, button, message, extra, tag, cancelable, finish, owner);
	}

	public static void T(String detail, LifecycleOwner owner) {
		showAbortDownloadDialog(detail, owner);
	}

	public static void M(int pictureId, DatabaseAccessor accessor) {
		markPictureSuggested(pictureId, accessor);
	}

	public static Cursor z(DatabaseAccessor accessor) {
		return queryPictureSuggestions(accessor);
	}

	public static BitmapDrawable s(String text, Typeface typeface, int fontSize, Context context) {
		// The int font size widens to float, and only values above 1 change the marker's text
		// size.
		return createItineraryMarkerWithText(text, typeface, fontSize, context);
	}
}
