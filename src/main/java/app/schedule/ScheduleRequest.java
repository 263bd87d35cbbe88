/*
 * A mutable request passed through ScheduleStore. The final type decides which fields apply, and
 * isBounded is true only for types 1 and 2.
 */
package app.schedule;

import java.time.OffsetDateTime;

public final class ScheduleRequest {
	public final int type;
	public OffsetDateTime fromDate;
	public OffsetDateTime toDate;
	public boolean allDay;
	public Boolean enabled;
	public OffsetDateTime createdAt;
	public OffsetDateTime updatedAt;

	public ScheduleRequest(int type) {
		this.type = type;
	}

	public final boolean isBounded() {
		return 2 == type || 1 == type;
	}
}
