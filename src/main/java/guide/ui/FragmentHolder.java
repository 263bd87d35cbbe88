/*
 * Wraps a single final reference to a VisitOrderFragment for passing on.
 */
package guide.ui;

public final class FragmentHolder {

    public final VisitOrderFragment fragment;

    public FragmentHolder(final VisitOrderFragment fragment) {
        this.fragment = fragment;
    }

}
