/*
 * Browser list of places around a fixed coordinate taken from the arguments, with no live compass
 * headings. onCreate reads the place ids and the optional latitude and longitude. createViewModel
 * gets the fragment's CoordinatesLoaderFactory and observes its loader with dataObserver. loadData
 * runs a StayLoadTask on the TaskExecutor with the ids, the current subject and the coordinate.
 * Tapping a row opens a PoiDialogFragment in the child fragment manager with this coordinate and
 * the parent place ids.
 */
package app.guides.browser;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;

import app.feedback.PoiDialogFragment;
import app.guide.task.LiveDataObserver;
import app.location2.CoordinatesLoader;
import app.location2.CoordinatesLoaderFactory;
import app.stay.StayLoadTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import geo.GeoCoordinate;
import viewmodel.BaseAndroidViewModel;

import com.zentatec.ngx.SKCoordinate;

public class CoordinateBrowserFragment extends BaseBrowserFragment<CoordinatesLoaderFactory> {

    public LiveDataObserver dataObserver;
    public int poiId;
    public int cityPoiId;
    public GeoCoordinate coordinate;

    /**
     * The observer is built in the constructor, so it already exists when onViewCreated calls
     * createViewModel.
     */
    public CoordinateBrowserFragment() {
        dataObserver = new LiveDataObserver(this, 17);
    }

    @Override
    public final boolean usesLocation() {
        // Returning false keeps every row's compass hidden and makes updateHeading return at once.
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            poiId = args.getInt("ID_POI_KEY_NEAR_BY");
            cityPoiId = args.getInt("ID_CITY_POI_KEY_NEAR_BY");
            // The coordinate is set only when a latitude is supplied; without one it stays null
            // and openItem shows nothing.
            if (args.containsKey("com.velbevik.osm.views.latitude")) {
                coordinate = new GeoCoordinate(
                        args.getDouble("com.velbevik.osm.views.latitude"),
                        args.getDouble("com.velbevik.osm.views.longitude"));
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            ((CoordinatesLoaderFactory) viewModel).removeObserver(dataObserver);
            viewModel = null;
        }
        dataObserver = null;
    }

    @Override
    public final AndroidViewModel createViewModel() {
        LiveDataObserver observer = this.dataObserver;
        BaseAndroidViewModel factory = (CoordinatesLoaderFactory) TripHelper
                .getViewModelForFragment(CoordinatesLoaderFactory.class, this);
        ((CoordinatesLoader) factory.getLiveData(true)).observe(this, observer);
        return factory;
    }

    @Override
    public final void loadData(AndroidViewModel viewModel) {
        BaseAndroidViewModel factory = (CoordinatesLoaderFactory) viewModel;
        // The fields are copied into locals and handed to the task as they are at call time.
        int poiId = this.poiId;
        int cityPoiId = this.cityPoiId;
        int subjectId = this.currentSubject;
        GeoCoordinate coordinate = this.coordinate;
        final CoordinatesLoader loader = (CoordinatesLoader) factory.getLiveData(false);
        TaskExecutor.execute(new StayLoadTask(loader, poiId, cityPoiId, subjectId, coordinate));
    }

    @Override
    public final void openItem(int itemPoiId, int itemcityPoiId, int position, String subjectType, boolean bool) {
        SKCoordinate coordinate = this.coordinate;
        // Without a coordinate from the arguments, no dialog is shown.
        if (coordinate == null) return;
        double mLatitude = coordinate.b;
        double mLongitude = coordinate.a;
        int subjectId = this.currentSubject;
        int poiId = this.poiId;
        int cityPoiId = this.cityPoiId;
        FragmentManager fm = getChildFragmentManager();
        // The parent poiId and cityPoiId are passed as the last pair of ids, where
        // LiveLocationBrowserFragment passes -1.
        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(141000,
                itemPoiId, itemcityPoiId, -1, -1, -1, bool, position,
                mLatitude, mLongitude, subjectId, subjectType,
                null, null, -1, -1, poiId, cityPoiId,
                true, false, false), fm);
    }
}
