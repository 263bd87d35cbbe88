/*
 * Builds the list of options shown by AddItemDialog. The trip state read from the database decides
 * which optional sections appear: email forwarding, calendar import, and the extra restaurant,
 * meeting and activity entries. The manual-adding header with accommodation, flight, car rental
 * and train is added in every case.
 */
package app.trip.items;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import app.database.TripDatabase;
import app.guide.TaltaNixState;
import app.poi2.TravelGroup;
import app.task2.ContextTaskViewModel;
import app.trip.model2.GroupInfo;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;

import com.globus.avalon.guides.R;

import java.time.LocalDateTime;
import java.util.ArrayList;

public class AddItemListLoader extends ContextTaskViewModel {

    public AddItemListLoader(Application application) {
        super(application);
    }

    @Override
    public final Object computeInBackground(Context context, Object object) {
        ArrayList<AddItemOption> results = new ArrayList<>();
        TripDatabase     tripDb      = TripDatabase.getInstance(context);
        TaltaNixState    stateInfo4  = null;
        // Only the first row is read. A null or empty cursor, or any Throwable while querying or
        // reading, leaves the state null, and then only the manual-adding section is produced.
        try (Cursor cursor = VoyageDao.queryTripDates(tripDb)) {
            if (cursor != null && cursor.moveToFirst()) {
                stateInfo4 = VoyageDao.readTripDates(cursor);
            }
        }
        catch (Throwable ignored) {
            stateInfo4 = null;
        }
        // Ids are assigned in insertion order from 1, so they depend on which sections are
        // present. With no email or calendar section, the manual header gets 1 and Train gets 5.
        // With every section, Train gets 9 and Activity gets 12.
        int baseId = 1;
        if (stateInfo4 != null && stateInfo4.isReadOnly) {
            GroupInfo grouping  = TravelGroup.loadCurrentGroup(tripDb);
            // A missing group yields an empty forwarding address, which counts as blank and
            // suppresses the email section.
            String   forwardEmail = ((grouping != null) ? grouping.forwardEmail : "");
            String   userEmail = UserSessionManager.getInstance(context).loadUserFromPrefs(context).prefix;
            if (!AppUtils.isBlank(forwardEmail) && !AppUtils.isBlank(userEmail)) {
                results.add(new AddItemOption(baseId++, context.getString(R.string.Email_forwarding),
                        "header_email_forwarding"));
                AddItemOption forwardItem = new AddItemOption(baseId++, context.getString(R.string.Accommodation), "forward_email");
                // The group's forwarding address goes into senderEmail and the user's stored
                // prefix into forwardEmail; AddItemDialog.accept checks senderEmail.
                forwardItem.senderEmail = forwardEmail;
                forwardItem.forwardEmail = userEmail;
                results.add(forwardItem);
            }
        }

        if (stateInfo4 != null && stateInfo4.isSynced) {
            LocalDateTime startTime = null;
            LocalDateTime endTime = null;
            // Without stored dates both times stay null; otherwise the end is dates[1] passed
            // through endOfDayUtc.
            if (stateInfo4.dates != null) {
                startTime = stateInfo4.dates[0];
                endTime = app.dispatch3.AppUtils.endOfDayUtc(stateInfo4.dates[1]);
            }

            results.add(new AddItemOption(baseId++, context.getString(R.string.Calendar_import), "header_calendar_import"));
            AddItemOption calendarItem = new AddItemOption(baseId++, context.getString(R.string.Add_from_calendar), "add_from_calendar");
            // Overrides the searchKey that the constructor derived from the type key.
            calendarItem.searchKey = "'";
            calendarItem.startTime = startTime;
            calendarItem.endTime = endTime;
            results.add(calendarItem);
        }

        results.add(new AddItemOption(baseId++, context.getString(R.string.Manual_adding), "header_manual_adding"));
        results.add(new AddItemOption(baseId++, context.getString(R.string.Accommodation), "accommodation"));
        results.add(new AddItemOption(baseId++, context.getString(R.string.Flight), "Plane"));
        results.add(new AddItemOption(baseId++, context.getString(R.string.Car_rental), "Car"));
        results.add(new AddItemOption(baseId++, context.getString(R.string.Train), "Train"));
        if (stateInfo4 != null && stateInfo4.isDraft) {
            results.add(new AddItemOption(baseId++, context.getString(R.string.Restaurant), "restaurant"));
            results.add(new AddItemOption(baseId++, context.getString(R.string.Meeting), "meeting"));
            results.add(new AddItemOption(baseId++, context.getString(R.string.Activity), "activity"));
        }
        return results;
    }

}
