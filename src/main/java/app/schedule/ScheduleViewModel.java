package app.schedule;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.support.TripHelper;

import java.time.OffsetDateTime;

import viewmodel.LiveDataHolder;

/**
 * Each submit method builds a fresh ScheduleRequest whose type tells observers which fields are
 * set.
 */
public class ScheduleViewModel extends LiveDataHolder {
	/**
	 * Returns the instance scoped to the given activity and registers
	 * <code>owner</code> on its store.
	 */
	public static ScheduleViewModel obtain(Observer owner, FragmentActivity context) {
		ScheduleViewModel model = (ScheduleViewModel) TripHelper.getViewModelForActivity(ScheduleViewModel.class, context);
		((ScheduleStore) model.liveData).observe(context, owner);
		return model;
	}

	@Override
	public final LiveData createLiveData() {
		// Every cast of store to ScheduleStore in this class depends on this factory.
		return new ScheduleStore();
	}

	/**
	 * Submits a request of type 2 carrying the dates, the all-day flag and the
	 * enabled state.
	 */
	public final void submitRange(OffsetDateTime createdAt, OffsetDateTime updatedAt, OffsetDateTime fromDate, OffsetDateTime toDate, boolean allDay, Boolean enabled) {
		ScheduleStore liveData = (ScheduleStore) this.liveData;
		ScheduleRequest request = new ScheduleRequest(2);
		request.fromDate = fromDate;
		request.toDate = toDate;
		request.allDay = allDay;
		request.enabled = enabled;
		request.createdAt = createdAt;
		// Type 2 is the only request that carries createdAt and updatedAt.
		request.updatedAt = updatedAt;
		liveData.update(request);
	}

	/**
	 * Submits a request of type 1 with the <code>from</code> and <code>to</code>
	 * dates; the enabled state is set to true.
	 */
	public final void submitDates(OffsetDateTime fromDate, OffsetDateTime toDate, boolean allDay) {
		ScheduleStore liveData = (ScheduleStore) this.liveData;
		ScheduleRequest request = new ScheduleRequest(1);
		request.fromDate = fromDate;
		request.toDate = toDate;
		request.allDay = allDay;
		// Type 1 always reports enabled, while type 2 may pass null.
		request.enabled = Boolean.TRUE;
		liveData.update(request);
	}

	/**
	 * Submits a request of type 3 carrying only the <code>enabled</code> state.
	 */
	public final void submitEnabled(boolean enabled) {
		ScheduleStore liveData = (ScheduleStore) this.liveData;
		ScheduleRequest request = new ScheduleRequest(3);
		// Boxed from a primitive, so the enabled state is never null for type 3.
		request.enabled = enabled;
		liveData.update(request);
	}
}
