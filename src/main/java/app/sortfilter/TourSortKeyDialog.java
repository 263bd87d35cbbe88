/*
 * Sort-key dialog for one subject type, set to "tour" by newInstance. It replaces the base query
 * with a join across subjects, the selected guide and the sort-key configuration, so getDataList
 * in the base class builds the list from these rows. The base date arguments are not supplied
 * here, so the base onCreate falls back to its defaults.
 */
package app.sortfilter;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.database.DatabaseAccessor;
import app.prefs.UserPrefs;
import format.SqlFormatter;
import app.support.TripHelper;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

public class TourSortKeyDialog extends SortKeyDialog {

  public String subjectType;

  public static void newInstance(final FragmentManager fragmentManager) {
    final TourSortKeyDialog dialog = new TourSortKeyDialog();
    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
    final Bundle bundle = new Bundle();
    bundle.putString("subject_type", "tour");
    dialog.setArguments(bundle);
    dialog.show(fragmentManager, TourSortKeyDialog.class.toString());
  }

  @Override
  public final Cursor queryCursor() {
    // The subject type is bound as the single ? parameter instead of being spliced into the SQL
    // text.
    final String[] args = {subjectType};
    final DatabaseAccessor database = getDatabase();
    final StringBuilder sql = new StringBuilder(" SELECT zsortkey.zidmtrip, ");
    // The CASE join uses the selected guide's sort-key configuration when the subject's own is
    // below 1 or empty, and the subject's configuration otherwise.
    SqlFormatter.localizedOrDefaultProp("SORTKEYTRANSLATION.zname",
            "zsortkey.zname",
            "ZCATEGORY_ZNAME,zsortkey.zsortkey ,ZSORTKEYCONFITEM.ZASCEND as ZSORTKEYCONFITEM_ZASCEND "
            + " FROM zsubject  left join zguide ON zguide.zisselected=1 "
            + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
            + " LEFT JOIN ZSORTKEYCONFITEM on CASE WHEN ZSUBJECT.ZSORTKEYCONF <1"
            + " OR ifnull( ZSUBJECT.ZSORTKEYCONF , '') = ''"
            + " THEN ZSORTKEYCONFITEM.ZSORTKEYCONF=zguide.ZSORTKEYCONF"
            + " ELSE ZSUBJECT.ZSORTKEYCONF=ZSORTKEYCONFITEM.ZSORTKEYCONF END "
            + " LEFT JOIN zsortkey ON zsortkey.zidmtrip=ZSORTKEYCONFITEM.zsortkey ",
            sql);
    final Cursor cursor = database.rawQuery2(sql
            .append(DatabaseAccessor.joinSortKeyTranslation(
                    UserPrefs.getLanguageCode(database.context)))
            .append(" WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf AND zsubject.zisactive=1 "
                    + " AND ZSUBJECT.ztype= ? order by ZCATEGORY_ZNAME")
            .toString(), args);
    // Same contract as the base query: an empty cursor is closed and null returned. Exceptions are
    // not caught here, but getDataList catches them.
    if (cursor != null && cursor.getCount() > 0) {
      return cursor;
    }
    AppUtils.closeQuietly(cursor);
    return null;
  }

  @Override
  public final void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read after super.onCreate and before any list query uses it.
    subjectType = TripHelper.getStringOrDefault("subject_type", "", getArguments());
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    subjectType = null;
  }

}
