/*
 * Live data type with no members of its own, created and observed through ShareViewModelProvider.
 */
package app.share.viewmodel;

import data.live.GatedMutableLiveData;

public final class ShareViewModel extends GatedMutableLiveData {

}
