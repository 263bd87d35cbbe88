/*
 * Live data holder that StayLoadTask fills with a StayResult; its static defaultStayTimes derives
 * stay times from the main trip dates alone.
 */
package app.stay;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import app.database.TripDatabase;

import app.voyage.VoyageDao;

import app.dispatch3.AppUtils;

import v3.TripUtils;

import data.live.GatedLiveData;

public final class DefaultStayViewModel extends GatedLiveData
{
    public final Context appContext;

    public DefaultStayViewModel(@NonNull Application application)
    {
        appContext = application;
    }

    public static StayResult defaultStayTimes(TripDatabase db)
    {
        StayResult result = new StayResult();
        LocalDateTime[] termDateTimes = VoyageDao.loadMainTripDatesOrNull(db);
        if (termDateTimes == null)
        {
            // Without trip dates the result has every time unset.
            return result;
        }
        // Read before clampToNow receives the array, so updatedTime uses the end as loaded,
        // whatever clampToNow does.
        LocalDateTime endTime = termDateTimes[1];
        TripUtils.clampToNow(termDateTimes);
        // Example: a five-day range is cut to its first day; a range shorter than a day keeps its
        // end.
        if (AppUtils.isBetweenLocal(termDateTimes[0].plusDays(1L), termDateTimes[0], termDateTimes[1]))
        {
            termDateTimes[1] = termDateTimes[0].plusDays(1L);
        }
        result.startTime = AppUtils.toOffsetDateTime2(termDateTimes[0], null);
        result.endTime = AppUtils.toOffsetDateTime2(termDateTimes[1], null);
        // createdTime is the later of now and the start while now lies in the range, otherwise the
        // start.
        if (AppUtils.isBetweenLocal(AppUtils.nowLocalUtc(), termDateTimes[0], termDateTimes[1]))
        {
            result.createdTime = AppUtils.maxOffset(Instant.now().atOffset(ZoneOffset.UTC), result.startTime);
        }
        else
        {
            result.createdTime = result.startTime;
        }
        result.updatedTime = AppUtils.toOffsetDateTime2(endTime, null);
        return result;
    }
}
