/*
 * Shows a dialog listing the tags for one subject, read straight from the trip database.
 * showSubjectDialog packs the inputs into the fragment's arguments, and onCreate copies the
 * pass-tour flag and the skip-the-line place id into fields. getDataList then calls queryTags,
 * which picks one of three queries from those fields, and turns each row into a PlaceholderItem.
 */
package app.ui3;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.f_2;
import com.globus.avalon.guides.R;

import java.util.ArrayList;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;

import ui.listadapter.Consumer2;

import app.category.CategoryListFragment;
import app.category.CategoryItemSource;
import app.category.CategoryLoadListener;

import app.placeholder.PlaceholderItem;

import app.prefs.UserPrefs;

import journal6.ActionClickListener;

public class SubjectDialog extends CategoryListFragment {

    /**
     * Any value above zero selects the skip-the-line query; it stays 0 when no argument is set.
     */
    public int skipLinePoiId;
    public boolean passTour;

    /**
     * Inputs travel in the arguments bundle rather than in fields, so they are restored if the
     * system recreates the fragment.
     */
    public static void showSubjectDialog(
            int subjectId,
            boolean isPassTour,
            int poiForSkipTheLineId,
            FragmentManager fm) {
        SubjectDialog dialog = new SubjectDialog();
        dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle bundle = new Bundle();
        bundle.putInt("KY_CURRENT_SUBJECT", subjectId);
        bundle.putBoolean("is_pass_tour", isPassTour);
        bundle.putInt("poi_for_skip_the_line", poiForSkipTheLineId);
        dialog.setArguments(bundle);
        // The tag is the class's toString, e.g. "class app.ui3.SubjectDialog".
        dialog.show(fm, SubjectDialog.class.toString());
    }

    @Override
    public final ArrayList getDataList() {
        ArrayList<PlaceholderItem> tagDataList = new ArrayList<PlaceholderItem>();
        Context ctx = getContext();
        // try-with-resources closes the cursor on both normal return and exception; a null cursor
        // yields an empty list.
        try (Cursor c = queryTags(TripDatabase.getInstance(ctx))) {
            if(c != null) {
                while (c.moveToNext()) {
                    // Column 1 is the tag id, column 0 the display name and column 2 the selected
                    // flag; only a stored 1 counts as selected.
                    PlaceholderItem tag = new PlaceholderItem(
                            c.getInt(1),
                            c.getString(0),
                            c.getInt(2) == 1);

                    // ArrayList.contains relies on PlaceholderItem's equals and scans the whole
                    // list, so each row costs time linear in the items already kept.
                    if (!tagDataList.contains(tag)) {
                        tagDataList.add(tag);
                    }
                }
            }
        } catch (Exception e) {
            // a failed query leaves the items read so far
        }
        return tagDataList;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // Arguments are null if the fragment was built without showSubjectDialog; both fields then
        // stay false and 0, which sends queryTags to the per-subject query.
        Bundle inArgs = getArguments();
        if(inArgs != null){
            passTour = inArgs.getBoolean("is_pass_tour");
            skipLinePoiId = inArgs.getInt("poi_for_skip_the_line");
        }
    }

