/*
 * Builds one destination block of a trip, spanning one or more days, from a cursor row. The
 * superclass receives the ids, first day number, lock state and UTC start and end dates. The
 * constructors then resolve the name, guide, download state, currency, picture, title font,
 * date-range label, visited and highlighted flags and the day index. The full constructor also
 * consults trip options, a visited-day list and a RunStatus, and may pick today's day through
 * calculateDayIndex, while the short (cursor, context) constructor fills fixed values instead.
 * equals and hashCode extend the superclass versions over the same fields.
 */
package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;

import datetime.DateTimeUtils;
import app.guide.TripOptions;
import app.model2.Place2;
import app.state4.RunStatus;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.sync.db.Ancillary;
import app.time.TimeUtils;
import app.trip.model2.Voyage;
import app.util3.AppUtils;
import app.util3.FontCache;
import v3.TripUtils;

import java.time.Duration;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Objects;

public final class TripDay extends TripSegment
{
	public final String guideName;
	public final LocalTime startTimeOfDay;
	public final LocalTime endTimeOfDay;
	public final String name;
	public final boolean hasMap;
	public final boolean isPremium;
	/** The destination's guide (ZTI_DESTINATION.ZGUIDEID), -1 when it has none or the row lacks the column. */
	public final int guideId;
	public final boolean isHighlighted;
	public final Typeface typeface;
	public final String displayName;
	public final String label3;
	public final boolean hasData;
	public final boolean isFree;
	public final Place2 picture;
	/**
	 * -1 when no currency is supplied.
	 */
	public int currencyId;
	public String currencyName;
	public String currencySymbol;
	public boolean hasVisit;
	public final int dayIndex;


