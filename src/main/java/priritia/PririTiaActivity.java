package priritia;

import android.os.Bundle;

import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.around.GuideAroundPririTiaPagerAroundFragment;

/**
 * POIs around one POI: hosts GuideAroundPririTiaPagerAroundFragment, which reads its POI
 * (ID_POI_KEY and the other list keys) from the intent extras.
 */
public class PririTiaActivity extends BaseActivity {

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        if (savedInstanceState == null) {
            GuideAroundPririTiaPagerAroundFragment fragment = new GuideAroundPririTiaPagerAroundFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, GuideAroundPririTiaPagerAroundFragment.class.toString())
                    .commitNow();
        }
    }

    @Override
    public final String getScreenName() {
        return "Around POI";
    }
}
