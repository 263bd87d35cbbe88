/*
 * Reads the downloadable-guides cursor from the trip database and turns each row into a GuideSku,
 * collecting them into a list. The loop also stops once isRunning() turns false, returning
 * whatever was read so far.
 */
package app.guides4;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.bumptech.glide.g_2;

import app.database.TripDatabase;
import app.task2.ContextTaskViewModel;
import app.trip.util.TripUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideSkuLoader extends ContextTaskViewModel
{
    public GuideSkuLoader(Application application)
    {
        super(application);
    }

    @Override
    public final List<GuideSku> computeInBackground(Context context, Object item)
    {
        TripDatabase database = TripDatabase.getInstance(context);
        List<GuideSku> guide_items = new ArrayList<>();

        try
        {
            Cursor cursor = TripUtils.getDownloadableGuidesCursor(database);
            try
            {
                while(cursor != null && cursor.moveToNext() && isRunning())
                    guide_items.add(new GuideSku(cursor.getPosition() + 1, g_2.L("ZGUIDE_zsku", cursor), g_2.L("ZGUIDE_ZNAME", cursor)));
            }
            catch(Throwable t)
            {
                // Closes the cursor before rethrowing, and attaches any close failure as
                // suppressed so the first error is kept.
                try
                {
                    cursor.close();
                }
                catch(Throwable t2)
                {
                    t.addSuppressed(t2);
                }
                throw t;
            }
            if(cursor != null)
                cursor.close();
        }
        catch(Exception ex)
        {

        }
        // After any exception, the rows collected before it are still returned rather than an
        // error.
        return guide_items;
    }
}
