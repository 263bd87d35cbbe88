package app.journal.viewmodel;

import data.live.GatedLiveData;

/**
 * GatedLiveData subtype with no members of its own; PlainViewModelFactory creates it.
 */
public final class PlainLiveData extends GatedLiveData {
}
