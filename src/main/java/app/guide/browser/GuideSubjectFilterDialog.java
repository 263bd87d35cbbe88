/*
 * Builds a dialog listing subjects from section 2 of the screen-item query, leaving out several
 * subject types. showDialog creates the instance with a translucent alert style and an empty
 * argument bundle, then shows it with the class string as tag. getDataList turns each remaining
 * cursor row into a GuideSubjectItem. It skips rows with a subject id of 900000 or more, rows
 * whose type matches one of seven excluded values, and rows that throw.
 */
package app.guide.browser;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.poi2.GuideSubjectItem;
import app.util3.AppUtils;
import app.util3.TimeConstants;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import nortaRia.NortaRiaDialog;

public class GuideSubjectFilterDialog
extends NortaRiaDialog {

    public static void showDialog(FragmentManager mgr){
        GuideSubjectFilterDialog dlg = new GuideSubjectFilterDialog();
        dlg.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        // An empty Bundle is still attached, so getArguments() returns that bundle rather than
        // null for this dialog.
        dlg.setArguments(args);
        // The tag is Class.toString(), for example "class
        // app.guide.browser.GuideSubjectFilterDialog", not the simple name.
        dlg.show(mgr, GuideSubjectFilterDialog.class.toString());
    }

    @Override
    public final List getDataList() {
        List<GuideSubjectItem> data = new ArrayList<>();
        try (Cursor cursor = GuideSubjectItem.queryScreenItemsBySection(2, getDatabase())) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // a row that cannot be read is skipped
                    try {
                        int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                        String type = g_2.L("ZSUBJECT_ZTYPE", cursor);
                        // The type check ignores case, so "Tour" or "TOUR" are excluded as well as
                        // "tour"; a null type matches none of them and the row is kept.
                        if (subjectId >= 900000
                                || "coupon".equalsIgnoreCase(type)
                                || "tour".equalsIgnoreCase(type)
                                || "activity".equalsIgnoreCase(type)
                                || "event".equalsIgnoreCase(type)
                                || "practical_info".equalsIgnoreCase(type)
                                || "picture".equalsIgnoreCase(type)
                                || "advertising".equalsIgnoreCase(type)
                        ) {
                            continue;
                        }
                        String symbol = g_2.L("ZSYMBOL", cursor);
                        GuideSubjectItem subject = new GuideSubjectItem();
                        subject.symbol = AppUtils.nonNullOr(symbol, TimeConstants.SEPARATOR);
                        subject.name = g_2.L("ZSUBJECT_TRANSLATION", cursor);
                        subject.subjectId = subjectId;
                        // Color.parseColor throws for a colour string it cannot parse, and the
                        // catch then drops just this row.
                        subject.rank = Color.parseColor(g_2.L("ZA_MAINCOLOR", cursor));
                        subject.color = -1;
                        data.add(subject);
                    } catch (Exception ignored) {

                    }
                }
            }
        } catch (Exception ignored) {

        }

        return data;
    }
}
