package session;

import data.live.GatedMutableLiveData;

/** Live data of SessionViewModel; its value is the e-mail of the account to sign in with. */
public final class SessionLiveData extends GatedMutableLiveData {
}
