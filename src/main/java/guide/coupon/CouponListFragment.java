/*
 * Coupon list for one subject that reports GuideBrowserCouponListActivity's class name as its
 * screen name, so the keys it builds from the screen name match ones built for that activity. Its
 * selection and option keys use subjectId in place of the screen name and are empty when the id is
 * -1. Cursors come from g_2.B, given the subject id and key, and the adapter receives a
 * MultiCallback of kind 0 aimed at this fragment.
 */
package guide.coupon;

import android.database.Cursor;
import android.os.Bundle;

import app.guide.task.BackPressCallback;

import app.ui.coupon.CouponListAdapter;

import com.bumptech.glide.g_2;
import com.velbevik.view.browse.list.coupon.GuideBrowserCouponListActivity;

import offline.OfflineRegion;

public class CouponListFragment extends BaseCouponListFragment {
    public final BackPressCallback backPressCallback = new BackPressCallback(this, 8);
    public MultiCallback adapterHolder = new MultiCallback(this, 0);

    @Override
    public final String getCurrentSubjectKey() {
        String name = GuideBrowserCouponListActivity.class.getName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "KY_CURRENT_SUBJECT_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getPoiIdKey() {
        String name = GuideBrowserCouponListActivity.class.getName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "id_poi_key_of_br_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getSelectionKey() {
        // A subject id of -1 means no subject and gives an empty key. Otherwise subject 42 gives
        // "current_selection_42_" followed by OfflineRegion.keySuffix, with no screen name in it.
        if (this.subjectId == -1) {
            return "";
        }
        int i = this.subjectId;
        OfflineRegion.getInstance(getContext()).getClass();
        return "current_selection_" + i + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The back callback is bound to the fragment's lifecycle.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field is cleared after super.onDestroy. createAdapter reads it, so an adapter
        // created after this point would be handed null.
        this.adapterHolder = null;
    }

    @Override
    public final String getScreenName() {
        return GuideBrowserCouponListActivity.class.getName();
    }

    @Override
    public final String getOptionKey() {
        // This works like getSelectionKey: -1 gives an empty key, and subject 7 gives
        // "optComp_new_j8_7_" plus the region suffix, leaving out the screen name that the base
        // key includes.
        if (this.subjectId == -1) {
            return "";
        }
        int i = this.subjectId;
        OfflineRegion.getInstance(getContext()).getClass();
        return "optComp_new_j8_" + i + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final Cursor createCursor() {
        return g_2.B(this.subjectId, this.subjectKey, null, getAppHelper());
    }

    @Override
    public final CouponListAdapter createAdapter() {
        return new CouponListAdapter(this.adapterHolder);
    }
}
