/*
 * Runs one of two jobs, chosen by the constructor used. Mode 0 makes sure a PDF from a URL is in
 * the guide PDF directory, downloading it if needed, and then opens it. Mode 1 decides whether to
 * show the app rating dialog. onPreExecute shows a waiting dialog only in mode 0. doInBackground
 * does the file or preference work and returns an ApiResponse (mode 0) or an Integer (mode 1).
 * onPostExecute checks that the activity is still usable and then acts on that result.
 */
package app.support;

import androidx.fragment.app.FragmentTransaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.text.SqlFormatter;
import app.database.TripDatabase;
import app.dialog.RateAppFragment;
import app.document.DocumentDialog;
import app.document.model.DocumentItem;
import app.network.ApiResponse;
import app.parcel.BackgroundTask;
import app.poi2.GuideQueries;
import app.prefs.UserPrefs;
import app.storage.PreferenceStore;
import app.remote.HttpExecutor;
import time.TimeUtils;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.waiting.ui.WaitingDialog;

import com.globus.avalon.guides.R;

import java.io.File;

public final class DocumentOpenTask extends BackgroundTask {

    /**
     * Holds the URL String in mode 0 and a Context in mode 1; each mode's casts in doInBackground
     * and onPostExecute depend on that pairing.
     */
    public final Object payload;
    public final FragmentActivity activity;
    /**
     * Mode 0: prefix the stored file name with the current epoch seconds. Mode 1: the whole rating
     * check runs only when this is true.
     */
    public final boolean usePrefix;
    /**
     * Mode 0: when usePrefix is false, prefix the file name with the guide update timestamp
     * instead. Mode 1: allows the launch counter to be incremented.
     */
    public final boolean canCount;
    /**
     * Mode 0: open the file in the in-app DocumentDialog rather than an external PDF viewer. Mode
     * 1: allows the rating dialog, which also needs a network connection.
     */
    public final boolean allowRating;
    public final int mode;

    public DocumentOpenTask(FragmentActivity activity, String url, boolean imagePrefix, boolean imageCounter, boolean imageLoader) {
        this.mode = 0;
        this.activity = activity;
        this.usePrefix = imagePrefix;
        this.payload = url;
        this.canCount = imageCounter;
        this.allowRating = imageLoader;
    }

    /**
     * Mode 1 arguments map by position, not by name: the first goes to usePrefix, the second to
     * canCount and the third to allowRating.
     */
    public DocumentOpenTask(boolean canCount, boolean imagePrefix, boolean showRating, Context context, FragmentActivity activity) {
        this.mode = 1;
        this.usePrefix = canCount;
        this.canCount = imagePrefix;
        this.allowRating = showRating;
        this.payload = context;
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // Only mode 0 shows a waiting dialog here; its onPostExecute branch removes it again.
        switch (mode) {
            case 0:
                WaitingDialog.showDialogForType(56500, activity);
                return;
        }
    }

