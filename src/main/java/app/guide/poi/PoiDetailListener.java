/*
 * Routes URL taps and itinerary-day callbacks to one of several fragment types, chosen by the
 * integer kind given at construction. Every URL click makes the same handler call with the host's
 * activity. Location updates and HTML display act only for kinds other than 0, 1 and 2, whose host
 * is an ItineraryDayFragment. The host must be the subclass that matches its kind, because each
 * branch casts it.
 */
package app.guide.poi;

import app.link.DocumentOpener;
import app.poi2.TalbeVo;
import app.task.TaskExecutor;
import app.util3.UrlClickListener;
import app.web.DescriptionDialog;
import fragments.BaseFragment;
import itinerary.day.DayRefreshTask;
import itinerary.day.ItineraryDayFragment;

public final class PoiDetailListener implements UrlClickListener {
    /**
     * Selects the host type: 0 AccommodationPoiFragment, 1 CouponPoiFragment, 2
     * PoiActivityTypeFragment, any other value ItineraryDayFragment.
     */
    public final int kind;
    public final BaseFragment host;

    public PoiDetailListener(BaseFragment fragment, int tag) {
        kind = tag;
        host = fragment;
    }

    @Override
    public final void onUrlClicked(String url) {
        // The branches differ only in the cast used to reach getActivity; a host of the wrong
        // class throws ClassCastException.
        switch (kind) {
            case 0:
                util.AppUtils.handleUrlClick(url, -1, true, false, false, false, ((AccommodationPoiFragment) host).getActivity());
                break;

            case 1:
                util.AppUtils.handleUrlClick(url, -1, true, false, false, false, ((CouponPoiFragment) host).getActivity());
                break;

            case 2:
                util.AppUtils.handleUrlClick(url, -1, true, false, false, false, ((PoiActivityTypeFragment) host).getActivity());
                break;
            default:
                util.AppUtils.handleUrlClick(url, -1, true, false, false, false, ((ItineraryDayFragment) host).getActivity());
        }
    }

    /**
     * Acts only for the itinerary-day kind. When the host has no unsaved change and id is not
     * negative, it stores zoom, coordinates and name on the host and refreshes the day on the IO
     * thread. An id of -1 or a changed host leaves everything untouched.
     */
    public final void updateLocation(int id, int index, int dest, int time, int state, int zoom, double latitude, double longitude, String name, boolean navigable, String flag) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                ItineraryDayFragment host = (ItineraryDayFragment) this.host;
                boolean hasChanged = host.hasChanged;
                boolean isPoi = id > -1;

                if (!hasChanged && isPoi) {
                    host.zoomLevel = zoom;
                    host.latitude = latitude;
                    host.longitude = longitude;
                    host.title = name;
                    TaskExecutor.runOnIoThread(new DayRefreshTask(this, dest, index, id, time, state, navigable, flag));
                }

        }
    }

    /**
     * Only the itinerary-day kind shows the text, with an empty title. Newlines become <br/> and
     * null becomes an empty string, so the dialog always receives a string.
     */
    public final void showHtmlText(String html) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                String title = "";

                if (html != null) {
                    html = html.replaceAll("\n", "<br/>");
                } else {
                    html = "";
                }

                DescriptionDialog.showDescription(title, html, host.getChildFragmentManager());
                break;
        }
    }

    private void onRouteSelected(TalbeVo route, DocumentOpener poi) {
        // no-op
    }

    private void onMessageChanged(String message) {
        // no-op
    }

    private void onHintChanged(String title) {
        // no-op
    }

    private void onPoiUpdated(int id, int index, int dest, int time, int state, int zoom, double latitude, double longitude, String name, boolean navigable, String flag) {
        // no-op
    }

    private void onIdChanged(int possiTripId) {
        // no-op
    }

    private void onSizeChanged(int width, int height) {
        // no-op
    }

    private void onPageChanged(int page, int flags) {
        // no-op
    }

    private void onPoiRefreshed(int id, int index, int dest, int time, int state, int zoom, double latitude, double longitude, String name, boolean navigable, String flag) {
        // no-op
    }

    private void onStateChanged(int state) {
        // no-op
    }

    private void onRangeChanged(int i, int i2) {
        // no-op
    }

    private void onLabelChanged(String label) {
        // no-op
    }

    private void onOffsetChanged(int weatherX, int weatherY) {
        // no-op
    }

    private void onSpanChanged(int fromDayIndex, int toDayIndex) {
        // no-op
    }

    private void onPoiCached(int id, int index, int dest, int time, int state, int zoom, double latitude, double longitude, String name, boolean navigable, String flag) {
        // no-op
    }

    private void onModeChanged(int time) {
        // no-op
    }

    private void onRouteUpdated(TalbeVo route, DocumentOpener poi) {
        // no-op
    }

    private void onCommentChanged(String comment) {
        // no-op
    }

    private void onTitleChanged(String category) {
        // no-op
    }

    private void onSubtitleChanged(String message) {
        // no-op
    }

    private void onCountChanged(int cacheSize, int time) {
        // no-op

    }
}
