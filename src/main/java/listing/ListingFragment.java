package listing;

import androidx.fragment.app.Fragment;

/**
 * A list screen that asks for the device location: app.ui.action.ActionTask kind 10 fetches the
 * last location for it (request 728, with location updates).
 */
public abstract class ListingFragment extends Fragment {
}
