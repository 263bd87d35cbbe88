package guidevariants;

import app.guide2.GuideBrowserFragment;

/** A guide browser list shown inside another screen; GuideTask shows no list hint there. */
public abstract class NestedGuideListFragment extends GuideBrowserFragment {
}
