/*
 * Concrete GatedMutableLiveData subtype with no members of its own; ViewModelFactory hands out
 * fresh instances.
 */
package app.viewmodel4;

import data.live.GatedMutableLiveData;

public final class EmptyViewModel
        extends GatedMutableLiveData {
}
