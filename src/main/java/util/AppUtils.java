/*
 * Static helper toolbox for the app's screens and background work. It covers blank-aware parsing
 * of strings, numbers, colours and JSON; routing of tapped links to intents, dialogs and deep-link
 * tasks; AES and DES encryption and decryption; file, stream, zip and content-URI handling;
 * localized date, duration, price and opening-hours text; map marker building; and notification,
 * alarm and permission checks. Nearly every helper reduces null, blank or the literal text "null"
 * to a default through isBlank or nonNullOr, and many swallow exceptions, returning an empty or
 * sentinel value instead. Shared mutable state is small: languageCode, which
 * formatOpeningHoursText writes before formatHours reads it; cachedMarkerRadius, filled by the
 * first routing marker; and two NumberFormat caches held in AppSettings. The short methods at the
 * end forward to the helpers above under other names, with a few small helpers of their own.
 */
package util;

import app.storage.PreferenceStore;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ext.SdkExtensions;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TabStopSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ui.listadapter.BaseListAdapter;
import app.fensaria.ItineraryLoadTask;
import app.navigation2.Refreshable;
import common.DateUtils;
import app.dispatch3.DispatchRunnable;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NavUtils;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import trip.TripUtils;
import geo.Coordinates;
import app.trip.model2.GroupInfo;
import holder.WeekdayGroups;
import priritia.ClickDispatcher;
import app.list.ClickHandler;
import app.map7.MapFragment;
import app.poi2.Currency2;
import app.poi2.GuideUtils;
import app.poi2.OperationHours;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest2;
import app.poi2.TravelGroup;
import app.poi2.Trip;
import app.poi2.PoiDisplayName;
import app.schedule2.WebUtils;
import okio.BufferedSink;
import okio.Okio;
import app.feedback.PoiDialogFragment;
import app.prefs.UserPrefs;
import browser.BackgroundTask;
import androidx.core.content.res.ResourcesCompat;
import result.ActivityResultLauncherHolder;
import app.travel.model.DateRangeType;
import app.state4.RunStatus;
import app.support.DocumentOpenTask;
import app.support.GuidePaths;
import support.UiHelper;
import app.task.TaskExecutor;
import timeline.TimeColors;
import app.tasks2.MultiPurposeTask;
import app.tasks2.UiTask;
import app.web.BaseWebDialog;
import zip.ZipArchive;
import zipcrypto.TaskParameters;
import ziperrors.ArchiveException;
import zipheaders.CentralDirectory;
import zipio.EntryInputStream;
import zipmodel.FileHeader;
import zipmodel.ZipConfig;
import zipmodel.ZipModel;
import zipmonitor.ProgressMonitor;
import zipparams.UnzipOptions;
import zipprogress.ProgressResult;
import zipprogress.ProgressState;
import zipprogress.ProgressTask;
import ziptasks.ExtractAllTask;
import ziptasks.ExtractParams;

import com.globus.avalon.guides.R;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppSettings;
import app.util3.Base64Coder;
import app.util3.DateFormats;
import app.util3.FontCache;
import app.util3.PrivatePrefs;
import app.util3.UrlClickListener;
import app.util3.DeferredTask;
import app.util3.GeoUtils;
import app.util3.LinkClickSpan;
import app.util3.LinkSpan;
import app.util3.UserSessionManager;
import app.util3.VisibilityAnimationListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.osm.views.MarkerItineraryVector;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.MyItineraryActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.map.explorer.ExplorerMapActivity;
import com.velbevik.view.more.MorePanelListActivity;
import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;
import com.velbevik.workers.BaseWorker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.map.SKPolyline;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.packages.SKPackage;
import com.zentatec.ngx.packages.SKPackageManager;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.time.Duration;
import java.time.temporal.Temporal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Abstract and made only of static members, so callers use it through the class name and every
 * piece of state below is shared by the whole process.
 */
public abstract class AppUtils {
    public static int cachedMarkerWidth = -1;
    /**
     * -1 means not yet measured. createRoutingMarker computes the value from the first marker view
     * it inflates and reuses it for every later routing marker, so a layout change takes effect
     * only after a process restart.
     */
    public static int cachedMarkerRadius = -1;
    /**
     * Weekday name string ids, Monday first. groupWeekdays maps index i of a seven-slot day-flag
     * array to entry i, and formatWeekdayRanges compares range ends against the Mon, Fri, Sat and
     * Sun ids.
     */
    public static final int[] weekdayNameResIds = {
            R.string.Mon__, R.string.Tue__, R.string.Wed__, R.string.Thu__,
            R.string.Fri__, R.string.Sat__, R.string.Sun__
    };
    /**
     * Written by formatOpeningHoursText on every call and read by formatHours, which suppresses
     * the "from midnight" wording when it equals "no". A direct formatHours call therefore uses
     * whatever code the last formatOpeningHoursText call stored.
     */
    public static String languageCode = "en";

    /**
     * Treats null, whitespace-only text and the word "null" in any case, with or without
     * surrounding spaces, as blank. For example, " NULL " trims to "NULL" and matches. Because
     * most helpers here go through this test, a genuine value spelled "null" can never pass as
     * content.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0 || str.equalsIgnoreCase("null") || str.trim().equalsIgnoreCase("null");
    }

    /**
     * Unlike isBlank, only length 0 is checked, so whitespace such as "  " is returned as it is.
     * The text "null", in any case and padded or not, gives the fallback.
     */
    public static String nonNullOr(String value, String fallback) {
        return (value == null || value.length() == 0 || value.equalsIgnoreCase("null") || value.trim().equalsIgnoreCase("null")) ? fallback : value;
    }

    /**
     * Null becomes "" before nonNullOr runs, and an object whose toString yields "null" also ends
     * up as "".
     */
    public static String toStringOrEmpty(Object obj) {
        return nonNullOr(obj != null ? obj.toString() : "", "");
    }

    /**
     * Only text equal to "true" ignoring case gives true, through Boolean.parseBoolean. "1", "yes"
     * or blank all give false.
     */
    public static boolean parseBooleanObject(Object obj) {
        String str = obj != null ? obj.toString() : "";
        if (isBlank(str)) {
            return false;
        }
        return Boolean.parseBoolean(str);
    }

    /**
     * A stored flag of any type (Boolean, "true"/"false" text …) as a boolean; null gives false.
     */
    public static boolean parseBooleanFromObject(Object obj) {
        String str = obj != null ? obj.toString() : "";
        if (isBlank(str)) {
            return false;
        }
        return Boolean.parseBoolean(str);
    }

