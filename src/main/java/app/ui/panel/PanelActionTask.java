/*
 * Runs one of three GuidePanelListFragment actions off the main thread, chosen by kind. Kinds 0
 * and 1 build the FAQ and About text, and any other kind yields an account-deletion response.
 * doInBackground produces the value and onPostExecute receives it. It first checks that the
 * fragment is still available, then opens a web dialog or reports the deletion result. Both
 * methods switch on the same kind, so each cast in onPostExecute relies on the matching
 * doInBackground branch.
 */
package app.ui.panel;

import android.content.Context;
import android.os.BaseBundle;

import accessibility.AccessibilityActionArgs;

import app.database.TripDatabase;

import app.network.ApiResponse;

import app.parcel.BackgroundTask;

import app.poi2.ArticleDescription;

import app.prefs.UserPrefs;

import app.support.GuidePaths;
import app.support.TripHelper;

import app.util3.AppUtils;
import app.util3.UserSessionManager;

import app.web.BaseWebDialog;

import com.globus.avalon.guides.R;

import com.velbevik.view.BaseActivity;

public final class PanelActionTask extends BackgroundTask {
    /**
     * onPostExecute checks isFragmentUnavailable before using this fragment.
     */
    public final GuidePanelListFragment fragment;
    /**
     * 0 is FAQ, 1 is About, and any other value is account deletion.
     */
    public final int kind;

    public PanelActionTask(GuidePanelListFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override // app.parcel.BackgroundTask
    public final Object doInBackground() {
        int i = this.kind;
        GuidePanelListFragment guidePanelListFragment = this.fragment;
        switch (i) {
            case 0:
                Context context = guidePanelListFragment.getContext();
                TripDatabase database = TripDatabase.getInstance(context);
                // This reads the trip database with 11 and true and returns the first non-blank
                // text found.
                String firstNonBlankText = ArticleDescription.firstNonBlankText(11, database, true);
                return firstNonBlankText;
            case 1:
                TripDatabase preferences = guidePanelListFragment.getPreferences();
                String fallbackText = ArticleDescription.getFallbackText(preferences);
                return fallbackText;
            default:
                UserSessionManager.getShareId(guidePanelListFragment.getContext());
                guidePanelListFragment.getContext();
                // The account deletion result is a locally built response with code 200
                ApiResponse apiResponse = new ApiResponse(200);
                apiResponse.data = "Mock error";
                return apiResponse;
        }
    }

    @Override // app.parcel.BackgroundTask
    public final void onPostExecute(Object input) {
        int i = this.kind;
        GuidePanelListFragment guidePanelListFragment = this.fragment;
        switch (i) {
            case 0:
                String faqContent = (String) input;
                // A gone fragment or blank text ends here, so no empty dialog opens.
                if (TripHelper.isFragmentUnavailable(guidePanelListFragment) || AppUtils.isBlank(faqContent)) {
                    return;
                }
                String string = guidePanelListFragment.getString(R.string.FAQ);
                StringBuilder sb = new StringBuilder("file://");
                sb.append(GuidePaths.getInstance(guidePanelListFragment.getContext()).getDataDir());
                BaseBundle baseBundle = guidePanelListFragment.getArguments();
                // This default is true, while About's is false. Both are overridden by the false
                // that show15 stores.
                boolean z = true;
                if (baseBundle != null) {
                    z = baseBundle.getBoolean("show_best_app_new", true);
                }
                // The FAQ opens in the activity's fragment manager, whereas About uses this
                // fragment's child manager.
                BaseWebDialog.showWebDialogWithHeader(string, faqContent, sb.toString() + "/files", z, guidePanelListFragment.getActivity().getSupportFragmentManager());
                return;
            case 1:
                String aboutContent = (String) input;
                if (TripHelper.isFragmentUnavailable(guidePanelListFragment) || AppUtils.isBlank(aboutContent)) {
                    return;
                }
                String string2 = guidePanelListFragment.getString(R.string.About);
                StringBuilder sb2 = new StringBuilder("file://");
                sb2.append(GuidePaths.getInstance(guidePanelListFragment.getContext()).getDataDir());
                BaseBundle baseBundle2 = guidePanelListFragment.getArguments();
                boolean z2 = false;
                if (baseBundle2 != null) {
                    z2 = baseBundle2.getBoolean("show_best_app_new", false);
                }
                BaseWebDialog.showWebDialogWithHeader(string2, aboutContent, sb2.toString() + "/files", z2, guidePanelListFragment.getChildFragmentManager());
                return;
            default:
                ApiResponse apiResponse = (ApiResponse) input;
                if (TripHelper.isFragmentUnavailable(guidePanelListFragment)) {
                    return;
                }
                // On success, a toast is shown and the activity's logout is called. Otherwise the
                // error text is shown with the response code in braces, or -1 if the response is
                // null.
                if (ApiResponse.isNonNullSuccess(apiResponse)) {
                    AccessibilityActionArgs.showToast(R.string.Your_account_has_been_deleted, guidePanelListFragment.getActivity(), 0);
                    ((BaseActivity) guidePanelListFragment.getActivity()).logout();
                    return;
                } else {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(guidePanelListFragment.getString(R.string.An_error_has_occured__please_try_later));
                    sb3.append("\n {");
                    com.bumptech.glide.d_2.i0(android.support.v4.media.a_2.l(apiResponse != null ? apiResponse.responseCode : -1, " }", sb3), guidePanelListFragment.getActivity());
                    return;
                }
        }
    }
}
