/*
 * Runs the background work and the follow-up screen step behind the waiting buttons in guide,
 * document, point-of-interest and menu rows. ItemViewHolder, for example, attaches one of kind 0
 * to a document row's button. doInBackground reads the trip database, downloads files or URLs, or
 * toggles a favorite, and returns one object. onTaskResult takes that object and opens a document,
 * link, dialog or activity, or restyles a favorite icon. The kind set at construction decides how
 * the three Object fields are cast in both phases, so the constructor and both phases must agree
 * on one layout per kind. canStart is overridden only for kind 8.
 */
package app.guide.ui;

import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.guide.TaltaNixState;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.browse.list.tag.GuideBrowserTagListActivity;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.itinerary.suggested.FenvoLioActivity;
import com.velbevik.view.travel.menu.floating.TaltaNixActivity;

import app.attachment.OpenAttachmentTask;
import app.guide2.GuideBrowserFragment;
import app.guide.poi.GuidePoiFragment;
import app.guide.poi.PoiActivityTypeFragment;
import app.guide.poi.PoiDetailFragment;
import app.guide.poi.PoiDetailListener;
import app.guide.poi.TypedPayload;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.voyage.VoyageDao;
import app.util3.AppUtils;
import app.poi2.AncillaryInfo;
import app.poi2.GuideQueries;
import app.poi2.TalbeVo;
import app.poi2.PointOfInterest2;
import app.database.TripDatabase;
import app.link.DocumentOpener;
import app.document.DocumentListFragment;
import app.document.DocumentViewHolder;
import app.document2.Document2;
import app.task.TaskExecutor;
import com.velbevik.view.travel.menu.floating.TaltaNixHeader;
import app.location4.WaitingTask;
import accessibility.AccessibilityActionArgs;
import app.links.UrlParamsHelper;
import app.epub.EpubHelper;
import app.storage.PreferenceStore;
import offline.OfflineRegion;
import callbacks.ResultCallback;
import app.dispatch5.TaltaNixHolder;
import filelist.ui.FileViewHolder;
import itinerary.day.ItineraryDayFragment;
import app.guide.holder.GuideViewHolder;
import app.guides.holder.ExtendedGuideRowHolder;
import app.guides.holder.WaitingGuideRowHolder;
import app.guide.browser.GuideSubjectDialog;
import app.jobs.GuideActionTask;
import app.web.BaseWebDialog;
import app.network.ApiResponse;
import app.remote.DocumentApi;
import app.remote.HttpExecutor;
import app.remote.TravelApi;
import app.model.ArticleSummary;
import app.model.StringPair;
import app.prefs.UserPrefs;
import app.config.ImageUrls;
import app.util.AppHelpers;
import app.schedule2.WebUtils;
import app.trip.util.TripUtils;
import taltanix.MenuCallback;
import taltanix.MenuItemHolder;
import taltanix.TaltaNixDialog;
import guide.callbacks.GeofenceDialogHelper;
import ui.poi.PoiViewHolder;
import ui.viewholder.BaseViewHolder;

import java.io.File;
import java.io.InputStream;

/**
 * Runs one of several list-row tasks chosen by kind. doInBackground produces a result and
 * onTaskResult uses it. What payload, target and host hold depends on kind, and every access casts
 * them, so a handler built with the wrong objects for its kind throws ClassCastException. Kinds
 * outside 0 to 9 fall through to the app.poi4.PoiViewHolder favorite toggle.
 */
public final class ActionHandler extends WaitingTask {
    /**
     * Usually the row's ViewHolder (kinds 0 to 3, 5, 6, 8, 9 and the default). For kind 4 it is
     * the ResultCallback and for kind 7 the MenuItemHolder.
     */
    public final Object payload;
    // Selects which screen's task this instance runs
    public final int kind;
    /**
     * A Context for kinds 0, 2, 3, 4, 5, 7 and 9. A WaitingButton for kinds 1, 6 and the default,
     * used only for its context to open the database. A GeofenceDialogHelper for kind 8, read in
     * canStart and onTaskResult.
     */
    public final Object target;
    /**
     * Who receives the result: DocumentClickForwarder (0), GuideBrowserFragment (1, 6, default),
     * DocumentListFragment (2), TypedPayload (3), TaltaNixHolder (5), MenuCallback (7) and
     * GeofenceDialogHelper (9). For kind 4 it is the TripAction read in doInBackground, and for
     * kind 8 the WaitingButton whose context opens the database.
     */
    public final Object host;