    /**
     * Blank text, or any text Double.parseDouble rejects, gives defaultValue. Double.parseDouble
     * itself ignores leading and trailing spaces, so " 2.5 " parses.
     */
    public static double parseDoubleOr(String str, double defaultValue) {
        if (isBlank(str)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The default comes first in the argument list. Integer.parseInt does not trim, so " 5" and
     * "5.0" both fall back to defaultValue, as does a value outside the int range.
     */
    public static int parseIntOr(int defaultValue, String str) {
        if (isBlank(str)) {
            return defaultValue;
        }
        try {
            defaultValue = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a few colour names. Anything it rejects,
     * and blank text, keeps defaultColor.
     */
    public static int parseColorOr(int defaultColor, String colorString) {
        if (!isBlank(colorString)) {
            try {
                defaultColor = Color.parseColor(colorString);
            } catch (Exception e) {
            }
        }
        return defaultColor;
    }

    /**
     * The object is turned into text first; null, or an object printing as "null", gives
     * defaultValue.
     */
    public static int toIntOr(int defaultValue, Object obj) {
        return parseIntOr(defaultValue, toStringOrEmpty(obj));
    }

    /**
     * A stored -1 and a missing or non-numeric value give the same result, so -1 cannot be used as
     * a real value here.
     */
    public static int toIntOrMinusOne(Object obj) {
        return parseIntOr(-1, obj != null ? obj.toString() : "");
    }

    /**
     * A missing key makes opt return null, which yields defaultValue. A null JSONObject returns -1
     * whatever defaultValue was passed.
     */
    public static int optIntOr(int defaultValue, String key, JSONObject jsonObj) {
        if (jsonObj != null) {
            return toIntOr(defaultValue, jsonObj.opt(key));
        }
        return -1;
    }

    /**
     * openInputStream rethrows the checked IOException without wrapping, so a missing file lands
     * in this catch and gives "". Read errors inside readStreamToString also give "", so callers
     * cannot tell an empty file from a failed read.
     */
    public static String readFileToString(String filePath) {
        try (InputStream inputStream = openInputStream(filePath)) {
            return readStreamToString(inputStream);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Decodes the bytes as UTF-8. IOUtils.toString leaves the stream open, so the caller still
     * owns it and must close it, as readFileToString does through its try block.
     */
    public static String readStreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        try {
            return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each element goes through Objects.toString and the results are discarded, so the only effect
     * is whatever each element's toString does. Null elements are allowed; a null array throws.
     */
    public static void callToStringOnAll(Object[] objArr) {
        for (int i = 0; i < objArr.length; i++) {
            Objects.toString(objArr[i]);
        }
    }

    /**
     * Never returns null. Blank text, "_" (the marker aesDecryptString returns on failure) and
     * malformed JSON all give a new empty object, so a failed decrypt followed by parsing yields
     * {} instead of an exception.
     */
    public static JSONObject parseJsonObject(String str) {
        if (isBlank(str) || "_".equalsIgnoreCase(str)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A missing asset, an unreadable asset or invalid JSON all give an empty object.
     */
    public static JSONObject loadJsonFromAssets(Context context, String fileName) {
        try (InputStream open = context.getAssets().open(fileName)) {
            return parseJsonObject(readStreamToString(open));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static boolean isJsonArrayEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    /**
     * Any Throwable, including UnsatisfiedLinkError, is swallowed, so callers cannot tell here
     * whether the native library loaded.
     */
    public static void loadNativeLibrary() {
        try {
            System.loadLibrary("ngnative");
        } catch (Throwable th) {
        }
    }

    /**
     * The SHA-256 digest is read as an unsigned BigInteger. intValue keeps its low 32 bits and the
     * mask clears the sign bit, giving 0 to Integer.MAX_VALUE. The String.hashCode fallback may be
     * negative, and a null string throws from the catch block.
     */
    public static int hashCodeSha256(String str) {
        try {
            MessageDigest.getInstance("SHA-256");
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8))).intValue() & Integer.MAX_VALUE;
        } catch (Exception e) {
            return str.hashCode();
        }
    }

    /**
     * Base64-decodes the cipher text, then decrypts with AES in ECB mode using the key's bytes in
     * the platform charset, so the key must give 16, 24 or 32 bytes. Any failure returns "_",
     * which parseJsonObject maps to an empty object.
     */
    public static String aesDecryptString(String key, String cipherText) {
        try {
            byte[] decode = Base64Coder.decode(cipherText);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS7Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. The plain bytes are turned back into text with the
            // platform default charset.
            instance.init(2, secretKeySpec);
            return new String(instance.doFinal(decode));
        } catch (Exception e) {
            return "_";
        }
    }

    /**
     * Mode 1 below is Cipher.ENCRYPT_MODE with the same key handling as aesDecryptString. A
     * failure before the output buffer exists returns null; a later failure returns the buffer as
     * it stands at that point.
     */
    public static byte[] aesEncryptBytes(String key, byte[] data) {
        byte[] bArr = null;
        try {
            byte[] bytes = key.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS7Padding");
            instance.init(1, secretKeySpec);
            // getOutputSize covers the padding. For example, 20 input bytes need two 16-byte
            // blocks, so the buffer holds 32.
            bArr = new byte[instance.getOutputSize(data.length)];
            // update returns how many bytes it wrote, and doFinal starts writing at that offset,
            // so the padded last block follows directly and the cipher text is contiguous.
            instance.doFinal(bArr, instance.update(data, 0, data.length, bArr, 0));
            return bArr;
        } catch (Exception e) {
            return bArr;
        }
    }

    /**
     * Key, cipher text and IV are all hex text decoded by hexToBytes. Any failure returns null,
     * whereas decryptDesStrict throws.
     */
    public static String decryptDesString(String key, String cipherText, String iv) {
        try {
            Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            instance.init(2, new SecretKeySpec(hexToBytes(key), "DES"), new IvParameterSpec(hexToBytes(iv)));
            return new String(instance.doFinal(hexToBytes(cipherText)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads two characters per byte and expects uppercase hex digits; a lowercase letter or other
     * character is looked up as -1. An odd trailing character is ignored. For example, "1F" gives
     * (1 << 4) + 15 = 31.
     */
    public static byte[] hexToBytes(String hexString) {
        int length = hexString.length() / 2;
        byte[] bArr = new byte[length];
        int index = 0;
        for (int i = 0; i < length; i++) {
            int next = index + 1;
            // index is the high-nibble character and next the low one, so each loop consumes two
            // characters.
            int high = "0123456789ABCDEF".indexOf(hexString.charAt(index)) << 4;
            index += 2;
            bArr[i] = (byte) ("0123456789ABCDEF".indexOf(hexString.charAt(next)) + high);
        }
        return bArr;
    }

    /**
     * Returns the media's date tag, key 5 (MediaMetadataRetriever.METADATA_KEY_DATE), or null when
     * the media has none. A data source that cannot be set throws to the caller, which getFileDate
     * relies on for its fallbacks.
     */
    public static String readMediaMetadata(Context context, Uri uri) throws Exception {
        if (Build.VERSION.SDK_INT >= 29) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            String extractMetadata;
            try {
                mediaMetadataRetriever.setDataSource(context, uri);
                // If setting the source or reading the tag fails, the retriever is closed first
                // and the original error is rethrown with any close failure attached as
                // suppressed.
                extractMetadata = mediaMetadataRetriever.extractMetadata(5);
            } catch (Throwable th) {
                try {
                    mediaMetadataRetriever.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            // From API 29 MediaMetadataRetriever implements AutoCloseable, so on these versions
            // this branch closes it and returns the tag.
            if (mediaMetadataRetriever instanceof AutoCloseable) {
                ((AutoCloseable) mediaMetadataRetriever).close();
                return extractMetadata;
            }
            if (mediaMetadataRetriever instanceof ExecutorService) {
                ExecutorService executorService = (ExecutorService) mediaMetadataRetriever;
                if (executorService != ForkJoinPool.commonPool()) {
                    boolean isTerminated = executorService.isTerminated();
                    if (!isTerminated) {
                        executorService.shutdown();
                        boolean interrupted = false;
                        while (!isTerminated) {
                            try {
                                isTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException e) {
                                if (!interrupted) {
                                    executorService.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                return extractMetadata;
            }
            mediaMetadataRetriever.release();
            return extractMetadata;
        }
        // Before API 29 the retriever is not AutoCloseable, so release runs in finally, whether or
        // not reading succeeds.
        MediaMetadataRetriever mediaMetadataRetriever2 = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever2.setDataSource(context, uri);
            return mediaMetadataRetriever2.extractMetadata(5);
        } finally {
            mediaMetadataRetriever2.release();
        }
    }

    /**
     * When forceRefresh is false, whatever format is cached in AppSettings.localPriceFormat is
     * returned even if it was built for another currency code. When true, a fresh format is built
     * and not stored.
     */
    public static NumberFormat getCurrencyFormat(Context context, String currencyCode, boolean forceRefresh) {
        if (!forceRefresh) {
            NumberFormat cachedFormat = AppSettings.getInstance(context).localPriceFormat;
            if (cachedFormat != null) {
                return cachedFormat;
            }
        }
        // The format follows the user's chosen locale for symbol position and separators, and the
        // currency is set separately below.
        NumberFormat newFormat = NumberFormat.getCurrencyInstance(UserPrefs.getInstance(context).locale);
        Currency currency;
        try {
            currency = Currency.getInstance(currencyCode);
        } catch (Exception e) {
            // An unknown or malformed code falls back to US dollars and makes an analytics call,
            // so prices still render.
            currency = Currency.getInstance(Locale.US);
            AnalyticsParams params = new AnalyticsParams();
            params.putParam("action", "currency");
            params.putParam("method", currencyCode);
            AnalyticsLogger.checkApplication(context);
        }
        newFormat.setCurrency(currency);
        // With zero minimum digits, whole amounts print without decimals; for example, 12 formats
        // as "$12" in a US locale.
        newFormat.setMinimumIntegerDigits(0);
        newFormat.setMinimumFractionDigits(0);
        if (!forceRefresh) {
            AppSettings.getInstance(context).localPriceFormat = newFormat;
        }
        return newFormat;
    }

    /**
     * True for ".pdf" anywhere in the text, ignoring case, such as ".../file.PDF?x=1", or for a
     * viewer link whose pdfName query parameter is not blank.
     */
    public static boolean isPdfUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        if (url.toLowerCase().contains(".pdf")) {
            return true;
        }
        if (url.contains("PDFViewer") && url.contains("pdfName")) {
            return !isBlank((String) WebUtils.parseQueryParams(url).get("pdfName"));
        }
        return false;
    }

    /**
     * Tries each handler in a fixed order and stops at the first match, so the order decides which
     * app opens a link. Anything unmatched goes to handleWebLink. Only ActivityNotFoundException
     * is caught; it is reported and the method returns false.
     */
    public static boolean handleUrlClick(String url, int requestCode, boolean callSuper, boolean openMap, boolean dismiss,
                                         boolean isFullScreen, FragmentActivity activity) {
        if (UiHelper.isFragmentActivityUnavailable(activity) || isBlank(url)) {
            return false;
        }
        try {
            // A PDF link is first offered to the custom-tab opener; only when that declines does
            // the in-app viewer open it below.
            if (isPdfUrl(url) && app.navigation2.AppUtils.openCustomTabUrl(activity, url)) {
                return true;
            }
            if (isPdfUrl(url)) {
                UiHelper.openPdf(activity, url, openMap, dismiss, isFullScreen);
                return true;
            }
            if (app.navigation2.AppUtils.openMapsLink(activity, url)) {
                return true;
            }
            if (url.toLowerCase().startsWith("market://")) {
                openInGooglePlay("https://play.google.com/store/apps/" + url.substring(9), activity);
                return true;
            }
            if (!isBlank(url) && url.startsWith("https://wa.me/")) {
                openWhatsApp(activity, url);
                return true;
            }
            if (url.toLowerCase().startsWith("sms:")) {
                sendSms(activity, url, "");
                return true;
            }
            // The login deep link is consumed with no action and still returns true, so callers do
            // not pass it to another handler.
            if ("mtrip://login".equalsIgnoreCase(url)) {
                return true;
            }
            if (url.toLowerCase().startsWith("mailto:")) {
                UiHelper.startViewIntent("android.intent.action.SENDTO", Uri.parse(url), activity);
                return true;
            }
            if (url.toLowerCase().startsWith("tel:")) {
                dialPhone(activity, url);
                return true;
            }
            if (url.startsWith("mtrip://poi/")) {
                PoiDialogFragment.postPoiTask(11000, activity, url);
                return true;
            }
            if (url.startsWith("mtrip://article")) {
                TaskExecutor.post(new ItineraryLoadTask(url, requestCode, 4, activity));
                return true;
            }
            // Everything not matched above, including ordinary web links, goes to handleWebLink,
            // which also decides whether false comes back.
            return handleWebLink(url, requestCode, callSuper, activity.getApplicationContext(), activity.getSupportFragmentManager());
        } catch (ActivityNotFoundException e) {
            com.bumptech.glide.d_2.g0(e, activity);
            return false;
        }
    }

    /**
     * Only links that pass isValidHttpUrl are handled. Listed social-network hosts always open in
     * a custom tab; any other link opens in the web dialog only when callSuper is true, and
     * otherwise returns false so the caller can act.
     */
    public static boolean handleWebLink(String url, int requestCode, boolean callSuper, Context context, FragmentManager fragmentManager) {
        if (!isValidHttpUrl(url)) {
            return false;
        }
        String host = nonNullOr(Uri.parse(url).getHost(), "");
        // Hosts are compared exactly, so a subdomain not in this list is treated as an ordinary
        // link.
        if (host.equals("m.facebook.com") || host.equals("www.facebook.com") || host.equals("facebook.com")
                || host.equals("m.twitter.com") || host.equals("www.twitter.com") || host.equals("twitter.com")
                || host.equals("m.x.com") || host.equals("www.x.com")) {
            app.navigation2.AppUtils.openCustomTabUrl(context, url);
            return true;
        } else if (callSuper) {
            // requestCode is handed to the dialog as its id.
            BaseWebDialog.showWebDialogForId(requestCode, url, false, fragmentManager);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Aims the view intent at the messaging app's package. If starting it fails and the app is not
     * installed, its store page opens instead; if it is installed, the failure is ignored.
     */
    public static void openWhatsApp(FragmentActivity activity, String url) {
        if (UiHelper.isActivityUnavailable(activity) || !isValidHttpUrl(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.whatsapp");
            activity.startActivity(intent);
        } catch (Exception e) {
            // The installed check runs only after a failure, so the store page is never shown when
            // the launch succeeds.
            if (!TripUtils.isPackageInstalled(activity, "com.whatsapp")) {
                openPlayStore("com.whatsapp", activity);
            }
        }
    }

    /**
     * Return codes: 0 means nothing was attempted (no activity, or a link rejected by
     * isValidHttpUrl), -1 means the view intent started, and -9 means starting it threw.
     */
    public static int openWebUrl(String url, Activity activity) {
        if (UiHelper.isActivityUnavailable(activity)) {
            return 0;
        }
        if (isValidHttpUrl(url)) {
            try {
                UiHelper.startViewIntent(Intent.ACTION_VIEW, Uri.parse(url), activity);
                return -1;
            } catch (Exception e) {
                return -9;
            }
        }
        return 0;
    }

    /**
     * Uses the same codes as openWebUrl: 0 for nothing attempted, -1 when the store app was asked
     * to open the link, and -9 when that threw, for example because the store app is missing.
     */
    public static int openInGooglePlay(String url, Activity activity) {
        if (UiHelper.isActivityUnavailable(activity)) {
            return 0;
        }
        if (isBlank(url)) {
            return 0;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
            return -1;
        } catch (Exception e) {
            return -9;
        }
    }

    /**
     * Builds the store's details page link for the package and opens it through openInGooglePlay;
     * a blank package name does nothing.
     */
    public static void openPlayStore(String packageName, Activity activity) {
        if (UiHelper.isActivityUnavailable(activity) || isBlank(packageName)) {
            return;
        }
        openInGooglePlay("https://play.google.com/store/apps/details?id=" + packageName, activity);
    }

    /**
     * platform is matched ignoring case, and an unknown platform does nothing. Each branch turns
     * the raw value into a link handleUrlClick can route, with requestCode -1.
     */
    public static void openSocialLink(String platform, String url, FragmentActivity activity) {
        if (!isBlank(platform) && !isBlank(url) && !UiHelper.isFragmentActivityUnavailable(activity)) {
            if ("whatsapp".equalsIgnoreCase(platform)) {
                // callSuper is false here, so a link that no handler claims is not shown in the
                // web dialog.
                handleUrlClick(url, -1, false, false, false, false, activity);
            } else if ("sms".equalsIgnoreCase(platform)) {
                // The number is prefixed with "sms: " including a space, so the link reaches the
                // sms branch of handleUrlClick.
                handleUrlClick("sms: " + url, -1, true, false, false, false, activity);
            } else if ("email".equalsIgnoreCase(platform)) {
                sendEmail(activity, url);
            } else if ("phone".equalsIgnoreCase(platform)) {
                handleUrlClick("tel:" + url, -1, true, false, false, false, activity);
            } else if ("webSite".equalsIgnoreCase(platform)) {
                handleUrlClick(url, -1, true, false, false, false, activity);
            }
        }
    }

    /**
     * The activity starts only when one resolves, so a device without a messaging app simply does
     * nothing instead of throwing. A blank message adds no body extra.
     */
    public static void sendSms(Context context, String url, String message) {
        if (context != null) {
            Uri parse = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, parse);
            intent.setFlags(268435456);
            if (!isBlank(message)) {
                intent.putExtra("sms_body", message);
            }
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Only the hub name "Plane", ignoring case, gets the localized terminal word followed by a
     * space; every other hub gets "".
     */
    public static String getTerminalPrefix(Context context, String hubName) {
        return "Plane".equalsIgnoreCase(hubName) ? context.getString(R.string.Terminal) + " " : "";
    }

    /**
     * Expects a full "tel:" link, as handleUrlClick passes. ACTION_DIAL opens the dialer with the
     * number filled in but does not place the call, and every failure is ignored.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        if (context != null) {
            try {
                Uri parse = Uri.parse(phoneNumber);
                Intent intent = new Intent(Intent.ACTION_DIAL, parse);
                intent.setFlags(268435456);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Goes through handleUrlClick so the "mailto:" branch sends ACTION_SENDTO and an
     * ActivityNotFoundException is reported there.
     */
    public static void sendEmail(FragmentActivity fragmentActivity, String emailAddress) {
        handleUrlClick("mailto:" + emailAddress, -1, true, false, false, false, fragmentActivity);
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher entry; the resulting
     * exception is caught, so nothing happens.
     */
    public static void launchApp(FragmentActivity fragmentActivity, String packageName) {
        if (!UiHelper.isActivityUnavailable(fragmentActivity)) {
            try {
                Intent launchIntentForPackage = fragmentActivity.getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                launchIntentForPackage.addCategory("android.intent.category.LAUNCHER");
                fragmentActivity.startActivity(launchIntentForPackage);
            } catch (Exception e) {
            }
        }
    }

    public static boolean checkPlayServices(FragmentActivity activity) {
        if (!UiHelper.isActivityUnavailable(activity)) {
            GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
            int status = instance.isGooglePlayServicesAvailable(activity);
            // 0 is ConnectionResult.SUCCESS. Every other status returns false, and only errors the
            // user can resolve show the system dialog, with request code 10.
            if (status == 0) {
                return true;
            }
            if (instance.isUserResolvableError(status)) {
                instance.showErrorDialogFragment(activity, status, 10);
            }
        }
        return false;
    }

    /**
     * Formats the guide's update time with the year-less medium pattern. Any failure, such as a
     * guide with no update time, gives "".
     */
    public static String getLastUpdateText(TripDatabase tripDatabase) {
        try {
            Context context = tripDatabase.context;
            return context.getString(R.string.Last_update_tow_points__STRING,
                    GuideUtils.getGuideUpdatedAt(null, tripDatabase).format(getMediumDateTimeFormatter(context)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The time style passed is null, so the localized pattern holds date fields only.
     * cleanDatePattern then removes the year; for example, "MMM d, y" becomes "MMM d".
     */
    public static DateTimeFormatter getMediumDateTimeFormatter(Context context) {
        Locale locale = UserPrefs.getLocale(context);
        return DateTimeFormatter.ofPattern(cleanDatePattern(DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.MEDIUM,
                null, IsoChronology.INSTANCE, locale)), locale);
    }

    public static String cleanDatePattern(String pattern) {
        // Year forms specific to some languages are removed first, because the generic pattern at
        // the end cannot handle their attached words. The generic pattern then drops any run of y
        // together with the punctuation or quoted word before it and the punctuation after it,
        // replacing it with a space that trim removes at the ends.
        return pattern.replaceAll("y 'alle'", "")
                .replaceAll("y 'г'.", "")
                .replaceAll("y年", "")
                .replaceAll("'de' y,", ",")
                .replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}'])*", " ")
                .trim();
    }

    public static boolean isNullOrBlankObject(Object obj) {
        return obj == null || isBlank(obj.toString());
    }

    /**
     * Null, or a value whose text is blank, gives false, so unboxing can never throw.
     */
    public static boolean unboxBoolean(Boolean bool) {
        return !isNullOrBlankObject(bool) && bool;
    }

    /**
     * A null map gives false but an empty map gives true. Values are unboxed as Boolean, so a
     * non-Boolean value throws ClassCastException, and a null value throws unless an earlier value
     * was already false.
     */
    public static boolean allValuesTrue(Map map) {
        if (map != null) {
            boolean allTrue = true;
            for (Object value : map.values()) {
                allTrue = allTrue && (Boolean) value;
            }
            return allTrue;
        }
        return false;
    }

    public static String capitalizeFirst(String str) {
        try {
            // Strings shorter than two characters come back unchanged; for example, "a" stays "a"
            // while "ab" becomes "Ab".
            return (isBlank(str) || str.length() < 2) ? str : Character.toUpperCase(str.charAt(0)) + str.substring(1);
        } catch (Exception e) {
            return str;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    /**
     * Wraps each element's text in single quotes and joins with commas; for example, [a, b] gives
     * "'a','b'". Quotes inside values are not escaped, and a null list gives "".
     */
    public static String toQuotedList(ArrayList list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; list != null && i < list.size(); i++) {
            builder.append("'");
            builder.append(list.get(i).toString());
            builder.append("'");
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Joins without quotes, for example [1, 2] gives "1,2". A null list throws, and null elements
     * appear as "null".
     */
    public static String joinWithCommas(ArrayList list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public static boolean hasLocationPermissions(Context context) {
        boolean hasPermission = hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        // From API 29, background location is a separate permission, so both must be granted
        // there.
        if (TripUtils.isApi29OrAbove()) {
            return hasPermission && hasPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        return hasPermission;
    }

    public static int getVersionCode(Context context) {
        try {
            // Uses the int versionCode field; -1 means the package lookup failed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String newLocalPngName() {
        return "local_" + randomUuid() + ".png";
    }

    /**
     * The prefix marks identifiers made on the device, and the random UUID keeps them unique.
     */
    public static String generateLocalId() {
        return "aa_j_local_" + randomUuid();
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static String toHexColor(int color) {
        // The mask drops the alpha byte, and %08X still pads to eight digits, so the result always
        // starts with "#00"; for example, 0xFF336699 gives "#00336699".
        return String.format("#%08X", Integer.valueOf(color & 16777215));
    }

    /**
     * A view that has no layout parameters gets 0 by 0 ones, so code that reads them does not meet
     * null. Existing parameters are left untouched.
     */
    public static void ensureLayoutParams(View view) {
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }
    }

    /**
     * A directory never counts, even when its reported length is positive.
     */
    public static boolean isNonEmptyFile(File file) {
        return file.exists() && file.length() > 0 && !file.isDirectory();
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.size() < 1;
    }

    /**
     * Keys are made unique per screen class and per second argument; for example, a class named
     * pkg.Foo and "g1" give "longitude_pkg.Foo_g1". latitudeKey and zoomLevelKey follow the same
     * shape.
     */
    public static String longitudeKey(Class cls, String str) {
        return "longitude_" + cls.getName() + "_" + str;
    }

    public static String latitudeKey(Class cls, String str) {
        return "latitude_" + cls.getName() + "_" + str;
    }

    public static String zoomLevelKey(Class cls, String str) {
        return "zoomLevel_" + cls.getName() + "_" + str;
    }

    /**
     * Appends one clickable label per map entry: the key is the label and the value goes to the
     * click handler. HashMap iteration order is unspecified, so the labels' order is not
     * controlled.
     */
    public static void appendLinkedText(TextView textView, HashMap labelMap, FragmentActivity activity) {
        if (UiHelper.isFragmentActivityUnavailable(activity)) {
            return;
        }
        Iterator iterator = labelMap.entrySet().iterator();
        int color = ContextCompat.getColor(activity, R.color.ultraLightGreyColor);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            StringBuilder sb = new StringBuilder();
            // Each label gets a trailing space so consecutive labels do not run together. The span
            // stops at length - 1, so that space is not clickable.
            String label = sb.append((String) entry.getKey()).append(" ").toString();
            String value = (String) entry.getValue();
            int length = label.length() - 1;
            ClickDispatcher clickHandler = new ClickDispatcher(value, activity, 10);
            SpannableString spannableString = new SpannableString(label);
            try {
                // If the span cannot be set, the failure is logged and the label is still appended
                // as plain text.
                spannableString.setSpan(new LinkClickSpan(clickHandler, color), 0, length, 17);
            } catch (Exception e) {
                logMessage("AppUtils", e.getMessage() + ":" + label + "m:" + length, false);
            }
            textView.append(spannableString);
        }
        // Spans react to taps only with a LinkMovementMethod, which is set once and only when
        // links are clickable on this view.
        if (!(textView.getMovementMethod() instanceof LinkMovementMethod) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static String generateRoundedValue(double value) {
        // Up to two decimals with trailing zeros dropped, using the default locale's separator and
        // HALF_EVEN rounding: 1.5 gives "1.5", 2.0 gives "2", and 1.234 gives "1.23".
        return new DecimalFormat("#.##").format(value);
    }

    public static String getAppVersionName(Context context) {
        try {
            String nonNullOr = nonNullOr(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, "");
            // From API 30 the platform extension version for R is appended after a dot, so the
            // text differs between devices with the same app build.
            if (Build.VERSION.SDK_INT >= 30) {
                return nonNullOr + "." + SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
            }
            return nonNullOr;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A non-float resource throws Resources.NotFoundException.
     */
    public static float getFloatResource(int resId, Context context) {
        return ResourcesCompat.getFloat(context.getResources(), resId);
    }

    /**
     * One fragment receives every map callback, so it must implement all ten listener types.
     */
    public static void registerMapListeners(SKMapSurfaceViewIMap sKMapSurfaceViewIMap, MapFragment mapFragment) {
        sKMapSurfaceViewIMap.setMapSurfaceCreatedListener(mapFragment);
        sKMapSurfaceViewIMap.setMapAnnotationListener(mapFragment);
        sKMapSurfaceViewIMap.setMapTapListener(mapFragment);
        sKMapSurfaceViewIMap.setCompassListener(mapFragment);
        sKMapSurfaceViewIMap.setPanListener(mapFragment);
        sKMapSurfaceViewIMap.setZoomListener(mapFragment);
        sKMapSurfaceViewIMap.setMapRegionChangedListener(mapFragment);
        sKMapSurfaceViewIMap.setCurrentPositionSelectedListener(mapFragment);
        sKMapSurfaceViewIMap.setObjectSelectedListener(mapFragment);
        sKMapSurfaceViewIMap.setCalloutViewListener(mapFragment);
    }

    public static boolean isValidIndex(int index, ArrayList arrayList) {
        return arrayList != null && index >= 0 && index < arrayList.size();
    }

    /**
     * Formats with the user's locale, so digits and decimal separators match the rest of the app's
     * text.
     */
    public static String formatLocalized(Context context, String pattern, Object... args) {
        return String.format(UserPrefs.getLocale(context), pattern, args);
    }

    public static void hideView(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on a GONE view. The view is made visible before the animation starts so the slide
     * can be seen, and the listener takes over when it ends.
     */
    public static void showViewSlideUp(View view) {
        if (view != null && view.getVisibility() == View.GONE) {
            try {
                Animation loadAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slid_up);
                loadAnimation.setAnimationListener(new VisibilityAnimationListener(view, 0));
                view.setVisibility(View.VISIBLE);
                view.startAnimation(loadAnimation);
            } catch (Exception e) {
            }
        }
    }

    public static void showViewWithAnimation(View view, int animResId) {
        Animation loadAnimation = AnimationUtils.loadAnimation(view.getContext(), animResId);
        // No visibility check here, unlike the slide helpers; the listener decides what happens
        // when the animation ends.
        loadAnimation.setAnimationListener(new VisibilityAnimationListener(view, 2));
        view.startAnimation(loadAnimation);
    }

    /**
     * Acts only on a VISIBLE view and leaves it visible; changing visibility is left to the
     * listener when the slide ends.
     */
    public static void hideViewWithAnimation(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            try {
                Animation loadAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slid_down);
                loadAnimation.setAnimationListener(new VisibilityAnimationListener(view, 1));
                view.startAnimation(loadAnimation);
            } catch (Exception e) {
            }
        }
    }

    public static void startBounceAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext().getApplicationContext(), R.anim.bounce));
    }

    public static int sizeOrZero(List list) {
        return list != null ? list.size() : 0;
    }

    /**
     * Checks the map package directory on disk first, then compares the name, ignoring case,
     * against each entry of the installed package list.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (isBlank(packageName)) {
            return false;
        }
        if (SKFileManager.hasPackage(packageName, GeoUtils.getMapPackagePath(context))) {
            return true;
        }
        for (SKPackage sKPackage : SKPackageManager.a.getInstalledPackages()) {
            if (sKPackage.a.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNotificationPermission(Context context) {
        // Below API 33 notifications need no runtime permission, so true is returned.
        if (TripUtils.isApi33OrAbove()) {
            return hasPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        return true;
    }

    /**
     * Below API 31 there is no exact-alarm permission screen, so nothing happens.
     */
    public static void requestExactAlarmPermission(ActivityResultLauncherHolder activityResultLauncherHolder, Context context) {
        if (TripUtils.isApi31OrAbove()) {
            UiHelper.launchIntentWithCallback(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + context.getPackageName())), activityResultLauncherHolder);
        }
    }

    public static void openDocumentPicker(ActivityResultLauncherHolder activityResultLauncherHolder) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.MIME_TYPES",
                new String[]{"image/*", "application/pdf",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel"});
        UiHelper.launchIntentWithCallback(intent, activityResultLauncherHolder);
    }

    /**
     * Returns "" for invalid coordinates, no result, or any geocoder failure, which is also
     * reported.
     */
    public static String getLocalityName(double latitude, double longitude, Geocoder geocoder) {
        if (Coordinates.isValid(latitude, longitude)) {
            try {
                List<Address> fromLocation = geocoder.getFromLocation(latitude, longitude, 1);
                if (fromLocation != null && fromLocation.size() > 0) {
                    Address address = fromLocation.get(0);
                    if (address != null) {
                        String locality = address.getLocality();
                        String adminArea = address.getAdminArea();
                        // The locality is preferred; the administrative area is used only when the
                        // locality is blank.
                        if (!isBlank(locality)) {
                            return locality;
                        }
                        if (!isBlank(adminArea)) {
                            return adminArea;
                        }
                    }
                    return "";
                }
            } catch (Exception e) {
                recordCrash(e, true);
                return "";
            }
        }
        return "";
    }

    /**
     * Scans the components in list order and returns the first one whose types contain any of the
     * four locality types. Component order therefore wins over type priority: with an
     * administrative area listed before the locality, the area's name is returned.
     */
    public static String getPlaceLocality(Place place) {
        AddressComponents addressComponents = place.getAddressComponents();
        if (addressComponents == null) {
            return "";
        }
        List<AddressComponent> list = addressComponents.asList();
        if (isNullOrEmpty(list)) {
            return "";
        }
        for (AddressComponent component : list) {
            List<String> types = component.getTypes();
            String[] localityTypes = {"locality", "postal_town", "administrative_area_level_2", "administrative_area_level_1"};
            if (!isNullOrEmpty(types) && !isAllNullOrBlank(localityTypes)) {
                for (int i = 0; i < 4; i++) {
                    if (types.contains(localityTypes[i])) {
                        return component.getName();
                    }
                }
            }
        }
        return "";
    }

    public static void checkAppRating(BaseInAppActivity baseInAppActivity) {
        if (UiHelper.isFragmentActivityUnavailable(baseInAppActivity)) {
            return;
        }
        // Only the task is posted here; the rating check runs in that task.
        TaskExecutor.post(new BackgroundTask(baseInAppActivity, 18));
    }

    public static void clearMapCacheIfNeeded(Context context) {
        String mapsPath = GeoUtils.getMapsDirectory(context) + "Maps/v1/20150413";
        File file = new File(mapsPath + "/cache/");
        String[] files = file.list();
        // Once the cache folder holds more than 200 entries the whole folder is deleted, so the
        // cache is rebuilt from empty.
        if (files != null && files.length > 200) {
            deleteRecursively(file);
        }
    }

    public static void migrateCacheIfNeeded(Context context) {
        // Runs only while the stored value is not 18. This method does not write the value itself.
        if (PrivatePrefs.getMapPrefs(context).getInt(18, "need_migration4") != 18) {
            File file = new File(GeoUtils.getMapsDirectory(context) + "Maps/v1/20150413" + "/package");
            if (file.exists()) {
                // The package folder is moved next to the maps directory before the delete below,
                // so downloaded packages survive the wipe.
                file.renameTo(new File(new File(GeoUtils.getMapsDirectory(context)).getParent() + "/save_pkg"));
            }
            deleteRecursively(new File(GeoUtils.getMapsDirectory(context)));
        }
    }

    public static String removeDiacritics(String str) {
        if (isBlank(str)) {
            return "";
        }
        // NFD splits accented letters into a base letter and combining marks, which are then
        // removed: "Café" gives "Cafe". Blank input gives "".
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    public static String ensureDirectory(String str) {
        if (isBlank(str)) {
            return "";
        }
        File file = new File(str);
        if (!file.exists()) {
            // The path is returned even if mkdirs fails, so callers cannot rely on the folder
            // existing.
            file.mkdirs();
        }
        return str;
    }

    /**
     * Out-of-range indexes and a null list give null instead of throwing; getArrayItemOrNull below
     * follows the same rule.
     */
    public static Object getListItemOrNull(int i, List list) {
        if (i > -1 && list != null && i < list.size()) {
            return list.get(i);
        }
        return null;
    }

    public static Object getArrayItemOrNull(int i, Object[] objArr) {
        if (i > -1 && objArr != null && i < objArr.length) {
            return objArr[i];
        }
        return null;
    }

    /**
     * Links rejected by isValidHttpUrl are returned unchanged. Otherwise device tokens are filled
     * first, then user tokens, then currency and guide, then language, then the group's ids;
     * missing values become "".
     */
    public static String replacePlaceholders(String url, String currency, String guideIdentifier, Context context) {
        if (!isValidHttpUrl(url)) {
            return url;
        }
        Locale defaultLocale = Locale.getDefault();
        // Device locale, language and currency come from Locale.getDefault, while ---language---
        // below uses the user's chosen locale.
        String replace = replaceUserPlaceholders(context,
                url.replace("---device_locale---", defaultLocale.toString())
                        .replace("---device_language---", defaultLocale.getLanguage())
                        .replace("---device_currency---", getCurrencyOrDefault(defaultLocale, context).getCurrencyCode()))
                .replace("---currency---", nonNullOr(currency, ""))
                .replace("---guide_identifier---", nonNullOr(guideIdentifier, ""));
        // No locale, or a blank language, gives "en".
        Locale locale = UserPrefs.getInstance(context).locale;
        if (locale != null) {
            String language = locale.getLanguage();
            replace = replace.replace("---language---", !isBlank(language) ? language : "en");
        } else {
            replace = replace.replace("---language---", "en");
        }
        TripDatabase tripDatabase = TripDatabase.getInstance(context);
        if (!isBlank(replace)) {
            // Without a current group the ---acid--- and ---aoid--- tokens stay in the link.
            GroupInfo currentGroupInfo = TravelGroup.loadCurrentGroup(tripDatabase);
            if (currentGroupInfo != null) {
                replace = replace.replace("---acid---", nonNullOr(currentGroupInfo.corporateId, "")).replace("---aoid---", nonNullOr(currentGroupInfo.officeId, ""));
            }
        }
        return replace;
    }

    /**
     * Returns the link unchanged when isValidHttpUrl rejects it. The user's fields are used as
     * stored: the email token takes prefix, first and last name take firstPart and secondPart,
     * phone takes street, and the identifier takes city.
     */
    public static String replaceUserPlaceholders(Context context, String url) {
        if (!isValidHttpUrl(url)) {
            return url;
        }
        PoiDisplayName user = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
        // Values are URL-encoded so spaces or "@" cannot break the query.
        url = url.replace("---user_email---", Uri.encode(nonNullOr(user.prefix, "")));
        url = url.replace("---user_firstname---", Uri.encode(nonNullOr(user.firstPart, "")));
        url = url.replace("---user_lastname---", Uri.encode(nonNullOr(user.secondPart, "")));
        // Unlike the other user fields, the identifier is inserted without encoding.
        return url.replace("---phone---", Uri.encode(nonNullOr(user.street, ""))).replace("---user_identifier---", nonNullOr(user.city, ""));
    }

    public static boolean isValidHttpUrl(String url) {
        if (isBlank(url) || url.startsWith("http://")) {
            return false;
        }
        try {
            // Pipes are escaped because URI.create rejects a raw "|".
            String replaceAll = url.replaceAll("\\|", "%7C");
            URI create = URI.create(replaceAll);
            String scheme = create.getScheme();
            String host = create.getHost();
            String path = create.getPath();
            String query = create.getQuery();
            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                return false;
            }
            if (host == null || host.isEmpty()) {
                return false;
            }
            // Links to .exe or .bat paths are refused.
            if (path != null && (path.endsWith(".exe") || path.endsWith(".bat"))) {
                return false;
            }
            if (query != null && (query.contains("http://") || query.contains("https://"))) {
                return false;
            }
            if (path != null && path.contains("://")) {
                return false;
            }
            // After the structural checks the whole escaped text must also match Android's web URL
            // pattern; any parse error gives false.
            return Patterns.WEB_URL.matcher(replaceAll).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        if (isBlank(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Below API 29 background location is covered by the normal grant, so true is returned.
     */
    public static boolean hasBackgroundLocation(Context context) {
        return !TripUtils.isApi29OrAbove() || hasPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    /** Reports the exception itself, with no extra message (see recordCrash). */
    public static void logException(Exception exception, boolean checkExpiry) {
        recordCrash(exception, checkExpiry);
    }

    public static void logException(Exception exception, boolean checkExpiry, String message) {
        try {
            // The new Throwable's message joins the original class, its message and the extra
            // text, and it takes the original stack trace so the report points at the first
            // failure. Nothing is sent when checkExpiry is false.
            Throwable th = new Throwable(String.valueOf(exception.getClass()) + ":" + exception.getMessage() + ":" + message);
            th.setStackTrace(exception.getStackTrace());
            recordCrash(th, checkExpiry);
        } catch (Exception ex) {
            // If building the wrapper fails, both the original and the new failure are reported
            // separately.
            recordCrash(exception, checkExpiry);
            recordCrash(ex, checkExpiry);
        }
    }

    /**
     * With checkExpiry false nothing is recorded at all. With true, a non-null throwable goes to
     * Crashlytics only up to the fixed cut-off, and any failure while reporting is swallowed.
     */
    public static void recordCrash(Throwable throwable, boolean checkExpiry) {
        if (checkExpiry) {
            try {
                // Reports are only sent up to the configured cut-off date
                Calendar instance = Calendar.getInstance();
                instance.set(Calendar.YEAR, 2023);
                instance.set(Calendar.DAY_OF_MONTH, 28);
                instance.set(Calendar.MONTH, 7);
                if (!Calendar.getInstance().getTime().after(instance.getTime()) && throwable != null) {
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Maps a booking status, ignoring case, to a single display character; an unknown or blank
     * status gives "".
     */
    public static String statusSymbol(String status) {
        if (isBlank(status)) {
            return "";
        }
        if ("confirmed".equalsIgnoreCase(status)) {
            return "|";
        }
        if ("pending".equalsIgnoreCase(status)) {
            return "&";
        }
        if ("cancelled".equalsIgnoreCase(status)) {
            return "\u00cb";
        }
        return "";
    }

    /**
     * Same statuses as statusSymbol, localized; a missing context or unknown status gives "".
     */
    public static String localizeStatus(Context context, String status) {
        if (isBlank(status)) {
            return "";
        }
        if (context == null) {
            return "";
        }
        return "confirmed".equalsIgnoreCase(status) ? context.getString(R.string.Confirmed) : "pending".equalsIgnoreCase(status) ? context.getString(R.string.Pending) : "cancelled".equalsIgnoreCase(status) ? context.getString(R.string.Cancelled) : "";
    }

    public static OffsetDateTime[] getDateRange(long startEpoch, long endEpoch, Trip trip) {
        // The first branch runs when both epochs are given, or when there is no trip or it has no
        // dates. Otherwise at least one epoch is -1 and the trip has dates, and the range is the
        // trip's start day, from its start time to the end of that day.
        if (startEpoch != -1 && endEpoch != -1 || trip == null || !trip.hasDates()) {
            OffsetDateTime startDate = DateUtils.fromEpoch(startEpoch);
            OffsetDateTime endDate = DateUtils.fromEpoch(endEpoch);
            // The epochs are used only when both convert, differ and are at least 60 seconds
            // apart; a shorter span is treated as no range.
            if (endDate != null && startDate != null && !startDate.isEqual(endDate)
                    && Duration.between(startDate, endDate).getSeconds() >= 60L) {
                return new OffsetDateTime[]{startDate, endDate};
            }
            if (trip != null && trip.hasDates()) {
                return new OffsetDateTime[]{trip.startDate, trip.endDate};
            }
            // With no usable epochs and no trip dates, the range runs from now to the last instant
            // of today.
            OffsetDateTime now = OffsetDateTime.now();
            return new OffsetDateTime[]{now, now.with(LocalTime.MAX)};
        }
        OffsetDateTime tripStart = trip.startDate;
        return new OffsetDateTime[]{tripStart, tripStart.with(LocalTime.MAX)};
    }

    /**
     * Adds file lengths recursively. listFiles gives null for a plain file or an unreadable
     * folder, so those count as 0.
     */
    public static long directorySize(File dir) {
        long size = 0;

        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isFile() ? file.length() : directorySize(file);
            }
        }

        return size;
    }

    public static String formatFileSize(long bytes) {
        // Uses binary units: each step is 1024 times the one before.
        long kb = 1024, mb = 1024 * kb, gb = 1024 * mb, tb = 1024 * gb, pb = 1024 * tb, eb = 1024 * pb;

        // For example, 1023 gives "1023 byte", 1536 gives "1.5 Kb", and 5,242,880 gives "5 Mb".
        // Negative sizes also land in the byte branch.
        if (bytes < kb) {
            return generateRoundedValue(bytes) + " byte";
        } else if (bytes >= kb && bytes < mb) {
            return generateRoundedValue((double) bytes / kb) + " Kb";
        } else if (bytes >= mb && bytes < gb) {
            return generateRoundedValue((double) bytes / mb) + " Mb";
        } else if (bytes >= gb && bytes < tb) {
            return generateRoundedValue((double) bytes / gb) + " Gb";
        } else if (bytes >= tb && bytes < pb) {
            return generateRoundedValue((double) bytes / tb) + " Tb";
        } else if (bytes >= pb && bytes < eb) {
            return generateRoundedValue((double) bytes / pb) + " Pb";
        } else if (bytes >= eb) {
            return generateRoundedValue((double) bytes / eb) + " Eb";
        } else {
            return "" + bytes;
        }
    }

    /**
     * Writes the body only for a successful response and a non-blank path, creating missing parent
     * folders and overwriting an existing file.
     */
    public static boolean saveResponseBody(String outputFilePath, Response response) {
        if (response != null && response.isSuccessful() && !isBlank(outputFilePath)) {
            try {
                File file = new File(outputFilePath);
                if (!file.exists()) {
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists() && !parentFile.mkdirs()) {
                        throw new FileNotFoundException("Can't create " + parentFile);
                    }
                }
                // The file is opened before the body is checked, so a null body returns false and
                // leaves an empty file behind.
                FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                try (BufferedSink sink = Okio.buffer(Okio.sink(fileOutputStream))) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return false;
                    }
                    try (ResponseBody responseBody = body) {
                        sink.writeAll(responseBody.source());
                    }
                    return true;
                }
            } catch (Exception e) {
                // Any failure after the checks deletes the possibly partial file and returns
                // false.
                new File(outputFilePath).delete();
                return false;
            }
        }
        return false;
    }

    public static String getFileNameFromUrl(String input) {
        if (isBlank(input)) {
            return "";
        }
        if (input.contains("PDFViewer") && input.contains("pdfName")) {
            String str = (String) WebUtils.parseQueryParams(input).get("pdfName");
            if (!isBlank(str)) {
                if (str.endsWith(".pdf")) {
                    return str;
                }
                return str.concat(".pdf");
            }
        }
        int lastIndexOf = input.lastIndexOf("?");
        if (lastIndexOf > -1) {
            input = input.substring(0, lastIndexOf);
        }
        int lastIndexOf2 = input.lastIndexOf("/");
        if (lastIndexOf2 > -1) {
            return input.substring(lastIndexOf2 + 1);
        }
        return "";
    }

    public static String getMimeType(File file) {
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath()));
        if (isBlank(mimeType)) {
            // Retries with only the text from the last dot, for paths whose full form yields no
            // extension.
            int lastIndexOf = file.getAbsolutePath().lastIndexOf(".");
            if (lastIndexOf != -1) {
                mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath()
                                .substring(lastIndexOf)));
            }
        }
        // When MimeTypeMap knows neither form, the type comes from WebUtils.mimeType on the file
        // name.
        return nonNullOr(mimeType, WebUtils.mimeType(file.getName()));
    }

    public static void copyToClipboard(String text, Refreshable snackbarCallback, View snackbarView) {
        if (!isBlank(text)) {
            Context context = snackbarView.getContext();
            // A view without a context passes a null clipboard manager to the task.
            ClipboardManager clipboardManager = context == null ?
                    null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            TaskExecutor.post(new UiTask(snackbarView, text, clipboardManager, snackbarCallback));
        }
    }

    /**
     * Builds a back stack like TaskStackBuilder: the splash screen's parent activities declared in
     * the manifest, then the splash screen, then the given intent, so Back from the target leads
     * through the app instead of out of it.
     */
    public static PendingIntent buildBackStackPendingIntent(int requestCode, Context context, Intent intent) {
        ArrayList<Intent> arrayList = new ArrayList<>();
        Intent intent2 = new Intent(context, GuideContainerSplashScreenActivity.class);
        ComponentName component = intent2.getComponent();
        if (component == null) {
            component = intent2.resolveActivity(context.getPackageManager());
        }
        if (component != null) {
            // size is 0 because the list is still empty, so every parent is inserted at the front.
            int size = arrayList.size();
            try {
                Intent parent = NavUtils.getParentActivityIntent(context, component);
                while (parent != null) {
                    // Each newer ancestor is inserted at the same index and pushes the earlier one
                    // right, so the topmost ancestor ends up first.
                    arrayList.add(size, parent);
                    parent = NavUtils.getParentActivityIntent(context, parent.getComponent());
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A parent declared in the manifest whose class cannot be found becomes an
                // unchecked IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }
        arrayList.add(intent2);
        arrayList.add(intent);
        if (!arrayList.isEmpty()) {
            Intent[] intentArr = arrayList.toArray(new Intent[0]);
            // Only the first intent, the root of the stack, gets the task flags.
            intentArr[0] = new Intent(intentArr[0]).addFlags(268484608);
            return PendingIntent.getActivities(context, requestCode, intentArr, 1275068416, null);
        }
        throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
    }

    /**
     * Extracts every entry synchronously. The output path must be non-blank and either an existing
     * folder or one that can be created. Failures are rethrown unchecked: ArchiveException as it
     * is, anything else wrapped in one.
     */
    public static void unzipFile(String filePath, String outputPath) {
        try {
            ZipArchive zipArchive = new ZipArchive(filePath);
            UnzipOptions unzipOptions = new UnzipOptions();
            if (outputPath == null || outputPath.trim().length() <= 0) {
                throw new ArchiveException("output path is null or invalid");
            }
            File file = new File(outputPath);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    throw new ArchiveException("output directory is not valid");
                }
            } else if (!file.mkdirs()) {
                throw new ArchiveException("Cannot create output directories");
            }
            // Zip metadata is read lazily, so the model exists only after readZipInfo.
            if (zipArchive.zipModel == null) {
                zipArchive.readZipInfo();
            }
            ZipModel zipModel = zipArchive.zipModel;
            if (zipModel == null) {
                throw new ArchiveException("Internal error occurred when extracting zip file");
            }
            ExtractAllTask extractTask = new ExtractAllTask(zipModel, unzipOptions, new TaskParameters(zipArchive.progressMonitor));
            ExtractParams extractParams = new ExtractParams(outputPath, new ZipConfig(zipArchive.charset, zipArchive.bufferSize));
            ProgressMonitor progressMonitor = (ProgressMonitor) extractTask.progressMonitor;
            ProgressTask noTask = ProgressTask.NONE;
            ProgressState readyState = ProgressState.READY;
            progressMonitor.totalWork = 0L;
            progressMonitor.workCompleted = 0L;
            ProgressState busyState = ProgressState.BUSY;
            try {
                extractTask.execute(extractParams, progressMonitor);
                ProgressResult result = ProgressResult.SUCCESS;
                ProgressTask finishedTask = ProgressTask.NONE;
                ProgressState finishedState = ProgressState.READY;
            } catch (ArchiveException e) {
                ProgressResult result = ProgressResult.SUCCESS;
                ProgressTask finishedTask = ProgressTask.NONE;
                ProgressState finishedState = ProgressState.READY;
                throw e;
            } catch (Exception e2) {
                ProgressResult result = ProgressResult.SUCCESS;
                ProgressTask finishedTask = ProgressTask.NONE;
                ProgressState finishedState = ProgressState.READY;
                throw new ArchiveException(e2);
            }
        } catch (Throwable throwable) {
            // rethrowUnchecked lets the checked ArchiveException leave a method that declares no
            // exceptions.
            throw rethrowUnchecked(throwable);
        }
    }

    // Extracts every entry into one folder, dropping the entry's directories; stops when the status is no longer running
    public static boolean extractZipEntries(String zipPath, String outputDir, RunStatus runStatus) {
        if (new File(zipPath).exists()) {
            try {
                ZipArchive zipArchive = new ZipArchive(zipPath);
                // The central directory must be read before the file headers can be listed; an
                // archive without one gives no entries and still counts as success.
                zipArchive.readZipInfo();
                ZipModel zipModel = zipArchive.zipModel;
                CentralDirectory centralDirectory;
                List fileHeaders;
                if (zipModel != null && (centralDirectory = zipModel.centralDirectory) != null) {
                    fileHeaders = centralDirectory.fileHeaders;
                } else {
                    fileHeaders = Collections.EMPTY_LIST;
                }
                byte[] buffer = new byte[1024];
                Iterator iterator = fileHeaders.iterator();
                while (iterator.hasNext()) {
                    FileHeader fileHeader = (FileHeader) iterator.next();
                    // Checked before each entry, and again for each buffer below, so a stop takes
                    // effect mid-file and can leave a partly written file.
                    if (!runStatus.isRunning()) {
                        break;
                    }
                    String name = fileHeader.fileName;
                    // Folders in entry names are dropped: "a/b/c.jpg" becomes "c.jpg", so two
                    // entries with the same name in different folders overwrite each other and the
                    // later one remains.
                    if (!isBlank(name) && name.contains("/")) {
                        name = name.substring(name.lastIndexOf("/") + 1);
                    }
                    // Folder entries end in "/" and so become blank here; they are skipped, as are
                    // names starting with a dot.
                    if (isBlank(name) || name.startsWith(".")) {
                        continue;
                    }
                    String targetPath = outputDir + "/" + name;
                    ensureFileExists(targetPath);
                    try (OutputStream outputStream = openOutputStream(targetPath);
                         EntryInputStream entryStream = zipArchive.getInputStream(fileHeader)) {
                        while (true) {
                            int read = entryStream.read(buffer, 0, 1024);
                            if (read == -1 || !runStatus.isRunning()) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                    }
                }
                // A stop request returns false and keeps the archive. Otherwise the archive is
                // deleted. Any exception returns false and keeps the archive.
                if (!runStatus.isRunning()) {
                    return false;
                }
                new File(zipPath).delete();
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Built from the stored user's city field with no scheme; any failure, such as no stored user,
     * gives "".
     */
    public static String getUserProfileUrl(Context context) {
        try {
            PoiDisplayName user = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
            return "app.cruises.example/users/" + user.city;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getItineraryUrl(TripDatabase tripDatabase) {
        if (tripDatabase != null) {
            Context context = tripDatabase.context;
            if (context != null) {
                try {
                    // A positive share id adds the itinerary path; otherwise only the profile link
                    // is returned, and any failure gives "".
                    int tripId = Trip.getCurrent(true, tripDatabase).shareId;
                    String url = getUserProfileUrl(context);
                    if (tripId > 0) {
                        return url + "/itinerary/" + tripId;
                    }
                    return url;
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Returns the selected guide SKU unless it is the no-guide SKU. In that case the main trip
     * role's destination id is read; for example, id 42 gives "st_dest_sch1_42". When no id is
     * found, null is returned.
     */
    public static String getMainDestinationId(Context context) {
        String selectedGuideSku = GuideUtils.getSelectedGuideSku(TripDatabase.getInstance(context));
        if (GuideUtils.isNoGuideSku(selectedGuideSku)) {
            DatabaseAccessor database = TripDatabase.getInstance(context);
            // Cleared so that a missing destination id returns null instead of the no-guide SKU.
            selectedGuideSku = null;
            int destinationId = -1;
            try (Cursor cursor = database.rawQuery2(" select ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID  FROM ZTI_TRIPROLE_RELATION  WHERE  ZTI_TRIPROLE_RELATION.ZISMAIN =1 ",
                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    destinationId = cursor.getInt(0);
                }
            } catch (Exception ignored) {
                destinationId = -1;
            }
            if (destinationId > 0) {
                return "st_dest_sch1_" + destinationId;
            }
        }
        return selectedGuideSku;
    }

    /**
     * Rewrites paragraphs as double line breaks inside one paragraph, then converts with custom
     * styles. For example, "<p>A</p><p>B</p>" loses its last "</p>", then "<p>" is removed and the
     * remaining "</p>" becomes "<br><br>", giving "<p>A<br><br>B</p>". Blank input gives null.
     */
    public static Spanned formatHtmlText(String str, int i, UrlClickListener clickHandler, Resources resources) {
        String html = normalizeHtml(WebUtils.htmlLineBreaks(str)).trim();
        String wrapped = "";
        if (!isBlank(html)) {
            // Empty paragraphs collapse to a break or nothing, and a blockquote becomes six
            // non-breaking spaces of indentation.
            String cleaned = html.replace("<p><br></p>", "<br>")
                    .replace("<p></p>", "")
                    .replace("[[[]]]", "<br>")
                    .replace("<blockquote>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
                    .replace("</blockquote>", "");
            wrapped = "<p>"
                    + (cleaned.endsWith("</p>") ? cleaned.substring(0, cleaned.length() - 4) : cleaned)
                            .replace("<p>", "").replace("</p>", "<br><br>")
                    + "</p>";
        }
        return htmlToSpannedStyled(wrapped, true, clickHandler, i, resources);
    }

    /**
     * Removes an empty alt attribute in front of src and adds a space after ";" before color and
     * background-color in inline styles.
     */
    public static String normalizeHtml(String input) {
        return nonNullOr(input, "").replace("img alt=\"\" src=", "img src=").replaceAll(";color:", "; color:").replaceAll(";background-color:", "; background-color:");
    }

    public static DateTimeFormatter getDateFormatter(Context context) {
        Locale locale = UserPrefs.getLocale(context);
        // Languages are compared by display name, so only Japanese gets the LONG date style; every
        // other locale gets MEDIUM.
        if (Locale.JAPAN.getDisplayLanguage().equalsIgnoreCase(locale.getDisplayLanguage())) {
            return DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(locale);
        }
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale);
    }

    public static DateTimeFormatter getLongDateFormatter(Context context) {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(UserPrefs.getLocale(context));
    }

    public static DateTimeFormatter getDayOfMonthFormatter(Context context) {
        return DateTimeFormatter.ofPattern("dd", UserPrefs.getLocale(context));
    }

    /**
     * Like getMediumDateTimeFormatter but LONG style, with the year also removed by
     * cleanDatePattern.
     */
    public static DateTimeFormatter getLongDateTimeFormatter(Context context) {
        Locale locale = UserPrefs.getLocale(context);
        return DateTimeFormatter.ofPattern(cleanDatePattern(DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.LONG, null, IsoChronology.INSTANCE, locale)), locale);
    }

    /**
     * Follows the device's 24-hour setting. The 12-hour form pads the hour, as in "09:05 PM", with
     * the marker in the user's locale.
     */
    public static DateTimeFormatter getTimeFormatter(Context context) {
        return DateTimeFormatter.ofPattern(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a").withLocale(UserPrefs.getLocale(context));
    }

    public static String formatPrice(double price, Currency2 currency, DatabaseAccessor databaseHelper) {
        if (currency == null) {
            return "";
        }

        // The cached format is rebuilt whenever its currency differs from this one.
        NumberFormat currencyFormat = getCachedCurrencyFormat(databaseHelper.context, currency.name);
        if (currencyFormat == null) {
            return "";
        }

        // The price is truncated to an int before formatting, so 12.9 shows as 12.
        String formattedPrice = currencyFormat.format((int) price);
        Currency2 defaultCurrency = Currency2.loadDefault(databaseHelper);

        // When the guide's default currency differs, the converted amount follows in "(≈ ...)"
        // with a trailing space; for example, 100 at rate 2 with a default rate of 1 gives 50. The
        // rate for this conversion is computed with the cast applied after the division.
        if (defaultCurrency != null && !defaultCurrency.equals(currency)) {
            StringBuilder builder = new StringBuilder(formattedPrice).append(" (\u2248");
            // The default currency is formatted through getCurrencyFormat's separate
            // localPriceFormat cache, not the priceFormat cache used for the main price.
            return builder.append(getCurrencyFormat(databaseHelper.context, defaultCurrency.name, false)
                    .format((int) (price * defaultCurrency.rate / currency.rate))).append(") ").toString();
        }

        return formattedPrice;
    }

    /**
     * A stored priceFormat is returned only when its currency matches the code; otherwise a new
     * one is built and stored. An unknown code falls back to US dollars.
     */
    public static NumberFormat getCachedCurrencyFormat(Context context, String currencyCode) {
        NumberFormat numberFormat = AppSettings.getInstance(context).priceFormat;
        if (numberFormat != null && numberFormat.getCurrency() != null
                && numberFormat.getCurrency().getCurrencyCode().equals(currencyCode)) {
            return numberFormat;
        }
        Currency currency;
        try {
            currency = Currency.getInstance(currencyCode);
        } catch (Exception e) {
            currency = Currency.getInstance(Locale.US);
            AnalyticsParams params = new AnalyticsParams();
            params.putParam("action", "currency");
            params.putParam("method", currencyCode);
            AnalyticsLogger.checkApplication(context);
        }
        if (currency == null) {
            return null;
        }
        numberFormat = NumberFormat.getCurrencyInstance(UserPrefs.getInstance(context).locale);
        numberFormat.setCurrency(currency);
        numberFormat.setMinimumIntegerDigits(0);
        numberFormat.setMinimumFractionDigits(0);
        // The stored format is replaced, so alternating between two currencies rebuilds it on
        // every call.
        AppSettings.getInstance(context).priceFormat = numberFormat;
        return numberFormat;
    }

    /**
     * Positive numbers get a "+"; zero and negative numbers get no added sign. The result is
     * wrapped in spaces and parentheses, for example " (+3) ".
     */
    public static String formatSignedNumber(int number, Context context) {
        return number > 0 ? " (+" + formatArabicNumber(number, context) + ") " : " (" + formatArabicNumber(number, context) + ") ";
    }

    public static void scheduleExactAlarm(int alarmType, long triggerTimeMillis, PendingIntent pendingIntent, Context context) {
        // From API 31 without exact-alarm permission nothing is scheduled and nothing is reported.
        if (!TripUtils.isApi31OrAbove() || canScheduleExactAlarms(context)) {
            try {
                AlarmManager alarmManager = context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    alarmManager.setExactAndAllowWhileIdle(alarmType, triggerTimeMillis, pendingIntent);
                }
            } catch (SecurityException securityException) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, 2019);
                calendar.set(Calendar.DAY_OF_MONTH, 28);
                calendar.set(Calendar.MONTH, 11);
                // A SecurityException is reported only when the current time is past a fixed
                // calendar point.
                recordCrash(securityException, Calendar.getInstance().getTime().after(calendar.getTime()));
            }
        }
    }

    public static boolean canScheduleExactAlarms(Context context) {
        if (TripUtils.isApi31OrAbove()) {
            try {
                AlarmManager alarmManager = context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    return alarmManager.canScheduleExactAlarms();
                }
            } catch (Exception e) {
            }
            // On API 31 and above, a missing alarm service or a failure gives false; below 31 no
            // permission exists, so true.
            return false;
        }
        return true;
    }

    public static void cancelAlarm(int requestCode, Context context, Intent intent) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // The PendingIntent matches the scheduled one only when the request code and an
                // equal intent (action, data, component, categories) are used, so callers must
                // rebuild the same intent to cancel.
                alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode, intent, 201326592));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Auto-cancelled, with DEFAULT_ALL (sound, vibrate, lights). Title, text and big text go through
     * the builder's length limiter.
     */
    public static NotificationCompat.Builder buildNotification(String title, String text, String bigText, String channelId,
                                                               PendingIntent contentIntent, Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setColor(ContextCompat.getColor(context, R.color.mainColor));
        builder.setSmallIcon(R.drawable.online_checking_notification_icon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_ALL);
        return builder;
    }

    public static String formatDuration(boolean briefEnough, Duration duration, Context context) {
        long minutes;
        // The duration is split into whole days, hours and minutes, and seconds are dropped. Zero
        // parts are skipped, so under a minute, or a negative duration, gives "".
        long days = duration.toDays();
        duration = duration.minusDays(days);
        long hours = duration.toHours();
        duration = duration.minusHours(hours);
        minutes = duration.toMinutes();

        StringBuilder builder = new StringBuilder();

        if (days > 0) {
            builder.append(days);
            builder.append(context.getString(R.string.tr_jt_PeriodFormat_day));
            builder.append(" ");
            // With briefEnough, a duration of at least a day shows only the days: 1 day 3 hours
            // gives just the day part.
            if (briefEnough) {
                return builder.toString().trim();
            }
        }

        if (hours > 0) {
            builder.append(hours);
            builder.append(context.getString(R.string.tr_jt_PeriodFormat_hour));
            builder.append(" ");
        }

        if (minutes > 0) {
            builder.append(minutes);
            builder.append(context.getString(R.string.tr_jt_PeriodFormat_minute));
            builder.append(" ");
        }

        return builder.toString().trim();
    }

    public static String formatDurationMillis(long durationInMillis, Context context) {
        // Days wrap at 365 and hours at 24. For example, 90,000,000 ms is 25 hours, giving 1 day,
        // 1 hour and no minutes part.
        int durationDays = (int) (durationInMillis / 86400000L % 365L);
        int durationHours = (int) (durationInMillis / 3600000L % 24L);
        // Minutes are taken within the current hour, from 0 to 59.
        long durationMinutes = durationInMillis % 3600000L / 60000L;

        return (durationDays > 0 ? context.getString(R.string.decimalValue_d_, Integer.valueOf(durationDays)) + " " : "")
                + (durationHours > 0 ? context.getString(R.string.decimalValue_h_, Integer.valueOf(durationHours)) + " " : "")
                + (durationMinutes > 0L ? context.getString(R.string.decimalValue__min, Long.valueOf(durationMinutes)) : "");
    }

    public static String formatDurationSeconds(long durationInSeconds, Context context) {
        if (durationInSeconds <= 0) {
            return "";
        } else {
            return formatDuration(false, Duration.ofSeconds(durationInSeconds), context);
        }
    }

    /**
     * Reads departure and arrival from the JSON. Under 24 hours, both ends need a time and a UTC
     * offset, otherwise "" is returned. From 24 hours up, the whole-day difference is shown
     * instead.
     */
    public static String formatTravelDuration(JSONObject jsonObject, Context context) {
        String optString = jsonObject.optString("departure");
        String optString2 = jsonObject.optString("arrival");
        OffsetDateTime offsetDateTime = v3.TripUtils.parseOffsetDateTime(optString);
        if (offsetDateTime == null) {
            return "";
        }
        boolean optBoolean = jsonObject.optBoolean("departure_has_time");
        boolean z = true;
        // The offset, in whole hours, replaces the parsed offset while keeping the local time, so
        // the two ends are compared as real instants.
        if (optBoolean && jsonObject.has("departure_utc_offset")) {
            offsetDateTime = offsetDateTime.withOffsetSameLocal(ZoneOffset.ofHours(jsonObject.optInt("departure_utc_offset")));
        } else {
            z = false;
        }
        OffsetDateTime offsetDateTime2 = v3.TripUtils.parseOffsetDateTime(optString2);
        if (offsetDateTime2 == null) {
            return "";
        }
        boolean z2 = true;
        if (!jsonObject.optBoolean("arrival_has_time") || !jsonObject.has("arrival_utc_offset")) {
            z2 = false;
        } else {
            offsetDateTime2 = offsetDateTime2.withOffsetSameLocal(ZoneOffset.ofHours(jsonObject.optInt("arrival_utc_offset")));
        }
        if (offsetDateTime == null || offsetDateTime2 == null) {
            return "";
        }
        Duration duration = Duration.between(offsetDateTime, offsetDateTime2);
        // A short trip without both times has no meaningful duration, so "" is returned instead of
        // a guess.
        if (duration.toHours() < 24) {
            if (!z || !z2) {
                return "";
            }
            return formatDuration(true, duration, context);
        }
        // Both ends are moved to UTC with the same local time, so time zones do not shift the day
        // count.
        ZoneOffset zoneOffset = ZoneOffset.UTC;
        OffsetDateTime offsetDateTime3 = offsetDateTime.withOffsetSameLocal(zoneOffset);
        OffsetDateTime offsetDateTime4 = offsetDateTime2.withOffsetSameLocal(zoneOffset);
        Duration daysBetween = DateUtils.durationBetween(DateUtils.normalize(offsetDateTime3), DateUtils.normalize(offsetDateTime4));
        return formatDuration(true, daysBetween, context);
    }

    /**
     * Unset time parts are -1 and 0 means midnight.
     */
    public static String formatHours(Context context, OperationHours hours) {
        int closeHour = hours.endTimeHour;
        // When every part is 0 or -1 there is no time to show, so "" is returned.
        if ((closeHour == 0 || closeHour == -1) && (hours.endTimeMin == 0 || hours.endTimeMin == -1)
                && (hours.startTimeHour == 0 || hours.startTimeHour == -1) && (hours.startTimeMin == 0 || hours.startTimeMin == -1)) {
            return "";
        }
        // Open until midnight
        if (closeHour == 0 && hours.endTimeMin == 0 && hours.startTimeHour != -1 && hours.startTimeMin != -1
                && (hours.startTimeHour != 0 || hours.startTimeMin != 0)) {
            // An end of exactly 00:00, with a start that is set and not 00:00, reads "from HH:MM
            // to midnight".
            return context.getString(R.string.from_STRING_to_STRING,
                    context.getString(R.string.towDigitPattern, Integer.valueOf(hours.startTimeHour)) + ":"
                            + context.getString(R.string.towDigitPattern,
                            Integer.valueOf(hours.startTimeHour <= 0 || hours.startTimeMin != -1 ? hours.startTimeMin : 0)),
                    context.getString(R.string.midnight));
        }
        // Open from midnight
        if (hours.startTimeHour == 0 && hours.startTimeMin == 0 && closeHour != -1 && hours.endTimeMin != -1
                && (closeHour != 0 || hours.endTimeMin != 0) && !languageCode.equalsIgnoreCase("no")) {
            // Mirrors the previous case: a start of 00:00 with a real end reads "from midnight to
            // HH:MM", unless the stored language is "no".
            return context.getString(R.string.from_STRING_to_STRING, context.getString(R.string.midnight),
                    context.getString(R.string.towDigitPattern, Integer.valueOf(hours.endTimeHour)) + ":"
                            + context.getString(R.string.towDigitPattern,
                            Integer.valueOf(hours.endTimeHour <= 0 || hours.endTimeMin != -1 ? hours.endTimeMin : 0)));
        }
        int openHour = hours.startTimeHour;
        // The range or "until" branch is entered when the start is zero-or-unset or any end part
        // is set; otherwise only a start exists.
        if (openHour <= 0 && hours.startTimeMin <= 0 || hours.endTimeHour != -1 || hours.endTimeMin != -1) {
            // Gives "from S to E" unless the start is fully unset (-1:-1) and the end has a
            // positive part, which gives "until E". Negative minutes print as 00; for example,
            // 9:30 to 17:00 gives "from 09:30 to 17:00".
            if (hours.endTimeHour <= 0 && hours.endTimeMin <= 0 || openHour != -1 || hours.startTimeMin != -1) {
                return context.getString(R.string.from_STRING_to_STRING,
                        context.getString(R.string.towDigitPattern, Integer.valueOf(hours.startTimeHour)) + ":"
                                + context.getString(R.string.towDigitPattern, Integer.valueOf(Math.max(hours.startTimeMin, 0))),
                        context.getString(R.string.towDigitPattern, Integer.valueOf(hours.endTimeHour)) + ":"
                                + context.getString(R.string.towDigitPattern, Integer.valueOf(Math.max(hours.endTimeMin, 0))));
            }
            return context.getString(R.string.until_STRING,
                    context.getString(R.string.towDigitPattern, Integer.valueOf(hours.endTimeHour)) + ":"
                            + context.getString(R.string.towDigitPattern,
                            Integer.valueOf(hours.endTimeHour <= 0 || hours.endTimeMin != -1 ? hours.endTimeMin : 0)));
        }
        // With only a start, 12:00 or 12 with an unset minute reads "from noon"; any other start
        // reads "from HH:MM".
        if (openHour == 12 && (hours.startTimeMin == 0 || hours.startTimeMin == -1)) {
            return context.getString(R.string.from_STRING, context.getString(R.string.noon));
        }
        return context.getString(R.string.from_STRING,
                context.getString(R.string.towDigitPattern, Integer.valueOf(hours.startTimeHour)) + ":"
                        + context.getString(R.string.towDigitPattern,
                        Integer.valueOf(hours.startTimeHour <= 0 || hours.startTimeMin != -1 ? hours.startTimeMin : 0)));
    }

    public static String formatOpeningHoursText(OperationHours operationHours, String str, Context context) {
        // Stored in the static field so formatHours, called during this run, sees the same
        // language.
        languageCode = str;
        // Day flags ordered Monday to Sunday
        int[] iArr = {operationHours.monday, operationHours.tuesday, operationHours.wednesday, operationHours.thursday,
                operationHours.friday, operationHours.saturday, operationHours.sunday};
        StringBuilder sb = new StringBuilder();
        DateRangeType dateRangeType = operationHours.rangeType;
        // isOpen picks between open wording and wording led by "Closed".
        if (operationHours.isOpen()) {
            if (dateRangeType == DateRangeType.ALL_YEAR) {
                // Seven open days skip weekday names and produce " every day ...", or " Open" when
                // there are no hours.
                if (operationHours.countOpenDays() == 7) {
                    return sb.append(" ").append(formatOpeningHours(context, operationHours)).toString();
                }
                // Days are split into single days, listed by name, and runs of two or more, named
                // by formatWeekdayRanges.
                WeekdayGroups groupWeekdays = groupWeekdays(iArr);
                boolean appendWeekdayNames = appendWeekdayNames(groupWeekdays, sb, context);
                // With no runs: single days, a space, then the hours, or "Open" when the hours are
                // blank.
                if (((ArrayList) groupWeekdays.ranges).isEmpty()) {
                    if (appendWeekdayNames) {
                        sb.append(" ");
                    }
                    String formatHours = formatHours(context, operationHours);
                    if (isBlank(formatHours)) {
                        sb.append(context.getString(R.string.Open));
                    } else {
                        sb.append(formatHours);
                    }
                } else {
                    if (appendWeekdayNames) {
                        sb.append(", ");
                    }
                    sb.append(formatWeekdayRanges(context, groupWeekdays));
                    sb.append(" ");
                    sb.append(formatHours(context, operationHours));
                }
                return sb.toString();
            }
            if (dateRangeType == DateRangeType.ON_DATE) {
                sb.append(formatHours(context, operationHours));
                // A specific date reads "date: hours" when hours exist, otherwise "date Open".
                if (sb.length() > 0) {
                    return operationHours.onDate.format(getMediumDateTimeFormatter(context)) + ": " + sb;
                }
                return operationHours.onDate.format(getMediumDateTimeFormatter(context)) + " " + context.getString(R.string.Open);
            }
            // A period starts with its dates, then the days, then the hours.
            if (dateRangeType == DateRangeType.FOR_PERIOD) {
                sb.append(formatPeriod(operationHours, false, context));
                if (operationHours.countOpenDays() == 7) {
                    return sb.append(" ").append(formatOpeningHours(context, operationHours)).toString();
                }
                WeekdayGroups groupWeekdays = groupWeekdays(iArr);
                if (appendWeekdayNames(groupWeekdays, sb, context)) {
                    sb.append(", ");
                }
                String formatWeekdayRanges = formatWeekdayRanges(context, groupWeekdays);
                if (!isBlank(formatWeekdayRanges)) {
                    sb.append(" ").append(formatWeekdayRanges).append(" ");
                }
                return sb.append(formatHours(context, operationHours)).toString();
            }
        } else {
            // Closed all year reads "Closed: <runs> <hours>" followed by a line of single days, or
            // just "Closed" when all of these are empty.
            if (dateRangeType == DateRangeType.ALL_YEAR) {
                WeekdayGroups groupWeekdays = groupWeekdays(iArr);
                String formatWeekdayRanges = formatWeekdayRanges(context, groupWeekdays);
                if (!isBlank(formatWeekdayRanges)) {
                    sb.append(formatWeekdayRanges);
                    sb.append(" ");
                }
                String formatHours = formatHours(context, operationHours);
                if (!isBlank(formatHours)) {
                    sb.append(formatHours);
                    sb.append("\n");
                }
                appendWeekdayNames(groupWeekdays, sb, context);
                if (sb.toString().trim().length() < 1) {
                    return context.getString(R.string.Closed);
                }
                return context.getString(R.string.Closed) + ": " + sb;
            }
            if (dateRangeType == DateRangeType.ON_DATE) {
                String formatHours = formatHours(context, operationHours);
                if (isBlank(formatHours)) {
                    return operationHours.onDate.format(getMediumDateTimeFormatter(context)) + ": " + context.getString(R.string.Closed);
                }
                return operationHours.onDate.format(getMediumDateTimeFormatter(context)) + ": " + formatHours;
            }
            if (dateRangeType == DateRangeType.FOR_PERIOD) {
                // A closed period with no days set reads as the period, "Closed" and the hours.
                if (operationHours.countOpenDays() == 0) {
                    return sb.append(formatPeriod(operationHours, false, context)).append(context.getString(R.string.Closed)).append(" ")
                            .append(formatHours(context, operationHours)).toString();
                }
                WeekdayGroups groupWeekdays = groupWeekdays(iArr);
                ArrayList ranges = (ArrayList) groupWeekdays.ranges;
                // A line break follows the period only when more than one run will be listed.
                String period = formatPeriod(operationHours, ranges.size() > 1, context);
                if (!isBlank(period)) {
                    sb.append(period);
                    sb.append(" ");
                }
                appendWeekdayNames(groupWeekdays, sb, context);
                int size = ranges.size();
                for (int i = 0; i < size; i++) {
                    int[] range = (int[]) ranges.get(i);
                    int start = range[0];
                    String string = context.getString(start);
                    int end = range[1];
                    String string2 = context.getString(end);
                    // A Monday-to-Sunday run adds "Closed" without day names; every other run adds
                    // "Closed Tue - Wed" on its own line.
                    if (start == R.string.Mon__ && end == R.string.Sun__) {
                        sb.append(context.getString(R.string.Closed));
                        continue;
                    }
                    sb.append(context.getString(R.string.Closed));
                    sb.append(" ");
                    sb.append(context.getString(R.string.STRING_DASH_STRING, string, string2));
                    sb.append("\n");
                }
                return sb.append(" ").append(formatHours(context, operationHours)).toString();
            }
        }
        return sb.toString();
    }

    /**
     * Appends each single day's name followed by ", " and strips the last separator: [Tue, Thu]
     * gives "Tue, Thu". Returns whether any name was added.
     */
    public static boolean appendWeekdayNames(WeekdayGroups weekdayRanges, StringBuilder sb, Context context) {
        boolean z = false;
        ArrayList singles = (ArrayList) weekdayRanges.singles;
        int size = singles.size();
        for (int i = 0; i < size; i++) {
            sb.append(context.getString(((Integer) singles.get(i)).intValue()));
            sb.append(", ");
            if (!z) {
                z = true;
            }
        }
        int length = sb.length();
        // Looks at the builder's end, so a ", " left there by earlier text is also removed even
        // when no day was added.
        if (length > 1 && sb.charAt(length - 2) == ',') {
            sb.deleteCharAt(length - 1);
            sb.deleteCharAt(length - 2);
        }
        return z;
    }

    /**
     * Scans flags Monday to Sunday, where 1 means set. Runs of two or more become [first, last]
     * ranges and lone days become singles; for example, [1,1,1,0,1,0,0] gives the range Mon–Wed
     * and the single Fri. Sunday and Monday are never joined across the week's end.
     */
    public static WeekdayGroups groupWeekdays(int[] iArr) {
        WeekdayGroups groups = new WeekdayGroups(22);
        ArrayList singles = (ArrayList) groups.singles;
        ArrayList ranges = (ArrayList) groups.ranges;
        int first = -1;
        int last = -1;
        for (int i = 0; i < iArr.length; i++) {
            if (iArr[i] == 1) {
                if (first == -1) {
                    first = weekdayNameResIds[i];
                } else {
                    last = weekdayNameResIds[i];
                }
                // On Sunday there is no following day to close the run, so it is closed here.
                if (i == iArr.length - 1) {
                    if (first != -1 && last != -1) {
                        ranges.add(new int[]{first, last});
                    } else if (first != -1) {
                        singles.add(Integer.valueOf(first));
                    }
                }
            } else {
                // A gap closes the current run as a range, a lone day as a single, or nothing when
                // no run was open.
                if (first != -1 && last != -1) {
                    ranges.add(new int[]{first, last});
                } else {
                    if (first == -1) {
                        continue;
                    }
                    singles.add(Integer.valueOf(first));
                }
                first = -1;
                last = -1;
            }
        }
        return groups;
    }

    public static String formatWeekdayRanges(Context context, WeekdayGroups weekdayRanges) {
        StringBuilder sb = new StringBuilder();
        ArrayList ranges = (ArrayList) weekdayRanges.ranges;
        int size = ranges.size();
        for (int i = 0; i < size; i++) {
            int[] range = (int[]) ranges.get(i);
            int start = range[0];
            // A whole-week, Monday-to-Friday or weekend run is named in words and ends the loop,
            // so runs after it are not listed.
            if (start == R.string.Mon__ && range[1] == R.string.Sun__) {
                sb.append(context.getString(R.string.every_day));
                break;
            }
            if (start == R.string.Mon__ && range[1] == R.string.Fri__) {
                sb.append(context.getString(R.string.weekdays));
                break;
            }
            if (start == R.string.Sat__ && range[1] == R.string.Sun__) {
                sb.append(context.getString(R.string.on_weekends));
                break;
            }
            // Other runs are printed as "Tue - Wed", separated by ", ", and the final comma is
            // removed below.
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(context.getString(R.string.STRING_DASH_STRING, context.getString(range[0]),
                    context.getString(range[1])));
            sb.append(",");
        }
        int length = sb.length();
        if (length > 0) {
            int lastIndex = length - 1;
            if (sb.charAt(lastIndex) == ',') {
                sb.deleteCharAt(lastIndex);
            }
        }
        return sb.toString();
    }

    public static String formatOpeningHours(Context context, OperationHours operationHours) {
        // All four parts at zero mean open with no set hours, and both hours unset also reads
        // "Open"; any other mix goes to "every day" followed by formatHours.
        if (operationHours.endTimeHour != -1 && operationHours.startTimeHour != -1) {
            if (operationHours.endTimeHour == 0 && operationHours.startTimeHour == 0 && operationHours.endTimeMin == 0 && operationHours.startTimeMin == 0) {
                return context.getString(R.string.Open);
            }
        } else if (operationHours.endTimeHour == -1 && operationHours.startTimeHour == -1) {
            return context.getString(R.string.Open);
        }
        return context.getString(R.string.every_day) + " " + formatHours(context, operationHours);
    }

    public static String formatPeriod(OperationHours operationHours, boolean withNewLine, Context context) {
        OffsetDateTime startDate = operationHours.startDate;
        OffsetDateTime endDate = operationHours.endDate;
        DateTimeFormatter formatter = getMediumDateTimeFormatter(context);
        // Both dates give " start to end:", with a line break after the colon when withNewLine; a
        // single date gives " from date" or " until date" with no colon. Every non-empty result
        // starts with a space.
        if (startDate != null && endDate != null) {
            String range = context.getString(R.string.STRING_to_STRING, startDate.format(formatter),
                    endDate.format(formatter));
            return " " + (withNewLine ? range + ":\n" : range + ":");
        }
        if (startDate != null) {
            return " " + context.getString(R.string.from_STRING, startDate.format(formatter));
        }
        if (endDate != null) {
            return " " + context.getString(R.string.until_STRING, endDate.format(formatter));
        }
        return "";
    }

    public static DateTimeFormatter getDateTimeFormatter(Context context) {
        Locale locale = UserPrefs.getLocale(context);
        // Unlike getMediumDateTimeFormatter, the year stays in the date part, and the time follows
        // after ", " in 24-hour or padded 12-hour form.
        return DateTimeFormatter.ofPattern(DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.MEDIUM, null, IsoChronology.INSTANCE, locale) + ", " + (DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a"), locale);
    }

    public static String formatArabicNumber(int absValue, Context context) {
        return context.getString(R.string.arabic_number, Integer.valueOf(absValue));
    }

    public static Uri getImageUri(Context context) {
        // The stored path must lie under a folder configured for the FileProvider, otherwise
        // getUriForFile throws IllegalArgumentException.
        return getFileUri(new File(UserPrefs.getInstance(context).getString("C_IMAGE_FILE_NAME_", "")), context);
    }

    public static void logMessage(String tag, String message, boolean severe) {
        if (severe) {
            Logger.getLogger(tag).log(Level.SEVERE, message);
        } else {
            Logger.getLogger(tag).log(Level.INFO, message);
        }
    }

    public static void logLargeMessage(String tag, String message, boolean severe) {
        int maxLength = 2000;
        // Splits into 2000-character chunks between start and end markers; for example, 4500
        // characters log chunks 0–2000, 2000–4000 and 4000–4500.
        int length = message.length() / maxLength;
        if (length <= 0) {
            logMessage(tag, message, severe);
        } else {
            Logger.getLogger(tag).log(Level.WARNING, "START-LARGE\n");
            for (int i = 0; i <= length; i++) {
                int startIndex = i * maxLength;
                int endIndex = Math.min((i + 1) * maxLength, message.length());
                logMessage(tag, message.substring(startIndex, endIndex), severe);
            }
            Logger.getLogger(tag).log(Level.WARNING, "END-LARGE\n");
        }
    }

    public static void setDialogSoftInputMode(DialogFragment dialogFragment) {
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 0x10 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, so the dialog
                // shrinks instead of being covered by the keyboard.
                window.setSoftInputMode(0x00000010);
            }
        }
    }

    public static boolean isAllNullOrBlank(String[] strings) {
        // A null or empty array counts as all blank.
        if (strings != null && strings.length >= 1) {
            for (String str : strings) {
                if (!isBlank(str)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called before a photo task reports its result. AppUtils keeps no progress state of its own,
     * so there is nothing to reset: the listener's onProgress that follows updates the indicator.
     */
    public static void clearProgress() {
    }

    /** Opens the date range picker; see app.navigation2.AppUtils.showDatePickerAsync. */
    public static void showDatePickerAsync(FragmentActivity activity, FragmentManager fragmentManager,
            OffsetDateTime startDate, OffsetDateTime endDate, OffsetDateTime minDate, OffsetDateTime maxDate,
            app.util.DateRangeListener2 listener, boolean allDay, boolean keepTime, boolean showTitle) {
        // Forwards to the navigation helper with the arguments in the same order.
        app.navigation2.AppUtils.showDatePickerAsync(activity, fragmentManager, startDate, endDate, minDate, maxDate,
                listener, allDay, keepTime, showTitle);
    }

    public static void setTextViewText(String text, int viewResId, View parentView, View.OnClickListener clickListener) {
        View view = parentView.findViewById(viewResId);
        // A missing view or one that is not a TextView is ignored. A null listener leaves any
        // earlier listener in place.
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            if (clickListener != null) {
                textView.setOnClickListener(clickListener);
            }
            textView.setText(toStringOrEmpty(text));
        }
    }

    /**
     * Date sources in order: the media date tag parsed as "yyyyMMdd'T'HHmmss.SSS'Z'", then as
     * "yyyy MM dd" (both keep only the date, at UTC midnight), then the provider's date_added,
     * then last_modified, then dateTime.
     */
    public static OffsetDateTime getFileDate(Uri uri, OffsetDateTime dateTime, Context context) {
        String tag = "";
        OffsetDateTime parsed;
        try {
            // Errors from the retriever, and from parsing its tag, fall into the catch below,
            // which tries the second pattern.
            tag = readMediaMetadata(context, uri);
            DateTimeFormatter defaultFormatter = DateFormats.dateTimeFormatter;
            parsed = LocalDate.parse(tag, DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US)).atStartOfDay()
                    .atOffset(ZoneOffset.UTC);
        } catch (Exception e) {
            try {
                if (!isBlank(tag)) {
                    // The first failure is logged with the tag before the second pattern is tried.
                    logException(e, true, "Can't parse (1/2) '" + tag + "'");
                    parsed = LocalDate.parse(tag, DateTimeFormatter.ofPattern("yyyy MM dd", Locale.US)).atStartOfDay()
                            .atOffset(ZoneOffset.UTC);
                } else {
                    // A blank tag means the retriever returned nothing or could not read the
                    // source, so only the link's host is logged and the provider columns are
                    // tried.
                    logException(e, true, "Can't setDataSource '" + WebUtils.hostName(uri.toString(), true) + "'");
                    parsed = null;
                }
            } catch (Exception e1) {
                logException(e, true, "Can't parse (2/2) '" + tag + "'");
                parsed = null;
            }
        }
        if (parsed != null) {
            return parsed;
        }
        String[] projection = {"date_added", "last_modified"};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null) {
                // The moveToFirst result is not checked; on an empty cursor getLong throws, which
                // the catch turns into the dateTime fallback.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (columnIndex != -1) {
                    long value = cursor.getLong(columnIndex);
                    // Values of 0 or 1 are treated as missing. date_added is used as epoch
                    // seconds.
                    if (value > 1L) {
                        return DateUtils.fromEpochSeconds(value, null);
                    }
                }
                int columnIndex2 = cursor.getColumnIndex(projection[1]);
                if (columnIndex2 != -1) {
                    long value = cursor.getLong(columnIndex2);
                    if (value > 1L) {
                        // last_modified is read as milliseconds, so it is divided by 1000 first.
                        return DateUtils.fromEpochSeconds(value / 1000L, null);
                    }
                }
            }
        } catch (Exception ignoredException) {
        }
        return dateTime;
    }

    /**
     * Fixed sizes of 30 for the time and 14 for the AM/PM marker, and no status colours.
     */
    public static SpannableString formatTimeRange(OffsetDateTime start, OffsetDateTime end, boolean appendAmPm, boolean useRelativeDay, Context context) {
        return buildTimeSpan(start, end, appendAmPm, useRelativeDay, false, 30, 14, context);
    }

    public static SpannableString buildTimeSpan(OffsetDateTime start, OffsetDateTime end, boolean appendAmPm, boolean useRelativeDay,
                                                boolean statusColors, int timeTextSize, int suffixTextSize, Context context) {
        // Shows the end time when one is given, otherwise the start; both null gives an empty
        // span.
        OffsetDateTime shown;
        if (end == null) {
            shown = start;
        } else {
            shown = end;
        }
        String empty = "";
        if (shown == null) {
            return new SpannableString("");
        }
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        String timePattern = is24HourFormat ? "HH:mm" : "hh:mm";
        String suffixPattern = is24HourFormat ? "" : " a";
        Locale locale = UserPrefs.getLocale(context);
        // The text is upper-cased afterwards, so the AM/PM marker always appears in capitals.
        String timeText = shown.format(DateTimeFormatter.ofPattern(timePattern).withLocale(locale));
        String fullText = timeText
                + (!is24HourFormat ? shown.format(DateTimeFormatter.ofPattern(suffixPattern).withLocale(locale)) : empty);
        SpannableString string = new SpannableString(fullText.toUpperCase());
        // The time's colour comes from TimeColors using both times and the two flags. The time
        // digits also get the larger size.
        string.setSpan(new ForegroundColorSpan(TimeColors.getColor(TimeColors.getState(start, end, appendAmPm, useRelativeDay), statusColors, context)), 0, timeText.length(), 33);
        string.setSpan(new AbsoluteSizeSpan(timeTextSize, true), 0, timeText.length(), 33);
        if (!is24HourFormat) {
            // The marker starts one character after the time because of the space in " a"; for
            // "09:05 PM" the time spans 0–5 and the marker 6–8 in grey at the smaller size.
            int suffixStart = timeText.length() + 1;
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.lightGreyColor)), suffixStart, fullText.length(),
                    33);
            string.setSpan(new AbsoluteSizeSpan(suffixTextSize, true), suffixStart, fullText.length(), 33);
        }
        return string;
    }

    /**
     * Returns false when the source is missing or any IOException occurs. An existing destination
     * is deleted and recreated; otherwise its parent folders are made first.
     */
    public static boolean copyFile(File destFile, String sourcePath) {
        if (new File(sourcePath).exists()) {
            try (InputStream inputStream = openInputStream(sourcePath)) {
                if (destFile.exists()) {
                    destFile.delete();
                } else {
                    new File(destFile.getParent()).mkdirs();
                }
                destFile.createNewFile();
                try (OutputStream outputStream = Files.newOutputStream(destFile.toPath())) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        // read returns -1 at the end of the stream; a zero-length read also ends
                        // the copy.
                        if (bytesRead <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                }
                return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * Maps a transport or booking type, ignoring case, to a single display character. Unknown
     * types get a shared default character.
     */
    public static String getVehicleIcon(String priceItem) {
        return "Tram".equalsIgnoreCase(priceItem) ? "\u00c3"
                : "Plane".equalsIgnoreCase(priceItem) || "Private Flight".equalsIgnoreCase(priceItem) ? "\u0100"
                : "Boat".equalsIgnoreCase(priceItem) ? "\u0102"
                : "Ferry".equalsIgnoreCase(priceItem) ? "\u0226"
                : "Bus".equalsIgnoreCase(priceItem) || "Motorhome".equalsIgnoreCase(priceItem) ? "\u00c4"
                : "shuttle".equalsIgnoreCase(priceItem) ? "\ue601"
                : "Car".equalsIgnoreCase(priceItem) ? "\u00c9"
                : "Limo".equalsIgnoreCase(priceItem) ? "\u1ea2"
                : "Private car".equalsIgnoreCase(priceItem) ? "\u1ea2"
                : "Taxi".equalsIgnoreCase(priceItem) ? "\u00c5"
                : "Train".equalsIgnoreCase(priceItem) ? "\u01cd"
                : "accommodation".equalsIgnoreCase(priceItem) ? "J"
                : "restaurant".equalsIgnoreCase(priceItem) ? "\u1edc"
                : "meeting".equalsIgnoreCase(priceItem) ? "\u01fe"
                : "activity".equalsIgnoreCase(priceItem) ? "\u1e54"
                : "Helicopter".equalsIgnoreCase(priceItem) ? "\u1e3e"
                : "Tender".equalsIgnoreCase(priceItem) ? "\u014c"
                : "Sea Plane".equalsIgnoreCase(priceItem) ? "\u1e46"
                : "Yacht".equalsIgnoreCase(priceItem) ? "\u00d5"
                : "Transfer".equalsIgnoreCase(priceItem) ? "\u020d"
                : "\u00cb";
    }

    /**
     * Tries to turn a content or document URI into a file path, provider by provider. When no path
     * can be found, the URI text is returned, and a null URI gives "".
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String p = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Documents from this app's own provider carry the path as their document id.
            if ((context.getPackageName() + ".provider").equals(uri.getAuthority())) {
                p = DocumentsContract.getDocumentId(uri);
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // External storage ids look like "primary:Download/a.pdf"; "primary" maps to the
                // external storage root, "home" to its documents folder, and any other volume
                // gives no path here.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    p = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else if ("home".equalsIgnoreCase(type)) {
                    p = Environment.getExternalStorageDirectory() + "/documents/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                // Ids of the form "raw:<path>" already contain the file path after the
                // four-character prefix.
                if (id != null && id.startsWith("raw:")) {
                    p = id.substring(4);
                } else {
                    String[] contentUriPrefixesToTry = new String[]{"content://downloads/public_downloads", "content://downloads/my_downloads"};
                    for (int i = 0; i < 2; i++) {
                        // A numeric id is tried against both legacy download tables. A non-numeric
                        // id makes Long.valueOf throw out of this method, which resolveFilePath
                        // catches.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefixesToTry[i]), Long.valueOf(id));
                        try {
                            String path = queryDataColumn(contentUri, null, null, context);
                            if (path != null) {
                                return path;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    String fileName;
                    // The display name comes from the provider when it reports a type, otherwise
                    // from the URI's last segment.
                    if (context.getContentResolver().getType(uri) == null) {
                        fileName = uri.getLastPathSegment();
                    } else {
                        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                            int nameIndex = cursor.getColumnIndex("_display_name");
                            cursor.moveToFirst();
                            fileName = cursor.getString(nameIndex);
                        }
                    }
                    File documentsDir = new File(context.getCacheDir(), "documents");
                    if (!documentsDir.exists()) {
                        documentsDir.mkdirs();
                    }
                    context.getCacheDir();
                    File file;
                    if (fileName != null) {
                        file = new File(documentsDir, fileName);
                        if (file.exists()) {
                            String name = fileName;
                            String ext = "";
                            int lastDotIndex = fileName.lastIndexOf('.');
                            if (lastDotIndex > 0) {
                                name = fileName.substring(0, lastDotIndex);
                                ext = fileName.substring(lastDotIndex);
                            }
                            // Finds a free name in the cache folder; for example, an existing
                            // "a.pdf" leads to "a(1).pdf", then "a(2).pdf".
                            int count = 0;
                            while (file.exists()) {
                                count++;
                                file = new File(documentsDir, name + "(" + count + ")" + ext);
                            }
                        }
                        try {
                            if (!file.createNewFile()) {
                                file = null;
                            }
                        } catch (IOException ignored) {
                            file = null;
                        }
                    } else {
                        file = null;
                    }
                    // The content is copied into the cache file and its path returned. A copy
                    // failure is ignored, so the returned file may be incomplete.
                    if (file != null) {
                        p = file.getAbsolutePath();
                        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                             OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(p, false))) {
                            byte[] buf = new byte[1024];
                            int read;
                            while ((read = inputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, read);
                            }
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                // Media ids look like "image:123". An unknown type leaves the table URI null, and
                // the query then fails inside queryDataColumn, giving null.
                Uri n = null;
                if ("image".equals(type)) {
                    n = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    n = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    n = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                p = queryDataColumn(n, "_id=?", new String[]{split[1]}, context);
            }
        } else if (uri != null && "content".equalsIgnoreCase(uri.getScheme())) {
            // For this photos provider, the last segment of the link is returned as the path.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                p = uri.getLastPathSegment();
            } else if ((context.getPackageName() + ".provider").equals(uri.getAuthority())) {
                // This app's own provider serves files from its data folder under their last path
                // segment.
                p = GuidePaths.getInstance(context).getDataDir() + "/" + uri.getLastPathSegment();
            } else {
                p = queryDataColumn(uri, null, null, context);
            }
        } else if (uri != null && "file".equalsIgnoreCase(uri.getScheme())) {
            p = uri.getPath();
        }
        if (p != null) {
            return p;
        }
        // The URI text is returned only when every provider-specific attempt gave nothing.
        return uri != null ? uri.toString() : "";
    }

    public static String queryDataColumn(Uri uri, String selection, String[] selectionArgs, Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null)) {
            // Reads the "_data" column of the first row; an empty result, a missing column or any
            // failure gives null.
            if (cursor != null && cursor.moveToFirst()) {
                if (uri != MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        && uri != MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
                    Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void ensureFileExists(String path) {
        if (!isBlank(path)) {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    // Creates the parent folders and an empty file when missing. Every failure is
                    // ignored, including a path without a parent, so callers opening the file
                    // afterwards still need to handle errors.
                    new File(file.getParent()).mkdirs();
                    file.createNewFile();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static void setTextAndPost(EditText editText, String text) {
        editText.setText(text);
        if (isBlank(text)) {
            return;
        }
        // Blank text is set without the follow-up post; non-blank text also posts a
        // DispatchRunnable that runs after the view's pending layout.
        editText.post(new DispatchRunnable(editText, text, 18));
    }

    public static String resolveFilePath(Context context, Uri uri) {
        try {
            String path = getFilePathFromUri(context, uri);
            if (isBlank(path)) {
                if (uri != null) {
                    path = GuidePaths.getInstance(context).getDataDir() + "/" + uri.getLastPathSegment();
                }
                if (!isBlank(path) && path.startsWith("file:///")) {
                    return path.replaceAll("file://", "");
                }
            }
            return path;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getMbtilesPath(Context context, String name) {
        String tilesDir = GuidePaths.getInstance(context).getMapLibreDir();
        String fileName = name + ".mbtiles";
        return tilesDir + "/" + fileName;
    }

    /**
     * The authority "<package>.provider" is the same one getFilePathFromUri recognises as this
     * app's own, so files shared here can be resolved back to paths.
     */
    public static Uri getFileUri(File file, Context context) {
        return context != null ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file) : null;
    }

    /**
     * Arguments are (separator, text). The text is cut at the separator's last occurrence only
     * when it is past index 0: "a/b/c" with "/" gives "a/b", while "/a" is returned whole.
     */
    public static String substringBeforeLast(String s, String str) {
        if (str == null || str.length() < 1 || s.length() < 1) {
            return str;
        }
        if (str.length() <= 1) {
            return str;
        }
        int lastIndexOf = str.lastIndexOf(s);
        return (lastIndexOf <= 0 || lastIndexOf >= str.length()) ? str : str.substring(0, lastIndexOf);
    }

    public static Spanned htmlToSpanned(String html) {
        return htmlToSpannedStyled(html, false, null, -1, null);
    }

    /**
     * Blank HTML gives null. With custom styles and resources, the trailing blank lines are
     * trimmed, tab stops are added every 36 dp, and links are wrapped so taps go to the given
     * listener with the type.
     */
    public static Spanned htmlToSpannedStyled(String html, boolean applyCustomStyles, UrlClickListener metaData, int type, Resources resources) {
        if (isBlank(html)) {
            return null;
        }
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        if (applyCustomStyles && resources != null && (spanned instanceof SpannableStringBuilder)) {
            SpannableStringBuilder spannable = (SpannableStringBuilder) spanned;
            // Html.fromHtml ends paragraphs with up to two newlines, and removing both keeps the
            // view from showing a blank gap at the bottom.
            if (spannable.charAt(spannable.length() - 1) == '\n') {
                spannable.delete(spannable.length() - 1, spannable.length());
            }
            if (spannable.charAt(spannable.length() - 1) == '\n') {
                spannable.delete(spannable.length() - 1, spannable.length());
            }
            int tabSize = (int) dpToPx(36, resources.getDisplayMetrics());
            // Nine tab stops at 36, 72 up to 324 dp, so tab-indented text lines up.
            for (int i = 1; i < 10; i++) {
                spannable.setSpan(new TabStopSpan.Standard(i * tabSize), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (metaData != null) {
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                for (URLSpan span : spans) {
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    spannable.removeSpan(span);
                    // Each URLSpan is replaced over the same range by a LinkSpan that wraps the
                    // original, so taps reach the listener instead of the default browser
                    // handling.
                    spannable.setSpan(new LinkSpan(span, metaData, type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannable;
        }
        return spanned;
    }

    public static float dpToPx(int dp, DisplayMetrics metrics) {
        // The 0.5 rounds correctly when the caller casts to int: 36 dp at density 2.0 gives 72.5,
        // cast to 72.
        return dp * metrics.density + 0.5F;
    }

    /**
     * Only adapters extending BaseListAdapter are touched; every other adapter, and null, is
     * ignored.
     */
    public static void cancelQuietly(RecyclerView.Adapter adapter) {
        if (adapter != null && adapter instanceof BaseListAdapter) {
            ((BaseListAdapter) adapter).refresh();
        }
    }

    /**
     * The sticky-header grid uses its own reset; any other list only loses its scroll listeners.
     */
    public static void clearRecyclerItems(RecyclerView parentRecyclerView) {
        if (parentRecyclerView != null) {
            if (parentRecyclerView instanceof StickyListHeadersRecyclerGridView) {
                ((StickyListHeadersRecyclerGridView) parentRecyclerView).reset();
            } else {
                parentRecyclerView.clearOnScrollListeners();
            }
        }
    }

    /**
     * Never below 1, and 1 without a context, so grid layouts always get a valid span count.
     */
    public static int getGridColumnCount(Context context) {
        if (context == null) {
            return 1;
        }
        return Math.max(1, context.getResources().getInteger(R.integer.grid_column_count));
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * The id goes to both the constructor and field b. big chooses 16 for field f, otherwise 5.
     * The title is set only when it is not blank, and the given view is assigned to the annotation
     * view.
     */
    public static PoiAnnotation createAnnotation(int i, double d, double d2, boolean z, int i2, View view, String title) {
        PoiAnnotation annotation = new PoiAnnotation(i);
        annotation.category = i2;
        annotation.b = i;
        annotation.e = new SKCoordinate(d, d2);
        if (z) {
            annotation.f = 16;
        } else {
            annotation.f = 5;
        }
        SKAnnotationView sKAnnotationView = new SKAnnotationView(0);
        if (!isBlank(title)) {
            sKAnnotationView.b = title;
        }
        sKAnnotationView.a = view;
        annotation.d = sKAnnotationView;
        return annotation;
    }

    public static PoiAnnotation createItineraryMarker(int i, double d, double d2, int i2, String str, boolean z, Typeface typeface, Context context) {
        PoiAnnotation annotation = new PoiAnnotation(i);
        annotation.isItineraryMarker = true;
        annotation.b = i;
        annotation.e = new SKCoordinate(d, d2);
        annotation.f = 5;
        SKAnnotationView sKAnnotationView = new SKAnnotationView(0);
        // The big form uses the shared marker builder. The other inflates the itinerary layout and
        // sets its text size (only when above 1 pixel), colour, text and font; an inflation
        // failure leaves a null view.
        if (z) {
            sKAnnotationView.a = com.bumptech.glide.d_2.y(i2, str, 0.0f, typeface, R.layout.marker_big_layout, context);
        } else {
            float textSizeCruise = (float) context.getResources().getDimensionPixelSize(R.dimen.view_marker_cruise_day_text_size_new);
            View view;
            try {
                view = UiHelper.inflateView(R.layout.marker_itinerary_big_layout, context);
                MarkerItineraryVector markerItineraryVector = (MarkerItineraryVector) view.findViewById(R.id.markerVector1);
                if (textSizeCruise > 1.0f) {
                    markerItineraryVector.setTextSize(textSizeCruise);
                }
                markerItineraryVector.color = i2;
                markerItineraryVector.text = str;
                Paint paint = markerItineraryVector.paint;
                paint.setTypeface(FontCache.loadFontFromAttr(R.style.Subhead, markerItineraryVector.getContext()));
                paint.setColor(markerItineraryVector.color);
                com.bumptech.glide.d_2.d(markerItineraryVector);
                if (typeface != null) {
                    markerItineraryVector.setTypeFace(typeface);
                }
            } catch (Exception unused) {
                view = null;
            }
            sKAnnotationView.a = view;
        }
        annotation.d = sKAnnotationView;
        return annotation;
    }

    public static boolean initZentatecMaps(Context context) {
        try {
            SKMaps maps = SKMaps.e;
            // Returns true at once when SKMaps.e.a is already set. Otherwise the engine starts
            // with a key decoded from three string resources and settings for the app's maps
            // folder, and any Throwable gives false.
            if (maps.a) {
                return true;
            }
            return maps.initializeSKMaps(decryptResourceString(R.string.ska_sk, R.string.ska_em, R.string.ska_ss, context),
                    SKMaps.getSKMapsInitSettings(GeoUtils.getMapsDirectory(context.getApplicationContext())), context);
        } catch (Throwable unused) {
            return false;
        }
    }

    public static String decryptDesStrict(String key, String str, String iv) {
        try {
            Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            instance.init(2, new SecretKeySpec(hexToBytes(key), "DES"), new IvParameterSpec(hexToBytes(iv)));
            return new String(instance.doFinal(hexToBytes(str)));
        } catch (Throwable throwable) {
            // Unlike decryptDesString, failures are rethrown unchecked instead of giving null, so
            // decryptResourceString can report them.
            throw rethrowUnchecked(throwable);
        }
    }

    public static void focusAndShowKeyboard(EditText view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.requestFocusFromTouch();
        // Focus is taken at once, and the keyboard work is deferred 200 ms so the view is attached
        // and focused first.
        view.postDelayed(new DeferredTask(view, 0), 200L);
    }

    /**
     * The three resource ids are key, cipher text and IV, all stored as hex. A failure is reported
     * and "" returned, so callers get an empty key instead of an exception.
     */
    public static String decryptResourceString(int keyResId, int cipherTextResId, int ivResId, Context context) {
        try {
            return decryptDesStrict(context.getString(keyResId), context.getString(cipherTextResId), context.getString(ivResId));
        } catch (Exception e) {
            recordCrash(e, true);
            return "";
        }
    }

    public static String formatMinutesLabel(int minutes, Context context) {
        // Only values up to 90 minutes and not 0 get a label; negative values also pass this test.
        // For example, 45 gives the minutes form, 75 gives 1 h 15 min, and 60 gives "1" followed
        // by the hour unit.
        if (minutes <= 90 && minutes != 0) {
            if (minutes < 60) {
                return context.getString(R.string.___0f_min, Float.valueOf(minutes));
            }
            int i2 = minutes % 60;
            if (i2 > 0) {
                return context.getString(R.string.__decimalValue__h_decimalValue__min, Integer.valueOf(minutes / 60), Integer.valueOf(i2));
            }
            return (minutes / 60) + context.getString(R.string.h);
        }
        return "";
    }

    public static String urlOrEmpty(String url) {
        return isValidHttpUrl(url) ? url : "";
    }

    /**
     * Parsing and setting the text happen in a task on the executor; blank HTML leaves the view
     * unchanged.
     */
    public static void setHtmlTextAsync(String rawHtml, TextView textView, FragmentActivity fragmentActivity) {
        if (!isBlank(rawHtml)) {
            TaskExecutor.execute(new MultiPurposeTask(rawHtml, fragmentActivity, textView, false, 16));
        }
    }

    public static boolean isBlankSequence(CharSequence charSequence) {
        return charSequence == null || isBlank(charSequence.toString());
    }

    /**
     * 8 is View.GONE, so blank text removes the view from the layout.
     */
    public static void setTextOrHide(TextView view, CharSequence charSequence) {
        setTextOrVisibility(view, charSequence, 8);
    }

    /**
     * Blank text applies the given visibility and keeps the old text; any other text makes the
     * view visible (0 is View.VISIBLE) and sets it.
     */
    public static void setTextOrVisibility(TextView view, CharSequence charSequence, int i) {
        if (isBlankSequence(charSequence)) {
            view.setVisibility(i);
            return;
        }
        view.setVisibility(0);
        view.setText(charSequence);
    }

    public static boolean copyStreamToFile(InputStream inputStream, String filePath) {
        if (inputStream == null) {
            return false;
        }
        try {
            // The input stream is not closed here; the caller keeps ownership.
            // Files.newOutputStream truncates an existing file.
            ensureFileExists(filePath);
            try (OutputStream outputStream = openOutputStream(filePath)) {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(bArr, 0, read);
                }
                outputStream.flush();
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean writeStreamToFile(InputStream inputStream, String filePath) {
        if (inputStream == null) {
            return false;
        }
        File file = new File(filePath);
        // Only the parent folders are created; the output stream creates the file. A path without
        // a parent throws here, outside the try.
        new File(file.getParent()).mkdirs();
        try {
            try (OutputStream outputStream = openOutputStream(filePath)) {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(bArr, 0, read);
                }
                outputStream.flush();
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static void dispatchActivityEvent(FragmentActivity activity) {
        // Splash, POI browsing, itinerary, journal, explorer map and document screens, and any
        // state with pending work, schedule nothing.
        if ((activity instanceof GuideContainerSplashScreenActivity) ||
                (activity instanceof BaseBrowsePoiActivity) ||
                (activity instanceof ItineraryActivity) ||
                (activity instanceof GuideTripJournalActivity) ||
                (activity instanceof ExplorerMapActivity) ||
                (activity instanceof TalbeVoActivity) ||
                BaseWorker.hasPendingWork(activity, false)) {
            return;
        }

        // False only for the guide-browser list and map screens.
        boolean isGuideOrItinerary = !(activity instanceof BaseGuideBrowserListActivity) &&
                !(activity instanceof BaseGuideBrowserMapActivity);
        boolean isMainActivity = (activity instanceof GuideActivity) ||
                (activity instanceof MorePanelListActivity) ||
                (activity instanceof FensaRiaActivity) ||
                (activity instanceof TripActivity);
        // Itinerary screens, plus every screen counted as main, set the third flag passed to
        // DocumentOpenTask.
        boolean shouldRefreshOrDownload = (activity instanceof MyItineraryActivity) ||
                (activity instanceof ItineraryGeniusActivity) ||
                isMainActivity;

        TaskExecutor.schedule(new DocumentOpenTask(
                isGuideOrItinerary,
                isMainActivity,
                shouldRefreshOrDownload,
                activity.getApplicationContext(),
                activity
        ));
    }

    public static void removeAllAndClear(ArrayList arrayList, ArrayList arrayList2) {
        if (!arrayList2.isEmpty()) {
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                PointOfInterest2 next = (PointOfInterest2) arrayList2.get(i);
                // The POI's picture slots are emptied.
                if (next.items != null) {
                    java.util.Arrays.fill(next.items, null);
                }
                // remove uses equals and drops only the first match. The POI's picture slots are
                // already cleared even when it is not found in the list.
                arrayList.remove(next);
            }
        }
    }

    public static void removeAll(ArrayList addTo, ArrayList toRemove) {
        if (!toRemove.isEmpty()) {
            int size = toRemove.size();
            for (int i = 0; i < size; i++) {
                // Each item removes only its first equal element from addTo.
                addTo.remove(toRemove.get(i));
            }
        }
    }

    /**
     * Builds localized text with two store anchors carrying the selected guide's SKU; any failure
     * gives "".
     */
    public static String getDownloadLinkText(TripDatabase dbHelper) {
        try {
            String sku = GuideUtils.getSelectedGuideSku(dbHelper);
            return dbHelper.context.getString(R.string.Download_the_travel_guide_for_STRING_and_STRING,
                    "<a href=\"https://www.guides.example/itunes-link/" + sku + "\" style=\"color:#7da955;\">iPhone</a>",
                    "<a href=\"https://www.guides.example/google-play-link/" + sku + "\" style=\"color:#7da955;\">Android</a>");
        } catch (Exception unused) {
            return "";
        }
    }

    public static SKPolyline createPolyline(ArrayList arrayList) {
        SKPolyline sKPolyline = new SKPolyline();
        float[] color = {1.0f, 0.0f, 0.0f, 0.5f};
        sKPolyline.setColor(color);
        sKPolyline.setOutlineColor(color);
        // Duplicate points are removed while keeping their first-seen order.
        sKPolyline.b = new ArrayList<>(new LinkedHashSet(arrayList));
        sKPolyline.e = 10;
        return sKPolyline;
    }

    public static boolean hasLocationAccess(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") && hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && hasBackgroundLocation(context);
    }

    /**
     * Same three checks as hasLocationAccess: fine, coarse and, from API 29, background location.
     */
    public static boolean hasFineAndCoarseLocation(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") && hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && hasBackgroundLocation(context);
    }

    /** Opens this app's system settings page from the activity. */
    public static void openAppSettings(android.app.Activity activity) {
        activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void openAppSettings(ActivityResultLauncherHolder activityResultLauncherHolder, LifecycleOwner lifecycleOwner) {
        Context contextOf = UiHelper.getContextOf(lifecycleOwner);
        // Without a context from the owner nothing is launched.
        if (contextOf == null) {
            return;
        }
        String packageName = contextOf.getPackageName();
        UiHelper.launchIntentWithCallback(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + packageName)), activityResultLauncherHolder);
    }

    public static boolean checkFreeSpace(LifecycleOwner lifecycleOwner) {
        // When storage is short, a dialog shows the required amount and the free space in MB, and
        // false is returned.
        if (TripUtils.hasEnoughStorage(2L)) {
            return true;
        }
        Context contextOf = UiHelper.getContextOf(lifecycleOwner);
        if (contextOf != null) {
            String string = contextOf.getString(R.string.OK);
            Object[] objArr = new Object[3];
            objArr[0] = 2L;
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSizeLong = statFs.getBlockSizeLong();
            // Free bytes become MB by dividing by 1,048,576; for example, 1,000,000 free blocks of
            // 4096 bytes give 3906 MB.
            objArr[1] = statFs.getFreeBlocksLong() * blockSizeLong / 1048576L;
            objArr[2] = "support@mail.example";
            com.bumptech.glide.d_2.R(59300, string, contextOf.getString(R.string.For_100_POURCENT__offline_access__please_ensure_that_you_have_enough_space_available_on_your_device___External_storage_required_tow_points__decimalValue__Mb__decimalValue__Mb_available___If_this_message_persists__please_contact_us_at_STRING__, objArr), lifecycleOwner);
        }
        return false;
    }

    public static SKAnnotation createRoutingMarker(int i, double d, double d2, Context context) {
        SKAnnotation sKAnnotation = new SKAnnotation(i);
        sKAnnotation.e = new SKCoordinate(d, d2);
        sKAnnotation.f = 5;
        SKAnnotationView sKAnnotationView = new SKAnnotationView(0);
        View view = null;
        try {
            view = UiHelper.inflateView(R.layout.user_routing_marker_vector_layout, context);
        } catch (Exception unused) {
        }
        SKScreenPoint sKScreenPoint = sKAnnotation.g;
        // Measured once for the whole process; an unmeasured view gets wrap-content parameters and
        // an unconstrained measure first.
        if (cachedMarkerRadius == -1) {
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                view.measure(0, 0);
            }
            int max = Math.max(view.getMeasuredHeight(), view.getMeasuredWidth());
            // Smallest power of two not below the marker size
            int pow2 = 1;
            while (pow2 < max) {
                pow2 <<= 1;
            }
            // The marker's larger side is rounded up to a power of two, then a quarter of that
            // plus one is used; for example, 50 by 40 rounds to 64, giving 17.
            cachedMarkerRadius = (pow2 / 4) + 1;
        }
        sKScreenPoint.b = cachedMarkerRadius;
        sKAnnotationView.a = view;
        sKAnnotation.d = sKAnnotationView;
        return sKAnnotation;
    }

    public static void cancelNotification(int i, Context context) {
        try {
            NotificationManager notificationManager = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(i);
            }
        } catch (Exception unused) {
        }
    }

    public static NotificationManager createNotificationChannel(String name, String channelId, boolean important, Context context) {
        NotificationManager manager = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // A channel is created only when its id is new, so later calls with another name or
        // importance do not change it.
        if (manager.getNotificationChannel(channelId) == null) {
            // 4 is NotificationManager.IMPORTANCE_HIGH and 3 is IMPORTANCE_DEFAULT.
            NotificationChannel channel = new NotificationChannel(channelId, name, important ? 4 : 3);
            // These two channel ids are always silent and use importance 2 (IMPORTANCE_LOW),
            // whatever important says.
            if ("DL_CHANNEL_2".equalsIgnoreCase(channelId) || "LOC_CHANNEL_2".equalsIgnoreCase(channelId)) {
                channel.setSound(null, null);
                channel.setImportance(2);
            }
            channel.setDescription(name);
            manager.createNotificationChannel(channel);
        }
        return manager;
    }

    /**
     * filePath is expected to end with a separator, because addDirectoryToZip joins folder and
     * child names directly. Any failure gives false, and the zip file may remain partly written.
     */
    public static boolean zipFile(String filePath, String newPath) {
        try {
            ensureFileExists(newPath);
            // The output stream is closed when the ZipOutputStream wrapping it closes.
            OutputStream os = openOutputStream(newPath);
            try (ZipOutputStream zos = new ZipOutputStream(os)) {
                return addDirectoryToZip(filePath, filePath, zos);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Entry names are paths relative to sourcePath; for example, with sourcePath "/a/b/" the file
     * "/a/b/c/x.txt" becomes "c/x.txt". Empty folders get no entry.
     */
    public static boolean addDirectoryToZip(String sourcePath, String directoryToZip, ZipOutputStream zos) throws IOException {
        File[] files = new File(directoryToZip).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // The child folder path ends with a separator so that child names can be
                    // appended directly.
                    addDirectoryToZip(sourcePath, directoryToZip + file.getName() + File.separator, zos);
                    continue;
                }
                // putNextEntry closes the previous entry, so no explicit closeEntry is needed.
                zos.putNextEntry(new ZipEntry(directoryToZip.replace(sourcePath, "")
                        + file.getName()));
                try (InputStream is = openInputStream(directoryToZip + File.separator + file.getName())) {
                    IOUtils.copy(is, zos);
                }
            }
        }
        return true;
    }

    /**
     * A checked IOException, such as a missing file, is rethrown unchanged without being declared,
     * so callers that need to handle it must catch IOException or Exception.
     */
    public static InputStream openInputStream(String path) {
        try {
            return Files.newInputStream(Paths.get(path));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static OutputStream openOutputStream(String path) throws IOException {
        return Files.newOutputStream(Paths.get(path));
    }

    /**
     * Null gives false, a missing path true, and a plain file false without deleting it. Folders
     * are deleted with commons-io; if that fails, a manual depth-first delete is tried.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        try {
            FileUtils.deleteDirectory(file);
            return true;
        } catch (IOException e) {
            try {
                // The manual pass stops at the first entry it cannot delete and returns false,
                // which can leave the folder partly emptied.
                String[] children = file.list();
                if (children != null) {
                    for (String child : children) {
                        File childFile = new File(file, child);
                        if (childFile.isDirectory()) {
                            if (!deleteRecursively(childFile)) {
                                return false;
                            }
                        } else if (!childFile.delete()) {
                            return false;
                        }
                    }
                }
                return file.delete();
            } catch (Exception e1) {
                return false;
            }
        }
    }

    public static void writeTextFile(String filename, String content) {
        try {
            ensureFileExists(filename);
            OutputStream os = openOutputStream(filename);
            // The content is written as UTF-8 over any existing file, and every failure is
            // ignored.
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                writer.write(content);
            }
        } catch (Exception e) {
        }
    }

    public static PoiAnnotation createTextMarker(int i, double d, double d2, boolean z, int i2, String str, Context context) {
        Typeface typeface = Typeface.DEFAULT;
        PoiAnnotation annotation = new PoiAnnotation(i);
        annotation.b = i;
        annotation.e = new SKCoordinate(d, d2);
        annotation.f = 2;
        SKAnnotationView sKAnnotationView = new SKAnnotationView(0);
        // big picks the large marker layout; the text size comes from the same dimension used for
        // itinerary markers.
        sKAnnotationView.a = com.bumptech.glide.d_2.y(i2, str, context.getResources().getDimensionPixelSize(R.dimen.view_marker_cruise_day_text_size_new), typeface, z ? R.layout.marker_big_layout : R.layout.marker_layout, context);
        annotation.d = sKAnnotationView;
        return annotation;
    }

    /**
     * Crashlytics keys describe the current screen, language, trip and destination; any failure is
     * ignored.
     */
    public static void setCrashlyticsKeys(String current, int tripId, int destinationId, String language) {
        try {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            instance.setCustomKey("current", current);
            instance.setCustomKey("language", language);
            instance.setCustomKey("trip", tripId);
            instance.setCustomKey("destination", destinationId);
        } catch (Exception e) {
        }
    }

    public static String codePointToString(int codePoint) {
        if (codePoint > 0) {
            try {
                // Formatting as hex and parsing it back gives the same number, and the char cast
                // keeps only the low 16 bits; for example, 65 gives "A". Zero or negative gives
                // "".
                return String.valueOf((char) Integer.parseInt(String.format("%X", Integer.valueOf(codePoint)), 16));
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public static Currency getCurrencyOrDefault(Locale currencyLocale, Context context) {
        try {
            // Currency.getInstance(Locale) throws for a locale without a supported country; US
            // dollars are used then, with an analytics call when the locale is known.
            return Currency.getInstance(currencyLocale);
        } catch (Exception e) {
            if (currencyLocale != null) {
                String currencyString = currencyLocale.toString();
                AnalyticsParams params = new AnalyticsParams();
                params.putParam("action", "currency");
                params.putParam("method", currencyString);
                AnalyticsLogger.checkApplication(context);
            }
            return Currency.getInstance(Locale.US);
        }
    }

    /**
     * The trigger distance is the per-device value DeviceDisplayInfo keeps (the screen height in
     * dp, at least 200).
     */
    public static void setupSwipeRefresh(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.mainColor, R.color.mainColor_pressed);
        // The trigger distance is in pixels for SwipeRefreshLayout, and the value passed is the
        // heightDp field as it is.
        layout.setDistanceToTriggerSync(app.util3.DeviceDisplayInfo.getInstance(layout.getContext()).heightDp);
        layout.setProgressBackgroundColorSchemeResource(R.color.light_light_gray);
    }


    // ---- Names the callers use for the helpers above (same behaviour, one implementation) ----

    public static boolean isEmpty(String str) {
        return isBlank(str);
    }

    public static boolean isEmpty(Object obj) {
        return isNullOrBlankObject(obj);
    }

    /**
     * Same rule as isNullOrEmpty(List).
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(List list) {
        return isEmpty(list);
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyText(CharSequence text) {
        return isBlankSequence(text);
    }

    public static boolean isEmptyJson(JSONArray jsonArray) {
        return isJsonArrayEmpty(jsonArray);
    }

    public static boolean isNotEmpty(String str) {
        return !isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean nullOrEmpty(String str) {
        return isBlank(str);
    }

    /**
     * True only when the array has items and none of them is blank.
     */
    public static boolean allNonBlank(String[] strings) {
        return strings != null && strings.length > 0 && !isAllNullOrBlank(strings) && Arrays.stream(strings).noneMatch(AppUtils::isBlank);
    }

    public static String orDefault(String value, String fallback) {
        return nonNullOr(value, fallback);
    }

    public static String defaultString(String value, String fallback) {
        return nonNullOr(value, fallback);
    }

    public static String defaultIfNull(String value, String fallback) {
        return nonNullOr(value, fallback);
    }

    public static String valueOrDefault(String value, String fallback) {
        return nonNullOr(value, fallback);
    }

    public static String sanitize(String value) {
        return nonNullOr(value, "");
    }

    public static Spanned toDisplayText(String value) {
        return htmlToSpanned(value);
    }

    public static String asString(CharSequence charSequence) {
        return toStringOrEmpty(charSequence);
    }

    public static boolean asBoolean(Object obj) {
        return parseBooleanObject(obj);
    }

    public static boolean isTrue(Boolean bool) {
        return unboxBoolean(bool);
    }

    public static boolean checkNotNull(Boolean bool) {
        return unboxBoolean(bool);
    }

    /**
     * -1 for blank, "null" or non-integer text, as toIntOrMinusOne.
     */
    public static int parseIntSafe(String str) {
        return toIntOrMinusOne(str);
    }

    public static int toInt(Object obj) {
        return toIntOrMinusOne(obj);
    }

    public static int parseColor(int defaultColor, String colorString) {
        return parseColorOr(defaultColor, colorString);
    }

    /**
     * The default 0 is a fully transparent colour.
     */
    public static int parseColor(String colorString) {
        return parseColorOr(0, colorString);
    }

    public static JSONObject toJsonObject(String str) {
        return parseJsonObject(str);
    }

    public static JSONObject jsonObjectOrNew2(String str) {
        return parseJsonObject(str);
    }

    /**
     * The list is copied first; a null list gives "".
     */
    public static String joinQuoted(List list) {
        return toQuotedList(list == null ? null : new ArrayList(list));
    }

    /**
     * A null list reaches joinWithCommas as null and throws there.
     */
    public static String joinWithComma(List list) {
        return joinWithCommas(list == null ? null : new ArrayList(list));
    }

    /**
     * Removes one trailing separator, e.g. ("," , "1,2,") gives "1,2". Null gives "".
     */
    public static String stripSuffix(String suffix, String str) {
        if (str == null) {
            return "";
        }
        return str.endsWith(suffix) ? str.substring(0, str.length() - suffix.length()) : str;
    }

    public static String format(Context context, String pattern, Object... args) {
        return formatLocalized(context, pattern, args);
    }

    public static String newLocalId() {
        return generateLocalId();
    }

    /**
     * Truncates toward zero; 1999 ms past a second gives that second.
     */
    public static long currentEpochSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Null at either end gives zero. Duration.between throws when the types have no seconds, as
     * with LocalDate.
     */
    public static Duration durationOf(Temporal start, Temporal end) {
        return (start == null || end == null) ? Duration.ZERO : Duration.between(start, end);
    }

    public static OffsetDateTime[] dateRange(long startEpoch, long endEpoch, Trip trip) {
        return getDateRange(startEpoch, endEpoch, trip);
    }

    public static DateTimeFormatter getLocalizedDateFormatter(Context context) {
        return getDateFormatter(context);
    }

    public static DateTimeFormatter getDayFormatter(Context context) {
        return getDayOfMonthFormatter(context);
    }

    /**
     * Forwards every argument unchanged to buildTimeSpan, in the same order.
     */
    public static SpannableString formatTime(OffsetDateTime scheduled, OffsetDateTime estimated, boolean delayed, boolean canceled,
                                             boolean statusColors, int timeTextSize, int suffixTextSize, Context context) {
        return buildTimeSpan(scheduled, estimated, delayed, canceled, statusColors, timeTextSize, suffixTextSize, context);
    }

    public static String getIcon(String type) {
        return getVehicleIcon(type);
    }

    public static String getIconText(String type) {
        return getVehicleIcon(type);
    }

    public static String getCategoryIcon(String type) {
        return getVehicleIcon(type);
    }

    public static String getLastSyncText(TripDatabase tripDatabase) {
        return getLastUpdateText(tripDatabase);
    }

    public static CharSequence getContentVersionLabel(TripDatabase tripDatabase) {
        return getLastUpdateText(tripDatabase);
    }

    public static float getFloat(int resId, Context context) {
        return getFloatResource(resId, context);
    }

    public static float getFloatDimension(int resId, Context context) {
        return getFloatResource(resId, context);
    }

    public static String getFileName(String url) {
        return getFileNameFromUrl(url);
    }

    public static String getCityFromPlace(Place place) {
        return getPlaceLocality(place);
    }

    public static boolean checkGooglePlayServices(FragmentActivity activity) {
        return checkPlayServices(activity);
    }

    /**
     * Either fine or coarse location is enough here, unlike hasLocationAccess, which needs both
     * plus background.
     */
    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                || hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    public static void closeQuietly(Cursor cursor) {
        closeCursor(cursor);
    }

    public static String readFile(String filePath) {
        return readFileToString(filePath);
    }

    public static String readText(String filePath) {
        return readFileToString(filePath);
    }

    /** Unlike openInputStream, a missing or unreadable file throws the checked IOException. */
    public static InputStream openInputStream2(String path) throws IOException {
        return Files.newInputStream(Paths.get(path));
    }

    public static boolean deleteRecursive(File file) {
        return deleteRecursively(file);
    }

    public static boolean saveResponse(String outputFilePath, Response response) {
        return saveResponseBody(outputFilePath, response);
    }

    /**
     * Extracts while the worker runs; a null worker extracts everything.
     */
    public static boolean unzip(String zipPath, String outputDir, BaseWorker worker) {
        return extractZipEntries(zipPath, outputDir, worker == null ? () -> true : worker::isRunning);
    }

    public static void trimMapCache(Context context) {
        clearMapCacheIfNeeded(context);
    }

    public static SKPolyline polylineOf(ArrayList points) {
        return createPolyline(points);
    }

    public static void styleSwipeRefresh(SwipeRefreshLayout layout) {
        setupSwipeRefresh(layout);
    }

    public static void focusInput(EditText editText) {
        focusAndShowKeyboard(editText);
    }

    public static void clearEditText(EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }

    public static void applyText(TextView textView, String text) {
        setTextOrHide(textView, text);
    }

    /**
     * Null, and the text "null", show as "".
     */
    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(nonNullOr(text, ""));
        }
    }

    public static void setOptionalText(TextView textView, String text) {
        setTextOrHide(textView, text);
    }

    public static void bindSourceLinks(TextView textView, HashMap labelMap, FragmentActivity activity) {
        appendLinkedText(textView, labelMap, activity);
    }

    public static void releaseList(RecyclerView recyclerView) {
        clearRecyclerItems(recyclerView);
    }

    public static void releaseAdapter(RecyclerView.Adapter adapter) {
        cancelQuietly(adapter);
    }

    public static NotificationManager notificationManager(String name, String channelId, boolean important, Context context) {
        return createNotificationChannel(name, channelId, important, context);
    }

    public static PendingIntent pendingIntent(int requestCode, Context context, Intent intent) {
        return buildBackStackPendingIntent(requestCode, context, intent);
    }

    public static void launchSettings(ActivityResultLauncherHolder activityResultLauncherHolder, LifecycleOwner lifecycleOwner) {
        openAppSettings(activityResultLauncherHolder, lifecycleOwner);
    }

    public static void onActivityResumed(FragmentActivity activity) {
        dispatchActivityEvent(activity);
    }

    public static void openAppPage(String packageName, Activity activity) {
        openPlayStore(packageName, activity);
    }

    public static void openLink(String url, Activity activity) {
        openWebUrl(url, activity);
    }

    /**
     * Both buttons of dialog 59200 lead to the app's own store page.
     */
    public static void handleDialogAction(Activity activity) {
        if (activity != null) {
            openPlayStore(activity.getPackageName(), activity);
        }
    }

    /**
     * The key triplet is decoded by the given DES code; hidden values stay as they are stored.
     */
    public static String buildKey(int keyResId, int cipherTextResId, int ivResId, Context context) {
        return decryptResourceString(keyResId, cipherTextResId, ivResId, context);
    }

    public static String resolveApiKey(int keyResId, int cipherTextResId, int ivResId, Context context) {
        return decryptResourceString(keyResId, cipherTextResId, ivResId, context);
    }

    /**
     * Unlike the resource-id buildKey, a failure gives null instead of "" and is not reported.
     */
    public static String buildKey(String key, String cipherText, String iv) {
        return decryptDesString(key, cipherText, iv);
    }

    public static byte[] encrypt(String key, byte[] data) {
        return aesEncryptBytes(key, data);
    }

    /**
     * "Day N" label of an itinerary day, N counted from 1.
     */
    public static String dayLabel(int dayNumber, Context context) {
        return formatLocalized(context, "%s %d", context.getString(R.string.Day), dayNumber);
    }

    /**
     * Ignores a second tap on the view for half a second.
     */
    public static void blockDoubleClick(View view) {
        if (view == null) {
            return;
        }
        // While disabled, the view ignores taps, and the delayed post re-enables it after 500 ms.
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 500L);
    }

    public static double parseDouble(String str, double defaultValue) {
        return parseDoubleOr(str, defaultValue);
    }

    public static int parseInt(int defaultValue, String str) {
        return parseIntOr(defaultValue, str);
    }

    /**
     * -1 for missing or non-integer text.
     */
    public static int parseInt(String str) {
        return parseIntOr(-1, str);
    }

    /**
     * Null unboxes to 0 instead of throwing.
     */
    public static int unboxInt(Integer value) {
        return value != null ? value : 0;
    }

    public static int hashToInt(String str) {
        return hashCodeSha256(str);
    }

    /**
     * The first text that isn't blank, else "".
     */
    public static String firstNonEmpty(String first, String second) {
        return !isBlank(first) ? first : nonNullOr(second, "");
    }

    public static String firstNotEmpty(String first, String second) {
        return firstNonEmpty(first, second);
    }

    public static JSONObject toJson(String str) {
        return parseJsonObject(str);
    }

    public static String getCurrentGuideCode(Context context) {
        return getMainDestinationId(context);
    }

    public static String zoomKey(Class cls, String guideCode) {
        return zoomLevelKey(cls, guideCode);
    }

    /**
     * The offline map engine is usable once it is initialised.
     */
    public static boolean isMapEnabled(Context context) {
        return context != null && initZentatecMaps(context);
    }

    public static boolean canScheduleNotifications(Context context) {
        return hasNotificationPermission(context);
    }

    public static boolean canScheduleGeofences(Context context) {
        return hasLocationAccess(context);
    }

    public static void setAlarm(int alarmType, long triggerTimeMillis, PendingIntent pendingIntent, Context context) {
        scheduleExactAlarm(alarmType, triggerTimeMillis, pendingIntent, context);
    }

    /**
     * An explicit intent to the receiver for the action, carrying the id it was made for.
     */
    public static Intent buildIntent(int id, String action, Class cls, Context context) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        intent.putExtra("ID", id);
        return intent;
    }

    public static int optIntOrDefault(int defaultValue, String key, JSONObject jsonObj) {
        return optIntOr(defaultValue, key, jsonObj);
    }

    /**
     * Null, not attached, or hosted by a finishing activity.
     */
    public static boolean isInactive(Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.getActivity() == null || fragment.getActivity().isFinishing();
    }

    public static void writeFile(String filename, String content) {
        writeTextFile(filename, content);
    }

    public static String readStream(InputStream inputStream) {
        return readStreamToString(inputStream);
    }

    public static Spanned fromHtml(String html) {
        return htmlToSpanned(html);
    }

    /**
     * The given AES decoding, with the key built from the hidden key triplet.
     */
    public static String decrypt(String key, String cipherText) {
        return aesDecryptString(key, cipherText);
    }

    public static void styleRefreshLayout(SwipeRefreshLayout layout) {
        setupSwipeRefresh(layout);
    }

    /**
     * Blank or "null" mime types give defaultType.
     */
    public static String normalizeHtmlType(String mimeType, String defaultType) {
        return isBlank(mimeType) ? defaultType : mimeType;
    }

    public static boolean isMapInitialized(Context context) {
        return isMapEnabled(context);
    }

    public static boolean isEmptyString(String str) {
        return isBlank(str);
    }

    /**
     * A missing bundle, a missing key, or a blank or "null" value gives defaultValue.
     */
    public static String getStringArg(String key, String defaultValue, Bundle arguments) {
        return arguments != null ? nonNullOr(arguments.getString(key), defaultValue) : defaultValue;
    }

    public static DateTimeFormatter dateFormatter(Context context) {
        return getDateFormatter(context);
    }

    public static void clearRecycler(RecyclerView recyclerView) {
        clearRecyclerItems(recyclerView);
    }

    /**
     * Fills the traveller's identifier and the voyage's reservation code, then the device, user
     * and guide placeholders.
     */
    public static String fillUrlParams(String url, String travelerIdentifier, String voyageCode, Context context) {
        if (!isValidHttpUrl(url)) {
            return url;
        }
        String filled = url;
        // The traveller id is inserted without encoding. When it is blank, the token stays for
        // replaceUserPlaceholders to fill from the stored user.
        if (!isBlank(travelerIdentifier)) {
            filled = filled.replace("---user_identifier---", travelerIdentifier);
        }
        filled = filled.replace("---rn---", nonNullOr(voyageCode, ""));
        // Null currency and guide mean those tokens become "".
        return replacePlaceholders(filled, null, null, context);
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    public static void removeAllItems(ArrayList list, ArrayList toRemove) {
        removeAll(list, toRemove);
    }

    public static LocalDateTime nowLocal() {
        return LocalDateTime.now();
    }

    public static OffsetDateTime nowOffset() {
        return OffsetDateTime.now();
    }

    /**
     * Inclusive at both ends; false when either bound is missing.
     */
    public static boolean isBetween(LocalDateTime time, LocalDateTime start, LocalDateTime end) {
        if (time == null || start == null || end == null) {
            return false;
        }
        return !time.isBefore(start) && !time.isAfter(end);
    }

    /**
     * The device-local date-time as the same instant in UTC.
     */
    public static LocalDateTime toUtc(LocalDateTime localTime) {
        if (localTime == null) {
            return null;
        }
        return localTime.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /**
     * The day of {@code day} at the time of day of {@code reference}.
     */
    public static LocalDateTime alignDate(LocalDateTime day, LocalDateTime reference) {
        // A null day gives reference as it is; a null reference gives day unchanged.
        if (day == null) {
            return reference;
        }
        return reference == null ? day : day.toLocalDate().atTime(reference.toLocalTime());
    }

    /**
     * The start of the date-time's day.
     */
    public static LocalDateTime normalize(LocalDateTime time) {
        // Null stays null.
        return time != null ? time.toLocalDate().atStartOfDay() : null;
    }

    /**
     * The date-time as text in the pattern; a null pattern gives ISO-8601 ("2024-05-01T12:00:00").
     * Null gives "".
     */
    public static String format(LocalDateTime time, String pattern) {
        if (time == null) {
            return "";
        }
        // Patterns use Locale.US, so month and day names are always English.
        return time.format(pattern != null ? DateTimeFormatter.ofPattern(pattern, Locale.US) : DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /**
     * As format(LocalDateTime, String), with the offset in the ISO form ("2024-05-01T12:00:00Z").
     */
    public static String format(OffsetDateTime time, String pattern) {
        if (time == null) {
            return "";
        }
        return time.format(pattern != null ? DateTimeFormatter.ofPattern(pattern, Locale.US) : DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /**
     * Same instant at offset zero; for example, 10:00+02:00 becomes 08:00Z.
     */
    public static OffsetDateTime toUtc(OffsetDateTime time) {
        return time != null ? time.withOffsetSameInstant(ZoneOffset.UTC) : null;
    }

    /**
     * Epoch seconds of the date-time, -1 for none.
     */
    public static long toEpochSeconds(OffsetDateTime time) {
        return time != null ? time.toEpochSecond() : -1L;
    }

    public static float getFloatDimen(int resId, Context context) {
        return getFloatResource(resId, context);
    }

    public static JSONObject parseJson(String str) {
        return parseJsonObject(str);
    }

    /**
     * Unlike getMediumDateTimeFormatter, the year is kept.
     */
    public static DateTimeFormatter getMediumDateFormatter(Context context) {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(UserPrefs.getLocale(context));
    }

    public static String removeTrailing(String suffix, String str) {
        return stripSuffix(suffix, str);
    }

    public static PoiAnnotation createPoiAnnotation(int id, double latitude, double longitude, boolean big, int category, View view, String title) {
        return createAnnotation(id, latitude, longitude, big, category, view, title);
    }

    public static PoiAnnotation createDayMarker(int id, double latitude, double longitude, int color, String text, boolean big,
                                                Typeface typeface, Context context) {
        return createItineraryMarker(id, latitude, longitude, color, text, big, typeface, context);
    }

    public static PoiAnnotation createPortMarker(int id, double latitude, double longitude, boolean big, int color, String text, Context context) {
        return createTextMarker(id, latitude, longitude, big, color, text, context);
    }

    /**
     * A toast of the string; nothing without a context.
     */
    public static void showToast(int resId, Context context, int duration) {
        if (context != null) {
            android.widget.Toast.makeText(context, resId, duration).show();
        }
    }

    /**
     * The JSON overload, same as optIntOr: a null object gives -1.
     */
    public static int toIntOr(int defaultValue, String key, JSONObject jsonObj) {
        return optIntOr(defaultValue, key, jsonObj);
    }

    /**
     * Null or "" only; unlike isBlank, spaces and the text "null" count as content.
     */
    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * The cast to T is erased at runtime, so the original exception, checked or not, is thrown
     * without wrapping and without being declared. The RuntimeException return type lets callers
     * write "throw rethrowUnchecked(t)" so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The public page of a trip, as DispatchTask stores it with the trip's share token; empty when it has none. */
    public static String buildShareUrl(app.poi2.Trip trip) {
        // A null trip gives null, not "".
        return trip == null ? null : trip.webPage;
    }
}
