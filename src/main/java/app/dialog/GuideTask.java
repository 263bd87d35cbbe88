/*
 * Runs one of many background jobs, chosen by kind, for a screen object passed in as owner.
 * doInBackground does the database, geocoding, file or JSON work for that kind and returns a
 * value. onPostExecute casts owner back to the screen type it expects and applies that value to
 * its views. onProgressUpdate applies the partial results that kinds 17, 20 and 21 publish as
 * key/value pairs while they run. Most branches cast owner without checking it, so kind and owner
 * must match. Several kinds that add visits or save a trip clear the shared static Trip.current
 * after writing.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velbevik.view.travel.segment.item.TitleWatcher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseMainActivity;
import com.velbevik.view.browse.list.around.GuideAroundMeBrowserPagerAroundFragment;
import com.velbevik.view.component.CircleIconSubjectTextView;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PoiButtonIconTextViewToggle;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.RadioButtonStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.segment.TripCreateFragment;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;
import com.zentatec.ngx.SKCoordinate;

import app.guide.accommodation.AccommodationAdapter;
import sheet.ReadBuffer;
import screens.LocateOnMapBinding;
import app.guide2.GuideBrowserFragment;
import app.flightsearch.FlightDeleteHandler;
import app.dispatch6.MultiDispatchCallback;
import app.guide.checkin.GuideBrowserCheckInFragment;
import app.ui.action.ClickActionListener;
import androidx.core.content.ContextCompat;
import app.media.ListCommitCallback;
import app.database.DatabaseAccessor;
import app.database.MultiHandler;
import app.database.TripDatabase;
import app.document.CreateDocumentDialog;
import app.viewmodel4.EmptyViewModel;
import app.sync.db.Ancillary;
import app.sync.db.PeriodType;
import app.flightsearch.FlightSelectionClickListener;
import app.flightsearch.FlightSubmitHandler;
import app.flightsearch.SearchFlightResultDialog;
import app.cabinclass.CabinClassItem;
import geo.GeoCoordinate;
import app.util3.GeoUtils;
import app.geofence.settings.GeofenceSettingsDialogFragment;
import app.refresh.RefreshingContextStore;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.model.GraphNode;
import app.model.TraversalState;
import app.image.ImageViewController;
import app.widget.ImageLoader;
import app.config.ImageUrls;
import app.ui.createitinerary.CreateItineraryDialog;
import app.map.journal.JournalMapFragment;
import app.map.journal.SkJournalMapFragment;
import launcher.JournalLauncher;
import app.map.MapLoadState;
import app.map7.MapFragment;
import app.map.util.CameraHelper;
import app.poi2.AncillaryInfo;
import app.poi2.ArticleDescription;
import app.poi2.ChatUrlBuilder;
import app.poi2.GuideQueries;
import app.poi2.GuideSubjectItem;
import app.poi2.Trip;
import app.poi2.TripJournal;
import app.poi2.VisitEntry;
import app.navigation.GuideFragment;
import app.render.AsyncPageTask;
import app.poi.DeferredPageSelector;
import app.poi.PageTabClickListener;
import app.poi.PoiBaseFragment;
import app.guide.poi.AccommodationPoiFragment;
import app.guide.poi.CouponPoiFragment;
import app.guide.poi.GuidePoiFragment;
import app.guide.poi.PoiActivityTypeFragment;
import app.guide.poi.PoiDetailBaseFragment;
import app.guide.poi.PoiDetailFragment;
import app.guide.poi.PoiDetailFragment2;
import app.prefs.UserPrefs;
import app.dispatch5.MultiRoleHandler;
import refresh.RefreshViewModelFactory;
import map.poi2.RegionBounds;
import app.fensaria.RegistrationTaskListener;
import safety.SafetyScores;
import app.schedule.ScheduleRequest;
import search.SearchDialogFragment;
import app.visit.TripProvider;
import app.viewmodel5.RefreshingViewModel;
import app.guide.browser.AllSubjectsFragment;
import app.guides2.TypedHolder;
import app.parcel.BackgroundTask;
import thread.UiThread;
import accessibility.AccessibilityActionArgs;
import trip.TripUtils;
import app.guide.TaltaNixState;
import triputil.TripDataUtils;
import offline.OfflineRegion;
import util.AppUtils;
import app.util3.TimeConstants;
import app.util3.UserSessionManager;
import visit.dialog.CheckedChangeListener;
import visit.dialog.VisitSwitchDialog;
import guide.ui.VisitOrderFragment;
import app.voyage.VoyageDao;
import app.schedule2.WebUtils;
import app.web.BaseWebDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class GuideTask extends BackgroundTask {

    /**
     * Selects the branch in doInBackground, onPostExecute and onProgressUpdate. A kind missing
     * from a switch falls to its default: in doInBackground that is the subject display toggle
     * used by kind 29, and in the other two it does nothing.
     */
    public final int kind;
    /**
     * The branches cast this to the type they expect for the kind, so a mismatched owner fails
     * with ClassCastException. For kinds 18, 19 and 22 it is an AsyncPageTask whose target is the
     * detail fragment.
     */
    public final Object owner;

    /**
     * The middle int is not stored; only the fragment and the kind are kept, so the task matches
     * one built with the two-argument form.
     */
    public GuideTask(PoiDetailBaseFragment poiDetailBaseFragment, int ignored, int kind) {
        this.kind = kind;
        this.owner = poiDetailBaseFragment;
    }

    /**
     * The owner's type must match what the branches for kind cast to. For example, kind 4 needs a
     * RefreshingContextStore and kind 13 a CreateDocumentDialog.
     */
    public GuideTask(Object obj, int kind) {
        this.kind = kind;
        this.owner = obj;
    }

    /**
     * Builds the guide home screen list from the screen-item rows. Each row is turned into a
     * GraphNode according to its URL scheme, or, when it has no URL, according to its article
     * category or subject. The currency pair and tracker flag are carried in the returned
     * TraversalState. The owner must be a RefreshingContextStore.
     */
    private Object loadScreenItems() {
        // The database is opened before the try block, so only the cursor and the work inside it
        // are covered by the catch that returns null.
        TripDatabase tripDatabase = TripDatabase.getInstance(((RefreshingContextStore) this.owner).appContext);
        // Finished nodes are appended in the order the rows produce them, and this same list is
        // wrapped in the returned TraversalState.
        ArrayList list = new ArrayList<>();
        // any failure while reading the screen items yields no result
        try (Cursor cursor = GuideSubjectItem.queryScreenItems(tripDatabase)) {
            Context context = tripDatabase.context;
            // Fallback color for any row or ancillary whose color is 0, resolved once per call
            // from the guide text color resource.
            int defaultColor = ContextCompat.getColor(context, R.color.guideTextColor);
            // Computed once per call. It gates every POI tracker row and is returned as the
            // state's done flag.
            boolean hasTracker = GuideSubjectItem.hasSelectedScreenItem(tripDatabase);
            ReadBuffer aiRecommendations = GuideSubjectItem.loadAiRecommendations(null, tripDatabase);
            // eof is set when recommendations are enabled; cb holds the subject ids they exclude.
            boolean aiEnabled = aiRecommendations.eof;
            // Node still pending from earlier rows. visit receives the list and this node and
            // returns the node to keep pending. Branches that call link instead reset it to null,
            // so the next row starts with nothing pending. Whatever is still pending after the
            // loop is flushed at the end.
            GraphNode currentNode = null;
            // Both currencies are loaded lazily by the first currency converter row and reused by
            // later ones; a null load is tried again on the next such row. Rows of other kinds
            // never load them, and then both stay null.
            app.poi2.Currency2 selectedCurrency = null;
            app.poi2.Currency2 defaultCurrency = null;
            // With a null or empty cursor the loop is skipped, and an empty list is still returned
            // inside a TraversalState.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Errors are caught per row, so one bad row, such as one with an unparsable
                    // color, drops only that row. A continue inside this try moves straight on to
                    // the next row.
                    try {
                        int section = com.bumptech.glide.g_2.H("GUIDESCREENITEM_SECTION", cursor);
                        String mainColor = com.bumptech.glide.g_2.L("ZA_MAINCOLOR", cursor);
                        String countryInfo = com.bumptech.glide.g_2.L("ZCOUNTRY_INFO", cursor);
                        int parsedColor;
                        // A blank color gives 0, which later means the default color is used. A
                        // color without a leading hash gets one, so ff8800 and #ff8800 parse
                        // alike. A string Color.parseColor cannot read throws
                        // IllegalArgumentException, and the row-level catch drops the row.
                        if (AppUtils.isBlank(mainColor)) {
                            parsedColor = 0;
                        } else {
                            parsedColor = Color.parseColor(mainColor.startsWith("#") ? mainColor : "#" + mainColor);
                        }
                        String symbol = com.bumptech.glide.g_2.L("ZSYMBOL", cursor);
                        int subjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                        String subjectType = com.bumptech.glide.g_2.L("ZSUBJECT_ZTYPE", cursor);
                        String specific = com.bumptech.glide.g_2.L("ZGUIDESCREENITEM_ZSPECIFIC", cursor);
                        int articleCategory = com.bumptech.glide.g_2.H("ZGUIDESCREENITEM_ZARTICLECATEGORY", cursor);
                        int ancillaryId = com.bumptech.glide.g_2.H("ZGUIDESCREENITEM_ZANCILLARY", cursor);
                        String url = com.bumptech.glide.g_2.L("ZGUIDESCREENITEM_URL", cursor);
                        String translation = com.bumptech.glide.g_2.L("ZSUBJECT_TRANSLATION", cursor);
                        // Display color: the parsed row color, or the default when that is 0.
                        // parsedColor itself stays 0 for the branches that take their depth from
                        // it.
                        int itemColor = parsedColor == 0 ? defaultColor : parsedColor;
                        // Rows with a URL are classified only by its prefix, tested in order. A
                        // URL that matches no fixed prefix reaches the isNavigableLink test last.
                        // Rows without a URL fall through to the ancillary, article category and
                        // subject branches below.
                        if (!AppUtils.isBlank(url)) {
                            // From here on this is never null. A missing agency name becomes the
                            // empty string, which lets the more guides row through and leaves the
                            // placeholder replacement below with nothing to insert.
                            String agencyName = AppUtils.nonNullOr(com.bumptech.glide.g_2.L("ZG_AGENCY_NAME", cursor), "");
                            // AI recommendation rows appear only when recommendations are enabled
                            // and the URL has a non-blank category query parameter. That category
                            // becomes the node code.
                            if (url.startsWith("mtrip://ai_recommendations")) {
                                if (!aiEnabled) {
                                    continue;
                                }
                                String category = (String) WebUtils.parseQueryParams(url).get("category");
                                if (AppUtils.isBlank(category)) {
                                    continue;
                                }
                                // Label, color and symbol come from the ancillary record, not from
                                // the row. The raw ancillary color goes to depth, and a 0 there is
                                // replaced by the default color only for kind.
                                AncillaryInfo ancillaryInfo = AncillaryInfo.loadInfo(ancillaryId, tripDatabase);
                                GraphNode node = GraphNode.create();
                                node.setLabel(ancillaryInfo.name);
                                node.setDepth(ancillaryInfo.color);
                                int kindColor = ancillaryInfo.color;
                                if (kindColor == 0) {
                                    kindColor = defaultColor;
                                }
                                node.setKind(kindColor);
                                node.setTitle(ancillaryInfo.symbol);
                                node.setPriority(13);
                                node.setWeight(28);
                                node.code = category;
                                currentNode = node.visit(list, currentNode, section);
                            } else if (url.startsWith("mtrip://virtual_assistant")) {
                                AncillaryInfo ancillaryInfo = AncillaryInfo.loadInfo(ancillaryId, tripDatabase);
                                if (ancillaryInfo != null) {
                                    ChatUrlBuilder selectedGuide = GuideQueries.getSelectedGuide(tripDatabase);
                                    GraphNode node = GraphNode.create();
                                    node.setLabel(ancillaryInfo.name);
                                    node.setDepth(ancillaryInfo.color);
                                    int kindColor = ancillaryInfo.color;
                                    if (kindColor == 0) {
                                        kindColor = defaultColor;
                                    }
                                    node.setKind(kindColor);
                                    node.setTitle(ancillaryInfo.symbol);
                                    node.setPriority(27);
                                    node.code = ChatUrlBuilder.buildChatUrl(selectedGuide, context);
                                    currentNode = node.visit(list, currentNode, section);
                                }
                            } else if (url.startsWith("mtrip://article_category")) {
                                // substring(25) drops the 24 characters of the prefix and the one
                                // character after it. So a URL made of the prefix, one separator
                                // and 42 yields 42. A URL with nothing after the separator is
                                // skipped.
                                String categoryText = url.substring(25);
                                if (AppUtils.isBlank(categoryText)) {
                                    continue;
                                }
                                int categoryId = AppUtils.parseIntSafe(categoryText);
                                boolean hasCategory;
                                // Only whether a first row exists matters. A failing category
                                // query counts as a missing category, and either way the row is
                                // skipped.
                                try (Cursor categoryCursor = GuideSubjectItem.queryArticleCategory(categoryId, tripDatabase)) {
                                    hasCategory = categoryCursor != null && categoryCursor.moveToFirst();
                                } catch (Throwable e) {
                                    hasCategory = false;
                                }
                                if (!hasCategory) {
                                    continue;
                                }
                                // Even an existing category is dropped when it holds no articles.
                                if (!app.poi2.MenuItem2.hasArticles("" + categoryId, tripDatabase)) {
                                    continue;
                                }
                                AncillaryInfo ancillaryInfo = AncillaryInfo.loadInfo(ancillaryId, tripDatabase);
                                if (ancillaryInfo != null) {
                                    GraphNode node = GraphNode.create();
                                    node.setLabel(ancillaryInfo.name);
                                    node.setDepth(ancillaryInfo.color);
                                    int kindColor = ancillaryInfo.color;
                                    if (kindColor == 0) {
                                        kindColor = defaultColor;
                                    }
                                    node.setKind(kindColor);
                                    node.setTitle(ancillaryInfo.symbol);
                                    node.setPriority(17);
                                    // The category id travels in count. The subtitle is a fixed
                                    // marker that differs from the two values the article branch
                                    // uses.
                                    node.subtitle = "ancillary_article_category";
                                    node.count = categoryId;
                                    currentNode = node.visit(list, currentNode, section);
                                }
                            } else if (url.startsWith("mtrip://article")) {
                                // substring(16) drops the 15-character article prefix and one more
                                // character, so the prefix, a separator and 108 yield 108.
                                String articleText = url.substring(16);
                                if (AppUtils.isBlank(articleText)) {
                                    continue;
                                }
                                ArticleDescription article = ArticleDescription.findArticleDetails(AppUtils.parseIntSafe(articleText), tripDatabase);
                                if (article == null) {
                                    continue;
                                }
                                // Articles that are not found are skipped, and so are articles
                                // with neither HTML text nor a super article.
                                if (AppUtils.isBlank(article.textHtml) && !article.hasSuperArticle) {
                                    continue;
                                }
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                // Depth takes the raw row color before it is changed. Only for
                                // super articles is parsedColor replaced by itemColor. With a
                                // blank row color, a plain article therefore gets kind 0 while a
                                // super article gets the default color. The subtitle tells the two
                                // apart.
                                node.setDepth(parsedColor);
                                node.flags = ancillaryId;
                                if (article.hasSuperArticle) {
                                    parsedColor = itemColor;
                                }
                                node.setKind(parsedColor);
                                node.setTitle(symbol);
                                node.setPriority(17);
                                node.count = article.articleId;
                                node.subtitle = article.hasSuperArticle ? "ancillary_article_list" : "ancillary_article";
                                currentNode = node.visit(list, currentNode, section);
                            } else if (url.startsWith("mtrip://specific/top_tours")) {
                                // Top tours is added only when the zhastour value is positive.
                                // Like the other link nodes below, it goes through link, which
                                // ends any pending node.
                                if (com.bumptech.glide.g_2.H("zhastour", cursor) > 0) {
                                    GraphNode node = GraphNode.create();
                                    node.setPriority(26);
                                    node.link(list, currentNode);
                                    currentNode = null;
                                }
                            } else if (url.startsWith("mtrip://specific/weather_forecast")) {
                                // Weather is added whenever its prefix matches. The translated
                                // name is both label and subtitle, and no color is set.
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                node.subtitle = translation;
                                node.setPriority(25);
                                node.setTitle(symbol);
                                node.link(list, currentNode);
                                currentNode = null;
                            } else if (url.startsWith("mtrip://specific/update_content")) {
                                // The label is the content version label taken from the database
                                // and converted with toString; the row translation is not used.
                                GraphNode node = GraphNode.create();
                                node.setLabel(AppUtils.getContentVersionLabel(tripDatabase).toString());
                                node.setPriority(12);
                                node.setKind(itemColor);
                                node.setTitle(symbol);
                                node.link(list, currentNode);
                                currentNode = null;
                            } else if (url.startsWith("mtrip://specific/add_place")
                                    && com.bumptech.glide.g_2.H("HAS_SUBJECT", cursor) > 0) {
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                node.setPriority(16);
                                node.setWeight(900006);
                                node.setKind(defaultColor);
                                node.setTitle(symbol);
                                currentNode = node.visit(list, currentNode, section);
                            } else if (url.startsWith("mtrip://specific/more_guides")) {
                                // More guides is shown only when the row has no agency name. Its
                                // label is the My_trip string, not the row translation, and depth
                                // parses the row color again instead of reusing parsedColor.
                                if (!AppUtils.isBlank(agencyName)) {
                                    continue;
                                }
                                GraphNode node = GraphNode.create();
                                node.setLabel(context.getString(R.string.My_trip));
                                node.setDepth(AppUtils.isBlank(mainColor) ? 0
                                        : Color.parseColor(mainColor.startsWith("#") ? mainColor : "#" + mainColor));
                                node.setPriority(16);
                                node.setWeight(900007);
                                // This reassignment affects only the current row, because
                                // parsedColor is declared inside the loop body.
                                if (parsedColor == 0) {
                                    parsedColor = defaultColor;
                                }
                                node.setKind(parsedColor);
                                node.setTitle(symbol);
                                currentNode = node.visit(list, currentNode, section);
                            } else if (url.startsWith("mtrip://specific/currency_converter")) {
                                if (selectedCurrency == null) {
                                    selectedCurrency = app.poi2.Currency2.loadSelected(tripDatabase);
                                }
                                if (defaultCurrency == null) {
                                    defaultCurrency = app.poi2.Currency2.loadDefault(tripDatabase);
                                }
                                // The converter is offered only when both currencies load and
                                // differ. A missing currency, or the same currency for both, adds
                                // nothing. The title is a fixed string, and the code carries the
                                // row's country info.
                                if (selectedCurrency != null && defaultCurrency != null && !defaultCurrency.equals(selectedCurrency)) {
                                    GraphNode node = GraphNode.create();
                                    node.setLabel(translation);
                                    node.subtitle = translation;
                                    node.setPriority(24);
                                    node.setKind(defaultColor);
                                    node.setTitle("\ue600");
                                    node.code = countryInfo;
                                    node.link(list, currentNode);
                                    currentNode = null;
                                }
                            } else if (url.startsWith("mtrip://country_infos")) {
                                // Country info rows need country info on the row. The URL must
                                // equal one of four exact values. Any other suffix maps to -1,
                                // which is passed to hasCountryInfo like the rest.
                                if (AppUtils.isBlank(countryInfo)) {
                                    continue;
                                }
                                int infoKind;
                                switch (url) {
                                    case "mtrip://country_infos/vaccination_health":
                                        infoKind = 23;
                                        break;
                                    case "mtrip://country_infos/water":
                                        infoKind = 21;
                                        break;
                                    case "mtrip://country_infos/electricity":
                                        infoKind = 20;
                                        break;
                                    case "mtrip://country_infos/phone_emergencies":
                                        infoKind = 22;
                                        break;
                                    default:
                                        infoKind = -1;
                                        break;
                                }
                                // The mapped number is both the value passed to hasCountryInfo and
                                // the node priority. For example, the water URL gives 21 for both.
                                if (!GuideSubjectItem.hasCountryInfo(infoKind, countryInfo)) {
                                    continue;
                                }
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                node.subtitle = translation;
                                node.setKind(itemColor);
                                node.setTitle(symbol);
                                node.code = countryInfo;
                                node.setPriority(infoKind);
                                node.link(list, currentNode);
                                currentNode = null;
                            } else if (url.startsWith("mtrip://poi_tracker")) {
                                // Tracker rows need hasTracker. The node's visible flag mirrors
                                // the IS_GEOFENCE_ACTIVATED preference, which is false when it has
                                // never been set.
                                if (!hasTracker) {
                                    continue;
                                }
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                node.setDepth(parsedColor);
                                node.setPriority(10);
                                node.setKind(itemColor);
                                node.setTitle(symbol);
                                node.count = ancillaryId;
                                node.visible = UserPrefs.getInstance(context).getBoolean("IS_GEOFENCE_ACTIVATED", false);
                                currentNode = node.visit(list, currentNode, section);
                            } else if (url.startsWith("mtrip://specific/qr_code_scanner")) {
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                node.setDepth(parsedColor);
                                node.setPriority(16);
                                node.setWeight(900018);
                                node.setKind(itemColor);
                                node.setTitle(symbol);
                                currentNode = node.visit(list, currentNode, section);
                            } else if (url.startsWith("mtrip://safety_scores")) {
                                // Safety scores appear only when GuideSubjectItem.hasSafetyScores
                                // returns true for this database.
                                if (!GuideSubjectItem.hasSafetyScores(tripDatabase)) {
                                    continue;
                                }
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                node.setDepth(parsedColor);
                                node.setPriority(16);
                                node.setWeight(900008);
                                node.setKind(itemColor);
                                node.setTitle(symbol);
                                currentNode = node.visit(list, currentNode, section);
                            } else if (GuideSubjectItem.isNavigableLink(url, cursor, tripDatabase)) {
                                GraphNode node = GraphNode.create();
                                // One specific wait-time page URL also gets weight 29; other links
                                // leave the weight unset.
                                if (url.startsWith("https://www.travelguide.example/theme-parks/park-wait-time.php")) {
                                    node.setWeight(29);
                                }
                                // The agency placeholder in the translation is replaced by the
                                // agency name. With the agency Agency A, "Contact
                                // ---agency_name---" becomes "Contact Agency A"; with no agency
                                // the placeholder simply disappears.
                                node.setLabel(translation.replace("---agency_name---", agencyName));
                                node.setDepth(parsedColor);
                                node.setPriority(13);
                                node.setKind(itemColor);
                                node.setTitle(symbol);
                                node.flags = ancillaryId;
                                currentNode = node.visit(list, currentNode, section);
                            }
                        } else if (ancillaryId > 0) {
                            continue;
                        } else if (articleCategory > 0) {
                            if (!app.poi2.MenuItem2.hasArticles("" + articleCategory, tripDatabase)) {
                                continue;
                            }
                            if (AppUtils.isBlank(symbol)) {
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                node.setDepth(parsedColor);
                                node.setPriority(14);
                                node.setKind(itemColor);
                                node.setTitle(GuideSubjectItem.getIconCode(articleCategory));
                                node.count = articleCategory;
                                currentNode = node.visit(list, currentNode, section);
                            } else {
                                GraphNode node = GraphNode.create();
                                node.setLabel(translation);
                                node.setDepth(parsedColor);
                                node.setPriority(15);
                                node.setKind(itemColor);
                                node.setTitle(symbol);
                                node.count = articleCategory;
                                currentNode = node.visit(list, currentNode, section);
                            }
                        } else {
                            // The remaining rows are subjects. A coupon subject also needs POIs in
                            // its category. A non-coupon row whose specific value is upgrade is
                            // dropped. Any subject id in the recommendation exclusion list is
                            // dropped too.
                            if ("coupon".equalsIgnoreCase(subjectType)) {
                                if (((ArrayList) aiRecommendations.cb).contains(subjectId)) {
                                    continue;
                                }
                                if (!GuideSubjectItem.hasCategoryPois(subjectId, tripDatabase)) {
                                    continue;
                                }
                            } else if ("upgrade".equalsIgnoreCase(specific)) {
                                continue;
                            }
                            if (((ArrayList) aiRecommendations.cb).contains(subjectId)) {
                                continue;
                            }
                            GraphNode node = GraphNode.create();
                            node.setLabel(translation);
                            if (AppUtils.isBlank(mainColor)) {
                                parsedColor = 0;
                            }
                            node.setDepth(parsedColor);
                            node.flags = subjectId;
                            // Kind is the parsed white color for every subject node; the row color
                            // only goes to depth.
                            node.setKind(AppUtils.isBlank("#ffffff") ? defaultColor : Color.parseColor("#ffffff"));
                            // A null symbol becomes TimeConstants.SEPARATOR. The subtitle keeps
                            // the subject type, and the tag gets the ZNAME value.
                            node.setTitle(AppUtils.nonNullOr(symbol, TimeConstants.SEPARATOR));
                            node.subtitle = subjectType;
                            node.tag = com.bumptech.glide.g_2.L("ZNAME", cursor);
                            currentNode = node.visit(list, currentNode, section);
                        }
                    } catch (Exception e) {
                        // a row that cannot be read is skipped
                    }
                }
            }
            // Flushes the node still pending after the last row: state 1 becomes 4 and state 3
            // becomes 2. order is set to the list size, which is never negative, so the node is
            // added exactly when its priority is not negative.
            if (currentNode != null) {
                int state = currentNode.state;
                if (state == 1) {
                    currentNode.state = 4;
                } else if (state == 3) {
                    currentNode.state = 2;
                }
                if ((currentNode.order = list.size()) > -1 && currentNode.priority > -1) {
                    list.add(currentNode);
                }
            }
            TraversalState traversalState = new TraversalState(list);
            // head holds the default currency and tail the selected one. Both stay null when no
            // currency converter row was read.
            traversalState.head = defaultCurrency;
            traversalState.tail = selectedCurrency;
            traversalState.done = hasTracker;
            return traversalState;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Result handler for kind 16: the accommodation list goes into a new AccommodationAdapter on
     * checkingRV. The loading view is shown and hidden within this same call. The list view is
     * GONE (8) when the list is null or empty and VISIBLE (0) otherwise. An unavailable fragment
     * skips all of it.
     */
    private void showPlaceList(Object obj) {
        List list = (List) obj;
        AccommodationPoiFragment accommodationPoiFragment = (AccommodationPoiFragment) this.owner;
        if (accommodationPoiFragment.isUnavailable()) {
            return;
        }
        accommodationPoiFragment.travellerLoadingView.setVisibility(View.VISIBLE);
        FragmentActivity activity = accommodationPoiFragment.getActivity();
        RegistrationTaskListener listener = new RegistrationTaskListener(8, activity);
        AccommodationAdapter adapter = new AccommodationAdapter(list, listener, 0);
        accommodationPoiFragment.checkingRV.setAdapter(adapter);
        accommodationPoiFragment.checkingRV.setVisibility(AppUtils.isNullOrEmpty(list) ? 8 : 0);
        accommodationPoiFragment.travellerLoadingView.setVisibility(8);
    }

    /**
     * Result handler for kind 18, on an available fragment and only for an explicit TRUE. It
     * passes Added_to_your_itinerary to AccessibilityActionArgs.show, calls onPositiveBtnClick
     * with 58800 and an empty string, then opens the guide at this POI. FALSE or null does
     * nothing.
     */
    private void onItineraryAddedOne(Object obj) {
        Boolean bool = (Boolean) obj;
        PoiDetailFragment poiDetailFragment = (PoiDetailFragment) ((AsyncPageTask) this.owner).target;
        if (!poiDetailFragment.isUnavailable() && bool != null && bool) {
            AccessibilityActionArgs.show(R.string.Added_to_your_itinerary, poiDetailFragment.getActivity(), 0);
            poiDetailFragment.onPositiveBtnClick(58800, "", null);
            GuideFragment.showGuide(poiDetailFragment.poi.localPoiId, poiDetailFragment.getActivity());
        }
    }

    /**
     * Same steps as the kind 18 handler, for the kind 19 result on PoiDetailFragment2.
     */
    private void onItineraryAddedTwo(Object obj) {
        Boolean bool = (Boolean) obj;
        PoiDetailFragment2 poiDetailFragment2 = (PoiDetailFragment2) ((AsyncPageTask) this.owner).target;
        if (!poiDetailFragment2.isUnavailable() && bool != null && bool) {
            AccessibilityActionArgs.show(R.string.Added_to_your_itinerary, poiDetailFragment2.getActivity(), 0);
            poiDetailFragment2.onPositiveBtnClick(58800, "", null);
            GuideFragment.showGuide(poiDetailFragment2.poi.localPoiId, poiDetailFragment2.getActivity());
        }
    }

    /**
     * Same steps as the kind 18 handler, for the kind 22 result on GuidePoiFragment.
     */
    private void onItineraryAddedThree(Object obj) {
        Boolean bool = (Boolean) obj;
        GuidePoiFragment guidePoiFragment = (GuidePoiFragment) ((AsyncPageTask) this.owner).target;
        if (!guidePoiFragment.isUnavailable() && bool != null && bool) {
            AccessibilityActionArgs.show(R.string.Added_to_your_itinerary, guidePoiFragment.getActivity(), 0);
            guidePoiFragment.onPositiveBtnClick(58800, "", null);
            GuideFragment.showGuide(guidePoiFragment.poi.localPoiId, guidePoiFragment.getActivity());
        }
    }

    /**
     * Result handler for kind 23, whose background step reports whether the main journal has any
     * entries that are not removed. TRUE launches the journal activity directly. FALSE posts a
     * JournalLauncher to the UI thread, but only while the activity is not destroyed. null does
     * nothing.
     */
    private void onJournalToggled(Object obj) {
        Boolean bool = (Boolean) obj;
        Fragment fragment = (GuideBrowserCheckInFragment) this.owner;
        if (!TripHelper.isFragmentUnavailable(fragment) && bool != null) {
            if (bool) {
                GuideTripJournalActivity.launchJournal(fragment.getActivity(), true);
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (!TripHelper.isActivityDestroyed(activity)) {
                UiThread.post(new JournalLauncher(activity, 0));
            }
        }
    }

    private void onTripRefreshed(Object obj) {
        Boolean bool = (Boolean) obj;
        TripHelper.isFragmentUnavailable((GeofenceSettingsDialogFragment) this.owner);
    }

    /**
     * Result handler for kind 25. Index 0 goes to the place count view and index 1 to the picture
     * count view, both already formatted in the background. Nothing is set if either view or the
     * array is null.
     */
    private void showTitleLines(Object obj) {
        String[] strArr = (String[]) obj;
        JournalMapFragment journalMapFragment = (JournalMapFragment) this.owner;
        if (!TripHelper.isFragmentUnavailable(journalMapFragment)) {
            TextView view = journalMapFragment.placeCountView;
            if (view != null && journalMapFragment.pictureCountView != null && strArr != null) {
                view.setText(strArr[0]);
                journalMapFragment.pictureCountView.setText(strArr[1]);
            }
        }
    }

    /**
     * Same handling as kind 25, for the kind 26 result on SkJournalMapFragment.
     */
    private void showTitleLinesAlt(Object obj) {
        String[] strArr = (String[]) obj;
        SkJournalMapFragment skJournalMapFragment = (SkJournalMapFragment) this.owner;
        if (!TripHelper.isFragmentUnavailable(skJournalMapFragment)) {
            TextView view = skJournalMapFragment.placeCountView;
            if (view != null && skJournalMapFragment.pictureCountView != null && strArr != null) {
                view.setText(strArr[0]);
                skJournalMapFragment.pictureCountView.setText(strArr[1]);
            }
        }
    }

    /**
     * Result handler for kind 27, which always returns TRUE, so the value is not read. On an
     * available dialog it sends the default positive click, refreshes the activity model and
     * dismisses the dialog, in that order.
     */
    private void onDialogResult(Object obj) {
        Boolean bool = (Boolean) obj;
        CreateItineraryDialog createItineraryDialog = (CreateItineraryDialog) this.owner;
        if (TripHelper.isFragmentUnavailable(createItineraryDialog)) {
            return;
        }
        BaseAlertDialogFragment.notifyDefaultPositiveClick(createItineraryDialog);
        RefreshViewModelFactory.refreshActivityModel(createItineraryDialog.getActivity());
        createItineraryDialog.dismiss();
    }

    /**
     * Result handler for kind 28. A null or empty object only attaches the title watcher.
     * Otherwise the fields are filled from the nested activities object, and optString gives an
     * empty string for missing keys. The city goes in a keyed tag. A LatLng becomes the address
     * field's plain tag only when both coordinates are present. utc_offset becomes a Double tag on
     * the venue field, 0.0 when it is not numeric.
     */
    private void fillActivityFields(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.owner;
        if (TripHelper.isFragmentUnavailable(addTripItemFragment)) {
            return;
        }
        if (jSONObject != null && jSONObject.length() != 0) {
            JSONObject activities = jSONObject.optJSONObject("activities");
            addTripItemFragment.titleField.setText(AppUtils.nonNullOr(activities.optString("name"), ""));
            addTripItemFragment.addressField.setText(AppUtils.nonNullOr(activities.optString("address"), ""));
            addTripItemFragment.addressField.setTag(R.string.place_city, AppUtils.nonNullOr(activities.optString("city"), ""));
            if (activities.has("latitude") && activities.has("longitude")) {
                addTripItemFragment.addressField.setTag(new LatLng(activities.optDouble("latitude"), activities.optDouble("longitude")));
            }
            addTripItemFragment.venueField.setText(AppUtils.nonNullOr(activities.optString("venue"), ""));
            if (activities.has("utc_offset") && activities.opt("utc_offset") != null) {
                addTripItemFragment.venueField.setTag(Double.valueOf(activities.optDouble("utc_offset", 0.0d)));
            }
            addTripItemFragment.websiteField.setText(AppUtils.nonNullOr(activities.optString("website"), ""));
            addTripItemFragment.noteField.setText(AppUtils.nonNullOr(activities.optString("comment"), ""));
            addTripItemFragment.emailField.setText(AppUtils.nonNullOr(activities.optString("email"), ""));
            addTripItemFragment.phoneField.setText(AppUtils.nonNullOr(activities.optString("phone"), ""));
            // With prefilled data the delete button is shown and the validate button state is
            // recomputed before the title watcher is attached.
            addTripItemFragment.waitingDeleteButton.setVisibility(0);
            addTripItemFragment.updateValidateButton();
            addTripItemFragment.titleField.addTextWatcher(new TitleWatcher(addTripItemFragment));
            return;
        }
        addTripItemFragment.titleField.addTextWatcher(new TitleWatcher(addTripItemFragment));
    }

    /**
     * Result handler for kind 29, run after the default background branch has flipped the
     * display-all setting. Inside a GuideBrowserFragment the parent list is reloaded first; then
     * this fragment's own data is refreshed.
     */
    private void onTaskFinished(Object obj) {
        Void result = (Void) obj;
        AllSubjectsFragment allSubjectsFragment = (AllSubjectsFragment) this.owner;
        if (TripHelper.isFragmentUnavailable(allSubjectsFragment)) {
            return;
        }
        if (allSubjectsFragment.getParentFragment() instanceof GuideBrowserFragment) {
            ((GuideBrowserFragment) allSubjectsFragment.getParentFragment()).reloadList();
        } else {
            allSubjectsFragment.getActivity();
        }
        allSubjectsFragment.refreshData();
    }

    @Override
    public final Object doInBackground() {
        // Each case returns the value that the same kind's onPostExecute casts and applies. Kinds
        // 17, 20 and 21 also publish partial results, which are keyed to match onProgressUpdate.
        switch (this.kind) {
            case 0:
                {
                    AddToItineraryDialog addToItineraryDialog = (AddToItineraryDialog) this.owner;
                    // Kind 0 loads the period types offered for the dialog's POI, and
                    // onPostExecute turns them into radio buttons.
                    return app.dispatch3.AppUtils.queryPeriodTypeNames(addToItineraryDialog.poiId, addToItineraryDialog.getDatabase());
                }
            case 1:
                // Kind 1 reads the list dialog's items and hands them back to the same observer's
                // update method.
                return ((ListObserver) this.owner).listDialog.getItems();
            case 2:
                {
                    // Kind 2 starts from a fresh MapLoadState. loaded is set only after the
                    // network and view model checks and the early position check pass; otherwise
                    // onPostExecute asks for a search instead of using a position.
                    MapLoadState mapLoadState = new MapLoadState();
                    LocateMapActivity locateMapActivity = (LocateMapActivity) this.owner;
                    DatabaseAccessor db = locateMapActivity.getDb();
                    OfflineRegion.getInstance(locateMapActivity.getApplicationContext());
                    if (TripUtils.isNetworkAvailable(locateMapActivity.getApplicationContext()) && locateMapActivity.viewModel != null) {
                        // With a valid coordinate, a position that differs from that coordinate
                        // returns the state early, before loaded is set.
                        if (GeoUtils.isValidCoordinate(locateMapActivity.latitude, locateMapActivity.longitude)) {
                            RegionBounds position = mapLoadState.position;
                            if (position != null && !new GeoCoordinate(locateMapActivity.latitude, locateMapActivity.longitude).equals(position.centerPoint())) {
                                return mapLoadState;
                            }
                        }
                        mapLoadState.loaded = true;
                        boolean hasCityFilter = false;
                        // Reads whether the selected guide has a city area filter. A missing row
                        // or a failed query means no filter.
                        try (Cursor cursor = db.rawQuery(" SELECT  zguide.ZHASCITYAREAFILTER  from zguide  where zguide.zisselected=1 ",
                                null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                hasCityFilter = cursor.getInt(0) == 1;
                            }
                        } catch (Throwable e) {
                        }
                        mapLoadState.hasCityFilter = hasCityFilter;
                        // Only guides with a city filter geocode the address. Without a filter,
                        // loaded is true and the position stays as constructed.
                        if (hasCityFilter) {
                            Context applicationContext = locateMapActivity.getApplicationContext();
                            // The address parts are joined with spaces into one query, and at most
                            // two matches are requested. A geocoder failure returns the state
                            // without a position.
                            List<Address> fromLocationName;
                            try {
                                fromLocationName = new Geocoder(applicationContext, Locale.getDefault())
                                        .getFromLocationName(locateMapActivity.viewModel.street + " " + locateMapActivity.viewModel.municipality + " "
                                                + locateMapActivity.viewModel.zip + " " + locateMapActivity.viewModel.cityName, 2);
                            } catch (IOException e) {
                                return mapLoadState;
                            }
                            // The first result with both a latitude and a longitude wins. When
                            // none has both, the state comes back without a position.
                            if (fromLocationName != null) {
                                Address found = null;
                                for (Address address : fromLocationName) {
                                    if (address != null && address.hasLatitude() && address.hasLongitude()) {
                                        found = address;
                                        break;
                                    }
                                }
                                if (found == null) {
                                    return mapLoadState;
                                }
                                // The bounds come from the database around the found point. When
                                // none are found, the current bounding box is used instead.
                                RegionBounds bounds = CameraHelper.findBoundingBox(new GeoCoordinate(found.getLatitude(), found.getLongitude()), db);
                                if (bounds == null) {
                                    mapLoadState.position = CameraHelper.queryCurrentBoundingBox(locateMapActivity.getDb());
                                    return mapLoadState;
                                }
                                mapLoadState.position = bounds;
                            }
                        }
                    }
                    return mapLoadState;
                }
            case 3:
                {
                    // Kind 3 reads the main trip role and its voyage. Dates are converted only
                    // when both stored values are above 1, so a 0 or 1 in either leaves dates
                    // null. No row, or a query error, returns null, and the form is left
                    // untouched.
                    DatabaseAccessor db = TripDatabase.getInstance(((TripCreateFragment) this.owner).getContext());
                    try (Cursor cursor = db.rawQuery(" SELECT  ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE , ZVOYAGE.ZNAME as ZVOYAGE_ZNAME , ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
                            null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            TaltaNixState taltaNixState = new TaltaNixState();
                            long start = com.bumptech.glide.g_2.I("ZTI_T_ROLE_ZSTARTDATE", cursor);
                            long end = com.bumptech.glide.g_2.I("ZTI_T_ROLE_ZENDDATE", cursor);
                            if (start > 1L && end > 1L) {
                                taltaNixState.dates = TripDataUtils.epochRangeToLocal(start, end);
                            }
                            taltaNixState.name = com.bumptech.glide.g_2.L("ZVOYAGE_ZNAME", cursor);
                            taltaNixState.tripId = com.bumptech.glide.g_2.H("ZVOYAGE_ZIDMTRIP", cursor);
                            return taltaNixState;
                        }
                    } catch (Throwable e) {
                    }
                    return null;
                }
            case 4:
                // Kind 4 builds the guide home list, and the result, null included, is posted to
                // the store.
                return loadScreenItems();
            case 5:
                // Kind 5 finds the satisfaction survey ancillary for the trip. A null result
                // leaves the activity unchanged.
                return AncillaryInfo.findByTypeForTrip("satisfaction_survey", TripDatabase.getInstance(((FensaRiaActivity) this.owner).getApplicationContext()));
            case 6:
                // Kind 6 asks whether any trip role exists, and onPostExecute starts a forced
                // download when it does.
                return VoyageDao.hasAnyTripRole(TripDatabase.getInstance(((BaseMainActivity) this.owner).getApplicationContext()));
            case 7:
                // Kind 7 does no work and reports FALSE to the view model.
                return Boolean.FALSE;
            case 8:
                {
                    // Kind 8 turns each subject row into a GuideSubjectItem. A blank color becomes
                    // the light grey resource; otherwise parseColorOr is used with 0 as fallback.
                    // count is the cursor's total row count, so with five rows every item has
                    // count 5. A query failure returns the items read so far.
                    Context context = ((RefreshingViewModel) this.owner).context;
                    ArrayList list = new ArrayList<>();
                    try (Cursor cursor = CameraHelper.queryAllSubjects(TripDatabase.getInstance(context))) {
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                GuideSubjectItem guideSubjectItem = new GuideSubjectItem();
                                int subjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                                String mainColor = com.bumptech.glide.g_2.L("ZA_MAINCOLOR", cursor);
                                String symbol = com.bumptech.glide.g_2.L("ZSYMBOL", cursor);
                                int color = AppUtils.isBlank(mainColor) ? ContextCompat.getColor(context, R.color.ultraLightGreyColor)
                                        : AppUtils.parseColorOr(0, mainColor);
                                guideSubjectItem.symbol = AppUtils.nonNullOr(symbol, TimeConstants.SEPARATOR);
                                guideSubjectItem.color = color;
                                guideSubjectItem.count = cursor.getCount();
                                guideSubjectItem.subjectId = subjectId;
                                list.add(guideSubjectItem);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    return list;
                }
            case 9:
                // Kind 9 loads the main trip dates as OffsetDateTime values. onPostExecute reads
                // index 0 as the start and index 1 as the end.
                return TripDataUtils.toOffsetDateTimes(VoyageDao.loadMainTripDates(((SearchFlightFragment) this.owner).getTripDatabase()));
            case 10:
                try {
                    // A missing mess argument gives an empty string, which also fails to parse, so
                    // the dialog then receives null.
                    return new JSONObject(TripHelper.getStringOrDefault("mess", "", ((SearchFlightResultDialog) this.owner).getArguments()));
                } catch (JSONException e) {
                    // An unparsable flight message leaves the dialog without its edit controls.
                    return null;
                }
            case 11:
                {
                    // Kind 11 runs onPrepare before getPois, so the fragment is prepared before
                    // its POI list is read.
                    PoiBaseFragment poiBaseFragment = (PoiBaseFragment) this.owner;
                    poiBaseFragment.onPrepare();
                    return poiBaseFragment.getPois();
                }
            case 12:
                {
                    VisitSwitchDialog visitSwitchDialog = (VisitSwitchDialog) this.owner;
                    // Kind 12 loads the same period types as kind 0, for the visit switch dialog.
                    return app.dispatch3.AppUtils.queryPeriodTypeNames(visitSwitchDialog.poiId, visitSwitchDialog.getDatabase());
                }
            case 13:
                {
                    // Kind 13 derives a default file name from the dialog's URI. A URI with a file
                    // path gives the name without its last extension, so report.final.pdf gives
                    // report.final, and a name with no dot is kept whole. A detached dialog or an
                    // exception gives the empty string.
                    CreateDocumentDialog createDocumentDialog = (CreateDocumentDialog) this.owner;
                    String uriText = createDocumentDialog.uri;
                    Context activity = createDocumentDialog.getActivity();
                    String name = "";
                    if (activity != null) {
                        try {
                            Uri uri = Uri.parse(uriText);
                            Context applicationContext = activity.getApplicationContext();
                            String path = AppUtils.resolveFilePath(applicationContext, uri);
                            if (path == null) {
                                // A URI without a resolvable path that is not a document URI stops
                                // here with the empty name.
                                if (!DocumentsContract.isDocumentUri(applicationContext, uri)) {
                                    return name;
                                }
                                // Only content-scheme document URIs are queried, and the
                                // _display_name result from the first row is returned unchanged,
                                // extension included.
                                if (uri.toString().startsWith("content://")) {
                                    try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
                                        if (cursor != null && cursor.moveToFirst()) {
                                            return com.bumptech.glide.g_2.L("_display_name", cursor);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            if (path != null) {
                                File file = new File(path);
                                int lastIndexOf = file.getName().lastIndexOf(".");
                                name = lastIndexOf == -1 ? file.getName() : file.getName().substring(0, lastIndexOf);
                            }
                        } catch (Exception e) {
                        }
                    }
                    return name;
                }
            case 14:
                {
                    VisitOrderFragment visitOrderFragment = (VisitOrderFragment) this.owner;
                    // Kind 14 saves the order of the list the header adapter currently shows. TRUE
                    // makes onPostExecute refresh the trip view.
                    return Trip.saveVisitOrder(visitOrderFragment.headerAdapter.differ.getCurrentList(), TripDatabase.getInstance(visitOrderFragment.getContext()));
                }
            case 15:
                {
                    PoiDetailBaseFragment poiDetailBaseFragment = (PoiDetailBaseFragment) this.owner;
                    // Kind 15 appends the POI at the end of the current trip's current day and
                    // period. onPostExecute calls updateLoad whatever the outcome.
                    Trip tripCurrent = Trip.getCurrent(true, poiDetailBaseFragment.getTripDatabase());
                    Boolean result;
                    if (VisitEntry.addVisitAtEnd(poiDetailBaseFragment.poi.localPoiId, tripCurrent.currentDayNumber, tripCurrent.currentPeriod, tripCurrent.primaryKey, true, poiDetailBaseFragment.getTripDatabase())) {
                        // Trip.current is reset after every successful write in this class, so
                        // later readers do not get the trip as it was before the write.
                        Trip.current = null;
                        result = Boolean.TRUE;
                    } else {
                        result = Boolean.FALSE;
                    }
                    return result;
                }
            case 16:
                {
                    AccommodationPoiFragment accommodationPoiFragment = (AccommodationPoiFragment) this.owner;
                    TripDatabase tripDatabase = TripDatabase.getInstance(accommodationPoiFragment.getContext());
                    // Kind 16 loads the accommodations for the fragment's POI, and showPlaceList
                    // displays them.
                    return VisitEntry.getAccommodations(accommodationPoiFragment.poi, true, false, tripDatabase);
                }
            case 17:
                {
                    // Kind 17 runs only for a POI with a subject id of 1 or more on an available
                    // fragment; otherwise it returns FALSE without publishing. It publishes the
                    // opening hours text under key 7, then the coupon strings under key 121212.
                    CouponPoiFragment couponPoiFragment = (CouponPoiFragment) this.owner;
                    TripDatabase tripDatabase = TripDatabase.getInstance(couponPoiFragment.getContext());
                    app.poi2.PointOfInterest2 poi = couponPoiFragment.poi;
                    Boolean result;
                    if (poi != null && poi.subjectId >= 1 && !couponPoiFragment.isUnavailable()) {
                        publishProgress(7, couponPoiFragment.poi.formatText(tripDatabase));
                        Integer key = 121212;
                        int poiId = couponPoiFragment.poi.tripId;
                        ArrayList list = null;
                        // Coupons need a trip id of 1 or more. Each row becomes one string of
                        // seven values joined by ##, such as 3##s##Name##coupon##12##40##p.jpg,
                        // and every row but the last also ends with ||. With no trip id, or a
                        // failed query, null is published, and the progress handler shows that as
                        // an empty, hidden list.
                        if (poiId >= 1) {
                            try {
                                ArrayList coupons;
                                try (Cursor cursor = app.poi2.PointOfInterest2.queryCouponPoiCursor(poiId, app.prefs.UserPrefs.getLanguageCode(tripDatabase.context), tripDatabase)) {
                                    coupons = new ArrayList<>();
                                    while (cursor != null && cursor.moveToNext()) {
                                        StringBuilder builder = new StringBuilder();
                                        builder.append(com.bumptech.glide.g_2.L("_id", cursor));
                                        builder.append("##");
                                        builder.append(com.bumptech.glide.g_2.L("ZSYMBOL", cursor));
                                        builder.append("##");
                                        builder.append(com.bumptech.glide.g_2.L("ZA_ZNAME", cursor));
                                        builder.append("##");
                                        builder.append(com.bumptech.glide.g_2.L("ZSUBJECT_ZTYPE", cursor));
                                        builder.append("##");
                                        builder.append(com.bumptech.glide.g_2.L("ZA_ZIDSHARE", cursor));
                                        builder.append("##");
                                        builder.append(com.bumptech.glide.g_2.L("ZA_ZIDMTRIP", cursor));
                                        builder.append("##");
                                        builder.append(com.bumptech.glide.g_2.L("ZA_ZPICTURE", cursor));
                                        if (!cursor.isLast()) {
                                            builder.append("||");
                                        }
                                        coupons.add(builder.toString());
                                    }
                                }
                                list = coupons;
                            } catch (Exception e) {
                            }
                        }
                        publishProgress(key, list);
                        // TRUE is returned even when no coupons were found; kind 17 has no case in
                        // onPostExecute, so only the progress pairs reach the screen.
                        result = Boolean.TRUE;
                    } else {
                        result = Boolean.FALSE;
                    }
                    return result;
                }
            case 18:
                {
                    // Kind 18 adds the POI to the itinerary. When the POI id differs from the
                    // current trip key and the chosen period (secondArg) is not an accommodation
                    // day, it appends a visit at day firstArg and that period and clears
                    // Trip.current. Otherwise it stores the POI on the current day. Either success
                    // marks the POI as used in the trip; a failed write returns FALSE.
                    AsyncPageTask asyncPageTask = (AsyncPageTask) this.owner;
                    PoiDetailFragment poiDetailFragment = (PoiDetailFragment) asyncPageTask.target;
                    TripDatabase tripDatabase = TripDatabase.getInstance(poiDetailFragment.getContext());
                    Trip tripCurrent = Trip.getCurrent(true, tripDatabase);
                    if (poiDetailFragment.poi.localPoiId != Trip.getCurrent(true, tripDatabase).primaryKey && !TripDataUtils.isAccommodationDay(asyncPageTask.secondArg, tripDatabase)) {
                        if (VisitEntry.addVisitAtEnd(poiDetailFragment.poi.localPoiId, asyncPageTask.firstArg, asyncPageTask.secondArg, tripCurrent.primaryKey, true, tripDatabase)) {
                            poiDetailFragment.poi.usedInTrip = true;
                            Trip.current = null;
                            return Boolean.TRUE;
                        }
                    } else if (app.poi2.PointOfInterest2.storePoi(poiDetailFragment.poi.localPoiId, tripCurrent.currentDayNumber, false, tripDatabase)) {
                        poiDetailFragment.poi.usedInTrip = true;
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
            case 19:
                {
                    // Kind 19 runs the same add-to-itinerary flow as kind 18, for
                    // PoiDetailFragment2.
                    AsyncPageTask asyncPageTask = (AsyncPageTask) this.owner;
                    PoiDetailFragment2 poiDetailFragment2 = (PoiDetailFragment2) asyncPageTask.target;
                    TripDatabase tripDatabase = TripDatabase.getInstance(poiDetailFragment2.getContext());
                    Trip tripCurrent = Trip.getCurrent(true, tripDatabase);
                    if (poiDetailFragment2.poi.localPoiId != Trip.getCurrent(true, tripDatabase).primaryKey && !TripDataUtils.isAccommodationDay(asyncPageTask.secondArg, tripDatabase)) {
                        if (VisitEntry.addVisitAtEnd(poiDetailFragment2.poi.localPoiId, asyncPageTask.firstArg, asyncPageTask.secondArg, tripCurrent.primaryKey, true, tripDatabase)) {
                            poiDetailFragment2.poi.usedInTrip = true;
                            Trip.current = null;
                            return Boolean.TRUE;
                        }
                    } else if (app.poi2.PointOfInterest2.storePoi(poiDetailFragment2.poi.localPoiId, tripCurrent.currentDayNumber, false, tripDatabase)) {
                        poiDetailFragment2.poi.usedInTrip = true;
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
            case 20:
                {
                    // Kind 20 fills the detail page in steps. First key 1115 with the POI's
                    // hasValidPeriod flag, then key 1120 with the external link source, then, if
                    // the fragment is still available, key 119 with the price text and key 120
                    // with the source URLs. It returns FALSE without publishing when the POI is
                    // missing, has no subject or the fragment is unavailable.
                    PoiDetailFragment2 poiDetailFragment2 = (PoiDetailFragment2) this.owner;
                    TripDatabase tripDatabase = poiDetailFragment2.getTripDatabase();
                    app.poi2.PointOfInterest2 poi = poiDetailFragment2.poi;
                    Boolean result;
                    if (poi != null && poi.subjectId >= 1 && !poiDetailFragment2.isUnavailable()) {
                        Object[] objArr = new Object[2];
                        boolean hasValidPeriod = poiDetailFragment2.poi.hasValidPeriod;
                        objArr[0] = 1115;
                        objArr[1] = hasValidPeriod;
                        publishProgress(objArr);
                        Integer key = 1120;
                        int poiId = poiDetailFragment2.poi.tripId;
                        // the external link is looked up in the user language, then the default language, then English, then any language
                        TripProvider source = null;
                        // Each lookup takes only its first row. It replaces the affiliate
                        // placeholder in the link with the ancillary's affiliate id, or with
                        // nothing, and accepts the link only if isValidHttpUrl passes.
                        try (Cursor cursor = tripDatabase.rawQuery(" SELECT replace (coalesce(ZDESCRIPTION.ZEXTERNALLINK ,''),'---affiliate_id---',coalesce(zancillary.zaffiliate_id,'') ) , zsourcetype.zname  FROM zdescription left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN zsource ON zsource.zmodeltype='description' AND zsource.zmodelid =zdescription.zidmtrip  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zsouRCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE ZDESCRIPTION.ZPOI="
                                + poiId + " AND ZDESCRIPTION.zlanguage=LANGUAGE.ZCODE ", null)) {
                            if (cursor != null && cursor.moveToNext()) {
                                String string = cursor.getString(0);
                                if (AppUtils.isValidHttpUrl(string)) {
                                    String string1 = cursor.getString(1);
                                    source = new TripProvider(string, string1);
                                }
                            }
                        } catch (Throwable e) {
                        }
                        // Second try: descriptions in the guide's default language instead of the
                        // user language.
                        if (source == null) {
                            try (Cursor cursor = tripDatabase.rawQuery(" SELECT replace (coalesce(ZDESCRIPTION.ZEXTERNALLINK ,''),'---affiliate_id---',coalesce(zancillary.zaffiliate_id,'') ) , zsourcetype.zname  FROM zdescription left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN zsource ON zsource.zmodeltype='description' AND zsource.zmodelid =zdescription.zidmtrip  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zsouRCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE  ZDESCRIPTION.ZPOI="
                                    + poiId + " AND ZDESCRIPTION.zlanguage=LANGUAGEDEFAULT.ZCODE ", null)) {
                                if (cursor != null && cursor.moveToNext()) {
                                    String string = cursor.getString(0);
                                    if (AppUtils.isValidHttpUrl(string)) {
                                        String string1 = cursor.getString(1);
                                        source = new TripProvider(string, string1);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                        // Third try: descriptions in English.
                        if (source == null) {
                            try (Cursor cursor = tripDatabase.rawQuery(" SELECT replace (coalesce(ZDESCRIPTION.ZEXTERNALLINK ,''),'---affiliate_id---',coalesce(zancillary.zaffiliate_id,'') ) , zsourcetype.zname  FROM zdescription left join zguide ON zguide.zisselected=1  LEFT JOIN zsource ON zsource.zmodeltype='description' AND zsource.zmodelid =zdescription.zidmtrip  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zsouRCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE ZDESCRIPTION.ZPOI="
                                    + poiId + "  AND ZDESCRIPTION.zlanguage='en'", null)) {
                                if (cursor != null && cursor.moveToNext()) {
                                    String string = cursor.getString(0);
                                    if (AppUtils.isValidHttpUrl(string)) {
                                        String string1 = cursor.getString(1);
                                        source = new TripProvider(string, string1);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                        // Last try: any description of the POI, whatever its language.
                        if (source == null) {
                            try (Cursor cursor = tripDatabase.rawQuery(" SELECT replace (coalesce(ZDESCRIPTION.ZEXTERNALLINK ,''),'---affiliate_id---',coalesce(zancillary.zaffiliate_id,'') ) , zsourcetype.zname  FROM zdescription left join zguide ON zguide.zisselected=1  LEFT JOIN zsource ON zsource.zmodeltype='description' AND zsource.zmodelid =zdescription.zidmtrip  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zsouRCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE ZDESCRIPTION.ZPOI="
                                    + poiId, null)) {
                                if (cursor != null && cursor.moveToNext()) {
                                    String string = cursor.getString(0);
                                    if (AppUtils.isValidHttpUrl(string)) {
                                        String string1 = cursor.getString(1);
                                        source = new TripProvider(string, string1);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                        // Published even when all four tries fail, so a null source hides the
                        // source view.
                        publishProgress(key, source);
                        if (poiDetailFragment2.isUnavailable()) {
                            result = Boolean.FALSE;
                        } else {
                            publishProgress(119, poiDetailFragment2.poi.getPriceText(poiDetailFragment2.getImageLoader(), tripDatabase));
                            publishProgress(120, app.poi2.PointOfInterest2.getSourceUrls(poiDetailFragment2.poi.tripId, tripDatabase));
                            result = Boolean.TRUE;
                        }
                    } else {
                        result = Boolean.FALSE;
                    }
                    return result;
                }
            case 21:
                {
                    // Kind 21 publishes four parts and checks after each that the fragment is
                    // still available, returning FALSE as soon as it is not. The parts are the
                    // safety score at the POI's coordinates (key 117), its documents (1125), the
                    // tag text for its share id (1126) and user POI summaries (1212). Only
                    // finishing all four returns TRUE, which makes onPostExecute refresh the POI.
                    PoiActivityTypeFragment poiActivityTypeFragment = (PoiActivityTypeFragment) this.owner;
                    TripDatabase tripDatabase = TripDatabase.getInstance(poiActivityTypeFragment.getContext());
                    app.poi2.PointOfInterest2 poi = poiActivityTypeFragment.poi;
                    Boolean result;
                    if (poi != null && poi.subjectId >= 1 && !poiActivityTypeFragment.isUnavailable()) {
                        if (poiActivityTypeFragment.isUnavailable()) {
                            result = Boolean.FALSE;
                        } else {
                            Object[] objArr = new Object[2];
                            objArr[0] = 117;
                            SKCoordinate coordinate = poiActivityTypeFragment.poi;
                            objArr[1] = SafetyScores.findAt(coordinate.b, coordinate.a, tripDatabase);
                            publishProgress(objArr);
                            if (poiActivityTypeFragment.isUnavailable()) {
                                result = Boolean.FALSE;
                            } else {
                                Object[] objArr2 = new Object[2];
                                app.poi2.PointOfInterest2 currentPoi = poiActivityTypeFragment.poi;
                                ArrayList documents = app.poi2.TalbeVo.loadDocuments(currentPoi.tripId, currentPoi.shareId, tripDatabase);
                                objArr2[0] = 1125;
                                objArr2[1] = documents;
                                publishProgress(objArr2);
                                // checked records whether the POI has any documents, and is set
                                // here after the document list has been published.
                                poiActivityTypeFragment.poi.checked = !AppUtils.isNullOrEmpty(documents);
                                if (poiActivityTypeFragment.isUnavailable()) {
                                    result = Boolean.FALSE;
                                } else {
                                    publishProgress(1126, com.bumptech.glide.f_2.y(poiActivityTypeFragment.poi.shareId, tripDatabase));
                                    if (poiActivityTypeFragment.isUnavailable()) {
                                        result = Boolean.FALSE;
                                    } else {
                                        publishProgress(1212, TripUtils.getUserPoiSummaries(poiActivityTypeFragment.poi.shareId, tripDatabase));
                                        result = Boolean.TRUE;
                                    }
                                }
                            }
                        }
                    } else {
                        result = Boolean.FALSE;
                    }
                    return result;
                }
            case 22:
                {
                    // Kind 22 runs the same add-to-itinerary flow as kind 18, for
                    // GuidePoiFragment.
                    AsyncPageTask asyncPageTask = (AsyncPageTask) this.owner;
                    GuidePoiFragment guidePoiFragment = (GuidePoiFragment) asyncPageTask.target;
                    TripDatabase tripDatabase = TripDatabase.getInstance(guidePoiFragment.getContext());
                    Trip tripCurrent = Trip.getCurrent(true, tripDatabase);
                    if (guidePoiFragment.poi.localPoiId != Trip.getCurrent(true, tripDatabase).primaryKey && !TripDataUtils.isAccommodationDay(asyncPageTask.secondArg, tripDatabase)) {
                        if (VisitEntry.addVisitAtEnd(guidePoiFragment.poi.localPoiId, asyncPageTask.firstArg, asyncPageTask.secondArg, tripCurrent.primaryKey, true, tripDatabase)) {
                            guidePoiFragment.poi.usedInTrip = true;
                            Trip.current = null;
                            return Boolean.TRUE;
                        }
                    } else if (app.poi2.PointOfInterest2.storePoi(guidePoiFragment.poi.localPoiId, tripCurrent.currentDayNumber, false, tripDatabase)) {
                        guidePoiFragment.poi.usedInTrip = true;
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
            case 23:
                {
                    // Kind 23 looks for at least one entry of the main journal that matches the
                    // user clause and is not removed. A query failure counts as none.
                    DatabaseAccessor db = ((GuideBrowserCheckInFragment) this.owner).getTripDatabase();
                    boolean hasEntries = false;
                    try (Cursor cursor = db.query("ZJOURNALENTRY",
                            "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL ",
                            new String[]{"ZJOURNALENTRY.zidlocal"},
                            "zjournal.zismain=1" + TripJournal.buildUserClause(db.context) + " and  zjournalentry.ZREMOVED =0 ", null, null)) {
                        hasEntries = cursor != null && cursor.moveToFirst();
                    } catch (Throwable e) {
                    }
                    return hasEntries;
                }
            case 24:
                // Kind 24 asks GuideSubjectItem.hasAgeofenceItems about the dialog's database.
                return GuideSubjectItem.hasAgeofenceItems(((GeofenceSettingsDialogFragment) this.owner).getDatabase());
            case 25:
                {
                    // Kinds 25 and 26 count journal entries and format each count with %d for the
                    // context's locale, so onPostExecute only has to set the text.
                    Context context = ((JournalMapFragment) this.owner).getContext();
                    int[] counts = TripJournal.countEntries(TripDatabase.getInstance(context));
                    return new String[]{AppUtils.formatLocalized(context, "%d", new Object[]{counts[0]}), AppUtils.formatLocalized(context, "%d", new Object[]{counts[1]})};
                }
            case 26:
                {
                    Context context = ((SkJournalMapFragment) this.owner).getContext();
                    int[] counts = TripJournal.countEntries(TripDatabase.getInstance(context));
                    return new String[]{AppUtils.formatLocalized(context, "%d", new Object[]{counts[0]}), AppUtils.formatLocalized(context, "%d", new Object[]{counts[1]})};
                }
            case 27:
                {
                    // Kind 27 saves the dialog's itinerary with the selected dates. A template
                    // itinerary is first replaced by the current trip, so the template itself
                    // keeps its dates.
                    CreateItineraryDialog createItineraryDialog = (CreateItineraryDialog) this.owner;
                    Trip trip = createItineraryDialog.itinerary;
                    DatabaseAccessor db = createItineraryDialog.getDatabase();
                    if (trip.isTemplate) {
                        trip = Trip.getCurrent(true, db);
                    }
                    ScheduleRequest scheduleRequest = createItineraryDialog.selectedDates;
                    trip.startDate = scheduleRequest.fromDate;
                    trip.endDate = scheduleRequest.toDate;
                    // The saved trip becomes Trip.current. With a non-negative key, Trip.clearMain
                    // runs before this trip's ZTRIP row gets zismain 1, and Trip.current is
                    // cleared again.
                    Trip.current = Trip.save(trip, true, true, db);
                    int tripId = trip.primaryKey;
                    if (tripId >= 0) {
                        Trip.clearMain(db);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("zismain", "1");
                        db.update("ZTRIP", android.support.v4.media.a_2.k(tripId, "z_pk="), contentValues, null);
                        Trip.current = null;
                        contentValues.clear();
                    }
                    return Boolean.TRUE;
                }
            case 28:
                // Kind 28 parses the KY_DATA argument for fillActivityFields.
                return AppUtils.parseJsonObject(TripHelper.getStringOrDefault("KY_DATA", "", ((AddTripItemFragment) this.owner).getArguments()));
            default:
                {
                    // Default branch, used by kind 29. It flips displayAllParam, saves it as
                    // DISPLAY_ALL_PARAM and sets ZISSELECTEDBYUSER on every subject to 1 when the
                    // setting is on and 0 when it is off. Returning null is fine because the kind
                    // 29 handler ignores its argument.
                    AllSubjectsFragment allSubjectsFragment = (AllSubjectsFragment) this.owner;
                    allSubjectsFragment.displayAllParam ^= true;
                    UserPrefs.getInstance(allSubjectsFragment.getContext()).putBoolean("DISPLAY_ALL_PARAM", allSubjectsFragment.displayAllParam);
                    int selected = allSubjectsFragment.displayAllParam ? 1 : 0;
                    allSubjectsFragment.getDatabase().exec(" update zsubject set ZISSELECTEDBYUSER=" + selected, null);
                    return null;
                }
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        // Kinds 17 and 20 have no case here and reach the default, so their views change only
        // through progress updates.
        switch (this.kind) {
            case 0:
                {
                    ArrayList<? extends PeriodType> arrayList = (ArrayList) obj;
                    AddToItineraryDialog addToItineraryDialog = (AddToItineraryDialog) this.owner;
                    // Nothing is added for a null or empty list. A single period is chosen
                    // silently by storing its id in count. Several periods set count to -1 and add
                    // one radio button each, with the first one checked.
                    if (!TripHelper.isFragmentUnavailable(addToItineraryDialog) && !AppUtils.isNullOrEmpty(arrayList)) {
                        if (arrayList.size() == 1) {
                            addToItineraryDialog.count = arrayList.get(0).id;
                        } else {
                            addToItineraryDialog.count = -1;
                            LayoutInflater layoutInflater = LayoutInflater.from(addToItineraryDialog.getContext());
                            boolean first = true;
                            for (PeriodType periodType : arrayList) {
                                RadioButtonStyle radioButtonStyle = (RadioButtonStyle) MultiRoleHandler.inflate(layoutInflater, addToItineraryDialog.binding.root).getRoot();
                                radioButtonStyle.setId(periodType.id);
                                radioButtonStyle.setText(periodType.name);
                                radioButtonStyle.setChecked(first);
                                first = false;
                                addToItineraryDialog.binding.periodRG.addView(radioButtonStyle);
                            }
                        }
                    }
                    return;
                }
            case 1:
                {
                    List list = (List) obj;
                    ((ListObserver) this.owner).update(list);
                    return;
                }
            case 2:
                {
                    MapLoadState mapLoadState = (MapLoadState) obj;
                    LocateMapActivity locateMapActivity = (LocateMapActivity) this.owner;
                    // With a null state or an unavailable activity, the centering progress bar is
                    // left showing.
                    if (!TripHelper.isActivityUnavailable(locateMapActivity) && mapLoadState != null) {
                        locateMapActivity.viewBinding.waitingCenterLocationPB.setVisibility(View.GONE);
                        try {
                            OfflineRegion.getInstance(locateMapActivity.getApplicationContext());
                            RegionBounds position = mapLoadState.position;
                            Fragment fragment = locateMapActivity.getSupportFragmentManager()
                                    .findFragmentByTag("CURRENT_FRAGMENT_MAP");
                            // Only a MapFragment under the CURRENT_FRAGMENT_MAP tag receives the
                            // position, which may be null.
                            if (fragment instanceof MapFragment) {
                                ((MapFragment) fragment).setMapDef(position, false, true);
                            }
                            // If the lookup ran without a city filter, the message key becomes the
                            // secondary search text. If it never ran, the text is set and the
                            // search dialog opens. With a city filter no text is set, whatever the
                            // geocoding returned.
                            if (mapLoadState.loaded) {
                                if (!mapLoadState.hasCityFilter) {
                                    String messageKey = locateMapActivity.messageKey;
                                    if (messageKey != null && messageKey.length() > 0) {
                                        ((TextViewStyleBase) locateMapActivity.viewBinding.searchLayout.secondary).setText(locateMapActivity.messageKey);
                                    }
                                }
                            } else {
                                String messageKey = locateMapActivity.messageKey;
                                if (messageKey != null && messageKey.length() > 0) {
                                    ((TextViewStyleBase) locateMapActivity.viewBinding.searchLayout.secondary).setText(locateMapActivity.messageKey);
                                    SearchDialogFragment.showSearchDialog(true, locateMapActivity.getSupportFragmentManager());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    return;
                }
            case 3:
                {
                    TaltaNixState tripSummary = (TaltaNixState) obj;
                    TripCreateFragment tripCreateFragment = (TripCreateFragment) this.owner;
                    // Carries the voyage id and name into the form. The date range is submitted
                    // only when the background step produced dates.
                    if (!TripHelper.isFragmentUnavailable(tripCreateFragment) && tripSummary != null) {
                        tripCreateFragment.voyageId = tripSummary.tripId;
                        tripCreateFragment.travelNameField.setText(tripSummary.name);
                        LocalDateTime[] dates = tripSummary.dates;
                        if (dates != null) {
                            tripCreateFragment.tripLoader.submitRange(null, null, TripDataUtils.toOffsetDateTime(dates[0], null), TripDataUtils.toOffsetDateTime(dates[1], null), true, Boolean.TRUE);
                        }
                    }
                    return;
                }
            case 4:
                {
                    TraversalState traversalState = (TraversalState) obj;
                    ((RefreshingContextStore) this.owner).post(traversalState);
                    return;
                }
            case 5:
                {
                    Ancillary ancillary = (Ancillary) obj;
                    FragmentActivity fensaRiaActivity = (FensaRiaActivity) this.owner;
                    if (!TripHelper.isActivityUnavailable(fensaRiaActivity) && ancillary != null) {
                        // A templated URL is shown even if it is blank; a plain URL is shown only
                        // when it is not blank.
                        if (Boolean.TRUE.equals(ancillary.urlIsTemplate)) {
                            BaseWebDialog.showWebDialogWithTitle(fensaRiaActivity.getSupportFragmentManager(), ancillary.name, ancillary.url, false);
                        } else if (!AppUtils.isBlank(ancillary.url) && !TripHelper.isActivityUnavailable(fensaRiaActivity)) {
                            BaseWebDialog.showWebDialogWithTitle(fensaRiaActivity.getSupportFragmentManager(), ancillary.name, ancillary.url, false);
                        }
                    }
                    return;
                }
            case 6:
                {
                    Boolean bool = (Boolean) obj;
                    BaseMainActivity baseMainActivity = (BaseMainActivity) this.owner;
                    // TRUE starts the forced download. FALSE starts it only when the check given
                    // the not-connected message returns true.
                    if (!TripHelper.isActivityUnavailable(baseMainActivity) && bool != null && (bool
                            || com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_downloading_your_guides,
                            baseMainActivity))) {
                        TripActivity.startForceDownload(false, baseMainActivity);
                    }
                    return;
                }
            case 7:
                {
                    Boolean bool = (Boolean) obj;
                    ((EmptyViewModel) this.owner).update(bool);
                    return;
                }
            case 8:
                {
                    ArrayList list = (ArrayList) obj;
                    ((RefreshingViewModel) this.owner).post(list);
                    return;
                }
            case 9:
                {
                    OffsetDateTime[] offsetDateTimeArr = (OffsetDateTime[]) obj;
                    SearchFlightFragment searchFlightFragment = (SearchFlightFragment) this.owner;
                    if (!TripHelper.isFragmentUnavailable(searchFlightFragment)) {
                        // Both times are reset first, so values from an earlier run do not survive
                        // a missing date. startTime is maxOffset of now and the trip start, and
                        // date follows it, staying null when the trip has no start.
                        searchFlightFragment.startTime = null;
                        searchFlightFragment.endTime = null;
                        if (offsetDateTimeArr[0] != null) {
                            searchFlightFragment.startTime = time.DateTimeUtils.maxOffset(OffsetDateTime.now(), offsetDateTimeArr[0]);
                        }
                        OffsetDateTime startTime = searchFlightFragment.startTime;
                        searchFlightFragment.date = startTime;
                        OffsetDateTime endTime = offsetDateTimeArr[1];
                        if (endTime != null) {
                            searchFlightFragment.endTime = endTime;
                        }
                        // The label shows the trip start only when it exists and equals startTime;
                        // otherwise it shows now. The shown value is written back into index 0 and
                        // stored as the label's tag.
                        OffsetDateTime requestedStart = offsetDateTimeArr[0];
                        if (requestedStart == null || startTime != null && !startTime.isEqual(requestedStart)) {
                            offsetDateTimeArr[0] = OffsetDateTime.now();
                        }
                        ((TextViewStyleBase) searchFlightFragment.binding.uptimeMillis).setText(offsetDateTimeArr[0].format(AppUtils.getLocalizedDateFormatter(searchFlightFragment.getContext())));
                        ((TextViewStyleBase) searchFlightFragment.binding.uptimeMillis).setTag(offsetDateTimeArr[0]);
                    }
                    return;
                }
            case 10:
                {
                    JSONObject jSONObject = (JSONObject) obj;
                    SearchFlightResultDialog searchFlightResultDialog = (SearchFlightResultDialog) this.owner;
                    if (!TripHelper.isFragmentUnavailable(searchFlightResultDialog)) {
                        // Edit mode reads a stored flight with snake_case keys. Otherwise the JSON
                        // is a search result with camelCase keys and nested airport and carrier
                        // objects.
                        if (searchFlightResultDialog.isEditMode) {
                            View view = searchFlightResultDialog.getView();
                            if (jSONObject != null) {
                                try {
                                    Context context = searchFlightResultDialog.getContext();
                                    // The delete button is offered only when the flight's
                                    // hk_and_creator_id equals the user's share id.
                                    if (jSONObject.has("hk_and_creator_id")
                                            && jSONObject.optInt("hk_and_creator_id") == UserSessionManager.getShareId(context)) {
                                        View deleteButton = view.findViewById(R.id.delete_flight_btn);
                                        WaitingButton waitingButton = (WaitingButton) view.findViewById(R.id.waiting_delete_flight_btn);
                                        waitingButton.setVisibility(View.VISIBLE);
                                        waitingButton.setWaitingTask(new FlightDeleteHandler(searchFlightResultDialog, deleteButton, jSONObject));
                                    }
                                    searchFlightResultDialog.seatField = (EditTextFrameLayout) view.findViewById(R.id.seatRefTV);
                                    searchFlightResultDialog.cabinClassField = (EditTextFrameLayout) view.findViewById(R.id.classRefTV);
                                    // fieldTwo and cabinClassField refer to the same view.
                                    searchFlightResultDialog.fieldTwo = searchFlightResultDialog.cabinClassField;
                                    searchFlightResultDialog.cabinClassField.setEditTextOnClickListener(new FlightSelectionClickListener(searchFlightResultDialog, 1));
                                    EditTextFrameLayout reservationLayout = (EditTextFrameLayout) view.findViewById(R.id.reservationETM);
                                    EditTextFrameLayout eTicketLayout = (EditTextFrameLayout) view.findViewById(R.id.eTicketRefTV);
                                    EditTextFrameLayout commentsLayout = (EditTextFrameLayout) view.findViewById(R.id.commentsTV);
                                    searchFlightResultDialog.searchButton = (WaitingButton) view.findViewById(R.id.waitingValidationBtn);
                                    searchFlightResultDialog.searchButton.setWaitingTask(new FlightSubmitHandler(searchFlightResultDialog, reservationLayout, commentsLayout, eTicketLayout, jSONObject, 1));
                                    String departureCity = jSONObject.optString("departure_city");
                                    String arrivalCity = jSONObject.optString("arrival_city");
                                    TextView departureTitle = (TextView) view.findViewById(R.id.departureTitleTV);
                                    TextView arrivalTitle = (TextView) view.findViewById(R.id.arrivalTitleTV);
                                    departureTitle.setText(AppUtils.nonNullOr(departureCity, ""));
                                    arrivalTitle.setText(AppUtils.nonNullOr(arrivalCity, ""));
                                    TextView codeDeparture = (TextView) view.findViewById(R.id.codeDepartureTitleTV);
                                    codeDeparture.setVisibility(View.GONE);
                                    // Each airport code stays hidden unless the nested airport
                                    // object has a non-blank iata.
                                    if (jSONObject.has("transport_departure_airport")) {
                                        String iata = jSONObject.optJSONObject("transport_departure_airport").optString("iata");
                                        if (!AppUtils.isBlank(iata)) {
                                            codeDeparture.setVisibility(View.VISIBLE);
                                            codeDeparture.setText(iata);
                                        }
                                    }
                                    TextView codeArrival = (TextView) view.findViewById(R.id.codeArrivalTitleTV);
                                    codeArrival.setVisibility(View.GONE);
                                    if (jSONObject.has("transport_arrival_airport")) {
                                        String iata = jSONObject.optJSONObject("transport_arrival_airport").optString("iata");
                                        if (!AppUtils.isBlank(iata)) {
                                            codeArrival.setVisibility(View.VISIBLE);
                                            codeArrival.setText(iata);
                                        }
                                    }
                                    DateTimeFormatter longDateFormatter = AppUtils.getLongDateFormatter((BaseActivity) searchFlightResultDialog.getActivity());
                                    DateTimeFormatter timeFormatter = AppUtils.getTimeFormatter(context);
                                    OffsetDateTime departure = datetime.DateTimeUtils.parseOffsetDateTime(jSONObject.optString("departure"));
                                    if (departure != null) {
                                        ((TextView) view.findViewById(R.id.dateDepartureTV))
                                                .setText(departure.format(longDateFormatter) + " " + departure.format(timeFormatter));
                                    }
                                    OffsetDateTime arrival = datetime.DateTimeUtils.parseOffsetDateTime(jSONObject.optString("arrival"));
                                    if (arrival != null) {
                                        ((TextView) view.findViewById(R.id.dateArrivalTV))
                                                .setText(arrival.format(longDateFormatter) + " " + arrival.format(timeFormatter));
                                    }
                                    ImageViewWithCallBack logoView = (ImageViewWithCallBack) view.findViewById(R.id.headerTransportLogoIV);
                                    // Without an airline code the image callback is dispatched at
                                    // once. Otherwise the logo is loaded into the graphics
                                    // directory under a file name built from the code.
                                    ImageViewController imageViewController = new ImageViewController(0.15F, 0.15F, logoView);
                                    imageViewController.setImageCallBack(new MultiHandler(imageViewController, 20));
                                    String airlineCode = jSONObject.optString("airline_code");
                                    if (AppUtils.isBlank(airlineCode)) {
                                        imageViewController.dispatchCallBack();
                                    } else {
                                        ImageLoader.loadImageAt("picture_company_logo_img_" + airlineCode + ".png", ImageUrls.airlineLogoUrl(airlineCode),
                                                GuidePaths.getInstance(searchFlightResultDialog.getContext()).getGraphicsDir(), logoView);
                                    }
                                    String airlineCompany = jSONObject.optString("airline_company");
                                    boolean companyBlank = AppUtils.isBlank(airlineCompany);
                                    String code = jSONObject.optString("airline_code");
                                    String flightNumber = jSONObject.optString("flight_number");
                                    // The number gets the airline code as prefix when both exist,
                                    // so AB and 123 give AB 123. Then both values present shows
                                    // both, neither hides the whole row, and only one present
                                    // hides the other's view.
                                    if (!AppUtils.isBlank(code) && !AppUtils.isBlank(flightNumber)) {
                                        flightNumber = code + " " + flightNumber;
                                    }
                                    boolean numberBlank = AppUtils.isBlank(flightNumber);
                                    if (!companyBlank && !numberBlank) {
                                        ((TextView) view.findViewById(R.id.transportNumberValueTV)).setText(flightNumber);
                                        ((TextView) view.findViewById(R.id.companyValueTV)).setText(airlineCompany);
                                    } else if (AppUtils.isBlank(airlineCompany) && AppUtils.isBlank(flightNumber)) {
                                        view.findViewById(R.id.compNumberTL).setVisibility(View.GONE);
                                    } else if (!companyBlank) {
                                        view.findViewById(R.id.transportNumberValueTV).setVisibility(View.GONE);
                                        ((TextView) view.findViewById(R.id.companyValueTV)).setText(airlineCompany);
                                    } else if (!numberBlank) {
                                        view.findViewById(R.id.companyValueTV).setVisibility(View.GONE);
                                        ((TextView) view.findViewById(R.id.transportNumberValueTV)).setText(flightNumber);
                                    }
                                    if (searchFlightResultDialog.isEditMode) {
                                        reservationLayout.setText(AppUtils.nonNullOr(jSONObject.optString("reservation_reference"), ""));
                                        // A non-blank reservation reference inside user_infos
                                        // overrides the top-level one. Seat, cabin class and
                                        // e-ticket come only from user_infos; the cabin class tag
                                        // holds the raw value and its text the translated name.
                                        if (jSONObject.has("user_infos")) {
                                            JSONObject userInfos = jSONObject.optJSONObject("user_infos");
                                            String reservationReference = userInfos.optString("reservation_reference");
                                            if (!AppUtils.isBlank(reservationReference)) {
                                                reservationLayout.setText(reservationReference);
                                            }
                                            searchFlightResultDialog.seatField.setText(AppUtils.nonNullOr(userInfos.optString("seat_number"), ""));
                                            searchFlightResultDialog.cabinClassField.setTag(AppUtils.nonNullOr(userInfos.optString("transport_class"), ""));
                                            searchFlightResultDialog.cabinClassField.setText(CabinClassItem.translateClassName(context, userInfos.optString("transport_class")));
                                            eTicketLayout.setText(AppUtils.nonNullOr(userInfos.optString("e_ticket"), ""));
                                        }
                                        commentsLayout.setText(AppUtils.nonNullOr(jSONObject.optString("comments"), ""));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            View view = searchFlightResultDialog.getView();
                            if (jSONObject != null) {
                                try {
                                    searchFlightResultDialog.seatField = (EditTextFrameLayout) view.findViewById(R.id.seatRefTV);
                                    searchFlightResultDialog.cabinClassField = (EditTextFrameLayout) view.findViewById(R.id.classRefTV);
                                    searchFlightResultDialog.fieldTwo = searchFlightResultDialog.cabinClassField;
                                    searchFlightResultDialog.cabinClassField.setEditTextOnClickListener(new FlightSelectionClickListener(searchFlightResultDialog, 1));
                                    EditTextFrameLayout reservationLayout = (EditTextFrameLayout) view.findViewById(R.id.reservationETM);
                                    EditTextFrameLayout eTicketLayout = (EditTextFrameLayout) view.findViewById(R.id.eTicketRefTV);
                                    EditTextFrameLayout commentsLayout = (EditTextFrameLayout) view.findViewById(R.id.commentsTV);
                                    ((WaitingButton) view.findViewById(R.id.waitingValidationBtn))
                                            .setWaitingTask(new FlightSubmitHandler(searchFlightResultDialog, reservationLayout, commentsLayout, eTicketLayout, jSONObject, 0));
                                    // New search results take the city and iata from
                                    // departureAirport and arrivalAirport. The arrival code is set
                                    // or hidden by setTextOrHide.
                                    JSONObject departureAirport = jSONObject.optJSONObject("departureAirport");
                                    JSONObject arrivalAirport = jSONObject.optJSONObject("arrivalAirport");
                                    TextView departureTitle = (TextView) view.findViewById(R.id.departureTitleTV);
                                    TextView arrivalTitle = (TextView) view.findViewById(R.id.arrivalTitleTV);
                                    departureTitle.setText(AppUtils.nonNullOr(departureAirport.optString("city"), ""));
                                    arrivalTitle.setText(AppUtils.nonNullOr(arrivalAirport.optString("city"), ""));
                                    TextView codeDeparture = (TextView) view.findViewById(R.id.codeDepartureTitleTV);
                                    codeDeparture.setVisibility(View.GONE);
                                    String departureIata = departureAirport.optString("iata");
                                    if (!AppUtils.isBlank(departureIata)) {
                                        codeDeparture.setVisibility(View.VISIBLE);
                                        codeDeparture.setText(departureIata);
                                    }
                                    AppUtils.setTextOrHide((TextView) view.findViewById(R.id.codeArrivalTitleTV),
                                            arrivalAirport.optString("iata"));
                                    DateTimeFormatter longDateTimeFormatter = AppUtils.getLongDateTimeFormatter(searchFlightResultDialog.getContext());
                                    DateTimeFormatter timeFormatter = AppUtils.getTimeFormatter(searchFlightResultDialog.getContext());
                                    // Both dates are shown as the long date, the localized word
                                    // for at, and the time.
                                    ZonedDateTime departureTime = SearchFlightResultDialog.parseZonedTime("departureTime", jSONObject);
                                    ZonedDateTime arrivalTime = SearchFlightResultDialog.parseZonedTime("arrivalTime", jSONObject);
                                    ((TextView) view.findViewById(R.id.dateDepartureTV))
                                            .setText(departureTime.format(longDateTimeFormatter) + " " + searchFlightResultDialog.getString(R.string.at) + " "
                                            + departureTime.format(timeFormatter));
                                    ((TextView) view.findViewById(R.id.dateArrivalTV))
                                            .setText(arrivalTime.format(longDateTimeFormatter) + " " + searchFlightResultDialog.getString(R.string.at) + " "
                                            + arrivalTime.format(timeFormatter));
                                    ImageViewWithCallBack logoView = (ImageViewWithCallBack) view.findViewById(R.id.headerTransportLogoIV);
                                    ImageViewController imageViewController = new ImageViewController(0.15F, 0.15F, logoView);
                                    imageViewController.setImageCallBack(new MultiDispatchCallback(imageViewController, 20));
                                    JSONObject carrier = jSONObject.optJSONObject("carrier");
                                    String carrierIata = carrier.optString("iata");
                                    if (AppUtils.isBlank(carrierIata)) {
                                        imageViewController.dispatchCallBack();
                                    } else {
                                        ImageLoader.loadImageAt("picture_company_logo_img_" + carrierIata + ".png", ImageUrls.airlineLogoUrl(carrierIata),
                                                GuidePaths.getInstance(searchFlightResultDialog.getContext()).getGraphicsDir(), logoView);
                                    }
                                    String carrierName = carrier.optString("name");
                                    String carrierCode = carrier.optString("iata");
                                    String flightNumber = jSONObject.optString("flightNumber");
                                    if (!AppUtils.isBlank(carrierCode) && !AppUtils.isBlank(flightNumber)) {
                                        flightNumber = carrierCode + " " + flightNumber;
                                    }
                                    boolean nameBlank = AppUtils.isBlank(carrierName);
                                    boolean numberBlank = AppUtils.isBlank(flightNumber);
                                    if (!nameBlank && !numberBlank) {
                                        ((TextView) view.findViewById(R.id.transportNumberValueTV)).setText(flightNumber);
                                        ((TextView) view.findViewById(R.id.companyValueTV)).setText(carrierName);
                                    } else if (AppUtils.isBlank(carrierName) && AppUtils.isBlank(flightNumber)) {
                                        view.findViewById(R.id.compNumberTL).setVisibility(View.GONE);
                                    } else if (!nameBlank) {
                                        view.findViewById(R.id.transportNumberValueTV).setVisibility(View.GONE);
                                        ((TextView) view.findViewById(R.id.companyValueTV)).setText(carrierName);
                                    } else if (!numberBlank) {
                                        view.findViewById(R.id.companyValueTV).setVisibility(View.GONE);
                                        ((TextView) view.findViewById(R.id.transportNumberValueTV)).setText(flightNumber);
                                    }
                                    // When a departure string is present, it replaces the
                                    // departure text set above with the long date only.
                                    OffsetDateTime departure = datetime.DateTimeUtils.parseOffsetDateTime(jSONObject.optString("departure"));
                                    if (departure != null) {
                                        ((TextView) view.findViewById(R.id.dateDepartureTV))
                                                .setText(departure.format(AppUtils.getLongDateFormatter(searchFlightResultDialog.getContext())));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    return;
                }
            case 11:
                {
                    ArrayList list = (ArrayList) obj;
                    PoiBaseFragment poiBaseFragment = (PoiBaseFragment) this.owner;
                    androidx.viewpager2.adapter.PageSelectedCallback pageChangeCallback = poiBaseFragment.pageChangeRunner;
                    if (!TripHelper.isFragmentUnavailable(poiBaseFragment)) {
                        // An empty result passes the no-places message to
                        // AccessibilityActionArgs.show only for the around-me pager. It then
                        // closes a parent dialog or, without one, starts the guide activity.
                        if (AppUtils.isNullOrEmpty(list)) {
                            if (poiBaseFragment instanceof GuideAroundMeBrowserPagerAroundFragment) {
                                AccessibilityActionArgs.show(R.string.There_are_no_places_around_your_current_location__, poiBaseFragment.getActivity(),
                                        1);
                            }
                            if (poiBaseFragment.getParentFragment() instanceof DialogFragment) {
                                ((DialogFragment) poiBaseFragment.getParentFragment()).dismiss();
                            } else {
                                GuideActivity.startGuide(poiBaseFragment.getActivity());
                            }
                        } else {
                            // A single subject hides the tab strip. Several subjects re-register
                            // the page callback, unregistering it first so that running this again
                            // does not add it twice.
                            if (list.size() == 1) {
                                poiBaseFragment.binding.container.setVisibility(View.GONE);
                            } else {
                                poiBaseFragment.binding.pager.unregisterOnPageChangeCallback(pageChangeCallback);
                                poiBaseFragment.binding.pager.registerOnPageChangeCallback(pageChangeCallback);
                            }
                            int currentPosition = poiBaseFragment.currentPosition;
                            if (poiBaseFragment.binding != null && !TripHelper.isFragmentUnavailable(poiBaseFragment)) {
                                try {
                                    poiBaseFragment.binding.container.removeAllViews();
                                    // Tabs are rebuilt from scratch with 10 dp margins. The tab at
                                    // currentPosition uses its subject color and the rest use
                                    // light grey. Each tab is tagged with a lowercase name such as
                                    // conf_subject_7, its subject id and its color. A click goes
                                    // to PageTabClickListener with its position. A tab that fails
                                    // to build is skipped.
                                    int margin = (int) AppUtils.dpToPx(10, poiBaseFragment.getResources().getDisplayMetrics());
                                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                                    params.setMargins(margin, margin, margin, margin);
                                    int color = ContextCompat.getColor(poiBaseFragment.getContext(), R.color.ultraLightGreyColor);
                                    LayoutInflater inflater = LayoutInflater.from(poiBaseFragment.binding.container.getContext());
                                    for (int position = 0; position < list.size() && !TripHelper.isFragmentUnavailable(poiBaseFragment); position++) {
                                        try {
                                            GuideSubjectItem guideSubjectItem = (GuideSubjectItem) list.get(position);
                                            int subjectId = guideSubjectItem.subjectId;
                                            String symbol = guideSubjectItem.symbol;
                                            CircleIconSubjectTextView tab = (CircleIconSubjectTextView) TypedHolder.inflateAroundSubject(inflater,
                                                    poiBaseFragment.binding.container).target;
                                            tab.setBackgroundColor(0);
                                            tab.setTextColor(position == currentPosition ? guideSubjectItem.color : color);
                                            tab.setText(AppUtils.nonNullOr(symbol, TimeConstants.SEPARATOR));
                                            String tag = "CONF_SUBJECT_" + subjectId;
                                            tab.setOnClickListener(new PageTabClickListener(poiBaseFragment, position, 0));
                                            tab.setTag(tag.toLowerCase(Locale.getDefault()));
                                            tab.setTag(R.string.Subject, Integer.valueOf(subjectId));
                                            tab.setTag(R.string.hack_tag_sticky, Integer.valueOf(guideSubjectItem.color));
                                            poiBaseFragment.binding.container.addView(tab, params);
                                        } catch (Exception e) {
                                        }
                                    }
                                } catch (Throwable e) {
                                }
                            }
                            // With several subjects and currentPosition below 1, only the first
                            // page is submitted, and the full list travels with
                            // ListCommitCallback. Otherwise the whole list goes in with
                            // DeferredPageSelector. initialized is set in both cases.
                            if (list.size() > 1 && poiBaseFragment.currentPosition < 1) {
                                ArrayList firstPage = new ArrayList<>();
                                firstPage.add((GuideSubjectItem) list.get(0));
                                poiBaseFragment.pagerAdapter.submitList(firstPage, new ListCommitCallback(this, list, 13));
                            } else {
                                poiBaseFragment.pagerAdapter.submitList(list, new DeferredPageSelector(this, 0));
                            }
                            poiBaseFragment.initialized = true;
                        }
                    }
                    return;
                }
            case 12:
                {
                    ArrayList list = (ArrayList) obj;
                    VisitSwitchDialog visitSwitchDialog = (VisitSwitchDialog) this.owner;
                    if (!TripHelper.isFragmentUnavailable(visitSwitchDialog)) {
                        // One radio button per period type, checked when its id equals the
                        // dialog's current period. The group's change listener is set again on
                        // each pass, a new CheckedChangeListener each time.
                        LayoutInflater inflater = LayoutInflater.from(visitSwitchDialog.getContext());
                        int size = list.size();
                        int index = 0;
                        while (index < size) {
                            Object item = list.get(index);
                            index++;
                            PeriodType periodType = (PeriodType) item;
                            RadioButtonStyle radioButtonStyle = (RadioButtonStyle) MultiRoleHandler.inflate(inflater, visitSwitchDialog.viewBinding.root).getRoot();
                            int id = periodType.id;
                            radioButtonStyle.setId(id);
                            radioButtonStyle.setText(periodType.name);
                            radioButtonStyle.setChecked(visitSwitchDialog.period == id);
                            radioButtonStyle.setOnClickListener(new ClickActionListener(this, 23));
                            visitSwitchDialog.viewBinding.periodGroup.addView(radioButtonStyle);
                            visitSwitchDialog.viewBinding.periodGroup.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
                        }
                    }
                    return;
                }
            case 13:
                {
                    String name = (String) obj;
                    CreateDocumentDialog createDocumentDialog = (CreateDocumentDialog) this.owner;
                    // The file name field is replaced only with a non-blank name, so an empty
                    // result keeps whatever the field already holds.
                    if (!TripHelper.isFragmentUnavailable(createDocumentDialog) && createDocumentDialog.fileNameView != null && !AppUtils.isBlank(name)) {
                        createDocumentDialog.fileNameView.replaceText(name);
                    }
                    return;
                }
            case 14:
                {
                    Boolean bool = (Boolean) obj;
                    VisitOrderFragment visitOrderFragment = (VisitOrderFragment) this.owner;
                    if (!TripHelper.isFragmentUnavailable(visitOrderFragment) && bool != null && bool) {
                        visitOrderFragment.tripHelper.refresh();
                    }
                    return;
                }
            case 15:
                {
                    // updateLoad runs whatever the result was.
                    Boolean bool = (Boolean) obj;
                    ((PoiDetailBaseFragment) this.owner).updateLoad();
                    return;
                }
            case 16:
                showPlaceList(obj);
                return;
            case 18:
                onItineraryAddedOne(obj);
                return;
            case 19:
                onItineraryAddedTwo(obj);
                return;
            case 21:
                {
                    Boolean bool = (Boolean) obj;
                    PoiDetailBaseFragment poiDetailBaseFragment = (PoiActivityTypeFragment) this.owner;
                    // Only a TRUE from a complete kind 21 run refreshes the POI.
                    if (!poiDetailBaseFragment.isUnavailable() && bool != null && bool) {
                        poiDetailBaseFragment.refreshPoi();
                    }
                    return;
                }
            case 22:
                onItineraryAddedThree(obj);
                return;
            case 23:
                onJournalToggled(obj);
                return;
            case 24:
                onTripRefreshed(obj);
                return;
            case 25:
                showTitleLines(obj);
                return;
            case 26:
                showTitleLinesAlt(obj);
                return;
            case 27:
                onDialogResult(obj);
                return;
            case 28:
                fillActivityFields(obj);
                return;
            case 29:
                onTaskFinished(obj);
                return;
            default:
                return;
        }
    }

    @Override
    public void onProgressUpdate(Object... objArr) {
        // Values arrive as pairs: index 0 is a key matching what the same kind published and index
        // 1 is the value. Keys are parsed from their string form, and any error while applying one
        // is swallowed.
        switch (this.kind) {
            case 16:
                ((AccommodationPoiFragment) this.owner).bindPoi((app.poi2.PointOfInterest2) objArr[0]);
                return;
            case 17:
                {
                    CouponPoiFragment couponPoiFragment = (CouponPoiFragment) this.owner;
                    if (!couponPoiFragment.isUnavailable()) {
                        if (objArr != null && objArr.length >= 2) {
                            if (objArr[0] != null && !couponPoiFragment.isUnavailable()) {
                                try {
                                    int key = AppUtils.parseIntSafe(objArr[0].toString());
                                    // Key 7: the opening hours view is shown only for non-blank
                                    // text, so a value of two spaces hides it.
                                    if (key == 7) {
                                        if (couponPoiFragment.openingHoursTV != null) {
                                            String text = AppUtils.toStringOrEmpty(objArr[1]);
                                            boolean visible = text != null && text.trim().length() > 0;
                                            couponPoiFragment.openingHoursTV.setVisibility(visible ? 0 : 8);
                                            couponPoiFragment.openingHoursTV.setText(text);
                                        }
                                    } else if (key == 121212) {
                                        List list = new ArrayList<>();
                                        Object value = objArr[1];
                                        if (value != null && value instanceof List) {
                                            list = (List) value;
                                        }
                                        couponPoiFragment.couponRV.setVisibility(AppUtils.isNullOrEmpty(list) ? 8 : 0);
                                        couponPoiFragment.couponAdapter.submitList(list, null);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    return;
                }
            case 20:
                {
                    PoiDetailFragment2 poiDetailFragment2 = (PoiDetailFragment2) this.owner;
                    if (objArr != null && objArr.length >= 2) {
                        if (objArr[0] != null && !poiDetailFragment2.isUnavailable()) {
                            try {
                                int key = AppUtils.parseIntSafe(objArr[0].toString());
                                // Key 119: a null value leaves the price views as they are. Blank
                                // text hides both the per-night layout and the price; otherwise
                                // both are shown with the text.
                                if (key == 119) {
                                    if (poiDetailFragment2.hotelPriceView != null && poiDetailFragment2.perNightLayout != null) {
                                        Object value = objArr[1];
                                        if (value != null) {
                                            String text = AppUtils.toStringOrEmpty(value);
                                            if (AppUtils.isBlank(text)) {
                                                poiDetailFragment2.perNightLayout.setVisibility(8);
                                                poiDetailFragment2.hotelPriceView.setVisibility(8);
                                            } else {
                                                poiDetailFragment2.perNightLayout.setVisibility(0);
                                                poiDetailFragment2.hotelPriceView.setVisibility(0);
                                                poiDetailFragment2.hotelPriceView.setText(text);
                                            }
                                        }
                                    }
                                } else if (key == 120) {
                                    // Key 120 binds source links to the title only when the value
                                    // is a HashMap.
                                    TextView view = poiDetailFragment2.titleView;
                                    if (view != null) {
                                        Object value = objArr[1];
                                        if (value != null && value instanceof HashMap) {
                                            AppUtils.bindSourceLinks(view, (HashMap) value, (BaseActivity) poiDetailFragment2.getActivity());
                                        }
                                    }
                                } else if (key == 1115) {
                                    // Key 1115: the flag enables the in-trip toggle and shows its
                                    // button. When enabled, the toggle starts unchecked.
                                    if (poiDetailFragment2.inTripToggle != null) {
                                        boolean available = AppUtils.parseBooleanFromObject(objArr[1]);
                                        poiDetailFragment2.inTripToggle.setEnabled(available);
                                        poiDetailFragment2.inTripButton.setVisibility(available ? 0 : 8);
                                        if (available) {
                                            PoiButtonIconTextViewToggle toggle = poiDetailFragment2.inTripToggle;
                                            if (toggle != null) {
                                                toggle.setChecked(false);
                                            }
                                        }
                                    }
                                } else if (key == 1120) {
                                    // Key 1120 stores the source on the fragment even when it is
                                    // null. The source view is shown only when the source has a
                                    // non-blank name.
                                    TripProvider source = (TripProvider) objArr[1];
                                    poiDetailFragment2.viatorInfo = source;
                                    poiDetailFragment2.sourceView.setVisibility(source == null || AppUtils.isBlank(source.name) ? 8 : 0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    return;
                }
            case 21:
                {
                    PoiActivityTypeFragment poiActivityTypeFragment = (PoiActivityTypeFragment) this.owner;
                    if (!poiActivityTypeFragment.isUnavailable() && objArr != null && objArr.length >= 2) {
                        Object first = objArr[0];
                        if (first != null) {
                            try {
                                int key = AppUtils.parseIntSafe(first.toString());
                                // Key 117 passes the safety score on as it is. Keys 1212 and 1125
                                // treat non-List values as empty and hide their rows. Key 1126
                                // fills the tag layout from the value's string form.
                                if (key == 117) {
                                    poiActivityTypeFragment.showSafetyScore(objArr[1]);
                                } else if (key == 1212) {
                                    List list = new ArrayList<>();
                                    Object value = objArr[1];
                                    if (value != null && value instanceof List) {
                                        list = (List) value;
                                    }
                                    poiActivityTypeFragment.poiRelatedRow.setVisibility(AppUtils.isNullOrEmpty(list) ? 8 : 0);
                                    poiActivityTypeFragment.linkedPoiAdapter.submitList(list, null);
                                } else if (key == 1125) {
                                    if (poiActivityTypeFragment.visitDocumentRow != null) {
                                        List list = new ArrayList<>();
                                        Object value = objArr[1];
                                        if (value != null && value instanceof List) {
                                            list = (List) value;
                                        }
                                        poiActivityTypeFragment.visitDocumentRow.setVisibility(AppUtils.isNullOrEmpty(list) ? 8 : 0);
                                        poiActivityTypeFragment.visitDocumentAdapter.submitList(list, null);
                                    }
                                } else if (key == 1126) {
                                    TripDataUtils.populateTags(poiActivityTypeFragment.tagLayout, AppUtils.toStringOrEmpty(objArr[1]), false);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    return;
                }
            default:
                return;
        }
    }
}
