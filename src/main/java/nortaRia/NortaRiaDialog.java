/*
 * Lists guide subjects read from the database and reports the chosen one. showDialog creates it
 * with its arguments, getDataList builds the rows from a cursor, createViewHolder inflates each
 * row, and selectSubject forwards a position to the nearest SubjectSelectListener before
 * dismissing.
 */
package nortaRia;

import android.database.Cursor;
import android.graphics.Color;
import android.view.ViewGroup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.UpgradePopupFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ItemViewHolder;
import app.dialog.FragmentEventHandler;
import app.poi2.GuideSubjectItem;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.util3.TimeConstants;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import app.list2.ItemListController;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;

import ui.viewholder.BaseViewHolder;

public class NortaRiaDialog extends ItemListController<Void, GuideSubjectItem,
        BaseViewHolder, Consumer2, RecyclerView> {


    public static void showDialog(int currentCategory, FragmentManager fragmentManager) {
        NortaRiaDialog dialog = new NortaRiaDialog();
        // Style 0 is DialogFragment.STYLE_NORMAL, combined here with the translucent theme.
        dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle extra = new Bundle();
        extra.putInt("KY_CURRENT_SUBJECT", currentCategory);
        extra.putString("KY_DATA", "");
        dialog.setArguments(extra);
        // The tag is Class.toString(), which is "class " followed by the full class name.
        dialog.show(fragmentManager, NortaRiaDialog.class.toString());
    }

    public static void showDialogIfActive(int currentCategory, FragmentManager fragmentManager, FragmentActivity activity) {
        // Nothing is shown when the activity is unavailable; otherwise an open upgrade popup is
        // dismissed before this dialog is shown.
        if (TripHelper.isFragmentActivityUnavailable(activity))
            return;
        UpgradePopupFragment.dismissIfShowing(activity);
        showDialog(currentCategory, fragmentManager);
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 listener) {
        return new ItemViewHolder(
                TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_navigation_subject), listener);
    }

    public void selectSubject(int position){
        // Listener lookup order is the host activity, then the parent fragment, then the parent's
        // parent; only the first match is called, and if none matches the choice is dropped.
        if (this.getActivity()instanceof SubjectSelectListener){
            SubjectSelectListener callback = (SubjectSelectListener) this.getActivity();
            callback.onItemSelected(position);
        }
        else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                if (parentFragment instanceof SubjectSelectListener) {
                    SubjectSelectListener callback = (SubjectSelectListener) parentFragment;
                    callback.onItemSelected(position);
                } else if (parentFragment.getParentFragment() instanceof SubjectSelectListener){
                    SubjectSelectListener callback = (SubjectSelectListener)parentFragment.getParentFragment();
                    callback.onItemSelected(position);
                }
            }
        }
        // Dismisses whether or not a listener was found.
        this.dismiss();
    }
    @Override
    public final Consumer2 createEventSource() {
        return new FragmentEventHandler(this, 4);
    }

    @Override
    public List getDataList() {
        ArrayList list = new ArrayList<>();
        try {
            // Reads section 3 of the screen items; a null cursor yields an empty list.
            Cursor query = GuideSubjectItem.queryScreenItemsBySection(3, getDatabase());
            try {
                while (query != null) {
                    if (!query.moveToNext()) {
                        break;
                    }
                    try {
                        int intByColumn = g_2.H("ZSUBJECT_ZIDMTRIP", query);
                        // Rows whose subject id is 900000 or more are left out.
                        if (intByColumn < 900000) {
                            GuideSubjectItem guideSubjectItem = new GuideSubjectItem();
                            // A null symbol falls back to TimeConstants.SEPARATOR.
                            guideSubjectItem.symbol = AppUtils.nonNullOr(g_2.L("ZSYMBOL", query), TimeConstants.SEPARATOR);
                            guideSubjectItem.name = g_2.L("ZSUBJECT_TRANSLATION", query);
                            guideSubjectItem.subjectId = intByColumn;
                            // Color.parseColor throws on a missing or malformed colour string; the
                            // catch below then skips just that row and keeps reading.
                            guideSubjectItem.rank = Color.parseColor(g_2.L("ZA_MAINCOLOR", query));
                            guideSubjectItem.color = -1;
                            list.add(guideSubjectItem);
                        }
                    } catch (Exception unused) {
                    }
                }
                if (query != null) {
                    query.close();
                    return list;
                }
                return list;
            } catch (Throwable th) {
                try {
                    query.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Exception unused2) {
            // Any other failure returns the rows gathered so far, possibly none.
            return list;
        }

    }
}
