package events;

import androidx.fragment.app.Fragment;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListFragment;

/**
 * The list screen of an event subject. It shows the regular guide list, which takes the subject
 * from the intent when it is opened in the event mode (124000).
 */
public class EventListActivity extends BaseGuideBrowserListActivity {

    @Override
    public final Fragment createFragment() {
        return new GuideBrowserListFragment();
    }
}
