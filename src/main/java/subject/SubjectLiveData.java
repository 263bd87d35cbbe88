package subject;

import data.live.GatedMutableLiveData;

/** Live data of SubjectViewModel. */
public final class SubjectLiveData extends GatedMutableLiveData {
}