	public TripDay(TripOptions tripOptions, Ancillary currency, Cursor cursor, ArrayList<Integer> visitedDays,
	               Context context, RunStatus status)
	{
		// The block is locked only when options are present and TripRole.isLocked accepts their
		// currency.
		super(g_2.H("_id", cursor), g_2.H("ZTIDES_ZID", cursor), g_2.H("ZTIDES_ZDAYDESTINATION", cursor), g_2.H("ZTIDES_ZDAYNUMBER", cursor),
				tripOptions!=null && TripRole.isLocked(tripOptions.currency), DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZSTARTDATE", cursor)),
				DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZENDDATE", cursor)), false, cursor);

		this.startTimeOfDay = TimeUtils.parseTime(g_2.L("ZTIDES_ZSTARTTIME", cursor));
		this.endTimeOfDay = TimeUtils.parseTime(g_2.L("ZTIDES_ZENDTIME", cursor));

		this.hasMap = g_2.H("ZTIDES_ZHASMAP", cursor)==1;
		this.guideId = g_2.H("ZTIDES_ZGUIDEID", cursor);
		this.source = g_2.L("ZTIDES_ZGUIDESKU", cursor);
		this.guideName = g_2.L("ZTIDES_ZGUIDENAME", cursor);
		// A "ghost_city" source takes its own ZTIDES_ZNAME or an empty string; any other source
		// uses ZDS_ZNAME, falling back to the guide name.
		this.name = "ghost_city".equalsIgnoreCase(source) ? AppUtils.nonNullOr(g_2.X("ZTIDES_ZNAME", cursor), "") : AppUtils.nonNullOr(g_2.L(
				"ZDS_ZNAME", cursor), guideName);
		this.kind = g_2.H("ZDS_ZDOWNLOADPROGRESS", cursor);

		// && binds tighter than ||, so the block counts as downloaded when the options are
		// expanded or TripHelper finds the trip available.
		boolean isDownloaded = tripOptions!=null && tripOptions.isExpanded || TripHelper.isTripAvailable(context, source, false);
		this.sequence = isDownloaded ? 10 : 1;
		// A "ghost_city" source reuses sequence, giving 10 when downloaded and 1 otherwise; other
		// sources take ZTIDES_ZDOWNLOADSTATUS.
		this.duration = "ghost_city".equalsIgnoreCase(source) ? sequence : g_2.H("ZTIDES_ZDOWNLOADSTATUS", cursor);

		this.source = source;

		String sData = g_2.L("ZTIDES_ZDATA", cursor);
		// Main-trip blocks never report data, whatever ZTIDES_ZDATA holds.
		this.hasData = !isMainTrip && !AppUtils.isBlank(sData);
		this.isFree = Voyage.isBasicTripType(travelType);
		this.isPremium = Voyage.isOrganizedTrip(travelType);
		// currencyId falls back to -1 and the name and symbol to null when no currency is given.
		this.currencyId = -1;
		if(currency!=null)
		{
			this.currencyId = currency.id;
			this.currencyName = currency.name;
			this.currencySymbol = currency.symbol;
		}

		this.picture = createPicture(context, g_2.L("ZTIDES_ZPICTUREURI", cursor));
		// Unlike name, displayName asks TripUtils for the destination name when this is the main
		// trip.
		this.displayName = loadName(cursor);
		final int iStyle = isPremium ? R.style.Title1 : R.style.Title0;
		this.typeface = FontCache.loadFontFromAttr(iStyle, context);
		this.label3 = "" + formatDateRange(context);
		this.hasVisit = g_2.H("ZHASVISIT", cursor) > 0;

		// Marks the day as visited when any of its days is in the visited list.
		if(!hasVisit && !isPremium && !AppUtils.isNullOrEmpty(visitedDays))
		{
			// Worked case: first day 3 with dates two days apart gives dayCount 3, so days 3, 4
			// and 5 are looked up; a RunStatus that stops running ends the loop early and leaves
			// hasVisit false.
			final int firstDay = g_2.H("ZTIDES_ZDAYNUMBER", cursor);
			final Duration duration = TimeUtils.durationOf(DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZSTARTDATE", cursor)),
					DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZENDDATE", cursor)));
			final int dayCount = (int) duration.toDays() + 1;

			for(int i=0; i< dayCount && status.isRunning(); i++)
			{
				if(visitedDays.contains(firstDay + i))
				{
					this.hasVisit = true;
					break;
				}
			}
		}

		// Grouped as (a ZDS_ZMAINTRIP value of 0 or less and dates present) or (synced, unlocked
		// options) or visited.
		this.isHighlighted = g_2.H("ZDS_ZMAINTRIP", cursor) <= 0 && hasDates() ||
		tripOptions!=null && tripOptions.isSynced && !TripRole.isLocked(tripOptions.currency) || hasVisit;

		final OffsetDateTime sd = this.startTime;
		final OffsetDateTime ed = this.endTime;
		// Day numbers below 1 are raised to 1, e.g. 0 becomes 1.
		final int defaultDay = Math.max(1, dayNumber);

		// calculateDayIndex runs only when both dates exist and are at least one day apart;
		// otherwise the floored day number is used.
		this.dayIndex = sd!=null && ed!=null && TimeUtils.daysBetweenOffset(sd, ed) >= 1L ? calculateDayIndex(sd, ed, defaultDay) : defaultDay;
	}


	/**
	 * Moves both dates to today's offset keeping their local clock time, then asks
	 * TimeUtils.countDaysInRange where today falls. A result above 1 counts on from the block's
	 * first day, so dayNumber 4 with a count of 3 gives 6. A count of 0 or 1 keeps the default, so
	 * the first day and days outside the range give the same index.
	 */
	private int calculateDayIndex(OffsetDateTime sd, OffsetDateTime ed, int defaultDayIndex)
	{
		final OffsetDateTime today = OffsetDateTime.now();
		final ZoneOffset zo = today.getOffset();
		final OffsetDateTime ssd = sd.atZoneSimilarLocal(zo).toOffsetDateTime();
		final OffsetDateTime sed = ed.atZoneSimilarLocal(zo).toOffsetDateTime();
		final int dayIndex = TimeUtils.countDaysInRange(today, ssd, sed);

		return dayIndex > 1 ? dayNumber + dayIndex - 1 : defaultDayIndex;
	}


	/**
	 * Main-trip blocks take their name from TripUtils.getDestinationName with the guide name;
	 * others follow the same ghost_city rule as the name field.
	 */
	public final String loadName(Cursor cursor)
	{
		return isMainTrip ? TripUtils.getDestinationName(null, this.guideName, cursor) : "ghost_city".equalsIgnoreCase(source) ? AppUtils.nonNullOr(g_2.X("ZTIDES_ZNAME", cursor), "") : AppUtils.nonNullOr(
				g_2.L("ZDS_ZNAME", cursor), guideName);
	}


	/**
	 * Lightweight form with no trip options: never locked, with no times of day, no map, no data,
	 * no currency and no typeface, not visited and not highlighted, and with fixed duration, kind
	 * and sequence values.
	 */
	public TripDay(Cursor cursor, Context context)
	{
		super(g_2.H("_id", cursor), g_2.H("ZTIDES_ZID", cursor), g_2.H("ZTIDES_ZDAYDESTINATION", cursor), g_2.H("ZTIDES_ZDAYNUMBER", cursor), false,
				DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZSTARTDATE", cursor)), DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZENDDATE", cursor)), false, cursor);

		this.startTimeOfDay = this.endTimeOfDay = null;
		this.hasMap = false;
		this.guideId = g_2.H("ZTIDES_ZGUIDEID", cursor);
		this.source = g_2.L("ZTIDES_ZGUIDESKU", cursor);
		this.guideName = g_2.L("ZTIDES_ZGUIDENAME", cursor);

		this.name = "ghost_city".equalsIgnoreCase(source) ? AppUtils.nonNullOr(g_2.X("ZTIDES_ZNAME", cursor), "") : AppUtils.nonNullOr(g_2.L(
				"ZDS_ZNAME", cursor), guideName);
		this.duration = 10;
		this.kind = 100;
		this.sequence = 10;
		this.hasData = false;

		this.isFree = Voyage.isBasicTripType(travelType);
		this.isPremium = Voyage.isOrganizedTrip(travelType);

		this.currencyId = -1;
		this.picture = createPicture(context, g_2.L("ZTIDES_ZPICTUREURI", cursor));
		this.displayName = loadName(cursor);
		this.typeface = null;
		this.label3 = "" + formatDateRange(context);
		this.hasVisit = false;

		this.isHighlighted = false;

		// Unlike the full constructor, the raw day number is used with no floor at 1.
		this.dayIndex = g_2.H("ZTIDES_ZDAYNUMBER", cursor);
	}



