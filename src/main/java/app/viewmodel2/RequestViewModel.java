/*
 * A concrete GatedMutableLiveData type; RequestViewModelFactory creates it as its live data and
 * posts MapRequest values into it.
 */
package app.viewmodel2;

import data.live.GatedMutableLiveData;

public final class RequestViewModel extends GatedMutableLiveData { }
