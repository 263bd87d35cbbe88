package position;

import data.live.GatedMutableLiveData;

/**
 * The live data of a selected position (the gallery page shown on the map): the map screens
 * observe it to move their camera.
 */
public abstract class PositionLiveData extends GatedMutableLiveData {
}