    /**
     * General constructor that stores the objects as given. Nothing is checked here, so a mismatch
     * with the kind's layout only shows up as a ClassCastException when a phase runs.
     */
    public ActionHandler(RecyclerView.ViewHolder holder, Object target, Object host, int kind) {
        super();
        this.kind = kind;
        this.payload = holder;
        this.target = target;
        this.host = host;
    }

    /**
     * Kind 4 layout. The action builds a DeepLinkHandler in the background, and onTaskResult
     * passes that handler to the callback unchanged.
     */
    public ActionHandler(TripAction action, Context context, ResultCallback callback) {
        super();
        this.kind = 4;
        this.host = action;
        this.target = context;
        this.payload = callback;
    }

    /**
     * Kind 7 layout. The boolean argument is not stored, and the menu item's item field must be a
     * TripAction because doInBackground casts it.
     */
    public ActionHandler(MenuItemHolder menuItem, boolean unused, Context context, MenuCallback callback) {
        super();
        this.kind = 7;
        this.payload = menuItem;
        this.target = context;
        this.host = callback;
    }

    @Override
    public final boolean onTaskResult(Object result) {
        Object host = this.host;
        Object payload = this.payload;
        switch (this.kind) {
            // Kind 0. File documents are opened with the opener from doInBackground under docKey
            // "doc_2_<id>", the same name as the cached file: id 57 gives "doc_2_57". Any other
            // document_type goes to the dialog's item click, and the result is not used.
            case 0: {
                DocumentOpener opener = (DocumentOpener) result;
                DocumentClickForwarder forwarder = (DocumentClickForwarder) host;
                ItemViewHolder holder = (ItemViewHolder) payload;
                if ("file".equals(((app.guide.TalbeVo) holder.item).document_type)) {
                    app.guide.TalbeVo document = (app.guide.TalbeVo) holder.item;
                    holder.getBindingAdapterPosition();
                    TripDocumentsDialog dialog = forwarder.callback;
                    // Nothing opens when the dialog fragment is unavailable or the opener is null.
                    if (!TripHelper.isFragmentUnavailable(dialog) && opener != null) {
                        String name = document.name;
                        TripAction action = new TripAction(document.id);
                        action.isFunctionality = true;
                        action.presignedUrl = document.presignedUrl;
                        action.docKey = "doc_2_" + document.id;
                        action.title = document.name;
                        opener.open(0, -1, true, action, dialog.getActivity());
                    }
                } else {
                    forwarder.accept((app.guide.TalbeVo) holder.item);
                }
                return false;
            }
            // Kind 1. The result is the favorite state after the toggle attempt. A null result
            // skips both the re-sort and the icon restyle.
            case 1: {
                Boolean favorite = (Boolean) result;
                if (favorite != null) {
                    ((GuideBrowserFragment) host).refreshSort();
                    AccessibilityActionArgs.styleFavoriteIcon(favorite, true, ((PoiViewHolder) payload).favoriteView);
                }
                return false;
            }
            case 2: {
                DocumentOpener opener = (DocumentOpener) result;
                DocumentListFragment fragment = (DocumentListFragment) host;
                DocumentViewHolder holder = (DocumentViewHolder) payload;
                Document2 document = (TalbeVo) holder.item;
                int position = holder.getBindingAdapterPosition();
                // Opening needs a live fragment, a non-null adapter and an opener.
                if (!TripHelper.isFragmentUnavailable(fragment) && fragment.adapter != null && opener != null) {
                    // Type 33 from typeForMimeType opens through an OpenAttachmentTask on the IO
                    // thread. Any other type uses the opener with the row position and the
                    // "fensaRiaId" fragment argument.
                    if (Document2.typeForMimeType(document.url) == 33) {
                        int id = document.id;
                        String url = document.url;
                        FragmentActivity activity = fragment.getActivity();
                        TaskExecutor.runOnIoThread(new OpenAttachmentTask(id, url, false, activity));
                    } else {
                        opener.open(position, TripHelper.getIntOrDefault(fragment.getArguments(), "fensaRiaId"), false, null, fragment.getActivity());
                    }
                }
                return false;
            }
            case 3: {
                DocumentOpener opener = (DocumentOpener) result;
                TypedPayload typed = (TypedPayload) host;
                // Kind 3. The TypedPayload's code picks which screen the attachment opens for. A
                // null TypedPayload opens nothing.
                if (typed != null) {
                    TalbeVo document = (TalbeVo) ((FileViewHolder) payload).item;
                    int code = typed.code;
                    if (code == 0) {
                        app.util2.TripUtils.openAttachment(document, opener, (PoiDetailFragment) typed.payload);
                    } else if (code == 1) {
                        app.util2.TripUtils.openAttachment(document, opener, (PoiActivityTypeFragment) typed.payload);
                    } else if (code == 2) {
                        app.util2.TripUtils.openAttachment(document, opener, (GuidePoiFragment) typed.payload);
                    } else {
                        // Codes other than 0, 1 and 2 carry a PoiDetailListener, and its own kind
                        // picks the host: 2 means a PoiActivityTypeFragment, and any value other
                        // than 0, 1 and 2 means an ItineraryDayFragment.
                        PoiDetailListener listener = (PoiDetailListener) typed.payload;
                        int listenerKind = listener.kind;
                        if (listenerKind == 0) {
                        } else if (listenerKind == 1) {
                        } else if (listenerKind == 2) {
                            app.util2.TripUtils.openAttachment(document, opener, (PoiActivityTypeFragment) listener.host);
                        } else {
                            app.util2.TripUtils.openAttachment(document, opener, (ItineraryDayFragment) listener.host);
                        }
                    }
                }
                return false;
            }
            case 4: {
                DeepLinkHandler handler = (DeepLinkHandler) result;
                ((ResultCallback) payload).onResult(handler);
                return false;
            }
            case 5: {
                // Kind 5. Nothing happens if the activity is finishing or its locationHelper is
                // null.
                DeepLinkHandler handler = (DeepLinkHandler) result;
                TaltaNixActivity activity = ((TaltaNixHolder) host).activity;
                if (!activity.isFinishing()) {
                    TaltaNixHeader helper = activity.locationHelper;
                    if (helper != null) {
                        TaltaNixState state = helper.state;
                        // A locked trip (TripRole.isLocked on the state's tripId2) whose link does
                        // not open in-app goes to com.bumptech.glide.f_2.M instead. Otherwise the
                        // link is handled with the locked flag, which is false when the state is
                        // null.
                        if (state != null && TripRole.isLocked(state.tripId2) && !handler.action.opensInApp()) {
                            com.bumptech.glide.f_2.M(activity);
                        } else {
                            handler.handleLink(state != null && TripRole.isLocked(state.tripId2), activity);
                        }
                    }
                }
                return false;
            }
            // Kind 6 differs from kind 1 in two ways: a null result goes to AppUtils.checkNotNull
            // instead of being skipped, and the row is rebound through bindFavorite.
            case 6: {
                Boolean favorite = (Boolean) result;
                GuideBrowserFragment fragment = (GuideBrowserFragment) host;
                AppUtils.checkNotNull(favorite);
                fragment.refreshSort();
                ((app.poilist.PoiViewHolder) payload).bindFavorite(favorite);
                return false;
            }
            // Kind 7. In a locked dialog, a link that opens in-app goes to
            // com.bumptech.glide.f_2.M and dismiss is not called. Any other link is handled with
            // the lock flag and the dialog is then dismissed.
            case 7: {
                DeepLinkHandler handler = (DeepLinkHandler) result;
                TaltaNixDialog dialog = ((MenuCallback) host).fragment;
                if (dialog.isLocked && handler.action.opensInApp()) {
                    com.bumptech.glide.f_2.M(dialog.getActivity());
                } else {
                    handler.handleLink(dialog.isLocked, dialog.getActivity());
                    dialog.dismiss();
                }
                return false;
            }
            case 8: {
                String link = (String) result;
                // Kind 8 reads the helper from target. In this kind, host holds the WaitingButton
                // that doInBackground uses for its context.
                GeofenceDialogHelper helper = (GeofenceDialogHelper) this.target;
                int rowType = ((ExtendedGuideRowHolder) payload).rowType;
                // Row type 28, whose URL came from the guide API, opens outside the app. Type 29
                // opens a full web dialog whose share flag is parsed from the link's "mtrip_share"
                // query parameter.
                if (rowType == 28) {
                    app.navigation2.AppUtils.openUrlExternal(helper.fragment.getActivity(), link);
                } else if (rowType == 29) {
                    BaseWebDialog.showWebDialogFull(-1, link, true, "", null, -1, false, -18, false, AppUtils.parseBooleanFromObject(WebUtils.parseQueryParams(link).get("mtrip_share")), null, null, false, helper.fragment.getActivity().getSupportFragmentManager());
                } else {
                    Fragment fragment = helper.fragment;
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    FragmentActivity activity = fragment.getActivity();
                    if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                        // A blank link, for example an empty ancillary URL, does nothing.
                        if (!AppUtils.isBlank(link)) {
                            if (AppUtils.isPdfUrl(link)) {
                                TripHelper.scheduleDialogTask(activity, link, false, false, false);
                            } else {
                                // The prefix checks run in this order: suggested itineraries,
                                // subjects, tag, then article. Any other non-PDF link goes to
                                // handleWebLink.
                                if (!link.startsWith("mtrip://suggested_itineraries")) {
                                    if (link.startsWith("mtrip://subjects?type=")) {
                                        String subjectType = link.substring(22);
                                        GuideSubjectDialog dialog = new GuideSubjectDialog();
                                        dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                                        Bundle arguments = new Bundle();
                                        arguments.putString("KY_DATA", subjectType);
                                        dialog.setArguments(arguments);
                                        dialog.show(childFragmentManager, GuideSubjectDialog.class.toString());
                                    } else if (link.startsWith("mtrip://tag/")) {
                                        int tagId = Integer.parseInt(link.substring(12));
                                        if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                                            PreferenceStore preferences = UserPrefs.getInstance(activity.getApplicationContext());
                                            String name = GuideBrowserTagListActivity.class.getName();
                                            OfflineRegion.getInstance(activity.getApplicationContext());
                                            // Stores the tag id under a key built from the tag
                                            // list activity's class name and
                                            // OfflineRegion.regionKey, which is read after
                                            // getInstance. With regionKey "eu" the key ends in
                                            // "GuideBrowserTagListActivity_eu".
                                            preferences.putInt(tagId, "KY_KEY_TAG_" + name + "_" + OfflineRegion.regionKey);
                                            app.navigation2.AppUtils.startIntentActivity(activity, new Intent(activity, GuideBrowserTagListActivity.class), true);
                                        }
                                    } else if (link.startsWith("mtrip://article/")) {
                                        int articleId = Integer.parseInt(link.substring(16));
                                        if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                                            TaskExecutor.runOnIoThread(new GuideActionTask(activity, articleId, 1));
                                        }
                                    } else {
                                        AppUtils.handleWebLink(link, -1, true, activity.getApplicationContext(), childFragmentManager);
                                    }
                                } else {
                                    FenvoLioActivity.open(activity);
                                }
                            }
                        }
                    }
                }
                return false;
            }
            case 9:
                // Kind 9. The pair may be null when the epub could not be fetched or prepared, and
                // it is passed to the viewer unchanged.
                EpubHelper.showEpubViewer((StringPair) result, ((GeofenceDialogHelper) host).fragment.getActivity());
                return false;
            // Any kind outside 0 to 9 expects an app.poi4.PoiViewHolder payload and, like kind 6,
            // sends a null result to checkNotNull.
            default: {
                Boolean favorite = (Boolean) result;
                GuideBrowserFragment fragment = (GuideBrowserFragment) host;
                AppUtils.checkNotNull(favorite);
                fragment.refreshSort();
                AccessibilityActionArgs.styleFavoriteIcon(favorite, true, ((app.poi4.PoiViewHolder) payload).favoriteView);
                return false;
            }
        }
    }

    @Override
    public boolean canStart() {
        // Only kind 8 changes the start check. Row type 28 starts only if
        // com.bumptech.glide.d_2.h, given the not-connected message and the activity, returns
        // true. Other row types always start, and all other kinds defer to super.
        if (this.kind != 8) {
            return super.canStart();
        }
        boolean canStart = ((ExtendedGuideRowHolder) this.payload).rowType != 28 ? true : com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, ((GeofenceDialogHelper) this.target).fragment.getActivity());
        return canStart;
    }

    @Override
    public final Object doInBackground() {
        switch (this.kind) {
            // Kind 0. Non-file documents return null, since onTaskResult does not use the result
            // for them. For files the cache path is "<graphics dir>/doc_2_<id>", which matches the
            // docKey set in onTaskResult.
            case 0: {
                Context context = (Context) this.target;
                BaseViewHolder holder = (ItemViewHolder) this.payload;
                boolean isFile = "file".equals(((app.guide.TalbeVo) holder.item).document_type);
                ApiResponse download = null;
                Object outcome = null;
                if (isFile) {
                    app.guide.TalbeVo document = (app.guide.TalbeVo) holder.item;
                    int id = document.id;
                    int index = document.index;
                    String presignedUrl = document.presignedUrl;
                    String path = GuidePaths.getInstance(context).getGraphicsDir() + "/doc_2_" + ((app.guide.TalbeVo) holder.item).id;
                    DocumentOpener opener = new DocumentOpener();
                    // Use the cached file or download it, then decide how the document is opened
                    resolve: {
                        try {
                            opener.url = presignedUrl;
                            // A presigned URL counts as remote unless it is blank or starts with
                            // "mtrip:local". With neither a remote URL nor a positive id there is
                            // nothing to download, and the opener keeps only its url.
                            boolean isRemote = !AppUtils.isBlank(presignedUrl) && !opener.url.startsWith("mtrip:local");
                            if (!AppUtils.isNonEmptyFile(new File(path))) {
                                if (!isRemote && id <= 0) {
                                    break resolve;
                                }
                                // A failed download (null response, non-success code or a
                                // still-empty file) leaves the opener as it is. On success, the
                                // response data replaces the url.
                                download = DocumentApi.fetchAttachmentWithCache(id, index, context, presignedUrl, path);
                                outcome = download;
                                if (outcome == null || !download.isSuccessCode() || !AppUtils.isNonEmptyFile(new File(path))) {
                                    break resolve;
                                }
                                opener.url = (String) download.data;
                            }
                            // Files within the size limit and of a supported type open in-app
                            // (isLocal). Others are offered to an external viewer through an
                            // ACTION_VIEW intent, which is kept only if at least one activity
                            // resolves it.
                            int type = Document2.typeForMimeType(presignedUrl);
                            if (!app.util2.TripUtils.isFileTooLarge(path) && Document2.isSupportedType(type)) {
                                opener.isLocal = true;
                            } else {
                                File file = new File(path);
                                if (AppUtils.isNonEmptyFile(file)) {
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setDataAndType(AppUtils.getFileUri(file, context), WebUtils.mimeType(presignedUrl));
                                    intent.setFlags(1073741824);
                                    intent.addFlags(1);
                                    boolean canOpen = context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                                    if (canOpen) {
                                        opener.intent = intent;
                                        break resolve;
                                    }
                                }
                                // When no viewer is found, a file that came from the cache (no
                                // download in this run) with a positive id gets a fresh presigned
                                // URL for the opener. After a download, opener.url already holds
                                // the download's data.
                                if (outcome == null && id > 0) {
                                    ApiResponse documentUrl = DocumentApi.getAttachmentPresignedUrl(id, context, index);
                                    if (ApiResponse.isNonNullSuccess(documentUrl)) {
                                        opener.url = (String) documentUrl.data;
                                    }
                                } else if (ApiResponse.isNonNullSuccess(download)) {
                                    AppUtils.isBlank((String) download.data);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Exceptions inside the block are swallowed, so a file document always returns
                    // an opener, possibly with neither isLocal, intent nor a new url set.
                    outcome = opener;
                }
                return outcome;
            }
            // Kind 1 toggles the favorite in the database and returns the new state only if
            // setFavorite reports success. Starting from false, success gives true and failure
            // stays false.
            case 1: {
                PoiViewHolder holder = (PoiViewHolder) this.payload;
                boolean isFavorite = holder.isFavorite;
                boolean toggled = !isFavorite;
                TripDatabase database = TripDatabase.getInstance(((WaitingButton) this.target).getContext());
                return PointOfInterest2.setFavorite(holder.pendingPosition, database, toggled) ? toggled : isFavorite;
            }
            case 2: {
                BaseViewHolder holder = (DocumentViewHolder) this.payload;
                Document2 document = (TalbeVo) holder.item;
                int id = document.id;
                // Negative ids are cached under a tmp subfolder. With the graphics dir (title) "/d" and cacheKey
                // "k", id -3 gives "/d/tmp/k" and id 3 gives "/d/k".
                return app.util2.TripUtils.resolveFileAction(id, document.url, id < 0 ? ((TalbeVo) holder.item).title + "/tmp/" + ((TalbeVo) holder.item).cacheKey : ((TalbeVo) holder.item).title + "/" + ((TalbeVo) holder.item).cacheKey, false, false, (Context) this.target);
            }
            // Kind 3 uses the same cache path rule as kind 2, for a FileViewHolder row.
            case 3: {
                BaseViewHolder holder = (FileViewHolder) this.payload;
                Document2 document = (TalbeVo) holder.item;
                int id = document.id;
                return app.util2.TripUtils.resolveFileAction(id, document.url, id < 0 ? ((TalbeVo) holder.item).title + "/tmp/" + ((TalbeVo) holder.item).cacheKey : ((TalbeVo) holder.item).title + "/" + ((TalbeVo) holder.item).cacheKey, false, false, (Context) this.target);
            }
            case 4: {
                return new DeepLinkHandler((TripAction) this.host, (Context) this.target);
            }
            case 5: {
                // Kind 5 builds the handler from the row's waitingTask rather than from a
                // TripAction field.
                return new DeepLinkHandler(((GuideViewHolder) this.payload).waitingTask, (Context) this.target);
            }
            // Kind 6 uses the same toggle as kind 1, keyed by the row's poiId and seeded from its
            // favorite flag.
            case 6: {
                app.poilist.PoiViewHolder holder = (app.poilist.PoiViewHolder) this.payload;
                boolean favorite = holder.favorite;
                boolean toggled = !favorite;
                TripDatabase database = TripDatabase.getInstance(((WaitingButton) this.target).getContext());
                return PointOfInterest2.setFavorite(holder.poiId, database, toggled) ? toggled : favorite;
            }
            case 7: {
                return new DeepLinkHandler((TripAction) ((MenuItemHolder) this.payload).item, (Context) this.target);
            }
            case 8: {
                // The button is used only for its context, to open the trip database.
                TripDatabase database = TripDatabase.getInstance(((WaitingButton) this.host).getContext());
                ExtendedGuideRowHolder row = (ExtendedGuideRowHolder) this.payload;
                int rowType = row.rowType;
                String url = "";
                // Row type 28 gets its URL from a GET to the guide API. The request is built from
                // the first main voyage id, the selected guide SKU, the row label as category and
                // the language code. For example, voyage 12, SKU "abc", label "food" and "en" give
                // ".../v1/guides/12/ai_travel_guide/abc/category/food?lang=en", and the response
                // data is the URL.
                if (rowType == 28) {
                    int voyageId = VoyageDao.loadFirstMainVoyageId(database);
                    String category = row.rowLabel;
                    String guideSku = GuideQueries.getSelectedGuideSku(database);
                    String language = UserPrefs.getLanguageCode(database.context);
                    Context appContext = database.context;
                    ApiResponse response;
                    try {
                        String requestUrl = String.format(ImageUrls.US_LOCALE, "%s://%s/v1/guides/%d/ai_travel_guide/%s/category/%s?lang=%s", new Object[]{"https", "api.travelguide.example", voyageId, guideSku, category, language});
                        response = org.slf4j.helpers.k_2.h("GET", requestUrl, AppHelpers.buildJsonHeaders(appContext), "", true, appContext);
                    } catch (Exception e) {
                        // Request errors are logged together with network availability, and the
                        // URL stays "".
                        AppUtils.logException(e, TripUtils.isNetworkAvailable(appContext), "getAIRecommendationURL ");
                        response = null;
                    }
                    if (ApiResponse.isNonNullSuccess(response)) {
                        url = (String) response.data;
                    }
                } else {
                    // Other rows take the ancillary URL at rowIndex with booking availability
                    // parameters added. Type 29 also replaces each "---city_id---" with the
                    // selected city id, so id 301 gives "...301...".
                    String resolved = UrlParamsHelper.addBookingAvailabilityParams(AncillaryInfo.getUrl(row.rowIndex, "", database), database);
                    url = row.rowType == 29 ? resolved.replaceAll("---city_id---", "" + GuideQueries.getSelectedCityId(database)) : resolved;
                }
                return url;
            }
            case 9: {
                // Kind 9. The article summary at this row position supplies the label and
                // timestamp used to name and fetch the epub.
                int rowPosition = ((WaitingGuideRowHolder) this.payload).rowPosition;
                Context context = (Context) this.target;
                TripDatabase database = TripDatabase.getInstance(context);
                StringPair viewerArgs = null;
                ArticleSummary summary = VoyageDao.loadArticleSummary(rowPosition, -1, null, database);
                String label = summary.label;
                long timestamp = summary.timestamp;
                // A zero or negative timestamp or a blank label returns null.
                if (timestamp > 0L && !AppUtils.isBlank(label)) {
                    // The file is named after the timestamp (1700 gives "1700.epub"), so an
                    // existing file is reused instead of being downloaded again.
                    String epubName = timestamp + ".epub";
                    String epubDir = GuidePaths.getInstance(context).getEpubDir();
                    String epubPath = com.google.android.gms.maps.model.a_2.j(epubDir, "/", epubName);
                    if (!new File(epubPath).exists()) {
                        ApiResponse epubLink = TravelApi.getEpubLink(timestamp, label, VoyageDao.loadFirstMainVoyageId(database), context);
                        // A failed link lookup, or link data that is not a valid HTTP URL, returns
                        // null before any download.
                        if (!ApiResponse.isNonNullSuccess(epubLink) || !AppUtils.isValidHttpUrl((String) epubLink.data)) {
                            return viewerArgs;
                        }
                        HttpExecutor.postAndCheck((String) epubLink.data, epubPath);
                    }
                    try {
                        StringPair created;
                        try (InputStream stream = context.getAssets().open("article/epub.html")) {
                            // The viewer page is the asset template with "_EPUB_URL_" replaced by
                            // the epub's file name, written as epub.html in the epub directory.
                            // The pair holds that name and the page path, and read or write errors
                            // leave the result null.
                            AppUtils.writeTextFile(epubDir + "/epub.html", AppUtils.nonNullOr(AppUtils.readStreamToString(stream), "").replaceAll("_EPUB_URL_", epubName));
                            created = new StringPair(epubName, epubDir + "/epub.html");
                        }
                        viewerArgs = created;
                    } catch (Exception e) {
                    }
                }
                return viewerArgs;
            }
            // Default kind: the same toggle as kind 1, keyed by the holder's count field and
            // seeded from its selected flag.
            default: {
                app.poi4.PoiViewHolder holder = (app.poi4.PoiViewHolder) this.payload;
                boolean selected = holder.selected;
                boolean toggled = !selected;
                TripDatabase database = TripDatabase.getInstance(((WaitingButton) this.target).getContext());
                return PointOfInterest2.setFavorite(holder.count, database, toggled) ? toggled : selected;
            }
        }
    }
}
