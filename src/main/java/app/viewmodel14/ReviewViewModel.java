/*
 * A GatedMutableLiveData subtype with no added behavior, giving review data its own type.
 */
package app.viewmodel14;

import data.live.GatedMutableLiveData;

public final class ReviewViewModel extends GatedMutableLiveData
{
}