    /**
     * The skip-the-line check comes first, so a positive skipLinePoiId wins even when passTour is
     * true. getDataList closes the returned cursor.
     */
    public final Cursor queryTags(TripDatabase store) {
        if(skipLinePoiId > 0){
            // The language code picks the translation join; the coalesce falls back to the
            // untranslated tag name when no translation matches.
            String language = UserPrefs.getLanguageCode(store.context);
            // Returns one row per tag, limited to tag 202, for active, visible places of selected
            // guides that relate to the skip-the-line place, sorted by name ignoring case.
            return store.rawQuery2("" +
                    " SELECT " +
                    PoiSqlQueries.coalesceExpression("TAGTRANSLATION.zname", "TAGTO.zname") +
                    " AS ZCATEGORYTRANSLATION_zname " +
                    ", TAGTO.zidmtrip " +
                    ", TAGTO.ZISSELECTED" +
                    " FROM zsubject " +
                    " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                    " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " + DatabaseAccessor.joinGuideCity() +
                    " left join zpoi on zpoi.zcity=city.zidmtrip " +
                    " LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip" +
                    " LEFT JOIN zmodeltag MODELTAGTO" +
                    " ON MODELTAGTO.zmodelid = zpoi.zidmtrip " +
                    " AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare " +
                    " AND MODELTAGTO.zmodeltype ='poi' " +
                    " LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag "+
                    " LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip " +
                    DatabaseAccessor.joinTagTranslation(language) +
                    " WHERE " +
                    " zguide.zisselected=1 " +
                    " AND ZTAGCONFITEM.ztag >0 " +
                    " AND zsubject.zisactive = 1 " +
                    " AND TAGTO.zidmtrip>0 " +
                    " AND zpoi.zsubject=zsubject.zidmtrip " +
                    " AND ZPOI.ZISACTIVE=1 " +
                    " AND zpoi.ZHIDDEN  = 0 " +
                    " AND ZPOIRELATION.ztopoi =" +skipLinePoiId+
                    " AND MODELTAGTO.ztag =202" +
                    " GROUP BY MODELTAGTO.ztag  order by ZCATEGORYTRANSLATION_zname COLLATE NOCASE asc", null);
        }else if(passTour){
            return f_2.q(subjectId, store);
        }else {
            // Here the place filters sit in the zpoi join condition, so places failing them stay
            // unjoined rather than removing rows; only the guide selection and the subject id
            // filter in WHERE.
            int subject = subjectId;
            String language = UserPrefs.getLanguageCode(store.context);
            return store.rawQuery2("" +
                    " SELECT " +
                    PoiSqlQueries.coalesceExpression("TAGTRANSLATION.zname", "TAGTO.zname") +
                    " AS ZCATEGORYTRANSLATION_zname " +
                    ", TAGTO.zidmtrip " +
                    ", TAGTO.ZISSELECTED" +
                    " FROM ZSUBJECT"+
                    " LEFT JOIN ZSUBJECTCONFITEM ON zsubject.zidmtrip = ZSUBJECTCONFITEM.zsubject "+
                    " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " + DatabaseAccessor.joinGuideCity() +
                    " left join zpoi on zpoi.zcity=city.zidmtrip "+
                    " AND zpoi.zsubject= zsubject.zidmtrip" +
                    " AND ZPOI.ZISACTIVE=1 " +
                    " AND zpoi.ZHIDDEN  = 0 "+
                    " LEFT JOIN zmodeltag MODELTAGTO" +
                    " ON MODELTAGTO.zmodelid = zpoi.zidmtrip " +
                    " AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare " +
                    " AND MODELTAGTO.zmodeltype ='poi' " +
                    " LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag "+
                    " LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip " +
                    DatabaseAccessor.joinTagTranslation(language) +
                    " WHERE zguide.zisselected=1 and " +
                    " zsubject.zidmtrip=" + subject +
                    " GROUP BY  MODELTAGTO.ztag " +
                    " order by " + PoiSqlQueries.coalesceExpression("TAGTRANSLATION.ZNAME_NFD", "TAGTO.ZNAME") + " COLLATE NOCASE asc" +
                    "", null );
        }
    }

    @Override
    public final CategoryItemSource createItemSource() {
        // Each call builds a new listener; createEventSource does not share this instance.
        return new CategoryLoadListener(this, 1);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // findViewById returns null if the layout lacks displayAllBtn, and this call would then
        // throw.
        view.findViewById(R.id.displayAllBtn).setOnClickListener(new ActionClickListener(this, 10));
    }

    @Override
    public final Consumer2 createEventSource() {
        return new CategoryLoadListener(this, 1);
    }
}
