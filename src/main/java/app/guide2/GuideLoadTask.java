/*
 * Runs one of two background jobs for the guide browser, selected by mode. Mode 0 marks every
 * unselected category row as selected and returns null. Any other mode asks the fragment whether
 * the POI is closed and returns that Boolean. Only mode 1 has a result step, which updates the
 * closed-toggle row if the fragment is still available.
 */
package app.guide2;

import android.content.ContentValues;

import accessibility.AccessibilityActionArgs;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.misc.IconRowBinding;
import app.parcel.BackgroundTask;
import app.support.GuidePaths;
import app.support.TripHelper;

/**
 * Guide load data task.
 */
public final class GuideLoadTask extends BackgroundTask {

    public final GuideBrowserFragment fragment;
    public final int mode;

    /**
     * Constructs task.
     * @param fragment Fragment.
     * @param mode Mode type.
     */
    public GuideLoadTask(GuideBrowserFragment fragment, int mode) {
        super();

        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground() {

        switch (mode) {
            case 0: {

                GuideBrowserFragment guideFragment = fragment;
                DatabaseAccessor accessor = guideFragment.getDatabase();

                ContentValues vals = new ContentValues();
                vals.put("ZISSELECTED", 1);
                // The where clause picks rows whose ZISSELECTED is 0 and sets them to 1. Rows
                // already at 1 are left as they are, and nothing is passed to the UI step.
                accessor.updateRows("zcategory", "   ZISSELECTED=0", vals, null);
                break;
            }
            default: {
                GuideBrowserFragment guideFragment = fragment;
                TripDatabase database = TripDatabase.getInstance(guideFragment.getContext());

                return guideFragment.isPoiClosed(database);

            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object data) {
        // Modes above 1 still run the closed check in the background, but they get no UI update
        // here.
        switch (mode) {
            case 1: {
                Boolean isClosed = (Boolean) data;
                GuideBrowserFragment guideFragment = fragment;

                if (!TripHelper.isFragmentUnavailable(guideFragment)) {
                    // Auto-unboxing throws if the background step returned null, so isPoiClosed
                    // must return a non-null Boolean.
                    boolean closed = isClosed;

                    IconRowBinding row = (IconRowBinding) ((GuidePaths) guideFragment.binding.content).cameraLogDir;

                    AccessibilityActionArgs.updateToggle(row.styledText, row.iconTextView, closed, false);
                }
                break;
            }
        }
    }
}
