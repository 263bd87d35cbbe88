/*
 * Runs the three button actions of PoiDetailFragment2 as waiting tasks, chosen by kind: in-trip,
 * favorite and booking. getSelection computes a value, and contains casts its argument to that
 * kind's type and acts on it when the fragment is still available. Kind 0 only checks for a
 * current dated trip and opens either the add-to-itinerary or the create-itinerary dialog; kind 1
 * flips the favorite flag as PoiSetupTask does; kind 2 resolves a booking URL and opens it.
 * isEmpty2 adds a check for kind 2 only.
 */
package app.guide.poi;

import android.content.Context;

import com.globus.avalon.guides.R;

import app.config.ImageUrls;
import app.database.TripDatabase;
import app.dialog.AddToItineraryDialog;
import app.util.AppHelpers;
import app.navigation.GuideFragment;
import app.network.ApiResponse;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.state.StateFlags;
import app.support.TripHelper;
import app.ui.createitinerary.CreateItineraryDialog;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;
import app.voyage.VoyageDao;
import app.waiting.WaitingTask;
import app.web.BaseWebDialog;

public final class PoiWaitingTask extends WaitingTask {

    public final int kind;                   // 0 for poi (in trip), 1 for favorite, 2 for booking

    public final PoiDetailFragment2 fragment;

    public PoiWaitingTask(PoiDetailFragment2 fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean contains(Object result) {
        switch (kind) {
            case 0: {
                // 58800 means a current trip with dates exists and opens the add-to-itinerary
                // dialog; 58900 opens the create-itinerary dialog instead.
                Integer color = (Integer) result;
                if (color != null && !this.fragment.isUnavailable()) {
                    if (color == 58800) AddToItineraryDialog.show4(this.fragment.poi.localPoiId, this.fragment.getChildFragmentManager());
                    else if (color == 58900) CreateItineraryDialog.showDialog(this.fragment.getChildFragmentManager());
                }
                return false;
            }

            case 1: {
                Boolean isFavorite = (Boolean) result;
                if (!this.fragment.isUnavailable()) {
                    this.fragment.poi.favorite = isFavorite;
                    if (this.fragment.favoriteToggle != null) {
                        this.fragment.favoriteToggle.setEnabled(true);
                        this.fragment.favoriteToggle.setChecked(this.fragment.poi.favorite);
                    }
                    int localPoiId = this.fragment.poi.localPoiId;
                    GuideFragment guide = TripHelper.getActivityViewModel(GuideFragment.class, this.fragment.getActivity());
                    // Posts a StateFlags for this poi, marked active, to the activity-scoped
                    // GuideFragment.
                    StateFlags flags = new StateFlags(localPoiId, 0);
                    flags.active = true;
                    guide.setValue(flags);
                    // Logged only for a new favorite that belongs to a trip, meaning tripId is
                    // above 0.
                    if (this.fragment.poi.favorite && this.fragment.poi.tripId > 0) {
                        AnalyticsParams params = new AnalyticsParams();
                        params.putParam("content_type", "favorite");
                        params.putIdParam(this.fragment.poi.tripId, "item_id");
                        params.putParam("item_name", this.fragment.poi.name);
                        AnalyticsLogger.logCreateItem(this.fragment.getContext(), params.bundle);
                    }
                }
                return false;
            }

            default: {
                String webSite = (String) result;
                // A blank URL opens nothing. When viatorInfo.isViator is set, the URL opens in an
                // in-app web dialog; otherwise it goes through the general URL click handler.
                if (!TripHelper.isFragmentUnavailable(this.fragment) && !AppUtils.isBlank(webSite)) {
                    if (this.fragment.viatorInfo != null && this.fragment.viatorInfo.isViator) BaseWebDialog.showWebDialog(this.fragment.getChildFragmentManager(), webSite);
                    else AppUtils.handleUrlClick(webSite, -1, true, true, false, true, this.fragment.getActivity());
                }
                return false;
            }
        }
    }


    @Override
    public final Object getSelection() {
        switch (kind) {
            case 0: {
                Trip current = Trip.getCurrent(true, TripDatabase.getInstance(this.fragment.getContext()));
                return current != null && current.hasDates() ? 58800 : 58900;
            }

            case 1: {
                boolean isFavorite = this.fragment.poi.favorite;
                boolean newValue = !isFavorite;
                return PointOfInterest2.setFavorite(this.fragment.poi.localPoiId, this.fragment.getAppHelper(), newValue) ? newValue : isFavorite;
            }

            default: {
                // Starts from viatorInfo.name. When isViator is set, it builds a request from the
                // first main voyage id, the poi's trip id and the user's language code, and takes
                // product_url from the JSON body of a successful non-null response. Otherwise it
                // falls back to the name, or to an empty string when the name is null.
                String webSite = this.fragment.viatorInfo.name;
                if (this.fragment.viatorInfo.isViator) {
                    Context context = this.fragment.getContext();
                    int voyageId = VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(context));
                    ApiResponse response = org.slf4j.helpers.k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/guides/%d/viator/%d?lang=%s", "https", "api.travelguide.example", voyageId, this.fragment.poi.tripId, UserPrefs.getLanguageCode(context)), AppHelpers.buildJsonHeaders(context), "", true, context);
                    webSite = AppUtils.nonNullOr(ApiResponse.isNonNullSuccess(response) ? AppUtils.parseJsonObject((String) response.data).optString("product_url") : null, AppUtils.nonNullOr(this.fragment.viatorInfo.name, ""));
                }
                return webSite;
            }
        }
    }


    @Override
    public boolean isEmpty2() {
        switch (kind) {
            case 2: {
                // Only kind 2 overrides this check, passing the not-connected message and the
                // fragment to h; the other kinds keep the base result.
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this.fragment);
            }

            default: {
                return super.isEmpty2();
            }
        }
    }
}
