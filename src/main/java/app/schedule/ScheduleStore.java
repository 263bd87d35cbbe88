/*
 * The store that ScheduleViewModel pushes ScheduleRequest values into, with all behaviour
 * inherited from GatedMutableLiveData.
 */
package app.schedule;

import data.live.GatedMutableLiveData;

public final class ScheduleStore extends GatedMutableLiveData {
}