	/**
	 * Returns null unless picUrl is a valid http URL; otherwise the picture is named after the
	 * URL's file name in the guide graphics directory.
	 */
	public static Place2 createPicture(Context context, String picUrl)
	{
		return AppUtils.isValidHttpUrl(picUrl) ? new Place2(AppUtils.getFileNameFromUrl(picUrl), picUrl, GuidePaths.getInstance(context).getGraphicsDir()) : null;
	}


	@Override
	public boolean equals(Object other)
	{
		// Needs the exact class and matching superclass fields before comparing the fields below.
		if(other==null || other.getClass()!=TripDay.class || !super.equals(other))
			return false;

		TripDay o = (TripDay) other;

		// name and guideId are not compared.
		return hasMap==o.hasMap && hasData==o.hasData && isFree==o.isFree && isPremium==o.isPremium && isHighlighted==o.isHighlighted && currencyId==o.currencyId && hasVisit==o.hasVisit && dayIndex==o.dayIndex && Objects.equals(
				picture, o.picture) && Objects.equals(guideName, o.guideName) && Objects.equals(label3, o.label3) && Objects.equals(displayName, o.displayName) && Objects.equals(typeface, o.typeface) && Objects.equals(currencyName,
				o.currencyName) && Objects.equals(startTimeOfDay, o.startTimeOfDay) && Objects.equals(endTimeOfDay, o.endTimeOfDay) && Objects.equals(currencySymbol, o.currencySymbol);
	}


	@Override
	public int hashCode()
	{
		// The null and Boolean.FALSE entries are constants, so they add the same amount to every
		// hash and do not tell days apart.
		return Objects.hash(super.hashCode(), picture, guideName, hasMap, null, hasData, label3, isFree, displayName, typeface, isPremium, isHighlighted, Boolean.FALSE, currencyId, currencyName, currencySymbol, hasVisit,
				dayIndex, startTimeOfDay, endTimeOfDay);
	}
}
