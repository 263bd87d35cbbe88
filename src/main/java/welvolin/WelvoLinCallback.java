package welvolin;

/**
 * A host of WelvoLinSelectionDialog (the expense list): the dialog looks for it among its parent
 * fragment and activity and hands it the chosen sort field.
 */
public interface WelvoLinCallback {
}
