/*
 * Abstract GatedLiveData base with no members; ViewStateObserver sets ListState values on it.
 */
package app.state3;

import data.live.GatedLiveData;

public abstract class BaseViewModel extends GatedLiveData {}
