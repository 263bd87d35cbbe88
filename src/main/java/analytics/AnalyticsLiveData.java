package analytics;

import data.live.GatedMutableLiveData;

/** Live data of AnalyticsTracker; each value is an app.event.EventMessage. */
public final class AnalyticsLiveData extends GatedMutableLiveData {
}
