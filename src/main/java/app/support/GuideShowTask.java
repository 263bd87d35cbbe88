/*
 * Runs a database step for one guide and discards its outcome. Then, if the host fragment is still
 * usable, it opens a POI dialog in that fragment's child fragment manager. onPostExecute uses only
 * the values given to the constructor, not the background result.
 */
package app.support;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.database.TripDatabase;
import app.feedback.PoiDialogFragment;
import app.parcel.BackgroundTask;

import com.velbevik.view.guide.GuideActivityFragment;

public final class GuideShowTask extends BackgroundTask {
    public final GuideActivityFragment fragment;
    public final String title;
    public final int guideId;
    public final int pageIndex;
    public final boolean forceFlag;
    public final int displayMode;

    /**
     * loadFromDb is stored as forceFlag and category as displayMode; both are passed through
     * unchanged to showPoiDialogSimple.
     */
    public GuideShowTask(int guideId, GuideActivityFragment fragment, int page, boolean loadFromDb, int category, String title) {
        this.guideId = guideId;
        this.fragment = fragment;
        this.pageIndex = page;
        this.forceFlag = loadFromDb;
        this.displayMode = category;
        this.title = title;
    }

    @Override
    public final Object doInBackground() {
        Boolean loadResult = true;

        TripDatabase db = TripDatabase.getInstance(fragment.getContext());
        // loadResult is always true at this point, and the call's outcome is not kept.
        com.bumptech.glide.f_2.R(guideId, false, -1, loadResult, db);

        return null;
    }

    @Override
    public final void onPostExecute(Object mT) {
        final Fragment tFragment = fragment;
        // Skips showing the dialog if the fragment is no longer usable once the background step
        // finishes.
        if (TripHelper.isFragmentUnavailable(tFragment)) {
            return;
        }
        final FragmentManager childFragmentManager = tFragment.getChildFragmentManager();
        PoiDialogFragment.showPoiDialogSimple(1000, pageIndex, forceFlag, displayMode, guideId, this.title, true, childFragmentManager);
    }
}