    @Override
    public final Object doInBackground() {
        switch (mode) {
            case 0:
                String url = (String) this.payload;
                ApiResponse apiResponse = new ApiResponse();
                DocumentItem file = new DocumentItem();
                Context context = activity.getApplicationContext();
                String fileName;
                // For a URL whose derived name is guide.pdf: usePrefix gives "<epoch
                // seconds>_guide.pdf"; canCount alone gives "<guide update timestamp>_guide.pdf";
                // neither gives "guide.pdf". usePrefix wins if both are set.
                if (usePrefix) {
                    fileName = TimeUtils.currentEpochSeconds() + "_" + AppUtils.getFileNameFromUrl(url);
                } else if (canCount) {
                    fileName = GuideQueries.getGuideUpdateTimestamp("avalon_guides", TripDatabase.getInstance(context)) + "_" + AppUtils.getFileNameFromUrl(url);
                } else {
                    fileName = AppUtils.getFileNameFromUrl(url);
                }
                StringBuilder builder = new StringBuilder();
                // The target is pdfDir + "/" + fileName. The same name and directory are stored
                // separately in the DocumentItem below.
                String targetFile = SqlFormatter.joinPath((String) GuidePaths.getInstance(context).pdfDir, "/", fileName, builder);
                file.imageFileName = fileName;
                file.path = (String) GuidePaths.getInstance(context).pdfDir;
                // The response carries the directory and the bare name as separate fields;
                // onPostExecute joins them again or hands them to DocumentDialog.
                apiResponse.data = file;
                final File f = new File(targetFile);
                // An existing non-empty file is reused with no network call. A missing or
                // zero-length file is fetched only if the URL is a valid http URL, and the result
                // of postAndCheck decides success.
                boolean ok = (f.exists() && f.length() > 0)
                        || (AppUtils.isValidHttpUrl(url) && HttpExecutor.postAndCheck(url, targetFile));
                // onPostExecute's success check chooses between opening this local file and
                // falling back to the URL itself.
                apiResponse.responseCode = ok ? 200 : -500;
                return apiResponse;
            case 1:
                Context c = (Context) this.payload;
                // 1322 tells onPostExecute to show the rating dialog
                int k = -1;
                if (usePrefix) {
                    PreferenceStore userPrefs = UserPrefs.getInstance(c);
                    String currentAppVersionName = AppUtils.getAppVersionName(c);
                    // The stored version is read as "not_set" if it was never saved. When it
                    // differs from the current version name, ignoring case, the four rating keys
                    // are cleared, so each new app version counts from zero and asks again, even
                    // users who chose not to be asked.
                    if (!currentAppVersionName.equalsIgnoreCase(userPrefs.getString("KY_AND_VERSION", "not_set"))) {
                        userPrefs.removeKeys("REMIND_ME_LATER", "COUNTER", "ALREADY_VOTED", "DONT_ASK_AGAIN");
                        userPrefs.putString("KY_AND_VERSION", currentAppVersionName);
                    }
                    // Once DONT_ASK_AGAIN is set, there is neither a prompt nor any counting until
                    // the next version reset.
                    if (!userPrefs.getBoolean("DONT_ASK_AGAIN", false)) {
                        int counter = userPrefs.getInt(0, "COUNTER");
                        boolean alreadyVoted = userPrefs.getBoolean("ALREADY_VOTED", false);
                        // Worked numbers: with no vote, the threshold is 80, so the prompt comes
                        // at counter 81, or at 41 after REMIND_ME_LATER. After a vote the
                        // threshold is 160, so the prompt comes at 161, or at 81 after
                        // REMIND_ME_LATER.
                        int threshold = alreadyVoted ? 160 : 80;
                        if (counter > threshold || (userPrefs.getBoolean("REMIND_ME_LATER", false) && counter > (threshold / 2))) {
                            // When the threshold is passed but rating is disallowed or the device
                            // is offline, k stays -1 and the counter is not advanced, so the same
                            // check runs again next time.
                            k = allowRating && TripUtils.isNetworkAvailable(c) ? 1322 : -1;
                        } else if (canCount) {
                            // The counter grows by one per run only while it is still under the
                            // threshold.
                            counter++;
                            userPrefs.putInt(counter, "COUNTER");
                        }
                    }
                }
                return k;
        }
        // Any mode other than 0 or 1 yields null; onPostExecute has no branch for those modes
        // either.
        return null;
    }

    @Override
    public final void onPostExecute(Object mResult) {
        switch (mode) {
            case 0:
                ApiResponse mimeResponse = (ApiResponse) mResult;
                String url = (String) this.payload;
                if (TripHelper.isFragmentActivityUnavailable(activity)) {
                    return;
                }
                WaitingDialog.removeExistingDialog(activity);
                // On failure or missing data, the URL is tried in a custom tab, and openWebUrl is
                // used if that returns false.
                if (ApiResponse.isNonNullSuccess(mimeResponse) && !AppUtils.isNullOrBlankObject(mimeResponse.data)) {
                    if (allowRating) {
                        DocumentItem dItem = (DocumentItem) mimeResponse.data;
                        String pathFile = dItem.path;
                        String fileName = dItem.imageFileName;
                        DocumentDialog.showDocument(-1, null, -1, "", url, pathFile, fileName, false, false, true, false, activity.getSupportFragmentManager());
                    } else {
                        try {
                            // Rebuilds the same path that doInBackground downloaded to, from the
                            // directory and file name stored in the DocumentItem.
                            File pdfViewUrl = new File(((DocumentItem) mimeResponse.data).path + "/" + ((DocumentItem) mimeResponse.data).imageFileName);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The content URI together with FLAG_GRANT_READ_URI_PERMISSION lets
                            // the external viewer read the private file. NO_HISTORY keeps the
                            // viewer out of the back stack.
                            Uri contentUri = AppUtils.getFileUri(pdfViewUrl, activity.getApplicationContext());
                            intent.setDataAndType(contentUri, "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            if (!app.navigation2.AppUtils.openCustomTabUrl(activity, url))
                                AppUtils.openWebUrl(url, activity);
                        }
                    }
                } else if (!app.navigation2.AppUtils.openCustomTabUrl(activity, url))
                    AppUtils.openWebUrl(url, activity);
                return;
            case 1:
                Integer k = (Integer) mResult;
                FragmentActivity activity = this.activity;
                // A null result means nothing to show.
                if (TripHelper.isFragmentActivityUnavailable(activity) || k == null) {
                    return;
                }
                if (k == 1322) {
                    // Any earlier rating dialog with the same tag is removed in its own committed
                    // transaction before the new one is shown, so two never stack.
                    FragmentManager f = activity.getSupportFragmentManager();
                    FragmentTransaction ft = f.beginTransaction();
                    Fragment prev = f.findFragmentByTag(RateAppFragment.class.toString());
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.commit();
                    RateAppFragment rateFragment = new RateAppFragment();
                    rateFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
                    rateFragment.show(f, RateAppFragment.class.toString());
                }
                return;
        }
    }

}
