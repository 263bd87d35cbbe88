/*
 * List item for one flight, identified by its array index and compared by index, label and JSON so
 * the list adapter can diff refreshed results.
 */
package app.flight;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class ScheduledFlight implements DiffItem
{
	public final int index;
	public String label;
	public String json;

	public ScheduledFlight(int index)
	{
		this.index = index;
	}

	@Override
	public final int id()
	{
		return index;
	}

	@Override
	public final boolean areContentsTheSame(Object item)
	{
		// Items of any other class never match.
		return ScheduledFlight.class == item.getClass() &&
				index == (((ScheduledFlight) item).index) &&
				Objects.equals(label, ((ScheduledFlight) item).label) &&
				Objects.equals(json, ((ScheduledFlight) item).json);
	}

	@Override
	public final int hashCode()
	{
		return Objects.hash(index, label, json);
	}
}
