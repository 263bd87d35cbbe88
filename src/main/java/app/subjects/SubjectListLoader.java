/*
 * Builds the subject rows for the list in the background from the database's screen items of
 * section 1, and marks the one the user last picked. computeInBackground reads the saved subject
 * id from the user prefs once, then walks the cursor. For each row it skips free_text subjects and
 * fills in a default colour and symbol when those are blank. It returns the resulting list of
 * SubjectItem, which is empty when the cursor is null or has no rows.
 */
package app.subjects;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.poi2.GuideSubjectItem;
import app.prefs.UserPrefs;
import app.task2.ContextTaskViewModel;
import app.util3.StringUtils;
import app.util3.TimeConstants;

import v1.ColorUtils;

public class SubjectListLoader extends ContextTaskViewModel
{

    public SubjectListLoader( Application application )
    {
        super(application);
    }

    @Override
    public final Object computeInBackground( final Context pContext, Object input )
    {
        List<SubjectItem> items = new ArrayList<>();
        // Try-with-resources closes the cursor even if reading a column throws; a null cursor
        // skips the loop and yields an empty list.
        try (final Cursor cursor = GuideSubjectItem.queryScreenItemsBySection(1, TripDatabase.getInstance(pContext)))
        {
            // -1 is the default when no subject id has been saved under this key, and it switches
            // on the first-row rule below.
            final int persistedSubject = UserPrefs.getInstance(pContext).getInt(-1, "com.velbevik.pref.key.ar.subject");
            while (cursor != null && cursor.moveToNext())
            {
                final int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                final String subjectName = g_2.L("ZSUBJECT_ZTYPE", cursor);
                if ("free_text".equalsIgnoreCase(subjectName))
                {
                    continue;
                }
                String colorName = g_2.L("ZA_MAINCOLOR", cursor);
                String subjectSymbol = g_2.L("ZSYMBOL", cursor);
                int color;
                if (StringUtils.isBlank(colorName))
                {
                    color = ColorUtils.getColor(pContext, R.color.ultraLightGreyColor);
                }
                else
                {
                    color = StringUtils.parseColorOr(0, colorName);
                }

                if (StringUtils.isBlank(subjectSymbol))
                {
                    subjectSymbol = TimeConstants.SEPARATOR;
                }
                // Without a saved subject the first row is selected
                boolean selected;
                if (persistedSubject == -1)
                {
                    // Free_text rows are skipped before this point, so the first added row is
                    // selected, not necessarily the first cursor row.
                    selected = items.isEmpty();
                }
                else
                {
                    // If the saved id matches no row, nothing is selected; rows sharing the saved
                    // id would all be selected.
                    selected = (persistedSubject == subjectId);

                }
                items.add(new SubjectItem(subjectName, subjectId, subjectSymbol, selected, color));
            }
        }
        return items;
    }
}
