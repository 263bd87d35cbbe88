/*
 * Marker base class that adds nothing to BaseFragment.
 */
package fragments;

public abstract class AbstractBaseFragment extends BaseFragment {
}
