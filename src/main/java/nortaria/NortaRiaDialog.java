/*
 * List dialog of the categories under one subject, built on BaseTripDelegate. showDialog stores
 * the subject id in the arguments, onCreate reads it back into currentSubject, and getDataList
 * queries that subject's categories, turning each cursor row into a SubjectItem. Rows are shown
 * with SubjectViewHolder. Picking one reports the category id, the subject id and whether the
 * subject is 900000 to the first SubjectSelectionListener found, parent fragment before activity,
 * and then closes the dialog.
 */
package nortaria;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseTripDelegate;
import app.dialog.UpgradePopupFragment;

import app.guide.subject.SubjectItem;
import app.guide.subject.SubjectViewHolder;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import app.support.TripHelper;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.poi2.CategoryQuery;

public class NortaRiaDialog extends BaseTripDelegate<Void, SubjectItem> {
    /**
     * Argument key written by showDialog and read back in onCreate.
     */
    private static final String KY_CURRENT_SUBJECT = "KY_CURRENT_SUBJECT";
    public int currentSubject;

    public static void showDialog(int currentCategory, FragmentManager fragmentManager) {
        NortaRiaDialog dialog = new NortaRiaDialog();
        dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle extra = new Bundle();
        extra.putInt(KY_CURRENT_SUBJECT, currentCategory);
        extra.putString("KY_DATA", "");
        dialog.setArguments(extra);
        // The class's toString value serves as the fragment tag.
        dialog.show(fragmentManager, NortaRiaDialog.class.toString());
    }

    /**
     * Does nothing when TripHelper reports the activity unavailable; otherwise it closes any
     * showing UpgradePopupFragment before showing this dialog.
     */
    public static void showDialogIfActive(int currentCategory, FragmentManager fragmentManager, FragmentActivity activity) {
        if (TripHelper.isFragmentActivityUnavailable(activity))
            return;
        UpgradePopupFragment.dismissIfShowing(activity);
        showDialog(currentCategory, fragmentManager);
    }

    @NonNull
    @Override
    public final BaseViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType, Consumer2 actionListener) {
        // Each row uses the navigation item layout without an icon; 11 is passed to
        // SubjectViewHolder unchanged.
        View view = TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_navigation_no_icon);
        return new SubjectViewHolder(11, view, actionListener);
    }

    @Override
    public final void onItemSelected(@NonNull DiffItem selectedItem) {
        SubjectItem subjectItem = (SubjectItem) selectedItem;
        // The flag is true only for subject 900000; with no listener the choice is dropped, but
        // the dialog still closes.
        if (getParentFragment() instanceof SubjectSelectionListener) {
            ((SubjectSelectionListener) getParentFragment()).onSubjectSelected(subjectItem.id,currentSubject,currentSubject == 900000);
        } else if (getActivity() instanceof SubjectSelectionListener) {
            ((SubjectSelectionListener) getActivity()).onSubjectSelected(subjectItem.id,currentSubject,currentSubject == 900000);
        }
        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments on every creation, so the subject survives the fragment being
        // recreated.
        currentSubject = TripHelper.getIntOrDefault(getArguments(), KY_CURRENT_SUBJECT);
    }

    @NonNull
    @Override
    public final List<SubjectItem> getDataList() {
        List<SubjectItem> results = new ArrayList<>();
        // try-with-resources closes the cursor afterwards, and a null cursor simply yields an
        // empty list.
        try (Cursor cursor = CategoryQuery.queryCategoriesBySubject(currentSubject, getPreferences())) {
            while (cursor != null && cursor.moveToNext()) {
                // Each row's id and name are read by column name through g_2.H and g_2.L.
                int categoryId = g_2.H("ZCATEGORY_ZIDMTRIP", cursor);
                String name = g_2.L("ZCATEGORY_ZNAME", cursor);
                SubjectItem item = new SubjectItem(categoryId, name);
                results.add(item);
            }
        } catch (Exception e) {
            // a failed query leaves the list as far as it was read
        }
        return results;
    }
}
